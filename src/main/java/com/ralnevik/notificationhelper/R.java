package com.ralnevik.notificationhelper;

public final class R {
    private R() {}
    public static final class raw {
        public static int alert = 2131492864;
        private raw() {}
    }
}
