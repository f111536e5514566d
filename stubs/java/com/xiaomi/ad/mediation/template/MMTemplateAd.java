package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdError;

/** Stand-in for the Xiaomi ad SDK (not served by a registry): a loaded template ad. */
public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    private final ViewGroup container;
    private final View adView;

    MMTemplateAd(ViewGroup container, View adView) {
        this.container = container;
        this.adView = adView;
    }

    /** Shows the ad in the config's template container; reports on the main thread. */
    public void showAd(final TemplateAdInteractionListener listener) {
        AdPlaceholder.post(() -> {
            if (container == null) {
                listener.onError(new MMAdError(-200, "no container"));
            } else {
                AdPlaceholder.show(container, adView, listener::onAdShow, listener::onAdDismissed);
            }
        }, 0);
    }
}
