package com.cyvalor.monacobuslanding;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvalor.moncabuslanding";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "2.0.0";
  public static final String WONDERPUSH_CLIENT_ID="YOUR_WONDERPUSH_CLIENT_ID";
  public static final String WONDERPUSH_CLIENT_SECRET="YOUR_WONDERPUSH_CLIENT_SECRET";
  public static final String WONDERPUSH_SENDER_ID="YOUR_WONDERPUSH_SENDER_ID";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
