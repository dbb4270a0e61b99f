/*
 * One-method contract; PluginWrapper.register calls setName with the plugin's name.
 */
package com.yy.yyplaysdk;

/**
 * The service a plugin provides; it is told the name it is registered under.
 */
public interface PluginService
{
  void setName(String name);
}
