/*
 * Base type for the parameters a hooked call passes on; it carries nothing itself.
 */
package com.yy.yyplaysdk;

/**
 * A hook on a method; its Param carries what the hooked call passes on.
 */
public class MethodHook
{
  public static class Param
  {
  }
}
