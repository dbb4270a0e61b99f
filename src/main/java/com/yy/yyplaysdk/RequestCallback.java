/*
 * BaseRequest.send calls exactly one of these once per request, off the caller's thread.
 */
package com.yy.yyplaysdk;

/**
 * Receives the server's answer to a request, or the failure that kept it from arriving.
 */
public interface RequestCallback
{
  void onSuccess(String body);

  void onFailure(Exception e);
}
