/*
 * Shows the signed-in user's own profile, which it loads from the server as soon as the screen is
 * created. getDetails posts the saved profile id and fills the picture, nickname and one line of
 * details from the reply. The bottom buttons and back all go through showAds, which hands the
 * target screen to FBPreLoadAds and falls back to a StartApp ad in onAllEmpty. The loader runs
 * from the start of the request until the views are filled or any failure occurs.
 */
package com.dortanex.livevideocall.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dortanex.livevideocall.Adsclass.FBPreLoadAds;
import com.dortanex.livevideocall.Helper.CommonClass;
import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.dortanex.livevideocall.R;
import com.dortanex.livevideocall.WebResponse.ProfileResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.startapp.android.publish.adsCommon.StartAppAd;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own profile: picture, nickname and "age gender, location" from the server, with
 * bottom navigation to Home, Friends and History through an interstitial.
 */
public class Profile extends AppCompatActivity {
    CircleImageView profileImage;
    TextView nickName, location;
    LinearLayout btnHome, btnFriends, btnHistory;
    /**
     * Holds the latest request, so that a repeated call to getDetails can cancel the earlier one.
     */
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        findControls();
        getDetails();

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(Home.class);
            }
        });

        btnFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(Friends.class);
            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(History.class);
            }
        });
    }

    private void findControls() {
        profileImage = findViewById(R.id.profileImage);
        nickName = findViewById(R.id.nickName);
        location = findViewById(R.id.location);
        btnHome = findViewById(R.id.btnHome);
        btnFriends = findViewById(R.id.btnFriends);
        btnHistory = findViewById(R.id.btnHistory);
    }

    private void getDetails() {
        CommonClass.showLoader(Profile.this);
        // Cancelling keeps two replies from racing to fill the same views.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(Profile.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();

        JSONObject jsonObject = new JSONObject();
        try {
            // A user with no saved id sends 0, because PreferenceClass returns 0 for an unset int.
            jsonObject.put("profileid", PreferenceClass.getInt(this, "ProfileId"));
            StringEntity entity = new StringEntity(jsonObject.toString());
            asyncHttpClient.post(this, "https://api.videochat.example:9101/user/GetProfileDetail", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // An empty body or a missing data object becomes a NullPointerException,
                        // which is caught below.
                        ProfileResponse profileResponse = new Gson().fromJson(new String(responseBody), ProfileResponse.class);
                        // When the picture is null or empty the view keeps its layout image and no
                        // load is started.
                        if (profileResponse.data.profilepic != null && profileResponse.data.profilepic.length() > 0) {
                            // Short values are file names on the media server, longer ones are full URLs
                            if (profileResponse.data.profilepic.length() <= 20) {
                                // For example, "p123.jpg" is 8 characters, so it is appended to
                                // the media path. A value of 21 or more characters is loaded as it
                                // stands.
                                Glide.with(Profile.this).load("https://api.videochat.example/media/profile/" + profileResponse.data.profilepic).into(profileImage);
                            } else {
                                Glide.with(Profile.this).load(profileResponse.data.profilepic).into(profileImage);
                            }
                        }
                        // A missing nickname clears the field instead of showing the text "null".
                        nickName.setText(profileResponse.data.nickname == null ? "" : profileResponse.data.nickname);
                        // Age and gender are shown only together with a location, so a profile
                        // without a location shows an empty line even when those values are set.
                        if (profileResponse.data.location != null && profileResponse.data.location.length() != 0) {
                            // For age "25", gender "Male" and location "Paris", the line reads "25
                            // Male, Paris".
                            location.setText(profileResponse.data.age + " " + profileResponse.data.gender + ", " + profileResponse.data.location);
                        } else {
                            location.setText("");
                        }
                        // The loader is dismissed only after every view is set, so an exception
                        // partway through falls to the catch, which dismisses it there.
                        CommonClass.dismissLoader();
                    } catch (NullPointerException | JsonSyntaxException e) {
                        e.printStackTrace();
                        CommonClass.dismissLoader();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The reason for the failure is logged only, and the views keep their layout
                    // defaults.
                    Log.e("Error", responseBody == null ? "" : new String(responseBody));
                    CommonClass.dismissLoader();
                }
            });
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
            CommonClass.dismissLoader();
        }
    }

    public void showAds(Class pagelink) {
        new FBPreLoadAds().ShowIntertistialAds(Profile.this, pagelink, new FBPreLoadAds.OnIntertistialAdsListner() {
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
                StartAppAd.showAd(Profile.this);
            }
        });
    }

    /**
     * Back does not simply finish this screen; it goes to Home through the same interstitial path
     * as the Home button.
     */
    @Override
    public void onBackPressed() {
        showAds(Home.class);
    }
}
