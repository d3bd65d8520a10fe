/*
 * Maps signed return-code bytes from the device to readable messages for error reporting, using a
 * static table filled once when the class loads.
 */
package com.gartaria.android.device.api.client.response;

import java.util.HashMap;

public class ResultCodeTranslation {
    public static HashMap<Byte, String> entries;

    static {
        // Keys are boxed Byte values written as signed numbers, so codes at or above 0x80 appear
        // negative, e.g. (byte) -124 is 0x84. Some mapped codes, such as 1 and 70, are not among
        // those Response.isSuccessful accepts, so they are reported as errors.
        entries = new HashMap<>();
        entries.put((byte) -96, "Internal server error");
        entries.put((byte) -89, "Non volatile memory is full");
        entries.put((byte) -90, "Target power failure");
        entries.put((byte) -91, "Tap was not able to connect to the target");
        entries.put((byte) -92, "Writing non volatible memory failed");
        entries.put((byte) -93, "Service unavailable");
        entries.put((byte) -95, "This resource has not been implemented yet");
        entries.put((byte) -70, "TARGET_PROTOCOL_ABORT");
        entries.put((byte) 66, "DELETED");
        entries.put((byte) -122, "Given parameters are not acceptable");
        entries.put((byte) 65, "CREATED");
        entries.put((byte) -125, "Current user is not authorized to access this ressource");
        entries.put((byte) -123, "Method not allowed");
        entries.put((byte) -124, "The server has not found anything matching the Request");
        entries.put((byte) -127, "Current user is not authorized to access this ressource");
        entries.put((byte) -128, "Bad request. Meaning device cannot understand your request.");
        entries.put((byte) 70, "The server is busy");
        entries.put((byte) 69, "The server has fulfilled the request and sent a response");
        entries.put((byte) 68, "CHANGED");
        entries.put((byte) -69, "TARGET_PROTOCOL_NOT_IMPLEMENTED");
        entries.put((byte) -79, "TARGET_PROTOCOL_BUSY");
        entries.put((byte) -80, "TARGET_PROTOCOL_ERROR");
        entries.put((byte) 0, "The request is OK");
        entries.put((byte) -71, "TARGET_PROTOCOL_INT");
        entries.put((byte) 1, "Pending");
        entries.put((byte) -72, "TARGET_PROTOCOL_PARAM");
        entries.put((byte) -73, "Pas de com ");
        entries.put((byte) -74, "Com mais pas bonne. Erreur de parité ");
        entries.put((byte) -75, "TARGET_PROTOCOL_DATA");
        entries.put((byte) -76, "TARGET_PROTOCOL_FORBIDDEN");
        entries.put((byte) -77, "Target protocol parameters are not valid");
        entries.put((byte) -78, "TARGET_PROTOCOL_REAL");
    }

    /**
     * Autoboxes the byte so it matches the Byte keys; returns null for unmapped codes such as 2,
     * which callers must handle as DeviceResponseError does.
     */
    static public String get(byte codeRet) {
        return entries.get(codeRet);
    }
}
