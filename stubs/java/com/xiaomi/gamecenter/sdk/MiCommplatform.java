package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for the Xiaomi game SDK (a sign-in service, not served by a registry). Every login
 * succeeds with code 0, unless a test has queued other codes with answerNext.
 */
public class MiCommplatform {
    /** How long the SDK's own splash shows after init. */
    public static final int SPLASH_MS = 1500;
    private static final MiCommplatform instance = new MiCommplatform();
    private final Queue<Integer> answers = new ArrayDeque<Integer>();

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** Starts the SDK; its splash ends SPLASH_MS later, reported on the main thread. */
    public static void init(Context context, String appId, final OnInitProcessListener listener) {
        Log.d("MiCommplatform", "init appId=" + appId);
        new Handler(Looper.getMainLooper()).postDelayed(listener::onMiSplashEnd, SPLASH_MS);
    }

    public void onUserAgreed(Activity activity) {
        Log.d("MiCommplatform", "user agreed: " + activity.getPackageName());
    }

    /** Answers on the main thread once this call has returned. */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        Integer queued = answers.poll();
        final int code = queued == null ? 0 : queued;
        new Handler(Looper.getMainLooper()).post(() -> listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo() : null));
    }

    /** For tests: the next logins answer these codes, in order. */
    public void answerNext(int... codes) {
        for (int code : codes) {
            answers.add(code);
        }
    }
}
