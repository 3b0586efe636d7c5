/*
 * Runs the app's launch path under Robolectric as a single test method. It starts the test API
 * server, installs the store billing service, builds the loading activity from the package's
 * launch intent, clicks through to Home and waits until the connect button is enabled. After each
 * screen it prints the visible view tree and saves a PNG of the window. The server is stopped in
 * finally, even if a step fails.
 */
package com.security.supervpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.security.supervpn.apiserver.ApiServer;
import com.security.supervpn.apiserver.StoreBillingService;
import com.security.supervpn.core.HomeActivity;
import com.security.supervpn.loading.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vpn.free.fast.tunnelvpn.R;

/**
 * Starts the app under Robolectric with the API and store stand-ins (not a test; see README):
 * shows the launcher's first screen (the tutorial), taps "free user" and shows Home with the
 * server list. Each screen is printed as a view tree and saved to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        ApiServer server = TestSupport.startServer();
        new StoreBillingService(RuntimeEnvironment.getApplication()).install();
        try {
            // Built from the package's launch intent, so the activity starts as the launcher would
            // start it.
            Activity loading = Robolectric.buildActivity(LoadingActivity.class,
                    RuntimeEnvironment.getApplication().getPackageManager()
                            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup().get();
            // Runs the queued main-looper tasks, so work posted during setup finishes before the
            // screen is captured.
            shadowOf(Looper.getMainLooper()).idle();
            show(loading, "launch");
            loading.findViewById(R.id.tutorial_button_freeuser).performClick();
            // Waits until the click has recorded a started activity before Home is taken from it.
            TestSupport.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
            HomeActivity home = TestSupport.next(loading, HomeActivity.class);
            // Home is captured only after its connect button has become enabled.
            TestSupport.waitFor(() -> home.findViewById(R.id.main_vpn_connect).isEnabled());
            show(home, "home");
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The bitmap takes the decor view's laid-out width and height, so layout must already have
        // run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshots.dir system property overrides the output folder; mkdirs leaves an
        // existing folder as it is.
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtree, so the dump lists
        // only what is shown.
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = "";
        try {
            // Views without a positive id print no name; an id missing from the resources throws,
            // and only the name is left out.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Exception ignored) {
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
