package com.beltenor.omnienjoy.projector;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.beltenor.omnienjoy.projector";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "omnienjoy_TV_DANGBEI";
  public static final int VERSION_CODE = 89;
  public static final String VERSION_NAME = "1.0.23";
  public static final String channel = "TV_DANGBEI";
  public static final boolean isSink = false;
  public static final boolean hid = false;
  public static final String DeviceModel = "OMNIEnjoyProjector";
}
