package com.soltefen.samui;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.soltefen.samui";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "anzhuostore";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0";
}
