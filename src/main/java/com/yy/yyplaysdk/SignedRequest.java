package com.yy.yyplaysdk;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds requests whose parameters are merged with channel, timestamp, appid and device, then
 * signed over all of them in key order.
 */
public class SignedRequest extends BaseRequest
{
  private String url;
  /**
   * A TreeMap keeps keys sorted, and the sign string depends on that order.
   */
  private TreeMap<String, String> params = new TreeMap();
  private RequestCallback callback;
  private ArrayList<File> files;
  private String uploadFieldName;
  private boolean useGet = false;
  private boolean usePlainUrl = false;
  /**
   * Both are read once, when the class is initialised, and shared by every request.
   */
  private static String deviceId = Invoker.from(ServiceRegistry.context).getDeviceId();
  private static String channelId = ChannelUtils.getChannel();

  /**
   * Public and mutable. It is appended to every sign string, so changing it changes all later
   * signatures.
   */
  public static String signSalt = "YOUR_SIGN_SALT";

  private SignedRequest(Builder paramBuilder)
  {
    this.url = paramBuilder.url;
    // The builder's map is shared, not copied, so later param() calls on that builder reach this
    // request too.
    this.params = paramBuilder.params;
    this.useGet = paramBuilder.useGet;
    this.usePlainUrl = paramBuilder.usePlainUrl;
    this.files = paramBuilder.files;
    this.callback = paramBuilder.callback;
    this.uploadFieldName = paramBuilder.uploadFieldName;
  }

  /**
   * Files take precedence, then useGet, then usePlainUrl. POST is the fallback.
   */
  public void execute()
  {
    if (!EmptyUtils.isEmpty(this.files))
    {
      upload(this.url, this.params, this.uploadFieldName, this.files, this.callback);
    }
    else if (this.useGet)
    {
      Request localRequest = buildGetRequest(this.url, this.params);
      send(localRequest, this.callback);
    }
    else if (this.usePlainUrl)
    {
      Request localRequest = buildPlainRequest(this.url, this.params);
      send(localRequest, this.callback);
    }
    else
    {
      Request localRequest = buildPostRequest(this.url, this.params);
      send(localRequest, this.callback);
    }
  }

