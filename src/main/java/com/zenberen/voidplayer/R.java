package com.zenberen.voidplayer;

public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131361792;
    }
}
