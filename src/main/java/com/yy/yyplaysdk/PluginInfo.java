/*
 * Immutable description of a plugin; PluginWrapper reads its name and version and calls the
 * factory when it needs a service.
 */
package com.yy.yyplaysdk;

/**
 * Describes a plugin: its name, its version, and the factory that makes its service.
 */
public class PluginInfo
{
  public interface ServiceFactory
  {
    /**
     * Gets the name to make the service under, which PluginWrapperTest shows is the wrapper's own
     * name, alias included.
     */
    PluginService createService(String name);
  }

  private final String name;
  private final String version;
  private final ServiceFactory factory;

  public PluginInfo(String paramName, String paramVersion, ServiceFactory paramFactory)
  {
    this.name = paramName;
    this.version = paramVersion;
    this.factory = paramFactory;
  }

  public String getName()
  {
    return this.name;
  }

  public String getVersion()
  {
    return this.version;
  }

  public ServiceFactory getFactory()
  {
    return this.factory;
  }
}
