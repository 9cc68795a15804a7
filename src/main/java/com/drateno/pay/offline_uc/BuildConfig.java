package com.drateno.pay.offline_uc;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.drateno.pay.offline_uc";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "9.7.5.1.2";
}
