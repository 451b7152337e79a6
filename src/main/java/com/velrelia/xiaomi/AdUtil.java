/*
 * Sends a loaded ad's DSP name and its resource URL, percent-encoded by ServerState.encodeParam,
 * to the server's /adres route on a new thread per call, so the caller doesn't wait; the answer,
 * empty on failure, is only logged.
 */
package com.velrelia.xiaomi;

import android.util.Log;

import com.velrelia.sdk.DHttpClient;
import com.velrelia.sdk.ServerState;
import com.xiaomi.ad.mediation.sdk.qc;

public class AdUtil {
    private static final String TAG = "crazyAdUtil";

    // Reports the loaded ad's resource to the SDK server
    public static void adRes(final qc ad) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = DHttpClient.get(String.format("%s/adres?dsp=%s&res=%s",
                        ServerState.getBaseUrl(), ad.getDspName(), ServerState.encodeParam(ad.getResUrl())), 5000);
                Log.d(TAG, "adRes = " + result);
            }
        });
        thread.start();
    }
}
