package com.security.supervpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.firebase.auth.FirebaseAuth;
import com.security.supervpn.apiserver.ApiServer;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.request.RequestLink;
import com.security.supervpn.request.RequestListener;
import com.security.supervpn.request.RequestStringGet;
import com.security.supervpn.request.RequestStringPost;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import vpn.free.fast.tunnelvpn.R;

/** Runs the app against the API stand-in, as the start command does. */
public class TestSupport {
    public static ApiServer startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().signOut();
        ApiServer server = new ApiServer(app.getString(R.string.api_key));
        pointAt(server.start());
        return server;
    }

    public static void pointAt(String address) {
        CoreApp.getInstance().getPreferences().edit().putString("api_address", address).commit();
    }

    /** An answer that is not JSON, such as a proxy's error page. */
    public static final String PAGE = "<html>Service unavailable</html>";

    /** Points the app at an API that gives every request the same answer. */
    public static HttpServer answering(String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        pointAt("http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Sends a request through the app's request classes and waits for the API's answer. */
    public static String call(RequestLink link, boolean post) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        RequestListener listener = new RequestListener() {
            public void requestStart(String tag) {
            }

            public void requestSuccess(String tag, String response) {
                answer.set(response);
            }

            public void requestFail(String tag, VolleyError error) {
                answer.set("failed: " + error);
            }
        };
        if (post) {
            RequestStringPost.newRequest(link.buildEncrypt(), false, "test", listener).request();
        } else {
            RequestStringGet.newRequest(link.buildEncrypt(), false, "test", listener).request();
        }
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Clicks and lets the click's posted work run (dialog buttons post theirs). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, started in turn. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
