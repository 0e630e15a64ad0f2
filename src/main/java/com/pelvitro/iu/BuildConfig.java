package com.pelvitro.iu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelvitro.kitsap";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "kitsapProd";
    public static final int VERSION_CODE = 2303558;
    public static final String VERSION_NAME = "v6.3.1";
    // Fields from build type: release
    public static final boolean RELEASE = true;
    // Fields from product flavor: kitsapProd
    public static final String FLAVOR_apiVersion = "kitsap";
    public static final String FLAVOR_sdkVersion = "prod";
}
