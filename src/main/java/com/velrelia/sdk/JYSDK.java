/*
 * Treats every state other than State_Normal, black included, as audit; resetAdParam only writes a
 * log line.
 */
package com.velrelia.sdk;

import android.util.Log;

public class JYSDK {
    private static final String TAG = "crazyJYSDK";

    public static boolean isAudit() {
        return ServerState.getState() != ServerState.State_Normal;
    }

    public static void resetAdParam() {
        Log.i(TAG, "resetAdParam: ad parameters reset");
    }
}
