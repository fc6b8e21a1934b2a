/*
 * Landing screen after sign-in. Tapping start shows an AdMob interstitial through AdmobPreLoadAds
 * and hands it Home as the target screen. When no ad is available, onAllEmpty shows a StartApp ad.
 * Back does not finish this screen; it opens BackActivity on top of it.
 */
package com.dortanex.livevideocall.Extra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortanex.livevideocall.Activity.Home;
import com.dortanex.livevideocall.Adsclass.AdmobPreLoadAds;
import com.dortanex.livevideocall.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Start screen for a signed-in user: start opens Home through an interstitial; back opens the
 * more-apps screen.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * The log tag used by the ad-failure message below.
     */
    public static String TAG = "msg";
    TextView btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AdmobPreLoadAds().ShowIntertistialAds(StartActivity.this, Home.class, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsLoaded() {
                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {
                        // The error code is only logged, so it is visible in the log while the
                        // user sees nothing.
                        Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onLoggingImpression() {
                    }

                    @Override
                    public void onAdsDismissed() {
                    }

                    @Override
                    public void onAllEmpty() {
                        // This fallback is the only ad event here that produces something the user
                        // can see.
                        StartAppAd.showAd(StartActivity.this);
                    }
                });
            }
        });
    }

    /**
     * The default back behaviour is replaced, so this screen stays in the back stack below
     * BackActivity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(StartActivity.this, BackActivity.class));
    }
}
