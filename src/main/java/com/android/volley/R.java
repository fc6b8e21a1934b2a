package com.android.volley;

/**
 * DON'T MODIFY THIS FILE - IT'S AUTOMATICALLY GENERATED!
 */
public final class R {
    private R() {}

    public static final class color {
        public static final int solid_black = 0x7f0500a6;
        public static final int photo_crop_dim_color = 0x7f050096;
        public static final int photo_crop_highlight_color = 0x7f050097;

        private color() {}
    }

    public static final class dimen {
        public static final int photo_preview_size = 0x7f0600e9;
        public static final int photo_crop_stroke_width = 0x7f0600e7;
        public static final int photo_crop_width = 0x7f0600e8;

        private dimen() {}
    }

    public static final class string {
        public static final int auth_failed = 0x7f0f0023;
        public static final int generic_error = 0x7f0f005f;
        public static final int generic_server_down = 0x7f0f0060;
        public static final int generic_server_timeout = 0x7f0f0061;
        public static final int no_internet = 0x7f0f0069;
        public static final int no_network_connection = 0x7f0f006a;
        public static final int parsing_failed = 0x7f0f006b;

        private string() {}
    }
}
