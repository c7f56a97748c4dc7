package com.alpha.facefun;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
