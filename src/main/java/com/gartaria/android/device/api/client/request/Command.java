/*
 * Describes one request to the device as a method, a resource path and an optional byte body, and
 * lets it cross process boundaries as a Parcelable. The constructors turn a bare variable id into
 * a full path using Header constants, and getHeader parses that path back into numeric ids.
 * Equality and hashing treat a null body and an empty body as the same, so a request built either
 * way compares equal.
 */
package com.gartaria.android.device.api.client.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.gartaria.android.core.util.Helper;

import java.util.Arrays;

public class Command implements Parcelable {
    private static final String TAG = "CommandMessage";
    /**
     * Resource path in the form "/object/instance/resource"; it is only parsed in getHeader, where
     * a non-numeric segment makes Integer.valueOf throw NumberFormatException.
     */
    protected String command;
    protected MethodType method;
    protected byte data[];

    public Command(MethodType method, String command) {
        this(method, command, null);
    }

    public Command(MethodType method, String command, byte[] data) {
        this.data = data;
        // A bare variable id is expanded to its read or write resource path
        if (command.indexOf('/') == -1) {
            // Example: GET with id "12" becomes "/1029/12/4", while PUT or POST with "12" becomes
            // "/1029/12/5"; any text containing '/' is kept as given.
            if (method == MethodType.GET) {
                command = Header.ID_OBJ_VAR + command + Header.ID_VAR_VALUE_READ;
            }
            else {
                command = Header.ID_OBJ_VAR + command + Header.ID_VAR_VALUE_WRITE;
            }
        }
        this.method = method;
        this.command = command;
        this.data = data;
    }

    public String getCommand() {
        return this.command;
    }

    public Header getHeader(){
        // Parses on each call and caches nothing, so a later setHeader is always reflected.
        return Header.fromString(this.command);
    }

    /**
     * Replaces the path exactly as given, without the id expansion the constructors apply.
     */
    public void setHeader(String command) {
        this.command = command;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setMethod(MethodType method) {
        this.method = method;
    }

    public MethodType getMethod() {
        return this.method;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setBody(byte[] data) {
        this.data = data;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: path string, method byte, then
     * body array; changing one order without the other misreads every later field.
     */
    public Command(Parcel in) {
        command = in.readString();
        byte encodedMethod = in.readByte();
        try {
            this.method = MethodType.from(encodedMethod);
        } catch (MethodType.InvalidCommandTypeException e) {
            Log.wtf(TAG, "Cannot get corresponding command from byte: "+encodedMethod);
            // An unknown method byte aborts unparcelling with InternalError after logging it.
            throw new InternalError("Should not happen: "+e.getMessage());
        }
        data = in.createByteArray();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command);
        dest.writeByte(this.method.encoded());
        dest.writeByteArray(this.data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Command> CREATOR = new Creator<Command>() {
        @Override
        public Command createFromParcel(Parcel in) {
            return new Command(in);
        }

        @Override
        public Command[] newArray(int size) {
            return new Command[size];
        }
    };


    /**
     * False for both a null and a zero-length body.
     */
    public boolean hasData() {
        return data != null && data.length > 0;
    }

    @Override
    public String toString() {
        return
                  this.method + " "
                + this.command + " "
                + (data != null ? "0x" + Helper.ByteArrayToHexString(data) : "")
        ;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Command that = (Command) o;

        if (!command.equals(that.command)) return false;
        if (method != that.method) return false;
        // Null on this side equals null or empty on the other, e.g. GET "/1/2/3" with null data
        // equals the same GET with new byte[0].
        if (data == null) return that.data == null || that.data.length == 0;

        if (that.data == null) return data.length == 0;
        return Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        int result = command.hashCode();
        result = 31 * result + method.hashCode();
        // A null body hashes as an empty one, as equals treats them alike.
        result = 31 * result + Arrays.hashCode(data != null ? data : new byte[0]);
        return result;
    }

    public static Command GET(String command) {
        return new Command(MethodType.GET, command);
    }

    public static Command GET(String command, byte[] data) {
        return new Command(MethodType.GET, command, data);
    }

    public static Command PUT(String command, byte[] data) {
        return new Command(MethodType.PUT, command, data);
    }

    public static Command POST(String command, byte[] data) {
        return new Command(MethodType.POST, command, data);
    }
    public static Command POST(String command) {
       return POST(command, null);
    }

    public static Command create(MethodType methodType, String command, byte[] data) {
        return new Command(methodType, command, data);
    }

    public Command() {

    }

    public static Command PUT(String command) {
        return new Command(MethodType.PUT, command, null);
    }

    /**
     * Same effect as setData(null); hasData then returns false.
     */
    public void unsetBody() {
        data = null;
    }
}
