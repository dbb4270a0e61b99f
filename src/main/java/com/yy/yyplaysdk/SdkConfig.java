/*
 * Process-wide singleton holding the app id, which signed requests send as appid.
 */
package com.yy.yyplaysdk;

/**
 * The SDK's settings; the caller sets the app id.
 */
public class SdkConfig
{
  private static final SdkConfig INSTANCE = new SdkConfig();

  public String appId;

  public static SdkConfig getInstance()
  {
    return INSTANCE;
  }
}
