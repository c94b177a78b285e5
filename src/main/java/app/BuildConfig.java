package app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.radiogratis.Indonesia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "radioIndonesiaUi4";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "2.1.2";
  public static final boolean IS_WORLD_RADIO = false;
  public static final String TAG = "RUY_DC157E3C_31";
  public static final boolean FOR_TAKING_SCREENSHOTS = false;
  public static final String FLAVOR_FIRST = "radioIndonesia";
  public static final String FLAVOR_LAST = "ui4";
}
