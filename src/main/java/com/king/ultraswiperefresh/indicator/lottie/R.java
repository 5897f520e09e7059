package com.king.ultraswiperefresh.indicator.lottie;

public final class R {
    private R() {
    }

    public static final class raw {
        public static int usr_default_lottie_animation = 2131820550;

        private raw() {
        }
    }
}
