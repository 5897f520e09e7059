package com.org.tokenup.sdk;

public final class R {
    private R() { }
}
