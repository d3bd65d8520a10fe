package com.gartaria.android.communication;

/**
 * Resource identifiers for this module.
 */
public final class R {
    private R(){}

    public static final class string {
        public static final int gartaria_201_created = 2131492936;

        public static final int gartaria_202_deleted = 2131492937;

        public static final int gartaria_204_changed = 2131492938;

        public static final int gartaria_205_content = 2131492939;

        public static final int gartaria_206_busy = 2131492940;

        public static final int gartaria_400_bad_request = 2131492941;

        public static final int gartaria_401_unauthorized = 2131492942;

        public static final int gartaria_404_not_found = 2131492943;

        public static final int gartaria_405_method_not_allowed = 2131492944;

        public static final int gartaria_406_not_acceptable = 2131492945;

        public static final int gartaria_501_not_implemented = 2131492946;

        public static final int gartaria_no_error = 2131492947;

        public static final int gartaria_pending = 2131492948;

        public static final int app_name = 2131492894;

        private string(){}
    }

    public static final class raw {
        public static final int snapshot = 2131427328;
        private raw(){}
    }
}
