/*
 * Fetches the remote parameter text from the settings' paramUrl with one HTTP GET on a new thread.
 * The result goes to a RequestListener on that same thread: the body on status 200, otherwise the
 * status or -1. Any UI work in the listener must therefore be posted to the main thread.
 */
package com.velsavex.jni;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public class AdParamUtil {

    public interface RequestListener {
        void onSuccess(String result);

        /** The HTTP status, or -1 when the server could not be reached. */
        void onFail(int status);
    }

    /** GETs the settings' parameter URL on a worker thread and reports on that thread. */
    public static void requestConfig(Context context, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // JNIHelper.load must have run first; otherwise getSdkConfig() is null, and
                    // the resulting exception is caught below and reported as -1.
                    HttpURLConnection conn = (HttpURLConnection) new URL(JNIHelper.getSdkConfig().paramUrl).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // getResponseCode makes the connection, so the 5-second connect and read
                    // limits apply from here.
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        listener.onFail(status);
                        return;
                    }
                    body = JNIHelper.read(conn.getInputStream());
                } catch (Exception e) {
                    // A timeout, an unreachable host or a malformed URL all end up here as -1.
                    listener.onFail(-1);
                    return;
                }
                // The success call sits outside the try, so an exception thrown by the listener is
                // not turned into an onFail.
                listener.onSuccess(body);
            }
        }).start();
    }
}
