/*
 * Puts up a spinner, starts the next screen at once and then shows whichever interstitial held on
 * Splash reports itself loaded, passing the SDK events on to one OnIntertistialAdsListner. The two
 * public methods run the same steps and differ only in whether the caller passes a target class or
 * a ready Intent. After an ad is closed or dismissed, or when none was ready, the ad objects on
 * Splash are rebuilt or reloaded so a later call finds a fresh one. Both static ad fields must be
 * set before a call; a null one hit inside the try block ends in the catch and the caller gets
 * onAllEmpty.
 */
package com.dortanex.livevideocall.Adsclass;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dortanex.livevideocall.Activity.Splash;
import com.dortanex.livevideocall.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Shows a preloaded interstitial held in static fields on Splash, trying the AdMob ad first and
 * the Facebook ad as fallback. Each call replaces the listener on the shared ad object, so only
 * the most recent caller gets callbacks; a closed AdMob ad gets an empty listener before it
 * reloads, so the reload reaches no caller.
 */
public class AdmobPreLoadAds {
    /**
     * Spinner from the latest call on this instance. The callbacks read this field when they fire,
     * not a copy taken at call time, so on a reused instance a late callback from an older ad
     * dismisses the newest spinner.
     */
    private KProgressHUD hud;

    /**
     * Returns right after starting the activity and the ad; the outcome reaches onAdsListner
     * later, from the ad SDK callbacks.
     */
    public void ShowIntertistialAds(final Activity activity, Class Targetclass, final OnIntertistialAdsListner onAdsListner) {
        // Cancellable, so the user can back out of the spinner. Otherwise it stays up until a
        // close, dismiss, error or empty path dismisses it.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The next activity is started before any ad check, so navigation neither waits for the ad
        // nor depends on whether one is shown.
        Intent intent = new Intent(activity, Targetclass);
        activity.startActivity(intent);


        // Only the synchronous checks and show calls are covered by this try; an exception thrown
        // later inside a listener callback does not reach the catch below.
        try {
            // AdMob wins whenever it reports loaded, even when the Facebook ad is ready as well.
            if (Splash.ADMOBInterstitialAd.isLoaded()) {

                // Replaces whatever listener an earlier call left on the shared AdMob object, so
                // events from this showing go only to this onAdsListner.
                Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {

                    // The ad is already loaded when this listener is set, so onAdLoaded and
                    // onAdFailedToLoad fire only for a load that runs while this listener is still
                    // attached.
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        onAdsListner.onAdsFailedToLoad(i);

                        if (hud != null) {
                            hud.dismiss();
                        }

                        // Fallback to Facebook: it gets the same listener as the main Facebook
                        // branch below and is shown at once; if it is not loaded, nothing more
                        // happens after the spinner is gone.
                        if (Splash.FBinterstitialAd.isAdLoaded()) {
                            Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                // Dismissal reports onAdsDismissed and then swaps the spent
                                // Facebook ad on Splash for a new one built from
                                // R.string.fb_app_Interstitial. The new ad starts loading with no
                                // listener from this call attached.
                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    onAdsListner.onAdsDismissed();

                                    if (hud != null) {
                                        hud.dismiss();
                                    }

                                    if (Splash.FBinterstitialAd != null) {
                                        Splash.FBinterstitialAd.destroy();
                                    }
                                    Splash.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                    Splash.FBinterstitialAd.loadAd();



                                }

                                // A Facebook error ends this showing: the caller gets the Facebook
                                // error code and the spinner goes away, with no further fallback.
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                }

                                // Facebook load events are also mapped to onAdsLoaded, so a caller
                                // can receive it for a load as well as for the display.
                                @Override
                                public void onAdLoaded(Ad ad) {
                                    onAdsListner.onAdsLoaded();

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    onAdsListner.onAdClicked();

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    onAdsListner.onLoggingImpression();
                                }
                            });

                            Splash.FBinterstitialAd.show();
                        }


                    }

                    // Opening is not passed on, so in this branch the caller learns that the AdMob
                    // ad is on screen only through onLoggingImpression.
                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    // The spinner stays up for as long as the AdMob ad is on screen and is
                    // dismissed only here.
                    @Override
                    public void onAdClosed() {

                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        // The empty listener must go on before loadAd; otherwise a failure of this
                        // reload would run the Facebook fallback above for a caller whose showing
                        // has already ended.
                        Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {});
                        Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());

                    }

                    // The default handler runs first, then the impression is passed on to the
                    // caller.
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                // show() comes after setAdListener so the open, impression and close events of
                // this showing reach the new listener.
                Splash.ADMOBInterstitialAd.show();

            } else if (Splash.FBinterstitialAd.isAdLoaded()) {
                // Taken only when AdMob is not loaded. A Facebook error here has no AdMob
                // fallback, unlike the Facebook branch in FBPreLoadAds.
                Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        onAdsListner.onAdsDismissed();
                        if (hud != null) {
                            hud.dismiss();
                        }

                        if (Splash.FBinterstitialAd != null) {
                            Splash.FBinterstitialAd.destroy();
                        }

                        // The same rebuild as in the fallback above: the dismissed ad is destroyed
                        // and Splash gets a new Facebook ad that starts loading at once.
                        String fbpalcementid = activity.getString(R.string.fb_app_Interstitial);
                        Splash.FBinterstitialAd = new InterstitialAd(activity, fbpalcementid);
                        Splash.FBinterstitialAd.loadAd();


                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        onAdsListner.onLoggingImpression();
                    }
                });

                Splash.FBinterstitialAd.show();
            } else {
                // Neither ad is ready. The caller hears onAllEmpty at once, after the next screen
                // has already been started.
                onAdsListner.onAllEmpty();

                if (hud != null) {
                    hud.dismiss();
                }

                // The Facebook ad is destroyed and rebuilt rather than reloaded in place, while
                // AdMob gets a new request on its existing object. Both are then loading when the
                // next call arrives, and this call attaches no listener to either load.
                if (Splash.FBinterstitialAd != null) {
                    Splash.FBinterstitialAd.destroy();
                }
                Splash.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                Splash.FBinterstitialAd.loadAd();
                Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
            }


        } catch (Exception ex) {
            // Reached on any exception in the try, for example a null ad field on Splash; here
            // onAllEmpty is sent before the spinner is dismissed.
            onAdsListner.onAllEmpty();
            if (hud != null) {
                hud.dismiss();
            }
        }
    }

    /**
     * Same ad choice and callbacks as ShowIntertistialAds, but it starts the Intent the caller
     * built, so any extras or flags set on it are kept.
     */
    public void ShowIntertistialWithIntentAds(final Activity activity, Intent intent, final OnIntertistialAdsListner onAdsListner) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Started before the ad checks, as in ShowIntertistialAds, so the screen changes whatever
        // happens with the ad.
        activity.startActivity(intent);


        try {
            if (Splash.ADMOBInterstitialAd.isLoaded()) {

                Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        onAdsListner.onAdsFailedToLoad(i);

                        if (hud != null) {
                            hud.dismiss();
                        }

                        // The same Facebook fallback as in ShowIntertistialAds; on dismissal this
                        // version dismisses the spinner before it sends onAdsDismissed.
                        if (Splash.FBinterstitialAd.isAdLoaded()) {
                            Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                    onAdsListner.onAdsDismissed();
                                    if (Splash.FBinterstitialAd != null) {
                                        Splash.FBinterstitialAd.destroy();
                                    }
                                    Splash.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                    Splash.FBinterstitialAd.loadAd();

                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    onAdsListner.onAdsLoaded();

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    onAdsListner.onAdClicked();

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    onAdsListner.onLoggingImpression();
                                }


                            });
                            Splash.FBinterstitialAd.show();
                        }


                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClosed() {
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        // Silenced before the reload for the same reason as in
                        // ShowIntertistialAds: a failed reload must not start the Facebook
                        // fallback.
                        Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {});
                        Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                Splash.ADMOBInterstitialAd.show();

            } else if (Splash.FBinterstitialAd.isAdLoaded()) {
                // Reached only when AdMob is not loaded; as in ShowIntertistialAds, an error here
                // has no AdMob fallback.
                Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (hud != null) {
                            hud.dismiss();

                        }

                        onAdsListner.onAdsDismissed();

                        if (Splash.FBinterstitialAd != null) {
                            Splash.FBinterstitialAd.destroy();
                        }
                        String fbpalcementid = activity.getString(R.string.fb_app_Interstitial);
                        Splash.FBinterstitialAd = new InterstitialAd(activity, fbpalcementid);
                        Splash.FBinterstitialAd.loadAd();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        onAdsListner.onLoggingImpression();
                    }
                });
                Splash.FBinterstitialAd.show();
            } else {

                // Empty path: the caller is told, the Facebook ad is rebuilt and loaded, and AdMob
                // is asked for a new ad.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                if (Splash.FBinterstitialAd != null) {
                    Splash.FBinterstitialAd.destroy();
                }
                Splash.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                Splash.FBinterstitialAd.loadAd();
                Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
            }


        } catch (Exception ex) {
            // The spinner is dismissed before onAllEmpty here, the reverse of the order in
            // ShowIntertistialAds.
            if (hud != null) {
                hud.dismiss();
            }
            onAdsListner.onAllEmpty();
        }
    }

    /**
     * Receives the events of one showing. FBPreLoadAds declares the same six methods as a separate
     * nested type, so an implementation of one is not accepted by the other class.
     */
    public interface OnIntertistialAdsListner {
        /**
         * Sent when a Facebook ad is displayed and on any SDK load event that a listener sees, but
         * not when an AdMob ad opens. It can therefore arrive more than once for a single call.
         */
        public void onAdsLoaded();

        public void onAdsDismissed();

        /**
         * Carries either an AdMob error code or a Facebook AdError code, so the number alone does
         * not say which network failed.
         */
        public void onAdsFailedToLoad(int i);

        public void onAdClicked();

        public void onLoggingImpression();

        /**
         * Sent when neither ad was loaded or when the try block threw. By then the next activity
         * has already been started.
         */
        public void onAllEmpty();


    }
}
