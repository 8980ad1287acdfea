package com.solnetra.ottotest;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
