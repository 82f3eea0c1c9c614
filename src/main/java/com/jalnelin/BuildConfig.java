package com.jalnelin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
