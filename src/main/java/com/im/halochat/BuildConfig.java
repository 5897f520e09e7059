package com.im.halochat;

/**
 * Build constants of the app (the build writes no BuildConfig here). channelTag picks the server
 * set in ChatRpo.getOAuthServerUrl(); the dev channel is the one built here.
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.im.halochat";
  public static final String BUILD_TYPE = "debug";
  public static final String channelTag = "devChannel";
  public static final boolean TEST_ENV = true;
}
