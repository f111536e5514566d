package com.velsavex.ad.xm;

/** How a native splash ad ended: shown and dismissed, or loaded but not shown. */
public interface OnNativeSlpshListener {
    void onSuccess();

    /**
     * Load failures never reach this; they move on to the next id.
     */
    void onFail();
}
