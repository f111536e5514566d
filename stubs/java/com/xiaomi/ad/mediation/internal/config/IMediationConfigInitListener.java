package com.xiaomi.ad.mediation.internal.config;

/** Stand-in for the Xiaomi ad SDK (not served by a registry): how its start ended. */
public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
