package it.mediaset.infinitytv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.mediaset.infinitytv";
  public static final String BUILD_TYPE = "Final_Signed";
  public static final String FLAVOR = "ARMv7";
  public static final int VERSION_CODE = 1602;
  public static final String VERSION_NAME = "6.7.0";
  // Fields from build type: Final_Signed
  public static final int ENVIRONMENT = 7;
  public static final String SCHEME = "https";
}
