package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Part of the Xiaomi ad SDK stand-in: a plain placeholder ad that shows for a few seconds. */
public class AdPlaceholder {
    public static final int SHOW_MS = 3000;

    public static View create(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Runs the task on the main thread after the given delay. */
    public static void post(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    /** Puts the view into the container and runs shown; SHOW_MS later takes it out and runs dismissed. */
    public static void show(final ViewGroup container, final View view, Runnable shown, final Runnable dismissed) {
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown.run();
        post(() -> {
            container.removeView(view);
            dismissed.run();
        }, SHOW_MS);
    }
}
