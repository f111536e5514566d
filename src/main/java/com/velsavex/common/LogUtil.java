package com.velsavex.common;

import android.util.Log;

public class LogUtil {

    /** Logs the message, followed by each value. */
    public static void debug(String tag, String msg, Object... values) {
        StringBuilder sb = new StringBuilder(msg);
        for (Object value : values) {
            // Values are appended with no separator; a null value appends "null".
            sb.append(value);
        }
        Log.d(tag, sb.toString());
    }
}
