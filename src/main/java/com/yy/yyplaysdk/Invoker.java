/*
 * Wraps reflection in two kinds of invoker that can't be swapped. find pairs a target with one of
 * its public methods so that invoke can call it later. from wraps a Context with no method, and is
 * only for getDeviceId. invoke on a from invoker throws NullPointerException, and getDeviceId on a
 * find invoker whose target is no Context throws ClassCastException.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method of a target object, or reads the device through a context.
 */
public class Invoker
{
  private final Object target;
  private final Method method;

  private Invoker(Object paramTarget, Method paramMethod)
  {
    this.target = paramTarget;
    this.method = paramMethod;
  }

  /**
   * Returns null when the target has no public method of that name and those parameter types.
   */
  public static Invoker find(Object paramTarget, String paramMethodName, Class<?>[] paramParameterTypes)
  {
    try
    {
      // getMethod sees only public methods, inherited ones included, and the types must match
      // exactly: ArrayList's add is found with Object.class but not with String.class.
      return new Invoker(paramTarget, paramTarget.getClass().getMethod(paramMethodName, paramParameterTypes));
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      return null;
    }
  }

  public static Invoker from(Context paramContext)
  {
    return new Invoker(paramContext, null);
  }

  public Object invoke(Object[] paramArgs)
  {
    try
    {
      return this.method.invoke(this.target, paramArgs);
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      // The exception the called method itself threw is unwrapped, so callers see that cause
      // inside the RuntimeException.
      throw new RuntimeException(localInvocationTargetException.getCause());
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      throw new RuntimeException(localIllegalAccessException);
    }
  }

  /**
   * The device's ANDROID_ID, read through the context this invoker was made from.
   */
  public String getDeviceId()
  {
    return Settings.Secure.getString(((Context)this.target).getContentResolver(), Settings.Secure.ANDROID_ID);
  }
}
