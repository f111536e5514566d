/*
 * Runs when the process starts, before any activity. It parses the bundled settings through
 * JNIHelper.load, then initialises the Xiaomi game SDK with the configured network's app_id, and
 * raises XiaomiAd.miSplashEnd when that SDK's own splash ends.
 */
package com.velsavex.ad.xm;

import android.app.Application;

import com.velsavex.jni.JNIHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;

/** Loads the settings and starts the Xiaomi game SDK when the app starts. */
public class XmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            JNIHelper.load(this);
        } catch (Exception e) {
            // A missing or malformed settings file stops the app here, because every later step
            // reads the parsed settings.
            throw new IllegalStateException("cannot read " + JNIHelper.SETTINGS_FILE, e);
        }
        String appId = JNIHelper.getAdConfig(JNIHelper.getSdkConfig().adName).app_id;
        MiCommplatform.init(this, appId, new OnInitProcessListener() {
            @Override
            public void onMiSplashEnd() {
                XiaomiAd.miSplashEnd = true;
            }
        });
    }
}
