package com.quick.rtc;

public final class R {
    private R() {

    }
}
