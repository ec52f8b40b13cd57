package com.torrelia.mdesk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Test helper: starts the API stand-in once per JVM (through the system class loader, so every
 * Robolectric sandbox shares it), puts its data back, logs in, and runs the main looper until a
 * condition holds.
 */
public final class ApiStub {

    public static final String BASE = "https://api.service.example/";
    public static final String USER = "operator@torrelia.example";
    public static final String PASSWORD = "Watch#2026";

    private ApiStub() {
    }

    /**
     * Starts the stand-in if needed and resets its data.
     */
    public static void fresh() throws Exception {
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("com.torrelia.apistub.ApiServer");
        server.getMethod("start").invoke(null);
        server.getMethod("reset").invoke(null);
    }

    /**
     * Logs in over HTTPS and saves the session as LoginActivity does.
     */
    public static void login() throws Exception {
        String password = Base64.getMimeEncoder().encodeToString(PASSWORD.getBytes(StandardCharsets.UTF_8));
        URL url = new URL(BASE + "api/login?userid=" + URLEncoder.encode(USER, "UTF-8") + "&pwd="
                + URLEncoder.encode("Basic_" + password, "UTF-8") + "&deviceToken=");
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            String token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("message").getString("token");
            SharedPreferenceUtil.saveapitype(BASE);
            SharedPreferenceUtil.saveUserId(USER);
            SharedPreferenceUtil.savePassword(PASSWORD);
            SharedPreferenceUtil.saveLoginToken(token);
        }
    }

    /**
     * Runs the main looper, letting its clock move on, until the condition holds or ten seconds
     * of real time have passed.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
