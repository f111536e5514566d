package com.velsavex.ad.xm;

/**
 * It holds only static state, which lasts as long as the process.
 */
public class XiaomiAd {
    /** Set once the Xiaomi game SDK's own splash has ended; the landscape splash ad waits for it. */
    public static volatile boolean miSplashEnd = false;
}
