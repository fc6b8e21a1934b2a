/*
 * Main menu of the app. Start reads the saved profile id and gender and passes them to
 * PreviewActivity as extras. Profile, Friends and History each go through showAds, which passes
 * the target screen to FBPreLoadAds. Of that listener's callbacks only onAllEmpty does anything:
 * it shows a StartApp ad instead.
 */
package com.dortanex.livevideocall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortanex.livevideocall.Adsclass.FBPreLoadAds;
import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.dortanex.livevideocall.MainModual.PreviewActivity;
import com.dortanex.livevideocall.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Main screen: start opens the camera preview for this user; the bottom buttons open Profile,
 * Friends and History through an interstitial.
 */
public class Home extends AppCompatActivity {
    TextView btnStart;
    LinearLayout btnProfile, btnFriends, btnHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findControls();

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The signalling name is the profile id as text.
                Intent i = new Intent(Home.this, PreviewActivity.class);
                // The id is turned into text, so 42 becomes "42". An id that was never saved reads
                // as 0 and is sent as "0".
                i.putExtra("userName", "" + PreferenceClass.getInt(Home.this, "ProfileId"));
                // The extra key is spelled as the receiver expects. An unsaved gender arrives as
                // an empty string, not null.
                i.putExtra("userGnder", PreferenceClass.getString(Home.this, "gender"));
                startActivity(i);
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAds(Profile.class);
            }
        });

        btnFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAds(Friends.class);
            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAds(History.class);
            }
        });
    }

    private void findControls() {
        btnStart = findViewById(R.id.btnStart);
        btnProfile = findViewById(R.id.btnProfile);
        btnFriends = findViewById(R.id.btnFriends);
        btnHistory = findViewById(R.id.btnHistory);
    }

    /**
     * All three bottom buttons share this one path, so a change to how the interstitial is shown
     * affects each of them.
     */
    public void showAds(Class pagelink) {
        new FBPreLoadAds().ShowIntertistialAds(Home.this, pagelink, new FBPreLoadAds.OnIntertistialAdsListner() {
            @Override
            public void onAdsLoaded() {
            }

            @Override
            public void onAdsDismissed() {
            }

            @Override
            public void onAdsFailedToLoad(int i) {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onLoggingImpression() {
            }

            @Override
            public void onAllEmpty() {
                // This is the only callback with a body; every other ad event is ignored here.
                StartAppAd.showAd(Home.this);
            }
        });
    }
}
