package com.jaltezo.matrimonial;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jaltezo.matrimonial";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.7";
  public static final String BASE_URL = System.getProperty("matrimonial.base_url", "http://matrimonial.example/");
}
