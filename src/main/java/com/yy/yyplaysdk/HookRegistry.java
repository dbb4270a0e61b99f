/*
 * Declares an abstract Hook and its parameter type. A subclass implements handle, and
 * PluginWrapperTest shows one passing HookParam.value to its invoker's method.
 */
package com.yy.yyplaysdk;

/**
 * The hooks of the SDK: a Hook handles each HookParam through the invoker of its target's method.
 */
public class HookRegistry
{
  public static abstract class Hook
  {
    public Invoker invoker;
    public int type;

    protected abstract void handle(Object target, Invoker invoker, MethodHook.Param param);
  }

  public static class HookParam extends MethodHook.Param
  {
    public Object value;
  }
}
