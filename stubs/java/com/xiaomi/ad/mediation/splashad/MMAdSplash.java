package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/** Stand-in for the Xiaomi ad SDK (not served by a registry): a splash ad that shows a placeholder. */
public class MMAdSplash {

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onError(MMAdError error);

        void onAdDismissed();
    }

    private final Context context;
    private final String posId;
    private View adView;

    public MMAdSplash(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void onCreate() {
        adView = AdPlaceholder.create(context, "开屏广告 " + posId);
    }

    /** Shows the ad in the config's splash container; reports on the main thread. */
    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        final ViewGroup container = config.getSplashContainer();
        AdPlaceholder.post(() -> {
            if (TextUtils.isEmpty(posId) || container == null) {
                listener.onError(new MMAdError(-100, "no ad for pos id '" + posId + "' or no container"));
            } else {
                AdPlaceholder.show(container, adView, listener::onAdShow, listener::onAdDismissed);
            }
        }, 0);
    }
}
