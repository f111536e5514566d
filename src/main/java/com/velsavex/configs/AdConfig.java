package com.velsavex.configs;

/** One ad network's block of the settings file. */
public class AdConfig {
    /**
     * JNIHelper.load fills every field from the adName block and throws if one is absent.
     */
    public String app_id;
    public String splash_pos_id;
    /** A JSON array of native splash ad ids, as text. */
    public String native_splash_pos_id;
    /** The game's main activity, opened after the splash. */
    public String mainClass;
}
