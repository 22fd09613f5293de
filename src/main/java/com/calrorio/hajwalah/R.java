package com.calrorio.hajwalah;

public final class R {
    private R() {}
    public static final class drawable {
        public static int unity_static_splash = 2131099801;
        private drawable() {}
    }
    public static final class mipmap {
        public static int app_icon = 2131427328;
        public static int app_icon_round = 2131427329;
        private mipmap() {}
    }
    public static final class string {
        public static int app_name = 2131558436;
        private string() {}
    }
}