  public String toUrl()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(this.url + "?");
    // Each call stamps a fresh timestamp, so two calls give different URLs.
    TreeMap localTreeMap = signParams(this.params);
    Iterator localIterator = localTreeMap.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      String str1 = (String)localEntry.getKey();
      String str2 = (String)localEntry.getValue();
      // Values are URL-encoded here but signed raw. Example: with a=1 the query reads
      // a=1&appid=..&channel=..&device=..&timestamp=..&sign=.., sorted by key.
      localStringBuilder.append(str1).append("=").append(URLEncoder.encode(str2)).append("&");
    }
    // Signs the same map that was just written, so the timestamp in the URL matches the signed
    // one.
    localStringBuilder.append("sign=").append(sign(localTreeMap));
    return localStringBuilder.toString();
  }

  private Request buildPostRequest(String url, Map<String, String> paramsMap)
  {
    FormBody.Builder localObject = new FormBody.Builder();
    TreeMap localTreeMap = signParams(paramsMap);
    Iterator localIterator = localTreeMap.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      String str1 = (String)localEntry.getKey();
      String str2 = (String)localEntry.getValue();
      if (TextUtils.isEmpty(str2))
        continue;
      localObject.add(str1, str2);
    }
    // Signs the same map as the form fields, so the sent timestamp matches the signed one. The
    // sign field always comes last.
    localObject.add("sign", sign(localTreeMap));
    FormBody body = localObject.build();

    Request req = new Request.Builder().url(url).post(body).build();
    return req;
  }

  /**
   * A GET whose query is signed as toUrl() signs it: the merged params, then sign.
   */
  private Request buildGetRequest(String url, Map<String, String> paramsMap)
  {
    return buildPlainRequest(url, signedParams(paramsMap));
  }

  /**
   * A multipart POST of the merged params and sign, then each file under the given field name.
   */
  private void upload(String url, Map<String, String> paramsMap, String fieldName, List<File> fileList,
    RequestCallback callback)
  {
    MultipartBody.Builder localBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    for (Map.Entry<String, String> localEntry : signedParams(paramsMap).entrySet())
      localBuilder.addFormDataPart(localEntry.getKey(), localEntry.getValue());
    for (File localFile : fileList)
      localBuilder.addFormDataPart(fieldName, localFile.getName(),
        RequestBody.create(MediaType.get("application/octet-stream"), localFile));
    send(new Request.Builder().url(url).post(localBuilder.build()).build(), callback);
  }

  /**
   * The merged params in key order, then their sign.
   */
  private static Map<String, String> signedParams(Map<String, String> paramsMap)
  {
    TreeMap<String, String> localTreeMap = signParams(paramsMap);
    Map<String, String> localMap = new LinkedHashMap<String, String>(localTreeMap);
    localMap.put("sign", sign(localTreeMap));
    return localMap;
  }

  /**
   * The charset name, or UTF-8 when none is given.
   */
  static String charsetName(String paramString)
  {
    return TextUtils.isEmpty(paramString) ? "UTF-8" : paramString;
  }

  private static TreeMap<String, String> signParams(Map<String, String> paramMap)
  {
    TreeMap localTreeMap = baseParams();
    if ((paramMap != null) && (paramMap.size() != 0))
      localTreeMap.putAll(paramMap);
    return localTreeMap;
  }

  private static TreeMap<String, String> baseParams()
  {
    // Milliseconds since the epoch, as a decimal string.
    String str = Long.valueOf(System.currentTimeMillis()).toString();
    TreeMap localTreeMap = new TreeMap();
    localTreeMap.put("channel", channelId);
    localTreeMap.put("timestamp", str);
    localTreeMap.put("appid", SdkConfig.getInstance().appId);
    localTreeMap.put("device", deviceId);
    return localTreeMap;
  }

  private static String sign(TreeMap<String, String> paramTreeMap)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    Iterator localIterator = paramTreeMap.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      String str1 = (String)localEntry.getKey();
      String str2 = (String)localEntry.getValue();
      if (TextUtils.isEmpty(str2))
        continue;
      localStringBuilder.append(str1).append("=").append(str2).append("&");
    }
    // Empty values are left out. Example: {appid=7, channel=c, device=d, timestamp=1} gives
    // "appid=7&channel=c&device=d&timestamp=1" followed directly by signSalt. The trailing '&' is
    // dropped first.
    String str1 = localStringBuilder.substring(0, localStringBuilder.length() - 1) + signSalt;
    return HashUtils.digest(str1).toLowerCase();
  }

  public static Builder builder()
  {
    return new Builder();
  }

  public static String captchaUrl(String paramString)
  {
    // t is the current time in milliseconds, so every call yields a new URL.
    return "http://smscheck.game.yy.com/captcha?phone=" + paramString + "&t=" + System.currentTimeMillis();
  }

  public static final class Builder
  {
    private TreeMap<String, String> params;
    private String url;
    private RequestCallback callback;
    private ArrayList<File> files;
    private String uploadFieldName;
    private boolean useGet = false;
    private boolean usePlainUrl = false;

    public Builder()
    {
      this.params = new TreeMap();
      this.useGet = false;
      this.usePlainUrl = false;
    }

    /**
     * Copies references, so the new builder shares the request's params map and files list.
     */
    public Builder(SignedRequest paramSignedUrl)
    {
      this.url = paramSignedUrl.url;
      this.params = paramSignedUrl.params;
      this.useGet = paramSignedUrl.useGet;
      this.usePlainUrl = paramSignedUrl.usePlainUrl;
      this.files = paramSignedUrl.files;
      this.callback = paramSignedUrl.callback;
      this.uploadFieldName = paramSignedUrl.uploadFieldName;
    }

    public Builder param(String paramString1, String paramString2)
    {
      if (this.params == null)
        this.params = new TreeMap();
      // Drops the pair when either key or value is empty per EmptyUtils.
      if ((!EmptyUtils.isEmpty(paramString1)) && (!EmptyUtils.isEmpty(paramString2)))
        this.params.put(paramString1, paramString2);
      return this;
    }

    public Builder param(String paramString1, String paramString2, boolean paramBoolean)
    {
      if (this.params == null)
        this.params = new TreeMap();
      // Keeps empty values and turns null into "". The boolean is not read.
      if (!EmptyUtils.isEmpty(paramString1))
        this.params.put(paramString1, paramString2 == null ? "" : paramString2);
      return this;
    }

    public Builder url(String paramString)
    {
      this.url = paramString;
      return this;
    }

    public Builder useGet(boolean paramBoolean)
    {
      this.useGet = paramBoolean;
      return this;
    }

    public Builder usePlainUrl(boolean paramBoolean)
    {
      this.usePlainUrl = paramBoolean;
      return this;
    }

    public Builder callback(RequestCallback paramCallback)
    {
      this.callback = paramCallback;
      return this;
    }

    public Builder uploadFieldName(String paramString)
    {
      this.uploadFieldName = paramString;
      return this;
    }

    public Builder files(List<File> paramList)
    {
      if (this.files == null)
        this.files = new ArrayList(2);
      // Appends to any files already set; the list is created on first use.
      this.files.addAll(paramList);
      return this;
    }

    public SignedRequest build()
    {
      return new SignedRequest(this);
    }
  }

  public static abstract class CloseableTask<V> extends SignedRequest.IoTask<V>
  {
    private final Closeable closeable;
    private final boolean closeQuietly;

    protected CloseableTask(Closeable paramCloseable, boolean paramBoolean)
    {
      this.closeable = paramCloseable;
      this.closeQuietly = paramBoolean;
    }

    @Override
    protected void finish()
      throws IOException
    {
      // close() runs even when flush() fails. A flush failure is thrown even when closeQuietly is
      // set; only close() errors are swallowed.
      try
      {
        if ((this.closeable instanceof Flushable))
          ((Flushable)this.closeable).flush();
      }
      finally
      {
        if (this.closeQuietly)
          try
          {
            this.closeable.close();
          }
          catch (IOException localIOException)
          {
          }
        else
          this.closeable.close();
      }
    }
  }

  public static abstract interface ConnectionFactory
  {
    public static final ConnectionFactory DEFAULT = new ConnectionFactory()
    {
      @Override
      public HttpURLConnection openConnection(URL paramAnonymousURL)
        throws IOException
      {
        // The cast fails with ClassCastException for URLs whose connection is not HTTP, such as
        // file URLs.
        return (HttpURLConnection)paramAnonymousURL.openConnection();
      }

      @Override
      public HttpURLConnection openConnection(URL paramAnonymousURL, Proxy paramAnonymousProxy)
        throws IOException
      {
        return (HttpURLConnection)paramAnonymousURL.openConnection(paramAnonymousProxy);
      }
    };

    public abstract HttpURLConnection openConnection(URL paramURL)
      throws IOException;

    public abstract HttpURLConnection openConnection(URL paramURL, Proxy paramProxy)
      throws IOException;
  }

  public static abstract class FlushableTask<V> extends SignedRequest.IoTask<V>
  {
    private final Flushable flushable;

    protected FlushableTask(Flushable paramFlushable)
    {
      this.flushable = paramFlushable;
    }

    @Override
    protected void finish()
      throws IOException
    {
      this.flushable.flush();
    }
  }

  public static class WrappedIOException extends RuntimeException
  {
    private static final long serialVersionUID = -1170466989781746231L;

    @Override
    public Throwable getCause()
    {
      return getIOException();
    }

    public WrappedIOException(IOException paramIOException)
    {
      super(paramIOException);
    }

    public IOException getIOException()
    {
      return (IOException)super.getCause();
    }
  }

  public static abstract class IoTask<V> implements Callable<V>
  {
    protected IoTask()
    {
    }

    protected abstract V perform()
      throws SignedRequest.WrappedIOException, IOException;

    protected abstract void finish()
      throws IOException;

    @Override
    public V call()
      throws SignedRequest.WrappedIOException
    {
      // an error from finish() is only thrown when perform() did not already fail with an I/O error
      boolean bool = false;
      try
      {
        // An IOException from perform() is rethrown unchecked as WrappedIOException. An existing
        // WrappedIOException passes through unwrapped.
        Object localObject1 = perform();
        Object localObject2 = localObject1;
        return (V) localObject2;
      }
      catch (WrappedIOException localWrappedIOException)
      {
        bool = true;
        throw localWrappedIOException;
      }
      catch (IOException localIOException)
      {
        bool = true;
        throw new WrappedIOException(localIOException);
      }
      finally
      {
        try
        {
          // finish() runs on both paths. After a successful perform(), a finish() failure discards
          // the return value and is thrown instead.
          finish();
        }
        catch (IOException localIOException2)
        {
          if (!bool)
            throw new WrappedIOException(localIOException2);
        }
      }
    }
  }

  public static class EncodingOutputStream extends BufferedOutputStream
  {
    private final CharsetEncoder encoder;

    public EncodingOutputStream(OutputStream paramOutputStream, String paramString, int paramInt)
    {
      super(paramOutputStream, paramInt);
      this.encoder = Charset.forName(SignedRequest.charsetName(paramString)).newEncoder();
    }

    public EncodingOutputStream write(String paramString)
      throws IOException
    {
      ByteBuffer localByteBuffer = this.encoder.encode(CharBuffer.wrap(paramString));
      // limit(), not the array length, bounds the bytes, because the encoder's backing array can
      // be larger than the encoded data.
      super.write(localByteBuffer.array(), 0, localByteBuffer.limit());
      return this;
    }
  }

  public static abstract interface UploadListener
  {
    public static final UploadListener NO_OP = new UploadListener()
    {
      @Override
      public void onUpload(long paramAnonymousLong1, long paramAnonymousLong2)
      {
      }
    };

    public abstract void onUpload(long paramLong1, long paramLong2);
  }
}
