/*
 * Starts the next screen at once and then shows an interstitial held on Splash behind a spinner,
 * passing the SDK events on to one OnIntertistialAdsListner. A loaded Facebook ad is shown first.
 * AdMob is used when Facebook is not loaded, and also from inside the Facebook onError callback if
 * the AdMob ad is loaded by then. A dismissed Facebook ad is destroyed and replaced on Splash by a
 * fresh one that starts loading, and both static fields must be set before a call, or the catch
 * turns the null into onAllEmpty.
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
 * Mirror of AdmobPreLoadAds with the order reversed: a loaded Facebook interstitial is preferred
 * and AdMob is the fallback. The ads are shared through static fields on Splash; a closed AdMob
 * ad gets an empty listener before it reloads, so the reload reaches no caller.
 */
public class FBPreLoadAds {

    /**
     * Spinner of the most recent call on this instance. Callbacks read this field when they fire,
     * so an older ad's late callback can dismiss a newer spinner.
     */
    private KProgressHUD hud;


    /**
     * Turns Targetclass into an Intent and starts it, then picks an ad; the result arrives later
     * through onAdsListner.
     */
    public void ShowIntertistialAds(final Activity activity, Class Targetclass, final OnIntertistialAdsListner onAdsListner) {
        // Cancellable, so the user can back out; otherwise it stays until a dismiss, close, error
        // or empty path removes it.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        Intent intent = new Intent(activity, Targetclass);
        // Navigation happens before any ad check and regardless of its result.
        activity.startActivity(intent);

        // Covers only the synchronous checks and show calls; exceptions thrown later in the
        // callbacks do not reach this catch.
        try {
            // Facebook wins whenever it reports loaded, even when AdMob is ready too.
            if (Splash.FBinterstitialAd.isAdLoaded()) {
                // Replaces any listener an earlier call left on the shared Facebook object, so
                // this showing's events go only to this caller.
                Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // On dismissal the caller is told and the spinner goes away. Then the
                        // shown ad is destroyed and Splash gets a new Facebook ad for
                        // R.string.fb_app_Interstitial, which loads with no listener from this
                        // call.
                        onAdsListner.onAdsDismissed();
                        if (hud != null) {
                            hud.dismiss();
                        }

                        if (Splash.FBinterstitialAd != null) {
                            Splash.FBinterstitialAd.destroy();
                        }
                        String fbpalcementid = activity.getString(R.string.fb_app_Interstitial);
                        Splash.FBinterstitialAd = new InterstitialAd(activity, fbpalcementid);
                        Splash.FBinterstitialAd.loadAd();


                    }

                    // A Facebook error reports its code and then tries AdMob. In this method the
                    // spinner stays up through the AdMob ad and goes on its close, or is dismissed
                    // at once when AdMob is not loaded.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (Splash.ADMOBInterstitialAd.isLoaded()) {

                            // Unlike the main AdMob branch, this listener passes onAdOpened on as
                            // onAdsLoaded, so the caller may get onAdsLoaded from Facebook load
                            // events and again when AdMob opens.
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
                                }

                                @Override
                                public void onAdOpened() {
                                    onAdsListner.onAdsLoaded();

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
                                    // The empty listener goes on before the reload so that the
                                    // reload's load events do not call this finished caller's
                                    // onAdsLoaded or onAdsFailedToLoad again.
                                    Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {});
                                    Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());

                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    onAdsListner.onLoggingImpression();
                                }
                            });
                            // show() follows setAdListener so the open, impression and close
                            // events of this showing reach the new listener.
                            Splash.ADMOBInterstitialAd.show();
                        } else {
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }
                    }

                    // Facebook load events are also mapped to onAdsLoaded.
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
            } else if (Splash.ADMOBInterstitialAd.isLoaded()) {
                // Reached only when Facebook is not loaded. Opening is not passed on here, so the
                // caller learns the ad is up only through onLoggingImpression.
                Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();

                    }

                    // Fires only for a load that runs while this listener is attached; no Facebook
                    // fallback follows from it.
                    @Override
                    public void onAdFailedToLoad(int i) {
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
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

                    // The spinner stays up while the AdMob ad is on screen and is dismissed only
                    // here.
                    @Override
                    public void onAdClosed() {

                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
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
            } else {
                // No ad is ready. The caller is told, the Facebook ad is rebuilt and reloaded and
                // AdMob is asked again, so a later call has a chance.
                onAdsListner.onAllEmpty();

                if (hud != null) {
                    hud.dismiss();
                }

                if (Splash.FBinterstitialAd != null) {
                    Splash.FBinterstitialAd.destroy();
                }
                // A new object is built instead of reloading the old one, so the destroyed ad is
                // never used again.
                Splash.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                Splash.FBinterstitialAd.loadAd();
                Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception ex) {
            // Reached on any exception in the try, for example a null ad field on Splash;
            // onAllEmpty is sent before the spinner goes.
            onAdsListner.onAllEmpty();
            if (hud != null) {
                hud.dismiss();
            }
        }
    }

    /**
     * Same choice and callbacks as ShowIntertistialAds, but it starts the caller's own Intent, so
     * any extras or flags on it are kept.
     */
    public void ShowIntertistialWithIntentAds(final Activity activity, Intent intent, final OnIntertistialAdsListner onAdsListner) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Started before the ad checks, so the screen changes whatever happens with the ad.
        activity.startActivity(intent);

        try {
            if (Splash.FBinterstitialAd.isAdLoaded()) {
                Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // In this method the spinner is dismissed before onAdsDismissed is sent;
                        // the Facebook ad is then rebuilt as in ShowIntertistialAds.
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

                    // Here the spinner is dismissed as soon as Facebook errors, before any AdMob
                    // fallback is shown. If AdMob is not loaded, nothing follows
                    // onAdsFailedToLoad.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null) {
                            hud.dismiss();
                        }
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
                                }

                                @Override
                                public void onAdOpened() {
                                    onAdsListner.onAdsLoaded();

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
            } else if (Splash.ADMOBInterstitialAd.isLoaded()) {
                // Reached only when Facebook is not loaded; as in ShowIntertistialAds, opening is
                // not passed on and the spinner waits for the close.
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
                        // Silenced before the reload so that a failed reload reaches no caller.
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
     * Events of one showing. This type is separate from the same-named interface in
     * AdmobPreLoadAds, so an implementation of one is not accepted by the other class.
     */
    public interface OnIntertistialAdsListner {
        /**
         * Sent on Facebook display, on load events and when the fallback AdMob ad opens, so it can
         * arrive more than once per call.
         */
        public void onAdsLoaded();

        public void onAdsDismissed();

        /**
         * The code comes from Facebook or AdMob. On a Facebook error it is sent before the AdMob
         * fallback, so it does not mean that no ad will show.
         */
        public void onAdsFailedToLoad(int i);

        public void onAdClicked();

        public void onLoggingImpression();

        /**
         * Sent when neither ad was loaded or when the try block threw, after the next activity has
         * already been started.
         */
        public void onAllEmpty();

    }

}
