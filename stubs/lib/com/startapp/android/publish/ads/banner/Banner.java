/*
 * Stand-in for the StartApp SDK's banner (com.startapp), which no package registry serves and
 * whose ad server cannot be had here: a plain view that never fills.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }

    /**
     * Unlike the SDK banner, nothing is fetched or shown.
     */
    public void loadAd() {
    }

    public void showBanner() {
    }
}
