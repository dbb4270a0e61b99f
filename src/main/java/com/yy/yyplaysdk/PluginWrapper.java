/*
 * Holds a plugin's name and PluginInfo together with its single service, which getService creates
 * lazily through the info's factory and register can supply instead. Both are synchronized and
 * only fill service while it is null, so whichever runs first wins. PluginFactory is a hook that
 * forwards the hook param's value to the Invoker found for its config.
 */
package com.yy.yyplaysdk;

public class PluginWrapper
  implements Plugin
{
  public String name;
  public PluginInfo info;
  public PluginService service;

  public PluginWrapper(String paramName, PluginInfo paramInfo)
  {
    this.name = paramName;
    this.info = paramInfo;
  }

  public PluginWrapper(PluginInfo paramInfo)
  {
    this.info = paramInfo;
    this.name = paramInfo.getName();
  }

  @Override
  public String getName()
  {
    return this.name;
  }

  @Override
  public String getVersion()
  {
    return this.info.getVersion();
  }

  @Override
  public PluginInfo getInfo()
  {
    return this.info;
  }

  @Override
  public synchronized PluginService getService()
  {
    // Made once; later calls, and any later register, keep this instance.
    if (this.service == null)
      this.service = this.info.getFactory().createService(this.name);
    return this.service;
  }

  public <T extends PluginService> T getService(Class<T> paramClass)
  {
    return paramClass.cast(getService());
  }

  public synchronized void register(ServiceRegistry paramRegistry, PluginService paramService)
  {
    // An existing service is kept, and the given one is neither named nor registered.
    if (this.service == null)
    {
      this.service = paramService;
      this.service.setName(this.name);
      paramRegistry.register(paramService);
    }
  }

  public static class PluginFactory extends HookRegistry.Hook
  {
    public HookConfig config;

    protected void handle(Object target, Invoker invoker, MethodHook.Param param)
    {
      invoker.invoke(new Object[]{((HookRegistry.HookParam)param).value});
    }

    public static HookRegistry.Hook create(Object target, HookConfig config)
    {
      // Stays null when no matching method is found, so callers must check the result.
      PluginFactory factory = null;
      Invoker invoker = Invoker.find(target, config.getMethodName(), config.getParameterTypes());
      if (invoker != null)
      {
        factory = new PluginFactory();
        factory.invoker = invoker;
        factory.config = config;
        factory.type = 1;
      }
      return factory;
    }
  }
}
