/*
 * Keeps the settings parsed from the bundled JSON file in static fields shared by the whole app.
 * load() reads the asset and fills one SdkConfig, plus one AdConfig for the network named by
 * adName. The getters return those same objects, so changes made through them (as the tests make)
 * are seen everywhere. load must run before any getter, since until then getSdkConfig returns
 * null. The class also holds the stream reader used by AdParamUtil and a helper that starts an
 * activity by class name.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velsavex.configs.AdConfig;
import com.velsavex.configs.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JNIHelper {

    /** The settings file in the assets, read by load() at app start. */
    public static final String SETTINGS_FILE = "sdk_config.json";

    private static SdkConfig sdkConfig;
    private static final Map<String, AdConfig> adConfigs = new HashMap<String, AdConfig>();

    public static void load(Context context) throws Exception {
        JSONObject json = new JSONObject(read(context.getAssets().open(SETTINGS_FILE)));
        SdkConfig sdk = new SdkConfig();
        sdk.adName = json.getString("adName");
        sdk.screenOrientation = json.getString("screenOrientation");
        sdk.paramUrl = json.getString("paramUrl");
        // Only the block of the network named by adName is kept, so a reload replaces the earlier
        // entries rather than adding to them.
        adConfigs.clear();
        JSONObject block = json.getJSONObject(sdk.adName);
        AdConfig ad = new AdConfig();
        ad.app_id = block.getString("app_id");
        ad.splash_pos_id = block.getString("splash_pos_id");
        // Kept as the array's JSON text: the array ["a","b"] is stored as the string ["a","b"],
        // and the caller parses it.
        ad.native_splash_pos_id = block.getJSONArray("native_splash_pos_id").toString();
        ad.mainClass = block.getString("mainClass");
        adConfigs.put(sdk.adName, ad);
        // Assigned only after every field has parsed, so a JSONException thrown above leaves
        // getSdkConfig() returning the earlier object.
        sdkConfig = sdk;
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // The bytes are decoded once at the end, so a multi-byte character split across two
        // 4096-byte reads still decodes correctly.
        return out.toString("UTF-8");
    }

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static AdConfig getAdConfig(String adName) {
        // Null for any name other than the adName given by the last load.
        return adConfigs.get(adName);
    }

    /** Starts the activity of the given class name in this app. */
    public static void curActivityToActivity(Activity activity, String className) {
        // The activity serves as the package context, so className must name an activity of this
        // app.
        activity.startActivity(new Intent().setClassName(activity, className));
    }
}
