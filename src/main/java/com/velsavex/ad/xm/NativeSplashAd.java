/*
 * Loads and shows one Xiaomi template splash ad for a single position id inside the activity's
 * splash_container view. The constructor creates the MMAdTemplate and calls its onCreate, so
 * loadNativeAd can follow right away. A load error goes back to SplashActivity.showNativeSplashAd
 * with the next index, so the activity walks its list of ids. An ad that did load reports to the
 * listener instead: onSuccess once it is dismissed, onFail on a show error. Each instance handles
 * only one posId.
 */
package com.velsavex.ad.xm;

import android.app.Activity;

import com.velsavex.common.LogUtil;
import com.velsavex.jni.JNIHelper;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

/** One native (template) splash ad id, shown in splash_container. */
public class NativeSplashAd {

    private final SplashActivity splashActivity;
    private final Activity activity;
    private final String posId;
    /**
     * This id's position in the activity's list of native ids; a load error asks the activity for
     * index + 1.
     */
    private final int index;
    private final OnNativeSlpshListener listener;
    private final MMAdTemplate adTemplate;

    public NativeSplashAd(SplashActivity splashActivity, Activity activity, String posId, int index, OnNativeSlpshListener listener) {
        this.splashActivity = splashActivity;
        this.activity = activity;
        this.posId = posId;
        this.index = index;
        this.listener = listener;
        // The template is bound to this activity and posId here, and onCreate runs before any
        // load.
        adTemplate = new MMAdTemplate(activity, posId);
        adTemplate.onCreate();
    }

    /** Shown and dismissed: onSuccess; loaded but not shown: onFail; not loaded: the next id. */
    public void loadNativeAd() {
        MMAdConfig config = new MMAdConfig();
        // The container is looked up on each load, so the activity's content view must already be
        // set, or findViewById returns null.
        config.setTemplateContainer(activity.findViewById(R.id.splash_container));
        adTemplate.load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(MMTemplateAd ad) {
                ad.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeSplashAd >>>onAdShow ", posId);
                    }

                    @Override
                    public void onAdDismissed() {
                        // Dismissal, not onAdShow, is the success signal, so the caller moves on
                        // only after the ad has gone.
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(MMAdError error) {
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeSplashAd >>>onError ", error.errorMessage);
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeSplashAd >>>onLoadError " + posId + " ", error.errorMessage);
                // No listener call on a load error: with ids ["a", "b"], a failure of "a" at index
                // 0 asks the activity to try index 1.
                splashActivity.showNativeSplashAd(index + 1);
            }
        });
    }
}
