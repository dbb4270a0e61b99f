package com.yy.yyplaysdk;

import java.util.Collection;

public class EmptyUtils
{
  public static boolean isEmpty(CharSequence value)
  {
    return value == null || value.length() == 0;
  }

  public static boolean isEmpty(Collection<?> value)
  {
    return value == null || value.isEmpty();
  }
}
