package com.dortanex.livevideocall.Adsclass;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dortanex.livevideocall.Activity.Splash;
import com.dortanex.livevideocall.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Shows the preloaded FB and AdMob interstitial ads, falling back from one network to the other.
 * A closed AdMob ad gets an empty listener before it reloads, so the reload reaches no caller.
 */

public class NoActivityPreLoadAds {

    // -----------------------------------------------------> FBAdmobShowIntertistialAds <-----------------------------------------------------------------------------------


    public void FBAdmobShowIntertistialAds(final Activity activity, final OnIntertistialAdsListner onAdsListner) {

        // Any exception from either ad object (for example one that was never created) falls
        // through to onAllEmpty, so the caller always gets some outcome.
        try {
            // Check if interAds  is loaded or not

            if (Splash.FBinterstitialAd.isAdLoaded()) {

                // fb ad is loaded, register the listener and show it
                Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                    // FB reports display rather than load here, so the caller's onAdsLoaded fires
                    // when the ad actually appears on screen.
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The caller hears about the dismissal before the next FB ad starts
                        // loading, so navigation does not wait on the network.
                        onAdsListner.onAdsDismissed();

                        // An FB interstitial is shown once, so it is destroyed and replaced by a
                        // fresh instance that preloads for the next call.
                        if (Splash.FBinterstitialAd != null) {
                            Splash.FBinterstitialAd.destroy();
                        }
                        // The new instance is stored back in Splash, the shared slot every show
                        // method reads from.
                        Splash.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                        Splash.FBinterstitialAd.loadAd();

                    }

                    // An FB error shows the AdMob ad instead if it already has one ready, and
                    // counts as a dismissal for the caller otherwise; no new request is made here.
                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // when fb failed move to admob

                        // Check adMob interstitial is loaded
                        if (Splash.ADMOBInterstitialAd.isLoaded()) {

                            //adMob ad is loaded now register adlistener for activity handling

                            Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {
                                // These callbacks belong to the ad that is already loaded; its
                                // reload after onAdClosed no longer reaches them.
                                @Override
                                public void onAdLoaded() {
                                    onAdsListner.onAdsLoaded();
                                }

                                // The ad was already loaded when the listener was set, and
                                // onAdClosed lets this listener go before it reloads.
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    onAdsListner.onAdsFailedToLoad(i);
                                }

                                // Opening is reported to the caller as loaded, matching the FB
                                // path's display callback.
                                @Override
                                public void onAdOpened() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdLeftApplication() {

                                }

                                @Override
                                public void onAdClicked() {
                                    onAdsListner.onAdClicked();
                                }

                                // Closing the AdMob ad always starts the next AdMob request, so
                                // the shared object is ready for the following call.
                                @Override
                                public void onAdClosed() {
                                    onAdsListner.onAdsDismissed();

                                    //load the next addmob ad
                                    Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {});
                                    Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());

                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    onAdsListner.onLoggingImpression();
                                }
                            });
                            // Shown only when isLoaded was true; otherwise this error path ends
                            // with onAdsDismissed.
                            Splash.ADMOBInterstitialAd.show();
                        } else {
                            onAdsListner.onAdsDismissed();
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
                //fb listener is set, now show
                Splash.FBinterstitialAd.show();
            }else {
                //check whether Adv is loaded or not
                if(Splash.ADMOBInterstitialAd.isLoaded()) {
                    // AdMob ad is loaded, register the listener and show it
                    Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {
                        // AdMob-only path, reached when FB has nothing loaded; unlike the fallback
                        // listener, onAdOpened is left empty here.
                        @Override
                        public void onAdLoaded() {
                            onAdsListner.onAdsLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            onAdsListner.onAdsFailedToLoad(i);
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClicked() {
                            onAdsListner.onAdClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            onAdsListner.onAdsDismissed();
                            //load the next ad
                            Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {});
                            Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());

                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            onAdsListner.onLoggingImpression();
                        }
                    });
                    // The listener is replaced before show so callbacks go to this caller and not
                    // to one registered by an earlier call.
                    Splash.ADMOBInterstitialAd.show();
                } else {
                    // Neither network had an ad: the caller is told at once, and fresh FB and
                    // AdMob loads are started so a later call may find one ready.
                    onAdsListner.onAllEmpty();
                    //again fb Ads
                    if ( Splash.FBinterstitialAd != null) {
                        Splash.FBinterstitialAd.destroy();
                    }
                        Splash.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                        Splash.FBinterstitialAd.loadAd();
                        Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());

                }
            }
        }
        catch (Exception e){
            // Any exception in the whole sequence is reported as onAllEmpty.
            onAdsListner.onAllEmpty();
        }

    }

    // -----------------------------------------------------> AdmobFBShowIntertistialAds <-----------------------------------------------------------------------------------

    public void AdmobFBShowIntertistialAds(final Activity activity, final OnIntertistialAdsListner onAdsListner) {

        // Same flow as FBAdmobShowIntertistialAds with the order reversed: AdMob first, FB second.
        try {

            if( Splash.ADMOBInterstitialAd.isLoaded()) {

//                Show AdMob interstitial first, FB is used if AdMob fails
                Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    // The ad was already loaded when this listener was set, and onAdClosed lets
                    // it go before the reload; FB is shown only if it is already loaded.
                    @Override
                    public void onAdFailedToLoad(int i) {
                        onAdsListner.onAdsFailedToLoad(i);

                        // If FB is not loaded either, the caller gets onAdsFailedToLoad only, with
                        // no onAllEmpty.
                        if(Splash.FBinterstitialAd.isAdLoaded()) {
                            Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    onAdsListner.onAdsDismissed();

                                    if ( Splash.FBinterstitialAd != null) {
                                        Splash.FBinterstitialAd.destroy();
                                    }

                                    // The FB instance is replaced after each dismissal, since a
                                    // shown interstitial is not reused.
                                    String InterstitialAd_ID = activity.getString(R.string.fb_app_Interstitial);
                                    Splash.FBinterstitialAd = new InterstitialAd(activity, InterstitialAd_ID);
                                    Splash.FBinterstitialAd.loadAd();

                                }

                                // An FB error is passed to the caller as a dismissal so it can
                                // move on.
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    onAdsListner.onAdsDismissed();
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
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        onAdsListner.onAdsDismissed();
                        // Requesting the next AdMob ad right after close keeps the shared object
                        // preloaded.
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
                // FB is used only when AdMob has nothing loaded at call time.
                if (Splash.FBinterstitialAd.isAdLoaded()) {
//                    This will Show FB Ads if AdMob is not loaded
                    Splash.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            onAdsListner.onAdsLoaded();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            onAdsListner.onAdsDismissed();

                            if ( Splash.FBinterstitialAd != null) {
                                Splash.FBinterstitialAd.destroy();
                            }

                            String InterstitialAd_ID = activity.getString(R.string.fb_app_Interstitial);
                            Splash.FBinterstitialAd = new InterstitialAd(activity, InterstitialAd_ID);
                            Splash.FBinterstitialAd.loadAd();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            onAdsListner.onAdsDismissed();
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
                    // Both networks are empty: the caller hears first, then FB and AdMob start
                    // preloading for the next call.
                    onAdsListner.onAllEmpty();
                    if ( Splash.FBinterstitialAd != null) {
                        Splash.FBinterstitialAd.destroy();
                    }
                    Splash.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                    Splash.FBinterstitialAd.loadAd();
                    Splash.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        } catch (Exception e) {
            onAdsListner.onAllEmpty();
        }

    }

    /**
     * Callbacks a caller receives from either show method; onAllEmpty means no ad could be shown
     * or an exception occurred.
     */
    public interface OnIntertistialAdsListner{
        void onAdsLoaded();
        void onAdClicked();
        void onAdsDismissed();
        void onLoggingImpression();
        void onAdsFailedToLoad(int i);
        void onAllEmpty();
    }


}
