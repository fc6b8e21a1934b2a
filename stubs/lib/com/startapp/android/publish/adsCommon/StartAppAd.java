/*
 * Stand-in for the StartApp SDK (com.startapp), which no package registry serves and whose ad
 * server cannot be had here: no ad is ever shown.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    /**
     * Only logs, where the SDK shows an ad.
     */
    public static void showAd(Context context) {
        Log.i("StartAppAd", "no StartApp ad shown for " + context.getClass().getSimpleName());
    }
}
