/*
 * Builds and sends HTTP requests whose parameters are merged with a base set (channel, timestamp,
 * appid, device) and signed with a digest of the sorted key=value string followed by signSalt. A
 * Builder collects the URL, params, files and flags, and execute() sends in one mode: multipart
 * upload when files exist, else GET, else plain URL, else form POST. The upload, GET and POST
 * paths rebuild the base set on every call, so each send carries a fresh timestamp and sign. The
 * nested IoTask family runs an I/O step and then a finish step, carrying IOExceptions out as the
 * unchecked WrappedIOException.
 */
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

public class SignedRequest extends BaseRequest
{
  private String url;
  private TreeMap<String, String> params = new TreeMap<String, String>();
  private RequestCallback callback;
  private ArrayList<File> files;
  private String uploadFieldName;
  private boolean useGet = false;
  private boolean usePlainUrl = false;
  /**
   * Both are read once, when the class is first loaded, and shared by all requests; the device ID
   * comes from ServiceRegistry.context as it is at that moment.
   */
  private static String deviceId = Invoker.from(ServiceRegistry.context).getDeviceId();
  private static String channelId = ChannelUtils.getChannel();

  /**
   * Appended to every sign string; as a public static field, any change to it affects all signs
   * made afterwards.
   */
  public static String signSalt = "YOUR_SIGN_SALT";

  /**
   * The builder's params map and file list are taken by reference, not copied, so later edits
   * through that builder reach this request.
   */
  private SignedRequest(Builder paramBuilder)
  {
    this.url = paramBuilder.url;
    this.params = paramBuilder.params;
    this.useGet = paramBuilder.useGet;
    this.usePlainUrl = paramBuilder.usePlainUrl;
    this.files = paramBuilder.files;
    this.callback = paramBuilder.callback;
    this.uploadFieldName = paramBuilder.uploadFieldName;
  }

  public void execute()
  {
    // Mode order: files win over useGet, which wins over usePlainUrl; with none of them set, a
    // signed form POST is sent.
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
      // This is the only mode that skips signParams: the caller's params go to buildPlainRequest
      // without the base set or sign.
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
    // Each call takes a new timestamp, so two toUrl calls on the same request give different URLs
    // and signs.
    TreeMap<String, String> localTreeMap = signParams(this.params);
    for (Map.Entry<String, String> localEntry : localTreeMap.entrySet())
    {
      String key = localEntry.getKey();
      String value = localEntry.getValue();
      // Values are URL-encoded here but signed raw. Example: with a=1 the query reads
      // a=1&appid=..&channel=..&device=..&timestamp=..&sign=.., sorted by key.
      localStringBuilder.append(key).append("=").append(URLEncoder.encode(value)).append("&");
    }
    // Empty values still appear in the query, e.g. x= for a key set to the empty string, yet
    // sign() skips them; the sign itself is appended last, unencoded.
    localStringBuilder.append("sign=").append(sign(localTreeMap));
    return localStringBuilder.toString();
  }

  private Request buildPostRequest(String url, Map<String, String> paramsMap)
  {
    FormBody.Builder formBuilder = new FormBody.Builder();
    // Empty values are skipped here just as sign() skips them, so the form body and the sign cover
    // the same pairs.
    TreeMap<String, String> localTreeMap = signParams(paramsMap);
    for (Map.Entry<String, String> localEntry : localTreeMap.entrySet())
    {
      String key = localEntry.getKey();
      String value = localEntry.getValue();
      if (TextUtils.isEmpty(value))
        continue;
      formBuilder.add(key, value);
    }
    formBuilder.add("sign", sign(localTreeMap));
    FormBody body = formBuilder.build();

    return new Request.Builder().url(url).post(body).build();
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
    // Each file becomes a separate part under the same field name, with its own file name and a
    // generic binary type.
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
    // A LinkedHashMap keeps the sorted order and lets sign come after every other key instead of
    // being sorted among them.
    Map<String, String> localMap = new LinkedHashMap<String, String>(localTreeMap);
    localMap.put("sign", sign(localTreeMap));
    return localMap;
  }

