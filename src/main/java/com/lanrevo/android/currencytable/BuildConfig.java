package com.lanrevo.android.currencytable;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanrevo.android.currencytableadfree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "adfree";
  public static final int VERSION_CODE = 202;
  public static final String VERSION_NAME = "7.3.9";
  public static final boolean adfree = true;
}
