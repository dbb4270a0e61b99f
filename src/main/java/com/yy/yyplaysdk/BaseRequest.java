/*
 * Builds unsigned GET requests from a URL and a param map, and sends any Request asynchronously on
 * one OkHttp client. Every subclass shares that client, so it also shares its connection pool and
 * dispatcher. The outcome reaches the RequestCallback on OkHttp's callback thread, not on the
 * caller's.
 */
package com.yy.yyplaysdk;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests with one shared OkHttp client and hands the outcome to a RequestCallback.
 */
public abstract class BaseRequest
{
  private static final OkHttpClient CLIENT = new OkHttpClient();

  /**
   * A GET of the URL with the given params alone, unsigned.
   */
  protected Request buildPlainRequest(String url, Map<String, String> paramsMap)
  {
    // HttpUrl.get throws IllegalArgumentException for a malformed URL. Params are appended after
    // any query the URL already has and are encoded, so a space goes out as %20.
    HttpUrl.Builder localBuilder = HttpUrl.get(url).newBuilder();
    for (Map.Entry<String, String> localEntry : paramsMap.entrySet())
      localBuilder.addQueryParameter(localEntry.getKey(), localEntry.getValue());
    return new Request.Builder().url(localBuilder.build()).build();
  }

  /**
   * Runs the request off the calling thread; the callback gets the response body, or the failure.
   */
  protected void send(Request request, final RequestCallback callback)
  {
    CLIENT.newCall(request).enqueue(new Callback()
    {
      @Override
      public void onFailure(Call call, IOException e)
      {
        callback.onFailure(e);
      }

      @Override
      public void onResponse(Call call, Response response)
      {
        try (ResponseBody body = response.body())
        {
          // The status code is not looked at: any response whose body reads fully goes to
          // onSuccess, and try-with-resources closes the body either way.
          callback.onSuccess(body.string());
        }
        catch (IOException e)
        {
          callback.onFailure(e);
        }
      }
    });
  }
}
