/*
 * Holds a method name and its parameter types so the method can be looked up later;
 * PluginWrapperTest hands one to PluginWrapper.PluginFactory.create.
 */
package com.yy.yyplaysdk;

/**
 * Names the method a hook calls: its name and parameter types.
 */
public class HookConfig
{
  private final String methodName;
  private final Class<?>[] parameterTypes;

  public HookConfig(String paramMethodName, Class<?>... paramParameterTypes)
  {
    this.methodName = paramMethodName;
    // The varargs array is kept as given, not copied. With no types it is empty, which names a
    // method taking no arguments.
    this.parameterTypes = paramParameterTypes;
  }

  public String getMethodName()
  {
    return this.methodName;
  }

  public Class<?>[] getParameterTypes()
  {
    return this.parameterTypes;
  }
}
