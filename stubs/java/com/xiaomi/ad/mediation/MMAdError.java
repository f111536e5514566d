package com.xiaomi.ad.mediation;

/** Stand-in for the Xiaomi ad SDK (not served by a registry): why an ad failed. */
public class MMAdError {
    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
