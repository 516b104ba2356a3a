package cysator.jallelia.com.cysator;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.secondcanvas.appliedartsbudapest";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appliedartsbudapest";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.03";
  public static final boolean SHOW_RESET_MENU = false;
}
