/*
 * Test helpers for the Robolectric runs. An AppServer and an HttpServer that serves fixed JSON
 * take turns on AppServer.PORT. answer stops the AppServer and binds the port itself, and
 * startServer frees the port again before it starts a new AppServer. Activity launches are
 * followed by polling the main looper through idleUntil until the shadow records the expected
 * intent. The shared statics (server, other, fonts) last across runs in the same JVM.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.google.android.gms.fonts.FontsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.sun.net.httpserver.HttpServer;

import server.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of the runs: it starts the server stand-in, lets the main thread work until a
 * condition holds, starts the activity that one screen asks for, and draws a screen to a PNG.
 */
final class Host {
    /**
     * The one running AppServer, or null after stopServer or answer. startServer creates a new one
     * only while this is null, so calling it twice in a row starts nothing new.
     */
    private static AppServer server;
    /** What answers on the server's port in its place, once answer has been called. */
    private static HttpServer other;
    /** The fonts provider stand-in, once registered. */
    static FontsProvider fonts;

    private Host() {
    }

    /** Starts the server stand-in on the port of R.string.server_url, once. */
    static void startServer() throws Exception {
        // The HttpServer from an earlier answer is stopped first, because the AppServer below
        // binds the same AppServer.PORT and cannot bind it while the HttpServer holds it.
        if (other != null) {
            other.stop(0);
            other = null;
        }
        if (server == null) {
            server = new AppServer(new File("stubs/server/data"));
            server.start(AppServer.PORT);
        }
    }

    /**
     * Has the server's port answer each request to the path with the JSON, as a server with other
     * data would, and any other path with 404, until startServer.
     */
    static void answer(String path, String json) throws IOException {
        // The AppServer must let go of AppServer.PORT before the HttpServer can bind it on
        // 127.0.0.1. A backlog of 0 leaves the queue length to the system default.
        stopServer();
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", AppServer.PORT), 0);
        other.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // getPath leaves out the query, so with path "/frames" a request for "/frames?x=1"
            // gets the JSON but "/frames/" gets 404.
            if (exchange.getRequestURI().getPath().equals(path)) {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        // With no executor set, the HttpServer handles requests on the thread that start creates,
        // so its answers arrive while idleUntil is running the main looper.
        other.start();
    }

    /**
     * Only the AppServer is stopped. An HttpServer from answer keeps the port until the next
     * startServer.
     */
    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Registers the host's parts that the editors need: the shared pictures (MediaStoreHost) and
     * the downloadable-fonts provider stand-in, under package com.google.android.gms with the
     * certificate of the app's R.array.com_google_android_gms_fonts_certs.
     */
    static void registerProviders() {
        // MediaStoreHost takes the platform's MediaStore authority, so the app's resolver calls
        // for shared images reach it.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = FontsProvider.AUTHORITY;
        provider.packageName = "com.google.android.gms";
        provider.name = FontsProvider.class.getName();
        PackageInfo gms = new PackageInfo();
        gms.packageName = provider.packageName;
        gms.providers = new ProviderInfo[]{provider};
        // Only the first entry of the array is used. It is decoded from Base64 and installed as
        // the package's only signature, because the downloadable-fonts lookup checks the provider
        // package's signatures against the app's certificates.
        String cert = context.getResources().getStringArray(R.array.com_google_android_gms_fonts_certs)[0];
        gms.signatures = new Signature[]{new Signature(Base64.decode(cert, Base64.DEFAULT))};
        shadowOf(context.getPackageManager()).installPackage(gms);
        // The instance is kept in fonts so that runs can reach the provider that answers the app's
        // font queries.
        fonts = Robolectric.setupContentProvider(FontsProvider.class, FontsProvider.AUTHORITY);
    }

    /**
     * Runs the app from its launcher activity to its home screen, as a new process: the static
     * state that an earlier run left (Global's last fetch time, FileProvider's cache of the
     * folders) starts as a new process has it.
     */
    static SliderActivity home() throws ReflectiveOperationException {
        // FileProvider keeps the path roots it has parsed in the static sCache map. Clearing that
        // map through reflection makes the next FileProvider call parse the roots again for this
        // run's application.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Global's static fields survive from one run to the next in the same JVM, so they are set
        // back here before the splash activity is built.
        Global.lastTime = "";
        Global.intervalMinutes = 0;
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        return start(splash, SliderActivity.class);
    }

    /** Starts the activity of that class that the given one has started. */
    static <T extends Activity> T start(Activity from, Class<T> expected) {
        // The activity is built from the intent that the from activity actually sent, so any
        // extras on that intent reach it.
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** Runs the main thread's tasks until the condition holds, for at most 15 seconds. */
    static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, because the condition may depend on other threads, such
        // as HTTP answers, that idling the looper alone cannot finish.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs every main-looper task that is due, including tasks that other threads
            // posted since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is always checked before the deadline is, so a condition that already
            // holds never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep lets background threads post their results between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the activity of that class that the activity starts, once it has started it. */
    static Intent started(Activity activity, Class<? extends Activity> expected) {
        // The one-element array lets the lambda keep the last intent it read.
        // getNextStartedActivity removes each intent it returns, so intents for other activities
        // are used up and dropped while waiting.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(expected.getName()));
        return next[0];
    }

    /**
     * What the activity started for a result with an intent of that action or activity class,
     * once it has started it.
     */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, String actionOrClass) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Each poll takes the next request off the shadow's queue, and a request with a code below
        // zero is skipped. The target matches either by its action or, for an explicit intent, by
        // its class name.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && next[0].requestCode >= 0 && (actionOrClass.equals(next[0].intent.getAction())
                || next[0].intent.getComponent() != null && actionOrClass.equals(next[0].intent.getComponent().getClassName())));
        return next[0];
    }

    /** Draws the activity's window to target/screens/name.png. */
    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view is sized by the layout that setup ran. A view that has not been measured
        // would have zero size, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs makes target/screens on the first
        // shot, and its result is not checked.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
