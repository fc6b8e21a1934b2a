package com.dortanex.livevideocall.Helper;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * The one progress overlay shown while a server call runs. Showing a new one closes the last.
 */
public class CommonClass {
    /**
     * Held statically, so at most one overlay is tracked at a time.
     */
    private static KProgressHUD hud;

    public static void showLoader(Context context) {
        // Close any earlier overlay first, so a second showLoader cannot leave the first on screen
        // with no reference to dismiss it.
        dismissLoader();
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public static void dismissLoader() {
        if (hud != null) {
            hud.dismiss();
            // Cleared so that a second dismiss does nothing.
            hud = null;
        }
    }
}
