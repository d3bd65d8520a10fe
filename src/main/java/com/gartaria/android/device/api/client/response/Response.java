/*
 * Holds a device reply as one byte array whose first byte is the return code and whose remaining
 * bytes are the body. Callers check the code through isSuccessful or successful, then read the
 * body raw, through a converter passed in, or through body(), which uses a stored decoder and
 * caches the decoded value. Factory methods build replies in memory, and only the raw byte array
 * crosses a Parcel.
 */
package com.gartaria.android.device.api.client.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.gartaria.android.core.buffer.ByteArrayHelper;
import com.gartaria.android.core.util.Helper;
import com.gartaria.android.device.api.client.converter.body.BodyConverter;
import com.gartaria.android.device.api.client.exceptions.UnexpectedCodeRetException;
import com.gartaria.android.device.api.client.exceptions.UnexpectedResponseBodyException;

import java.util.Arrays;

/**
 * Response from communication protocol
 */
public class Response<DataType> implements Parcelable {
    private static final String TAG = "ResponseMessage";

    public Response(byte code, byte[] body) {
        this.data = ByteArrayHelper.merge(new byte[]{code}, body);
        this.body = null;
    }

    public Response(byte[] data) {
        this.data = data;
        this.body = null;
    }

    /**
     * Only the raw bytes are restored; body and decoder stay null, so body() falls back to the raw
     * bytes unless setDecoder is called again.
     */
    protected Response(Parcel in) {
        this.data = in.createByteArray();
    }

    /**
     * Gets decoded data
     * @return decoded data
     * @throws ResponseError
     */
    public DataType body() throws ResponseError {
        // Throws DeviceResponseError before any decoding when the code is not a success code.
        successful();
        // A decoded null is not cached, so such a body is decoded again on each call.
        if(this.body == null) {
            if(this.decoder != null) {
                this.body = body(this.decoder);
            }
            else {
                // Without a decoder the raw body bytes are returned through an unchecked cast to
                // DataType.
                this.body = (DataType) rawBody();
            }
        }
        return this.body;
    }

    /**
     * Get decoded body with given converter
     */
    public <T> T body(BodyConverter<T> converter) throws UnexpectedResponseBodyException {
        // Unlike body(), a failure code raises IllegalStateException here, and any decoding
        // exception is wrapped in UnexpectedResponseBodyException.
        if(isSuccessful()) {
            try {
                Log.v(TAG, "Decoding message: " + toString());
                return converter.decode(rawBody());
            } catch (Exception e) {
                Log.e(TAG, "Cannot get body: " + e.getMessage(), e);
                throw new UnexpectedResponseBodyException(this, e);
            }
        }
        else {
            throw new IllegalStateException("Do not call body() when request has not been successful");
        }
    }

    public byte[] rawBody() {
        // Copies everything after the code byte, e.g. data {69, 0x01, 0x02} gives {0x01, 0x02};
        // null data or a lone code byte gives an empty array.
        if(data != null && data.length > 1) {
            byte[] newDataArray = new byte[data.length - 1];
            System.arraycopy(data, 1, newDataArray, 0, newDataArray.length);
            return newDataArray;
        }
        else return new byte[0];
    }

    private final byte[] data;
    public DataType body;
    private BodyConverter<DataType> decoder;

    public boolean hasBody() {
        return rawBody().length > 0;
    }

    /**
     * Needs at least one byte in data; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public byte codeRet() {
        return this.data[0];
    }

    public String toString() {
        return "ResponseMessage[" +
                "codeRet=\"" + codeRet() + "\";" +
                "data=\"" + (hasBody() ? Helper.ByteArrayToHexString(rawBody()) : "NO DATA") +
                "\"]";
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    public byte[] toBytes() {
        return this.data;
    }


    public void setBody(DataType data) {
        this.body = data;
    }

    public boolean isSuccessful() {
        byte codeRet = codeRet();
        // Success codes are 0, 65, 66, 68 and 69; every other byte, including 1 and 70, counts as
        // a failure.
        return codeRet == 0 || codeRet == 65 || codeRet == 66 || codeRet == 68 || codeRet == 69;
    }

    public void setDecoder(BodyConverter<DataType> decoder) {
        this.decoder = decoder;
    }

    /**
     * A byte[] payload is added to the wire bytes through ByteArrayHelper.append; any other
     * object, or null, lives only in the body field, so toBytes and writeToParcel carry just the
     * code.
     */
    public static <T> Response<T> create(byte codeRet, T data) {
        byte[] codeRetArray = new byte[] { codeRet };
        if(data instanceof byte[]) {
            codeRetArray = ByteArrayHelper.append(codeRetArray, byte[].class.cast(data));
        }
        Response<T> response = new Response<>(codeRetArray);
        response.setBody(data);
        return response;
    }

    /**
     * Keeps the payload undecoded and stores the converter, deferring decoding to the first body()
     * call.
     */
    public static <T> Response<T> create(byte codeRet, byte[] data, BodyConverter<T> decoder) {
        byte[] codeRetArray = ByteArrayHelper.append(new byte[]{codeRet}, data);
        Response<T> response = new Response<>(codeRetArray);
        response.setDecoder(decoder);
        return response;
    }

    public static <T> Response<T> SUCCESS(T data) {
        return create((byte) 0, data);
    }

    /**
     * Produces data {0} with a null body.
     */
    public static Response SUCCESS() {
        return SUCCESS(null);
    }

    public static <T> Response<T> ERROR(byte error) {
        return Response.create(error, null);
    }

    public static <T> Response<T> GET(T data) {
        return Response.create((byte) 69, data);
    }

    public void assertCodeRetEquals(byte code) throws UnexpectedCodeRetException {
        if(codeRet() != code) {
            throw new UnexpectedCodeRetException(codeRet(), code);
        }
    }

    public void successful() throws DeviceResponseError {
        if(!isSuccessful()) {
            throw new DeviceResponseError(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Response<?> response = (Response<?>) o;

        if (!Arrays.equals(data, response.data)) return false;
        // The decoded body is compared too, but not the decoder, so two replies with the same
        // bytes differ once only one has been decoded by body().
        return body != null ? body.equals(response.body) : response.body == null;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(data);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only data, matching the Parcel constructor; body and decoder are not carried.
        dest.writeByteArray(this.data);
    }

}