  /**
   * The charset name, or UTF-8 when none is given.
   */
  static String charsetName(String charset)
  {
    return TextUtils.isEmpty(charset) ? "UTF-8" : charset;
  }

  /**
   * Starts from the base params and lays the caller's over them, so a caller key named channel,
   * timestamp, appid or device replaces the base value; a null or empty map yields the base set
   * alone.
   */
  private static TreeMap<String, String> signParams(Map<String, String> paramMap)
  {
    TreeMap<String, String> localTreeMap = baseParams();
    if ((paramMap != null) && (paramMap.size() != 0))
      localTreeMap.putAll(paramMap);
    return localTreeMap;
  }

  private static TreeMap<String, String> baseParams()
  {
    String timestamp = String.valueOf(System.currentTimeMillis());
    TreeMap<String, String> localTreeMap = new TreeMap<String, String>();
    localTreeMap.put("channel", channelId);
    localTreeMap.put("timestamp", timestamp);
    localTreeMap.put("appid", SdkConfig.getInstance().appId);
    localTreeMap.put("device", deviceId);
    return localTreeMap;
  }

  /**
   * Only called with signParams output, whose timestamp is never empty, so at least one pair is
   * appended and the final character dropped below is always a '&'.
   */
  private static String sign(TreeMap<String, String> paramTreeMap)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    for (Map.Entry<String, String> localEntry : paramTreeMap.entrySet())
    {
      String key = localEntry.getKey();
      String value = localEntry.getValue();
      if (TextUtils.isEmpty(value))
        continue;
      localStringBuilder.append(key).append("=").append(value).append("&");
    }
    // Empty values are left out. Example: {appid=7, channel=c, device=d, timestamp=1} gives
    // "appid=7&channel=c&device=d&timestamp=1" followed directly by signSalt. The trailing '&' is
    // dropped first.
    String signString = localStringBuilder.substring(0, localStringBuilder.length() - 1) + signSalt;
    return HashUtils.digest(signString).toLowerCase();
  }

  public static Builder builder()
  {
    return new Builder();
  }

  public static String captchaUrl(String phone)
  {
    // t carries the current time in milliseconds, so each call yields a distinct URL.
    return "http://smscheck.game.yy.com/captcha?phone=" + phone + "&t=" + System.currentTimeMillis();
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
      this.params = new TreeMap<String, String>();
      this.useGet = false;
      this.usePlainUrl = false;
    }

    /**
     * Copies references, so a builder made from a request shares its params map and file list;
     * param() or files() on it change that request too.
     */
    public Builder(SignedRequest request)
    {
      this.url = request.url;
      this.params = request.params;
      this.useGet = request.useGet;
      this.usePlainUrl = request.usePlainUrl;
      this.files = request.files;
      this.callback = request.callback;
      this.uploadFieldName = request.uploadFieldName;
    }

    /**
     * Drops the pair when the key or value is empty, e.g. param("page", "") adds nothing; a
     * repeated key replaces the earlier value.
     */
    public Builder param(String key, String value)
    {
      if (this.params == null)
        this.params = new TreeMap<String, String>();
      if ((!EmptyUtils.isEmpty(key)) && (!EmptyUtils.isEmpty(value)))
        this.params.put(key, value);
      return this;
    }

    public Builder param(String key, String value, boolean paramBoolean)
    {
      if (this.params == null)
        this.params = new TreeMap<String, String>();
      // This overload keeps empty values: a null value is stored as the empty string, and only an
      // empty key is skipped.
      if (!EmptyUtils.isEmpty(key))
        this.params.put(key, value == null ? "" : value);
      return this;
    }

    public Builder url(String url)
    {
      this.url = url;
      return this;
    }

    public Builder useGet(boolean useGet)
    {
      this.useGet = useGet;
      return this;
    }

    public Builder usePlainUrl(boolean usePlainUrl)
    {
      this.usePlainUrl = usePlainUrl;
      return this;
    }

    public Builder callback(RequestCallback paramCallback)
    {
      this.callback = paramCallback;
      return this;
    }

    public Builder uploadFieldName(String uploadFieldName)
    {
      this.uploadFieldName = uploadFieldName;
      return this;
    }

    public Builder files(List<File> files)
    {
      // Appends to any list added before instead of replacing it; a null argument throws
      // NullPointerException from addAll.
      if (this.files == null)
        this.files = new ArrayList<File>(2);
      this.files.addAll(files);
      return this;
    }

    public SignedRequest build()
    {
      return new SignedRequest(this);
    }
  }

  /**
   * An IoTask whose finish flushes the resource if it is Flushable and then closes it.
   */
  public static abstract class CloseableTask<V> extends SignedRequest.IoTask<V>
  {
    private final Closeable closeable;
    private final boolean closeQuietly;

    protected CloseableTask(Closeable closeable, boolean closeQuietly)
    {
      this.closeable = closeable;
      this.closeQuietly = closeQuietly;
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

  /**
   * Opens HTTP connections; DEFAULT casts the result of URL.openConnection, so the URL must use
   * http or https or the cast throws ClassCastException.
   */
  public static abstract interface ConnectionFactory
  {
    public static final ConnectionFactory DEFAULT = new ConnectionFactory()
    {
      @Override
      public HttpURLConnection openConnection(URL url)
        throws IOException
      {
        return (HttpURLConnection)url.openConnection();
      }

      @Override
      public HttpURLConnection openConnection(URL url, Proxy proxy)
        throws IOException
      {
        return (HttpURLConnection)url.openConnection(proxy);
      }
    };

    public abstract HttpURLConnection openConnection(URL paramURL)
      throws IOException;

    public abstract HttpURLConnection openConnection(URL paramURL, Proxy paramProxy)
      throws IOException;
  }

  /**
   * Its finish only flushes; the target is never closed here.
   */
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

  /**
   * Unchecked carrier for an IOException, so I/O failures can pass out of call(); getCause and
   * getIOException both return the wrapped exception.
   */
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
      // The cast holds because the only constructor takes an IOException.
      return (IOException)super.getCause();
    }
  }

  /**
   * A Callable that runs perform() and then, whatever happens, finish().
   */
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
      boolean performFailed = false;
      try
      {
        return perform();
      }
      catch (WrappedIOException localWrappedIOException)
      {
        performFailed = true;
        // Rethrown unchanged so it is not wrapped twice.
        throw localWrappedIOException;
      }
      catch (IOException localIOException)
      {
        performFailed = true;
        throw new WrappedIOException(localIOException);
      }
      finally
      {
        try
        {
          // Runs on success and failure alike; a finish error after a successful perform replaces
          // the returned value. It also replaces any other RuntimeException from perform, since
          // performFailed stays false in that case.
          finish();
        }
        catch (IOException localIOException2)
        {
          if (!performFailed)
            throw new WrappedIOException(localIOException2);
        }
      }
    }
  }

  /**
   * A buffered stream that can also write strings, encoded with the named charset, or UTF-8 when
   * the name is empty.
   */
  public static class EncodingOutputStream extends BufferedOutputStream
  {
    private final CharsetEncoder encoder;

    public EncodingOutputStream(OutputStream out, String charset, int bufferSize)
    {
      super(out, bufferSize);
      // A new encoder reports unmappable or malformed input, so write() then throws
      // CharacterCodingException, which is an IOException.
      this.encoder = Charset.forName(SignedRequest.charsetName(charset)).newEncoder();
    }

    public EncodingOutputStream write(String text)
      throws IOException
    {
      ByteBuffer localByteBuffer = this.encoder.encode(CharBuffer.wrap(text));
      // The backing array can be longer than the encoded bytes, so only bytes up to limit() are
      // written.
      super.write(localByteBuffer.array(), 0, localByteBuffer.limit());
      return this;
    }
  }

  /**
   * A callback taking two longs; NO_OP ignores both values.
   */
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
