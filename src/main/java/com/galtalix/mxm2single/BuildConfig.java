package com.galtalix.mxm2single;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
