package com.app.workpulse.audit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.workpulse.audit.util.FolderUtil;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper that plays the host's part under Robolectric: it starts the stand-in server once and points the app at
 * it, starts the activities that the app asks for, and lets the main looper and background tasks run.
 */
public final class Host {

    private static StubServer server;

    private Host() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            // As on a device, Retrofit then hands its callbacks to the main thread.
            System.setProperty("java.vm.name", "Dalvik");
            server = StubServer.start(0);
            System.setProperty("workpulse.server", server.baseUrl());
        }
        return server;
    }

    /** Stops the stand-in server, so that the next test starts with its data as the data file seeds it. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Starts asked for earlier are dropped: the new activity stands on top of them.
        }
        online();
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Tells the app's network callbacks of the default network, as Android does when they are registered. */
    public static void online() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    /** Starts the activity that the app asked for last, as Android would, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, with its delayed messages, until the condition holds; fails after the timeout. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the app to ask for a next activity and starts it. */
    public static Activity follow(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, timeoutMs);
        return next();
    }

    /** Plays the camera app: a photo of that size goes into the file behind the request's FileProvider address
     * (wa_storage = the app's .WA-Storage folder), and the activity gets RESULT_OK. */
    public static void takePhoto(Activity activity, Intent camera, int width, int height) throws IOException {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(FolderUtil.getAppFolder(), output.getPath().substring("/wa_storage/".length())), width, height);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    public static void writeJpeg(File file, int width, int height) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Calls the stand-in server as the user, as that user's other device would. */
    public static String call(String user, String password, String method, String path, String body) throws IOException {
        return http(method, path, login(user, password), null, body);
    }

    /** The Authorization value of a fresh login of the user on the stand-in server. */
    public static String login(String user, String password) throws IOException {
        String form = "grant_type=password&username=" + user + "&password=" + password + "&acr_values=tenant:1111";
        return "Bearer " + JsonParser.parseString(http("POST", "core/connect/token", null, "application/x-www-form-urlencoded", form))
                .getAsJsonObject().get("access_token").getAsString();
    }

    /** Sends one request to the stand-in server and returns its answer, which must be a 200; type null sends the default. */
    public static String http(String method, String path, String auth, String type, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (auth != null) {
            connection.setRequestProperty("Authorization", auth);
        }
        if (body != null) {
            connection.setDoOutput(true);
            if (type != null) {
                connection.setRequestProperty("Content-Type", type);
            }
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the visible text views under the given view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
