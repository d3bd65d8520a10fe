/*
 * Models a resource address as three 16-bit numbers, object id, instance and resource id, and
 * converts it between a slash path and a six-byte big-endian form. fromString parses paths such as
 * "/1029/12/4" and records whether the text had a usable shape, while fromBytes decodes the wire
 * form; both fall back to 0xffff for any part they cannot read. getPath turns the numbers back
 * into text, writing an absent instance as an empty segment.
 */
package com.gartaria.android.device.api.client.request;

public class Header {
    private static final String TAG = "Header";

    public static final String ID_PROFILE_NAME = "/0";
    public static final String ID_PROFILE_ALIAS = "/5";
    public static final String ID_VAR_VALUE_READ = "/4";
    public static final String ID_VAR_VALUE_WRITE = "/5";
    public static final String ID_VAR_CURRENT_ACCESS = "/3";
    public static final String ID_PROFILE = "/1025/";
    public static final String ID_OBJ_VAR = "/1029/";
    public static final int ID_OBJ_VAR_INT = 1029;
    public static final int ID_VAR_VALUE_READ_INT = 4;
    public static final int ID_LEN = 16;
    public static final int PWD_LEN = 16;
    public static final int INTERFACE_LOCK_HASH_PWD = 0x08;
    public static final String ANONYMOUS_PROFILE_NAME = "anonymous";
    public static final short ANONYMOUS_PROFILE_ID = 0x00;
    public static final String ADMIN_PROFILE_NAME = "admin";
    public static final short ADMIN_PROFILE_ID = -1;
    public static final String SUPERVISOR_PROFILE_NAME = "supervisor";
    public static final short SUPERVISOR_PROFILE_ID = -2;

    private Integer objectId;
    private Integer objectInstance;
    private Integer resourceId;
    private boolean mValid;

    public Integer getObjectId() {
        return objectId;
    }

    public Integer getObjectInstance() {
        return objectInstance;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public boolean isValid() {
        return mValid;
    }

    /**
     * 0xffff marks a part as absent throughout this class; mValid starts false.
     */
    public Header() {
        this.objectId = 0xffff;
        this.objectInstance = 0xffff;
        this.resourceId = 0xffff;
    }

    /**
     * Big-endian: bytes {0x04,0x05,0x00,0x0C,0x00,0x04} give object 1029, instance 12, resource 4.
     * Any other length yields all 0xffff, and mValid is not set here, so isValid is false for
     * headers built from bytes.
     */
    public static Header fromBytes(final byte[] bytes) {
        final Header header = new Header();
        if (bytes.length != 6) {
            header.objectId = 0xffff;
            header.objectInstance = 0xffff;
            header.resourceId = 0xffff;
        } else {
            // Masking the shifted high byte and taking the low byte with & 0xff undoes sign
            // extension, so 0xFF,0xFF gives 65535 rather than a negative value.
            header.objectId = (((bytes[0] << 8) & 0xffff) + (bytes[1] & 0xff));
            header.objectInstance = (((bytes[2] << 8) & 0xffff) + (bytes[3] & 0xff));
            header.resourceId = (((bytes[4] << 8) & 0xffff) + (bytes[5] & 0xff));
            header.objectId &= 0xffff;
            header.objectInstance &= 0xffff;
            header.resourceId &= 0xffff;
        }
        return header;
    }

    public String getPath() {
        // An absent instance is written as an empty segment, e.g. "/1029//4", which fromString
        // reads back as 0xffff.
        if (objectInstance == 0xffff)
            return "/" + objectId + "//" + resourceId;
        return "/" + objectId + "/" + objectInstance + "/" + resourceId;
    }

    @Override
    public String toString() {
        return "Header{" +
                "objectId=" + objectId +
                ", objectInstance=" + objectInstance +
                ", resourceId=" + resourceId +
                ", mValid=" + mValid +
                '}';
    }

    public static Header fromString(String command) {
        Header header = new Header();
        if(command == null) {
            command = "";
        }
        // The leading slash makes segments[0] empty, so "/1029/12/4" splits into ["", "1029",
        // "12", "4"]; String.split drops trailing empty strings, so "/1029/12/" has only three
        // segments.
        String[] segments = command.split("/");
        if (segments.length > 1 && !segments[1].isEmpty()) {
            header.objectId = Integer.valueOf(segments[1]);
        } else {
            header.objectId = 0xffff;
        }
        if (segments.length > 2 && !segments[2].isEmpty()) {
            header.objectInstance = Integer.valueOf(segments[2]);
        } else {
            header.objectInstance = 0xffff;
        }
        if (segments.length > 3 && !segments[3].isEmpty()) {
            header.resourceId = Integer.valueOf(segments[3]);
        } else {
            header.resourceId = 0xffff;
        }
        // Valid only for three or four segments with each part at most 0xFFFF, checked before
        // masking; e.g. "/70000/0/4" is invalid and its object id then becomes 70000 & 0xffff =
        // 4464.
        header.mValid = (segments.length == 4 || segments.length == 3) &&
                header.objectId <= 0xFFFF &&
                header.objectInstance <= 0xFFFF &&
                header.resourceId <= 0xFFFF;
        header.objectId &= 0xffff;
        header.objectInstance &= 0xffff;
        header.resourceId &= 0xffff;
        return header;
    }
}
