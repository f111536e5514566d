/*
 * Robolectric tests that drive SplashActivity through the whole launch: the parameter fetch, the
 * consent and exit dialogs, login, permissions, splash ads, and the final start of the game
 * activity. Most tests launch the activity, click through the dialogs, and poll with waitFor.
 * waitFor drains the paused main looper between short real sleeps, so results from worker threads
 * (the parameter fetch, the stub SDKs) get delivered. idleFor instead moves the looper's clock
 * forward, which fires delayed tasks such as the 3-second placeholder ads without real waiting. A
 * parameter server runs only in tests that call serve; in the others the fetch fails.
 */
package com.velsavex.ad.xm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velsavex.jni.AdParamUtil;
import com.velsavex.jni.JNIHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.ParamServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private HttpServer server;

    @Before
    public void setUp() {
        // The getter works here because XmApplication.onCreate has already loaded the settings.
        // Each test starts with the game SDK's splash not yet ended and with portrait orientation.
        XiaomiAd.miSplashEnd = false;
        JNIHelper.getSdkConfig().screenOrientation = "portrait";
    }

    /** Ends the consent dialogs' looper threads, which live until their activity is destroyed. */
    @After
    public void tearDown() throws InterruptedException {
        if (server != null) {
            server.stop(0);
        }
        // The main looper is left alone, and every other looper is quit safely so its queued work
        // finishes. The join waits up to 5 seconds, so no thread carries over into the next test.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != getMainLooper()) {
                looper.quitSafely();
                looper.getThread().join(5000);
            }
        }
    }

    /**
     * Writes the JSON to a temp file and starts the stub server at paramUrl serving it; the field
     * holds one server, which tearDown stops.
     */
    private void serve(String params) throws Exception {
        Path file = Files.createTempFile("params", ".json");
        Files.writeString(file, params);
        server = ParamServer.start(JNIHelper.getSdkConfig().paramUrl, file);
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 seconds of wall clock. Each round first runs everything
     * already posted to the main looper, then checks the condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Advances the main looper's clock without real waiting, running each delayed task that falls
     * due; idleFor(4) covers a 3000 ms placeholder ad.
     */
    private static void idleFor(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for the latest dialog to be one that holds the view with the given id. */
    private static Dialog dialogWith(int id) throws InterruptedException {
        // Only the latest dialog is checked, so an earlier dialog that is still open does not
        // satisfy a wait for a new one.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static SplashActivity launch() {
        // setup() takes the activity through create, start and resume to visible, as a real launch
        // would.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void agree() throws InterruptedException {
        dialogWith(R.id.select_all).findViewById(R.id.dialog_yes).performClick();
    }

    /** Waits for the permission request and answers it with the given result for each. */
    private static void answerPermissions(SplashActivity activity, int result) throws InterruptedException {
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // The splash must ask for exactly two permissions with request code 1024; both get the
        // same answer.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, permissions.length);
        activity.onRequestPermissionsResult(1024, permissions, new int[]{result, result});
    }

    /** The game's main activity among those the splash started, or null. */
    private static Intent mainPageIntent(SplashActivity activity) {
        // getNextStartedActivity consumes the queue of started activities, so other starts such as
        // WebActivity are skipped, and a second call sees only later starts.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals("stub.GameActivity")) {
                return i;
            }
        }
        return null;
    }

    private static void assertMainPageOpened(SplashActivity activity) throws InterruptedException {
        // Waits for finish first, so the start of the main activity has been recorded before the
        // queue is read.
        waitFor(activity::isFinishing);
        assertNotNull(mainPageIntent(activity));
    }

    private static long logCount(String message) {
        // Counts exact message matches under the tag XiaomiAd, the adName in the test settings,
        // which LogUtil uses as its tag.
        return ShadowLog.getLogsForTag("XiaomiAd").stream().filter(l -> l.msg.equals(message)).count();
    }

    private static boolean consentSaved(SplashActivity activity) {
        // Absent means false, so a fresh install reads as not yet consented.
        return activity.getSharedPreferences("ysxy_config", 0).getBoolean("isMarried", false);
    }

    @Test
    public void launchShowsLogoFetchesParametersAndOpensConsent() throws Exception {
        // With game_center_init 3 and no checkbox asked for, the box must be hidden but already
        // checked, so agree works at once.
        serve("{\"ysxy_show_checkbox\": false, \"game_center_init\": 3}");
        SplashActivity activity = launch();
        // NavbarUtil's flags must already be on the window by the time launch() returns.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertEquals(R.drawable.logo, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
        CheckBox box = (CheckBox) dialogWith(R.id.select_all).findViewById(R.id.select_all);
        // The test expects paramJson to hold the served parameters by the time the dialog shows.
        assertEquals(3, activity.paramJson.getInt("game_center_init"));
        assertEquals(View.INVISIBLE, box.getVisibility());
        assertTrue(box.isChecked());
    }

    @Test
    public void consentOpensWhenParamServerIsDown() throws Exception {
        // No server is running, so the fetch fails with -1; the consent dialog must still open,
        // and paramJson stays null.
        SplashActivity activity = launch();
        dialogWith(R.id.select_all);
        assertNull(activity.paramJson);
    }

    @Test
    public void requestConfigFailsWithTheStatusOfANon200Answer() throws Exception {
        serve("{}");
        // Changing the path makes the stub server answer 404, which must arrive as the status
        // itself rather than -1.
        JNIHelper.getSdkConfig().paramUrl = JNIHelper.getSdkConfig().paramUrl.replace("/params", "/missing");
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        AdParamUtil.requestConfig(null, new AdParamUtil.RequestListener() {
            public void onSuccess(String body) {
                result.add(body);
            }

            public void onFail(int status) {
                result.add(status);
            }
        });
        // The listener runs on the worker thread, so the result comes back through a blocking
        // queue, waited on for up to 10 seconds.
        assertEquals(404, result.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void agreeNeedsTheCheckedBoxThenStartsAdSdkAndLogin() throws Exception {
        // With ysxy_show_checkbox true, the box shows unchecked, and agreeing is refused until it
        // is ticked.
        serve("{\"ysxy_show_checkbox\": true}");
        SplashActivity activity = launch();
        Dialog dialog = dialogWith(R.id.select_all);
        CheckBox box = (CheckBox) dialog.findViewById(R.id.select_all);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertFalse(box.isChecked());
        dialog.findViewById(R.id.dialog_yes).performClick();
        assertEquals("请先阅读隐私协议并勾选", ShadowToast.getTextOfLatestToast());
        assertFalse(consentSaved(activity));
        // Clicking the text6 view ticks the box, which the second agree relies on.
        dialog.findViewById(R.id.text6).performClick();
        dialog.findViewById(R.id.dialog_yes).performClick();
        assertTrue(consentSaved(activity));
        // After consent, the permission request and exactly one successful login must both happen.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null && logCount("小米登陆成功！>>>>>") == 1);
    }

    @Test
    public void policyLinksOpenThePrivacyPolicyAndTheUserAgreement() throws Exception {
        SplashActivity activity = launch();
        Dialog dialog = dialogWith(R.id.select_all);
        // text5 opens the privacy policy and userText the user agreement; each click starts
        // WebActivity, built here from the recorded intent.
        int[] links = {R.id.text5, R.id.userText};
        String[] pages = {"privacy_policy.html", "user_agreement.html"};
        for (int i = 0; i < 2; i++) {
            dialog.findViewById(links[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            ViewGroup content = web.findViewById(android.R.id.content);
            // The WebView is the only child of the content frame, since WebActivity sets it as the
            // whole content view.
            assertEquals("file:///android_asset/" + pages[i], shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        }
    }

    @Test
    public void declineOpensExitDialogWhoseAnswersCloseAgreeOrQuit() throws Exception {
        SplashActivity activity = launch();
        dialogWith(R.id.select_all).findViewById(R.id.dialog_no).performClick();
        // close_check_out on the exit dialog returns to the consent dialog, which can be declined
        // again.
        dialogWith(R.id.close_check_out).findViewById(R.id.close_check_out).performClick();
        dialogWith(R.id.select_all).findViewById(R.id.dialog_no).performClick();
        // dialog_no on the exit dialog quits: the splash finishes and no consent is saved.
        dialogWith(R.id.close_check_out).findViewById(R.id.dialog_no).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(consentSaved(activity));

        SplashActivity again = launch();
        dialogWith(R.id.select_all).findViewById(R.id.dialog_no).performClick();
        // dialog_yes on the exit dialog counts as agreeing, so consent is saved and the permission
        // request follows.
        dialogWith(R.id.close_check_out).findViewById(R.id.dialog_yes).performClick();
        assertTrue(consentSaved(again));
        answerPermissions(again, PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void returningLaunchStartsAtOnceWithoutDialog() throws Exception {
        // Stored consent makes a later launch skip both dialogs and go straight to the permission
        // request.
        RuntimeEnvironment.getApplication().getSharedPreferences("ysxy_config", 0).edit().putBoolean("isMarried", true).commit();
        SplashActivity activity = launch();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginRetriesOnCancelFailureAndUnknownCodes() throws Exception {
        // Three queued login answers, each followed by a retry. -12 logs a cancel, -102 and 7 each
        // log a failure, and the fourth attempt succeeds: 4 attempts, 1 cancel, 2 failures.
        MiCommplatform.getInstance().answerNext(-12, -102, 7);
        launch();
        agree();
        waitFor(() -> logCount("小米登陆成功！>>>>>") == 1);
        assertEquals(4, logCount("登陆小米>>>>>"));
        assertEquals(1, logCount("小米取消登录！>>>>>"));
        assertEquals(2, logCount("小米登陆失败！>>>>>"));
    }

    @Test
    public void loginInProgressCodeIsIgnoredAndKeepsTheMainPageClosed() throws Exception {
        // -18006 must cause neither a retry nor a start of the main page, even after 5 more
        // seconds of looper time.
        MiCommplatform.getInstance().answerNext(-18006);
        SplashActivity activity = launch();
        agree();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        idleFor(5);
        assertEquals(1, logCount("登陆小米>>>>>"));
        assertNull(mainPageIntent(activity));
    }

    @Test
    public void gameCenterInitSkipsLogin() throws Exception {
        // With game_center_init 1, the main page opens without any successful login.
        serve("{\"ysxy_show_checkbox\": false, \"game_center_init\": 1}");
        SplashActivity activity = launch();
        agree();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertMainPageOpened(activity);
        assertEquals(0, logCount("小米登陆成功！>>>>>"));
    }

    @Test
    public void deniedPermissionsShowToastAndTheFlowGoesOn() throws Exception {
        SplashActivity activity = launch();
        agree();
        // Denied permissions give a toast starting with the missing-permission text, and the
        // launch still reaches the main page.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
        assertMainPageOpened(activity);
    }

    @Test
    public void landscapeWaitsForTheGameSdkSplashThenShowsTheSplashAd() throws Exception {
        // In landscape, agreeing first initialises the ad SDK, and the permission request waits
        // for the game SDK's own splash to end.
        JNIHelper.getSdkConfig().screenOrientation = "landscape";
        SplashActivity activity = launch();
        agree();
        waitFor(() -> logCount("MiMoNewSdk.init  succes") == 1);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Two seconds of looper time pass before the permission request is awaited.
        idleFor(2);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        ViewGroup container = activity.findViewById(R.id.splash_container);
        waitFor(() -> container.getChildCount() == 1);
        // The stub's placeholder labels the landscape splash ad with its pos id.
        assertEquals("开屏广告 splash-1", ((TextView) container.getChildAt(0)).getText().toString());
        assertFalse(activity.isFinishing());
        // Four seconds outlast the 3-second placeholder, after which the splash hands over to the
        // main page.
        idleFor(4);
        assertMainPageOpened(activity);
    }

    @Test
    public void nativeSplashTriesTheNextIdAfterAFailedOne() throws Exception {
        serve("{\"show_native_splash\": true}");
        // The first id is empty and fails to load, so the loader must move on to index 1,
        // "native-ok".
        JNIHelper.getAdConfig("XiaomiAd").native_splash_pos_id = "[\"\", \"native-ok\"]";
        SplashActivity activity = launch();
        agree();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        ViewGroup container = activity.findViewById(R.id.splash_container);
        waitFor(() -> container.getChildCount() == 1);
        assertEquals("原生开屏广告 native-ok", ((TextView) container.getChildAt(0)).getText().toString());
        idleFor(4);
        assertMainPageOpened(activity);

        // A second launch in the same process shows the ad in its own container and leaves too.
        SplashActivity again = launch();
        // Consent is stored by now, so the second launch goes straight to permissions.
        answerPermissions(again, PackageManager.PERMISSION_GRANTED);
        ViewGroup againContainer = again.findViewById(R.id.splash_container);
        waitFor(() -> againContainer.getChildCount() == 1);
        idleFor(4);
        assertMainPageOpened(again);
    }

    @Test
    public void splashAdErrorEndsTheAdStep() throws Exception {
        JNIHelper.getSdkConfig().screenOrientation = "landscape";
        // An empty splash pos id makes the splash ad fail. The flag is set beforehand so nothing
        // waits on the game SDK's splash, and the error alone must end the ad step.
        JNIHelper.getAdConfig("XiaomiAd").splash_pos_id = "";
        XiaomiAd.miSplashEnd = true;
        SplashActivity activity = launch();
        agree();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertMainPageOpened(activity);
    }

    @Test
    public void nativeSplashWithNoGoodIdEndsTheAdStep() throws Exception {
        serve("{\"show_native_splash\": true}");
        JNIHelper.getAdConfig("XiaomiAd").native_splash_pos_id = "[\"\"]";
        SplashActivity activity = launch();
        agree();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertMainPageOpened(activity);
        // The only id fails at index 0, so the next index is 1, which equals the list's length;
        // the log line that reports every id as tried carries that 1.
        assertEquals(1, logCount("showNativeSplashAd 所有ID轮训完毕，加载失败，跳转主页 >>>>>>>>1"));
    }

    @Test
    public void mainPageOpensOnceAdLoginAndPermissionsAreDone() throws Exception {
        SplashActivity activity = launch();
        agree();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertMainPageOpened(activity);
        // Without parameters, no ad goes into the container before the main page opens.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildCount());
    }

    @Test
    public void backKeyDoesNothing() {
        SplashActivity activity = launch();
        // The splash overrides back so that it neither finishes nor leaves.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
