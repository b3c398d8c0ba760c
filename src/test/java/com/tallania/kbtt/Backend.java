package com.tallania.kbtt;

import android.os.Looper;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.bean.ChannelManage;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a fresh backend stand-in that every app host reaches through the JVM's proxy
 * settings, and waiting for its answers on the paused main looper.
 */
public final class Backend {

    private Backend() {
    }

    public static BackendServer start() throws Exception {
        ChannelManage.channelManage = null;
        BackendServer server = BackendServer.start(new File("stubs/server/news.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Runs the main looper (5 ms of its clock a turn) until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Makes a call of the app's backend directly, as a fixture. */
    public static String post(String name, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/index.php/bitInfomation/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
