/*
 * Abstract sink for plugin services, plus a static context that ChannelUtils reads the channel
 * through.
 */
package com.yy.yyplaysdk;

import android.content.Context;

/**
 * Where plugins register their services; the SDK's caller hands it in. Its context is the one the
 * SDK reads the device and channel through, and the caller sets it before the first request.
 */
public abstract class ServiceRegistry
{
  public static Context context;

  public abstract void register(PluginService service);
}
