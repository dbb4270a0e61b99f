/*
 * Contract a plugin exposes: its identity, its descriptor and the one service it provides.
 */
package com.yy.yyplaysdk;

/**
 * A plugin of the SDK: its name, version and info, and the service it provides.
 */
public interface Plugin
{
  String getName();

  String getVersion();

  PluginInfo getInfo();

  PluginService getService();
}
