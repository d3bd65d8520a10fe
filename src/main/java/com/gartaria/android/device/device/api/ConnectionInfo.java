/*
 * Pairs a protocol value with a Parcelable payload and carries both through an Android Parcel.
 * writeToParcel writes the payload's class name, then the payload, then the protocol's string
 * form, and the Parcel constructor reads them back in that same order. equals and hashCode combine
 * payload and protocol.
 */
package com.gartaria.android.device.device.api;

import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;

import com.gartaria.android.device.api.protocol.HostProtocol;

public class ConnectionInfo<MetaDataType extends Parcelable> implements Parcelable {
    public final MetaDataType info;
    public final HostProtocol type;

    public ConnectionInfo(final HostProtocol type, final MetaDataType info)
    {
        this.type = type;
        this.info = info;
    }

    public ConnectionInfo(Parcel in) {
        String className = in.readString();
        try {
            // The class name read first is resolved so readParcelable gets a class loader that can
            // rebuild the payload. An unknown class name is rethrown as ParcelFormatException.
            info = in.readParcelable(Class.forName(className).getClassLoader());
            type = HostProtocol.valueOf(in.readString());
        }
        catch (ClassNotFoundException e) {
            throw new ParcelFormatException(e.getMessage());
        }
    }

    public MetaDataType getInfo(){return info;}

    @Override
    public String toString() {
        return "DeviceProtocolConnectInfo{" +
                "info=" + info +
                ", type=" + type +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionInfo that = (ConnectionInfo) o;

        // Assumes info is non-null. A null info throws NullPointerException here and in hashCode.
        if (!info.equals(that.info)) return false;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result = info.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must stay in step with the Parcel constructor, because Parcel fields
        // are read back by position, not by name.
        dest.writeString(info.getClass().getName());
        dest.writeParcelable(info, flags);
        dest.writeString(type.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConnectionInfo> CREATOR = new Creator<ConnectionInfo>() {
        @Override
        public ConnectionInfo createFromParcel(Parcel in) {
            return new ConnectionInfo(in);
        }

        @Override
        public ConnectionInfo[] newArray(int size) {
            return new ConnectionInfo[size];
        }
    };
}
