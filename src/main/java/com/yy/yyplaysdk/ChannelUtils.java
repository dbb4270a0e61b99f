/*
 * Reads the channel name from the manifest meta-data of the app behind ServiceRegistry.context,
 * which must be set before the call.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class ChannelUtils
{
  /**
   * The "channel" meta-data of the app's manifest, read through ServiceRegistry.context.
   */
  public static String getChannel()
  {
    Context localContext = ServiceRegistry.context;
    try
    {
      // metaData is null when the manifest declares no meta-data, and this line then throws
      // NullPointerException.
      return localContext.getPackageManager()
        .getApplicationInfo(localContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("channel");
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      throw new IllegalStateException(localNameNotFoundException);
    }
  }
}
