package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/** Stand-in for the Xiaomi ad SDK (not served by a registry): loads a template ad for a pos id. */
public class MMAdTemplate {

    public interface TemplateAdListener {
        void onTemplateAdLoaded(MMTemplateAd ad);

        void onTemplateAdLoadError(MMAdError error);
    }

    private final Context context;
    private final String posId;
    private View adView;

    public MMAdTemplate(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void onCreate() {
        adView = AdPlaceholder.create(context, "原生开屏广告 " + posId);
    }

    /** Reports on the main thread: a load error for an empty pos id, else the loaded ad. */
    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        AdPlaceholder.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onTemplateAdLoadError(new MMAdError(-100, "no ad for pos id '" + posId + "'"));
            } else {
                listener.onTemplateAdLoaded(new MMTemplateAd(config.getTemplateContainer(), adView));
            }
        }, 0);
    }
}
