package com.quick.voice;

public final class R {
    private R() {

    }
}
