/*
 * Startup screen that begins loading a Facebook and an AdMob interstitial into public static
 * fields, then after 4 seconds picks the next screen from the stored "Loging" flag.
 * AdmobPreLoadAds is given that destination and a listener; the splash finishes when the ad is
 * dismissed, fails to load, or every source is empty, in which case a StartApp ad is shown first.
 * onDestroy removes the pending delayed task, so the choice is never made once the screen is gone.
 */
package com.dortanex.livevideocall.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.dortanex.livevideocall.Adsclass.AdmobPreLoadAds;
import com.dortanex.livevideocall.Extra.StartActivity;
import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.dortanex.livevideocall.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class Splash extends AppCompatActivity {
    public static String TAG = "msg";
    private AdmobPreLoadAds preLoadAds;
    /**
     * Static, so the loaded ad outlives this activity and can be reached from other classes.
     */
    public static com.facebook.ads.InterstitialAd FBinterstitialAd;
    public static InterstitialAd ADMOBInterstitialAd;
    /**
     * Created on the main thread with the activity, so the delayed task runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LoadFBIntertistialAds();
        LoadADMOBIntertistialAds();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A true "Loging" flag leads to StartActivity; otherwise the user is sent to
                // Signin.
                if (PreferenceClass.getBoolean(Splash.this, "Loging"))
                {
                    preLoadAds = new AdmobPreLoadAds();
                    preLoadAds.ShowIntertistialAds(Splash.this, StartActivity.class, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsLoaded() {
                            Log.w(TAG, "Interstitial ad displayed.");
                        }

                        @Override
                        public void onAdsFailedToLoad(int errorCode) {
                            Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                            // The splash finishes here, while after onAdsLoaded it stays until the
                            // ad is dismissed.
                            finish();
                        }

                        @Override
                        public void onAdClicked() {
                            Log.w(TAG, "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression() {
                            Log.w(TAG, "Interstitial ad impression logged!");
                        }

                        @Override
                        public void onAdsDismissed() {
                            Log.w(TAG, "Interstitial ad dismissed.");
                            finish();
                        }

                        @Override
                        public void onAllEmpty() {
                            Log.e(TAG, "Interstitial ad failed to load!");
                            // When no network has an ad, a StartApp ad is shown before the splash
                            // finishes.
                            StartAppAd.showAd(Splash.this);
                            finish();
                        }
                    });
                } else {
                    preLoadAds = new AdmobPreLoadAds();
                    // Same listener handling as the signed-in branch, with Signin as the
                    // destination.
                    preLoadAds.ShowIntertistialAds(Splash.this, Signin.class, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsLoaded() {
                            Log.w(TAG, "Interstitial ad displayed.");
                        }

                        @Override
                        public void onAdsFailedToLoad(int errorCode) {
                            Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                            finish();
                        }

                        @Override
                        public void onAdClicked() {
                            Log.w(TAG, "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression() {
                            Log.w(TAG, "Interstitial ad impression logged!");
                        }

                        @Override
                        public void onAdsDismissed() {
                            Log.w(TAG, "Interstitial ad dismissed.");
                            finish();
                        }

                        @Override
                        public void onAllEmpty() {
                            Log.e(TAG, "Interstitial ad failed to load!");
                            StartAppAd.showAd(Splash.this);
                            finish();
                        }
                    });

                }
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the 4 seconds are up opens no screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void LoadFBIntertistialAds() {
        // Each call replaces the shared static ad with a new instance for this activity.
        FBinterstitialAd = new com.facebook.ads.InterstitialAd(Splash.this, getString(R.string.fb_app_Interstitial));
        // Load the interstitial ad
        FBinterstitialAd.loadAd();

        FBinterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
    }

    public void LoadADMOBIntertistialAds() {
        // Replaces the shared static AdMob interstitial; it is loaded at once so it can be ready
        // by the time the 4-second timer fires.
        ADMOBInterstitialAd = new InterstitialAd(Splash.this);
        ADMOBInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
        ADMOBInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Code to be executed when an ad request fails.
                Log.e(TAG, "AdmobInterstitial ad failed to load: " + i);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.e(TAG, "AdmobInterstitial ad displayed.");
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.e(TAG, "AdmobInterstitial ad dismissed.");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d(TAG, "AdmobInterstitial ad impression logged!");
            }
        });
    }
}
