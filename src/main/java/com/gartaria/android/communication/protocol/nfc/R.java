package com.gartaria.android.communication.protocol.nfc;

/**
 * Resource identifiers for the NFC protocol module.
 */
public final class R {
    public static final class string {
        public static final int app_name = 2131492894;

        private string(){}
    }

    private R(){

    }

}
