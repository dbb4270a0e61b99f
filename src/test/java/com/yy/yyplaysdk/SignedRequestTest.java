/*
 * Checks SignedRequest end to end against a MockWebServer on 127.0.0.1. toUrl must merge the
 * caller's params with appid, channel, device and timestamp, sort them by key, and append an MD5
 * sign. Further tests cover which params are dropped or left out of the sign. They also cover the
 * four ways execute sends (form POST, signed GET, plain GET, multipart upload), failure delivery,
 * and the IoTask and EncodingOutputStream helpers.
 */
package com.yy.yyplaysdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    static class Answer implements RequestCallback {
        /**
         * One count, released by whichever callback runs.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Holds the body on success or the exception on failure, so a test can check which of the
         * two arrived.
         */
        Object answer;

        @Override
        public void onSuccess(String body) {
            answer = body;
            done.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            answer = e;
            done.countDown();
        }

        Object await() throws InterruptedException {
            // Fails instead of hanging when no callback arrives within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return answer;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private String url;

    @Before
    public void setUp() throws IOException {
        // SignedRequest reads the device and channel once, through this context.
        Context context = RuntimeEnvironment.getApplication();
        // This ANDROID_ID is what the device param carries.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ServiceRegistry.context = context;
        // The space in the app id shows each encoding: toUrl's query has +, and decoded turns it
        // back into a space.
        SdkConfig.getInstance().appId = "app 7";
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        url = "http://127.0.0.1:" + server.getPort() + "/api";
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Recomputes the hex MD5 independently, so the sign check does not rest on HashUtils.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The pairs of a query or form body, values decoded. */
    private static String decoded(String encoded) throws Exception {
        List<String> pairs = new ArrayList<>();
        for (String pair : encoded.split("&")) {
            // The limit of 2 keeps any = that is inside a value; URLDecoder turns both + and %20
            // back into spaces.
            String[] kv = pair.split("=", 2);
            pairs.add(kv[0] + "=" + URLDecoder.decode(kv[1], "UTF-8"));
        }
        return String.join("&", pairs);
    }

    /** The caller's a=1 and b="x y" merged with appid, channel, device and timestamp in key order, then sign. */
    private static void assertSigned(String encoded) throws Exception {
        String pairs = decoded(encoded);
        // Everything before &sign= is the signed text.
        String signed = pairs.substring(0, pairs.indexOf("&sign="));
        assertTrue(signed, signed.matches("a=1&appid=app 7&b=x y&channel=yxw&device=device-1&timestamp=\\d+"));
        // The sign is the MD5 of that decoded text with signSalt appended, so encoding is undone
        // before signing.
        assertEquals(signed + "&sign=" + md5(signed + SignedRequest.signSalt), pairs);
    }

    @Test
    public void toUrlGivesTheEncodedMergedParamsAndTheirSign() throws Exception {
        String signed = SignedRequest.builder().url(url).param("b", "x y").param("a", "1").build().toUrl();
        // b was added before a, yet a comes first: the params are sorted by key, and spaces go out
        // as +.
        assertTrue(signed.startsWith(url + "?a=1&appid=app+7&b=x+y&"));
        assertSigned(signed.substring(url.length() + 1));
        // captchaUrl puts the phone number first and a t param after it.
        assertTrue(SignedRequest.captchaUrl("138").startsWith("http://smscheck.game.yy.com/captcha?phone=138&t="));
    }

    @Test
    public void paramDropsEmptyPairsAndSignSkipsEmptyValues() throws Exception {
        // A blank key, or a blank or null value, is dropped unless the three-argument form with
        // true keeps it, as c and 0 show.
        String signed = SignedRequest.builder().url(url).param("", "v").param("k", "").param("k2", null)
                .param("b", "2").param("c", "", true).param("0", null, true).build().toUrl();
        String pairs = decoded(signed.substring(url.length() + 1));
        assertTrue(pairs, pairs.matches("0=&appid=app 7&b=2&c=&channel=yxw&device=device-1&timestamp=\\d+&sign=\\w+"));
        // Index 3 skips the leading "0=&", and c= is removed too, so what remains is what the sign
        // covers: values kept empty are not signed.
        String kept = pairs.substring(3, pairs.indexOf("&sign=")).replace("c=&", "");
        assertTrue(pairs.endsWith("&sign=" + md5(kept + SignedRequest.signSalt)));
    }

    private RecordedRequest execute(SignedRequest.Builder builder) throws Exception {
        server.enqueue(new MockResponse().setBody("answer"));
        Answer answer = new Answer();
        // The caller's b and a are the same every time, so assertSigned can check any of the forms
        // that are sent.
        builder.url(url).param("b", "x y").param("a", "1").callback(answer).build().execute();
        assertEquals("answer", answer.await());
        return server.takeRequest();
    }

    @Test
    public void executeSendsASignedFormPost() throws Exception {
        // An empty value sorted first is left out, not the params after it.
        RecordedRequest sent = execute(SignedRequest.builder().param("0", "", true));
        assertEquals("POST", sent.getMethod());
        assertSigned(sent.getBody().readUtf8());
    }

    @Test
    public void executeSendsASignedGetOrAPlainOne() throws Exception {
        // useGet puts the same signed pairs into the query instead of the body.
        RecordedRequest get = execute(SignedRequest.builder().useGet(true));
        assertEquals("GET", get.getMethod());
        assertSigned(get.getRequestUrl().encodedQuery());

        RecordedRequest plain = execute(SignedRequest.builder().usePlainUrl(true));
        // The plain form carries only the caller's pairs, in key order, unsigned, with the space
        // as %20.
        assertEquals("GET /api?a=1&b=x%20y HTTP/1.1", plain.getRequestLine());
    }

    @Test
    public void executeUploadsTheFilesWithTheSignedParams() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        RecordedRequest sent = execute(SignedRequest.builder().uploadFieldName("image").files(asList(file)));
        assertTrue(sent.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = sent.getBody().readUtf8();
        assertTrue(body.contains("name=\"image\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("picture"));
        // Each signed param goes out as its own part, and the channel part is three bytes long,
        // yxw.
        assertTrue(body.contains("name=\"channel\"\r\nContent-Length: 3\r\n\r\nyxw"));
        assertTrue(body.contains("name=\"sign\""));
    }

    @Test
    public void refusedConnectionReachesTheCallbackAsAFailure() throws Exception {
        // With the server gone the connection fails, and the IOException reaches onFailure instead
        // of being thrown.
        server.shutdown();
        Answer answer = new Answer();
        SignedRequest.builder().url(url).callback(answer).build().execute();
        assertTrue(answer.await() instanceof IOException);
    }

    @Test
    public void ioTaskWrapsAnIOExceptionAndFinishesOnBothPaths() {
        List<Boolean> finished = new ArrayList<>();
        IOException broken = new IOException("broken");
        class Task extends SignedRequest.IoTask<String> {
            final boolean fails;

            Task(boolean fails) {
                this.fails = fails;
            }

            @Override
            protected String perform() throws IOException {
                if (fails) {
                    throw broken;
                }
                return "done";
            }

            @Override
            protected void finish() {
                finished.add(fails);
            }
        }
        // call returns what perform returned. A thrown IOException comes back as a
        // WrappedIOException carrying that same instance.
        assertEquals("done", new Task(false).call());
        try {
            new Task(true).call();
            fail();
        } catch (SignedRequest.WrappedIOException e) {
            assertSame(broken, e.getIOException());
        }
        // finish ran after both calls, the failing one included.
        assertEquals(asList(false, true), finished);
    }

    @Test
    public void encodingOutputStreamWritesTheBytesOfItsCharsetUtf8ByDefault() throws IOException {
        ByteArrayOutputStream latin = new ByteArrayOutputStream();
        // Latin-1 writes é as the single byte 0xe9.
        new SignedRequest.EncodingOutputStream(latin, "ISO-8859-1", 16).write("é").flush();
        assertArrayEquals(new byte[] {(byte) 0xe9}, latin.toByteArray());
        ByteArrayOutputStream utf8 = new ByteArrayOutputStream();
        // A null charset falls back to UTF-8, where é takes two bytes.
        new SignedRequest.EncodingOutputStream(utf8, null, 16).write("é").flush();
        assertArrayEquals(new byte[] {(byte) 0xc3, (byte) 0xa9}, utf8.toByteArray());
    }
}
