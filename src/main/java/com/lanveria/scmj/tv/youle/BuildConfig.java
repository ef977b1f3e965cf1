package com.lanveria.scmj.tv.youle;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
