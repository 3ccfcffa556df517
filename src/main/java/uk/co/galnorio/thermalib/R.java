package uk.co.galnorio.thermalib;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name                    = 0x7f10007f;
        public static final int error_bluetooth_not_supported = 0x7f1000dc;
        public static final int saved_id                    = 0x7f100170;
        public static final int communication_error         = 0x7f1000b0;
        public static final int communication_timout        = 0x7f1000b1;
        public static final int device_incompatible         = 0x7f1000c2;
        public static final int device_not_compatible;
        public static final int scan_failed_already_scanning = 0x7f100171;
        public static final int scan_failed_service_not_connected = 0x7f100172;
        public static final int bluetooth_not_available     = 0x7f10008a;
        public static final int failed_to_get_bluetooth     = 0x7f1000e2;
        public static final int no_internet                 = 0x7f10014a;
        public static final int no_le                       = 0x7f10014b;
        public static final int could_not_connect_to_device = 0x7f1000b6;

        static {
            device_not_compatible = 0x7f1000c3;
        }
    }
}
