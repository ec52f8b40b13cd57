package com.torrelia.mdesk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.torrelia.mdesk.alerts.AlertsMenuFragment;
import com.torrelia.mdesk.alerts.model.Alerts;
import com.torrelia.mdesk.alerts.model.Apps;
import com.torrelia.mdesk.applications.model.Appsmodels;
import com.torrelia.mdesk.applications.model.Streammodels;
import com.torrelia.mdesk.dashboard.DashboardClusterFragment;
import com.torrelia.mdesk.dashboard.model.AllSurface;
import com.torrelia.mdesk.dashboard.model.CountryList;
import com.torrelia.mdesk.dashboard.model.MapDevices;
import com.torrelia.mdesk.devices.CountryListFragment;
import com.torrelia.mdesk.devices.RegionListFragment;
import com.torrelia.mdesk.devices.model.DeviceDetail;
import com.torrelia.mdesk.devices.model.Region;
import com.torrelia.mdesk.maintenance.models.Devicemodel;
import com.torrelia.mdesk.maintenance.models.Maintenancemodels;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.settings.models.Outofofficemodel;
import com.torrelia.mdesk.tags.models.Tagsmodels;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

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
     * Starts the stand-in if needed, resets its data and empties the app's Realm cache, which
     * outlives a test.
     */
    @SuppressWarnings("unchecked")
    public static void fresh() throws Exception {
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("com.torrelia.apistub.ApiServer");
        server.getMethod("start").invoke(null);
        server.getMethod("reset").invoke(null);
        for (Class<?> model : new Class<?>[]{AllSurface.class, MapDevices.class, CountryList.class, Region.class,
                DeviceDetail.class, Alerts.class, Apps.class, Tagsmodels.class, Appsmodels.class, Streammodels.class,
                Maintenancemodels.class, Devicemodel.class, Outofofficemodel.class}) {
            Realm.getDefaultInstance().where((Class<RealmObject>) model).findAll().deleteAllFromRealm();
        }
        // requests still under way belong to an earlier test's screens
        RequestQueue queue = ReflectionHelpers.getStaticField(ServiceHelper.class, "requestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
        // the screens keep their last fragment in a static field, which outlives a test's activity
        for (Class<?> screen : new Class<?>[]{DashboardClusterFragment.class, AlertsMenuFragment.class,
                CountryListFragment.class, RegionListFragment.class}) {
            ReflectionHelpers.setStaticField(screen, "fragment", null);
        }
    }

    /**
     * Calls the stand-in directly, as the app does, with the saved session; returns the status
     * code.
     */
    public static int call(String method, String path, String body) throws Exception {
        return open(method, path, body).getResponseCode();
    }

    /**
     * The stand-in's answer to a GET with the saved session.
     */
    public static JSONObject get(String path) throws Exception {
        try (InputStream in = open("GET", path, null).getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static HttpsURLConnection open(String method, String path, String body) throws Exception {
        URL url = new URL(BASE + path + (path.contains("?") ? "&" : "?") + "userid=" + URLEncoder.encode(SharedPreferenceUtil.getUserId(), "UTF-8")
                + "&token=" + SharedPreferenceUtil.getLoginToken());
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /**
     * The text of the view with this id below root.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The first view below root that shows this text.
     */
    public static View withText(View root, String text) {
        return first(root, view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text));
    }

    /**
     * The first view of this type below root.
     */
    public static <T extends View> T first(View root, Class<T> type) {
        return type.cast(first(root, type::isInstance));
    }

    private static View first(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Empties one of the stand-in's lists, such as its alerts, as if the server had none.
     */
    public static void emptyList(String name) throws Exception {
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("com.torrelia.apistub.ApiServer");
        Field field = server.getDeclaredField("data");
        field.setAccessible(true);
        Object data = field.get(null);
        synchronized (server) {
            Object list = data.getClass().getMethod("getAsJsonArray", String.class).invoke(data, name);
            while ((int) list.getClass().getMethod("size").invoke(list) > 0) {
                list.getClass().getMethod("remove", int.class).invoke(list, 0);
            }
        }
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
     * Like until, and draws the window each step as the screen would, so that animations driven
     * by drawing (a drawer sliding open) move on.
     */
    public static void untilDrawn(View window, BooleanSupplier condition) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        until(() -> {
            window.draw(canvas);
            return condition.getAsBoolean();
        });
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
