/*
 * Shows the signed-in profile's video call history as a scaling carousel, framed by a Facebook
 * native banner and an AdMob banner. onCreate starts both banner loads, binds the views, then
 * posts the stored profile id as JSON and binds the parsed list to historyList, or shows noData on
 * an empty, unsuccessful-to-parse or failed response. The progress loader opened in getDetails is
 * closed by every response path and again by onDestroy. Navigation taps and the back key all go
 * through showAds, which hands the destination class to FBPreLoadAds.
 */
package com.dortanex.livevideocall.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.dortanex.livevideocall.Adsclass.FBPreLoadAds;
import com.dortanex.livevideocall.Adsclass.NoActivityPreLoadAds;
import com.dortanex.livevideocall.Helper.CommonClass;
import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.dortanex.livevideocall.R;
import com.dortanex.livevideocall.WebResponse.VideoCallHistory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class History extends AppCompatActivity {
    /**
     * Log tag used when the Facebook native banner fails to load.
     */
    public static String TAG = "msg";
    DiscreteScrollView historyList;
    LinearLayout btnHome, btnFriends, btnProfile;
    RelativeLayout noData, banner, banner_250,banner1,banner_2501;
    ImageView btnGift;
    /**
     * Kept so a repeated getDetails call and onDestroy can cancel the requests made for this
     * screen.
     */
    AsyncHttpClient asyncHttpClient;
    InfiniteScrollAdapter infiniteAdapter;

    //admob ad
    public AdView admob_banner250;
    /**
     * Created by LoadAdmobBanner and destroyed in onDestroy.
     */
    public AdView admob_banner2501;
    //Fb ad
    private NativeBannerAd nativeBannerAd;

    private NativeBannerAd nativeBannerAd1;
    /**
     * Holds the layout most recently inflated by inflateNativeBannerAd.
     */
    private LinearLayout adView,adView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The banner wrapper stays as the layout sets it until the Facebook native banner reports
        // onAdLoaded, which makes it visible.
        banner_250 = findViewById(R.id.banner_250);
        banner = findViewById(R.id.banner);
        NativeAdLayout layout = findViewById(R.id.native_banner_ad_container);
        Load250NativeBanner(banner_250, layout);

        banner_2501 = findViewById(R.id.banner_2501);
        banner1 = findViewById(R.id.banner1);
        NativeAdLayout layout1 = findViewById(R.id.native_banner_ad_container1);
        // The AdMob banner is placed into banner_2501, and its wrapper banner1 is shown only once
        // the ad loads.
        LoadAdmobBanner(banner_2501, layout);
        // findControls must run before getDetails, because the response callbacks write to
        // historyList and noData; the click listeners below also rely on the views it binds.
        try {
            findControls();
            getDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each bottom-bar button routes through showAds with its destination class instead of
        // starting the screen directly.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(Home.class);
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(Profile.class);
            }
        });

        btnFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAds(Friends.class);
            }
        });

        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gift button asks NoActivityPreLoadAds for an interstitial with no
                // destination screen; only onAllEmpty reacts, falling back to a StartApp ad.
                NoActivityPreLoadAds noActivityPreLoadAds = new NoActivityPreLoadAds();
                noActivityPreLoadAds.FBAdmobShowIntertistialAds(History.this, new NoActivityPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {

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
                        StartAppAd.showAd(History.this);
                    }
                });
            }
        });
    }

    private void getDetails() {
        // The loader opened here is dismissed on every branch of both response callbacks, and in
        // onDestroy if the screen closes first.
        CommonClass.showLoader(History.this);
        // Any earlier request tied to this context is cancelled first, so two responses cannot
        // both bind an adapter.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(History.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is a single field, for example {"profileid":42} when the stored
            // ProfileId is 42.
            jsonObject.put("profileid", PreferenceClass.getInt(History.this, "ProfileId"));
            try {
                // StringEntity can throw UnsupportedEncodingException, which the inner catch below
                // handles.
                StringEntity stringEntity = new StringEntity(jsonObject.toString());
                asyncHttpClient.post(History.this, "https://api.videochat.example:9101/call/GetAllVideoCallHistory", stringEntity, "application/json",
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                // The body bytes are decoded with the platform default charset.
                                String response = new String(bytes);
                                try {
                                    com.dortanex.livevideocall.Adpater.History adapter;
                                    Gson gson = new Gson();
                                    VideoCallHistory videoCallHistoryResponse = gson.fromJson(response, VideoCallHistory.class);
                                    // When success is false nothing is bound and noData keeps its
                                    // current visibility, though the loader is still dismissed
                                    // below.
                                    if (videoCallHistoryResponse.success) {
                                        adapter = new com.dortanex.livevideocall.Adpater.History(History.this, videoCallHistoryResponse.data);
                                        // With a minimum scale of 0.8, items away from the centre
                                        // of the carousel are drawn at 80% of their size.
                                        historyList.setItemTransformer(new ScaleTransformer.Builder()
                                                .setMinScale(0.8f)
                                                .build());
                                        // The adapter is bound even for an empty list; only then
                                        // does an empty list reveal noData.
                                        historyList.setAdapter(adapter);

                                        if (videoCallHistoryResponse.data.size() > 0) {

                                        } else {
                                            noData.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    CommonClass.dismissLoader();
                                } catch (NullPointerException n) {
                                    noData.setVisibility(View.VISIBLE);
                                    CommonClass.dismissLoader();
                                } catch (JsonSyntaxException j) {
                                    j.printStackTrace();
                                    noData.setVisibility(View.VISIBLE);
                                    CommonClass.dismissLoader();
                                } catch (Exception e) {
                                    CommonClass.dismissLoader();
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                // noData is shown before the body is read, since bytes can be null
                                // on a failure without a response; new String then throws and the
                                // catch still dismisses the loader.
                                noData.setVisibility(View.VISIBLE);
                                try {
                                    String response = new String(bytes);
                                    Log.e("Error", response);
                                    CommonClass.dismissLoader();
                                } catch (Exception e) {
                                    CommonClass.dismissLoader();
                                }
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the list, the no-data view and the navigation buttons used by getDetails and the
     * click listeners.
     */
    private void findControls() {
        historyList = findViewById(R.id.historyList);
        btnHome = findViewById(R.id.btnHome);
        btnFriends = findViewById(R.id.btnFriends);
        btnProfile = findViewById(R.id.btnProfile);
        noData = findViewById(R.id.noData);
        btnGift = findViewById(R.id.btnGift);
    }

    /**
     * Hands the destination class and a listener to FBPreLoadAds; of the listener's callbacks only
     * onAllEmpty acts, showing a StartApp ad.
     */
    public void showAds(Class pagelink) {
        FBPreLoadAds fbPreLoadAds = new FBPreLoadAds();
        fbPreLoadAds.ShowIntertistialAds(History.this, pagelink, new FBPreLoadAds.OnIntertistialAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int errorCode) {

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
                StartAppAd.showAd(History.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is redirected to the Home destination through showAds instead of the default
        // finish.
        showAds(Home.class);
    }

    private void Load250NativeBanner(RelativeLayout banner_250, NativeAdLayout native_banner_ad_container) {
        // This local shadows the field of the same name; the field is set only once this ad has
        // loaded.
        NativeBannerAd nativeBannerAd = new NativeBannerAd(History.this, getString(R.string.fb_app_Native_Banner));
        // Set a listener to get notified on changes or when the native ad is clicked.
        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.w(TAG, "Fb 250 Failed To Load " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                banner.setVisibility(View.VISIBLE);
                // Stored in the field so onDestroy can destroy the ad that is actually on screen.
                History.this.nativeBannerAd = nativeBannerAd;
                inflateNativeBannerAd(nativeBannerAd, native_banner_ad_container);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }

    /**
     * Loads an AdMob BANNER, not a native ad; the container parameter is ignored.
     */
    private void LoadAdmobBanner(RelativeLayout banner_2501, NativeAdLayout native_banner_ad_container) {
        // The listener is attached before loadAd is called, so the onAdLoaded callback for this
        // request reaches it.
        admob_banner2501 = new AdView(History.this);
        admob_banner2501.setAdSize(AdSize.BANNER);
        admob_banner2501.setAdUnitId(getString(R.string.admob_Banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        admob_banner2501.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    banner1.setVisibility(View.VISIBLE);
                    // Clearing the container first means a later load replaces the AdView instead
                    // of adding it a second time.
                    banner_2501.removeAllViews();
                    banner_2501.addView(admob_banner2501);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        admob_banner2501.loadAd(adRequest);
    }

    /**
     * The banners, and a call history request still running with its loader, go with the
     * screen.
     */
    @Override
    protected void onDestroy() {
        if (admob_banner2501 != null) {
            admob_banner2501.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (asyncHttpClient != null) {
            // Passing true lets a request that is already running be interrupted, not just one
            // still queued.
            asyncHttpClient.cancelRequests(History.this, true);
            CommonClass.dismissLoader();
        }
        super.onDestroy();
    }

    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd,final NativeAdLayout nativeAdLayout) {

        // Detaches the ad from any view it was registered on before it is registered on the new
        // layout.
        nativeBannerAd.unregisterView();

        // Inflated with attachToRoot false, then added explicitly so adView refers to the inflated
        // LinearLayout itself.
        adView = (LinearLayout) LayoutInflater.from(History.this).inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(History.this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        // Index 0 puts the AdChoices view first in its container.
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // adView is the container the ad tracks, and nativeAdIconView receives the ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }
}
