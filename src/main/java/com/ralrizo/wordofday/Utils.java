/*
 * Static helpers: the country of the user's first locale, the device's ANDROID_ID, a network check
 * by host name lookup with a time limit, and a hit test of window coordinates against a view.
 */
package com.ralrizo.wordofday;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Utils {

    public static String getUserCountry(Context context) {
        // Uses the first locale of the configuration's list, so under es-rES this gives "ES".
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /* true when a host name resolves within timeOut ms */
    public static boolean internetConnectionAvailable(int timeOut) {
        // The lookup runs on a fresh executor per call, so the caller can stop waiting after
        // timeOut ms.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() throws Exception {
                    return InetAddress.getByName("google.com");
                }
            }).get(timeOut, TimeUnit.MILLISECONDS) != null;
        } catch (Exception e) {
            // A timeout, an interruption or a failed lookup (wrapped in an ExecutionException) all
            // give false.
            return false;
        } finally {
            // shutdownNow interrupts a lookup still pending after a timeout and lets the
            // executor's thread end.
            executor.shutdownNow();
        }
    }

    /* whether the point (x, y) of the window falls on the view */
    public static boolean isViewContains(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Edges count as inside: a view at window y 100 with height 300 contains both y 100 and y
        // 400.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
