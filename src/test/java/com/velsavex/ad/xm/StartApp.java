/*
 * Drives one full launch in Robolectric and narrates it on the console instead of asserting
 * anything. It starts the stub parameter server unless told not to, then builds whatever activity
 * the manifest's launch intent names. It taps through the consent dialog, answers each new
 * permission request, and reports every new view in splash_container. Last, it builds each started
 * activity other than the splash. Each phase polls in a bounded loop that advances the main
 * looper, so the run ends even when a step never comes.
 */
package com.velsavex.ad.xm;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velsavex.jni.JNIHelper;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.ParamServer;

/**
 * The README's start, not a test: launches the app in Robolectric as Android's launcher does, with
 * the parameter server from stubs/, and goes through it as a user would, the app's log on the
 * console. -Dparams=FILE serves another parameter file (empty: no server); -Dgrant=false denies
 * the permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void say(String what) {
        System.out.println("==> " + what);
    }

    /** Lets the app run for about the given time, on its own clock and the wall clock. */
    private static void run(int ms) throws InterruptedException {
        // Each step moves the looper clock 100 ms and sleeps 20 ms of real time, so worker threads
        // such as the parameter fetch can answer; run(100) is one step.
        for (int t = 0; t < ms; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The default path is relative to the working directory; -Dparams= with an empty value
        // starts no server, so the fetch fails.
        String params = System.getProperty("params", "stubs/params.json");
        HttpServer server = params.isEmpty() ? null : ParamServer.start(JNIHelper.getSdkConfig().paramUrl, Paths.get(params));
        say(server == null ? "no parameter server" : "parameter server on " + JNIHelper.getSdkConfig().paramUrl + " serving " + params);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("launcher starts " + launch.getComponent().getClassName());
        // The class comes from the launch intent, so the run follows whatever activity the
        // manifest marks as launcher.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        say("splash shows the logo: " + (((android.widget.ImageView) splash.findViewById(R.id.logo)).getDrawable() != null));

        Dialog dialog = null;
        // Up to 100 rounds of 100 ms, about 10 seconds of app time. If no dialog shows in that
        // time, as when consent is already stored, the taps are skipped.
        for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
            run(100);
            dialog = ShadowDialog.getLatestDialog();
        }
        if (dialog != null) {
            say("consent dialog is showing");
            CheckBox box = dialog.findViewById(R.id.select_all);
            // An unchecked box goes through the refused agree first, so its toast shows in the
            // log.
            if (!box.isChecked()) {
                say("tap agree with the box unchecked");
                dialog.findViewById(R.id.dialog_yes).performClick();
                say("toast: " + ShadowToast.getTextOfLatestToast());
                say("tap the box");
                box.performClick();
            }
            say("tap agree");
            dialog.findViewById(R.id.dialog_yes).performClick();
        }

        // Anything but exactly "false" grants, including a missing property.
        boolean grant = !"false".equals(System.getProperty("grant"));
        ViewGroup container = splash.findViewById(R.id.splash_container);
        View shown = null;
        ShadowActivity.PermissionsRequest answered = null;
        // Up to 300 rounds of 100 ms, about 30 seconds of app time, ending as soon as the splash
        // finishes.
        for (int i = 0; i < 300 && !splash.isFinishing(); i++) {
            run(100);
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            // The same request object is returned until a new one is made, so comparing by
            // identity answers each request exactly once.
            if (request != null && request != answered) {
                answered = request;
                say((grant ? "grant " : "deny ") + String.join(", ", request.requestedPermissions));
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                if (!grant) {
                    say("toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
            View child = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            // A view is reported only when it differs from the one seen on the previous round, so
            // a shown ad is announced once.
            if (child != shown && child != null) {
                say("splash_container shows: " + ((TextView) child).getText());
            }
            shown = child;
        }
        // Drains every recorded start. The splash class itself is skipped, and each other started
        // activity is built and its first content view printed, which this code reads as a
        // TextView.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && !next.getComponent().getClassName().equals(launch.getComponent().getClassName())) {
                Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                say("splash finished: " + splash.isFinishing() + "; now showing " + main.getClass().getName() + ": "
                        + ((TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getText());
            }
        }
        if (server != null) {
            server.stop(0);
        }
    }
}
