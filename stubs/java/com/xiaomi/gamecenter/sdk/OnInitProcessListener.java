package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK (not served by a registry): its init's callbacks. */
public interface OnInitProcessListener {
    void onMiSplashEnd();
}
