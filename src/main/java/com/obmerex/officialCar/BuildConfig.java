package com.obmerex.officialCar;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
