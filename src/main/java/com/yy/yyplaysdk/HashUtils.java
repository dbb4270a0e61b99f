/*
 * Computes the hex MD5 of a string as 32 lowercase characters.
 */
package com.yy.yyplaysdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils
{
  /**
   * The MD5 of the string's UTF-8 bytes, as hex.
   */
  public static String digest(String value)
  {
    try
    {
      StringBuilder localStringBuilder = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8)))
        localStringBuilder.append(String.format("%02x", b));
      return localStringBuilder.toString();
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      // Every Java platform must provide MD5, so this rethrow is not expected to run.
      throw new IllegalStateException(localNoSuchAlgorithmException);
    }
  }
}
