/*
 * Null-or-empty checks in which null and length zero both count as empty, for text and for
 * collections.
 */
package com.yy.yyplaysdk;

import android.text.TextUtils;

import java.util.Collection;

public class EmptyUtils
{
  public static boolean isEmpty(CharSequence value)
  {
    return TextUtils.isEmpty(value);
  }

  public static boolean isEmpty(Collection<?> value)
  {
    return value == null || value.isEmpty();
  }
}
