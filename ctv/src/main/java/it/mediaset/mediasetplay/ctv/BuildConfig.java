package it.mediaset.mediasetplay.ctv;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.mediaset.infinitytv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "infinityProd";
  public static final int VERSION_CODE = 20027;
  public static final String VERSION_NAME = "7.1.2-infinity-prod";
  public static final String FAKE_DOMAIN = "local.app.example";
  public static final boolean ENABLE_SPLASH_FROM_BACKGROUND = false;
  public static final String FLAVOR_app = "infinity";
  public static final String FLAVOR_environment = "prod";
  public static final String PACKAGE_MODE = "BUNDLED";
  public static final String WEB_APP_URL = null;
}
