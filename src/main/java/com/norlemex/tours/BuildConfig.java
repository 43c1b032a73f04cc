package com.norlemex.tours;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
