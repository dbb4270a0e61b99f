package com.yy.yyplaysdk;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK library's part: a plugin wrapper with its service, and a signed request sent to a local
 * server on 127.0.0.1. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    static class PrintingService implements PluginService {
        @Override
        public void setName(String name) {
            System.out.println("service named: " + name);
        }
    }

    @Test
    public void run() throws Exception {
        ServiceRegistry.context = RuntimeEnvironment.getApplication();
        // The ANDROID_ID written here becomes the request's device param.
        android.provider.Settings.Secure.putString(ServiceRegistry.context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "example-device");
        SdkConfig.getInstance().appId = "10086";

        PluginWrapper plugin = new PluginWrapper(new PluginInfo("login", "1.0", name -> new PrintingService()));
        plugin.register(new ServiceRegistry() {
            @Override
            public void register(PluginService service) {
                System.out.println("registered: " + service.getClass().getSimpleName());
            }
        }, new PrintingService());
        System.out.println("plugin: " + plugin.getName() + " " + plugin.getVersion());

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        // Port 0 lets the system pick a free port, and getPort gives it back for the URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // One count, so whichever callback runs releases the wait at the end.
        CountDownLatch done = new CountDownLatch(1);
        SignedRequest request = SignedRequest.builder()
                .url("http://127.0.0.1:" + server.getPort() + "/user/login")
                .param("account", "player-42")
                .param("nick", "Ann Lee")
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String body) {
                        System.out.println("callback got: " + body);
                        done.countDown();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        System.out.println("callback failed: " + e);
                        done.countDown();
                    }
                })
                .build();
        System.out.println("toUrl: " + request.toUrl());
        request.execute();
        // takeRequest returns null if nothing arrived within ten seconds, and the next line would
        // then throw.
        RecordedRequest received = server.takeRequest(10, TimeUnit.SECONDS);
        System.out.println("server received: " + received.getRequestLine() + " " + received.getBody().readUtf8());
        // Waiting for the callback before shutdown keeps the server up until the response has been
        // read.
        done.await(10, TimeUnit.SECONDS);
        server.shutdown();
    }
}
