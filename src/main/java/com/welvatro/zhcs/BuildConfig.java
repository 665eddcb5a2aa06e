package com.welvatro.zhcs;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
