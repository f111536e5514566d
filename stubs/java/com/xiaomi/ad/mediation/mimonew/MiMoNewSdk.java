package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

/** Stand-in for the Xiaomi ad SDK (not served by a registry): its start succeeds for any app id. */
public class MiMoNewSdk {

    /** Reports on the main thread: onSuccess with an app id, onFailed(-1) without one. */
    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        Log.d("MiMoNewSdk", "init " + appName + " appId=" + appId + " debug=" + config.debug + " staging=" + config.staging);
        AdPlaceholder.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed(-1);
            } else {
                listener.onSuccess();
            }
        }, 0);
    }
}
