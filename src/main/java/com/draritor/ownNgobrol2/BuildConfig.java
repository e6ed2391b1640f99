package com.draritor.ownNgobrol2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draritor.ubisa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "2.6.3";
  public static final boolean LOG_DEBUG = false;
  public static final String DOMAIN_CMS = "admin.cms-host.example";
}
