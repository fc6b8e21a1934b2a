/*
 * Shows the signed-in user's friends and pays for the screen with ads. getDetails posts the stored
 * profile id as JSON and parses the reply with Gson. It keeps entries whose friend status is 0 or
 * 1 in friendList and binds them to a one-column RecyclerView, or reveals the noData view instead.
 * The bottom buttons and the back key pass a target activity class to showAds, and the gift button
 * asks a second ad helper for an interstitial. A native banner and a banner ad load into their own
 * slots, and onDestroy releases both and cancels a request that is still running.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.dortanex.livevideocall.Adpater.Friend;
import com.dortanex.livevideocall.Adsclass.FBPreLoadAds;
import com.dortanex.livevideocall.Adsclass.NoActivityPreLoadAds;
import com.dortanex.livevideocall.Helper.CommonClass;
import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.dortanex.livevideocall.Modal.FriendModal;
import com.dortanex.livevideocall.R;
import com.dortanex.livevideocall.WebResponse.FriendResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.startapp.android.publish.adsCommon.StartAppAd;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Friends extends AppCompatActivity {
    RecyclerView frndList;
    /**
     * Filled only by a successful getDetails response and handed by reference to the Friend
     * adapter.
     */
    ArrayList<FriendModal> friendList = new ArrayList<>();
    LinearLayout btnProfile, btnHome, btnHistory;
    /**
     * Kept as a field so getDetails can cancel an earlier request and onDestroy can cancel one
     * still in flight.
     */
    AsyncHttpClient asyncHttpClient;
    RelativeLayout noData;
    ImageView btnGift;

    private NativeBannerAd nativeBannerAd,nativeBannerAd1;
    RelativeLayout banner,banner1;
    public static String TAG="msg";
    RelativeLayout banner_250,banner_2501;
    public AdView admob_banner250,admob_banner2501;
    private LinearLayout adView,adView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        banner_250 = findViewById(R.id.banner_250);
        banner = findViewById(R.id.banner);
        NativeAdLayout nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);

        // Only starts an asynchronous load; the ad shows up later, when the listener reveals
        // banner and fills nativeBannerAdContainer.
        Load250NativeBanner(banner_250,nativeBannerAdContainer);


        banner_2501 = findViewById(R.id.banner_2501);
        banner1 = findViewById(R.id.banner1);
        NativeAdLayout nativeBannerAdContainer1 = findViewById(R.id.native_banner_ad_container1);
        // Also asynchronous; banner1 becomes visible only once this ad has loaded into
        // banner_2501.
        LoadAdmobBanner(banner_2501,nativeBannerAdContainer);


        // findControls must come before getDetails and the listener setup, because the response
        // callbacks use frndList and noData, and the listeners need the buttons.
        findControls();
        getDetails();


        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target activity class goes to the interstitial helper together with the ad
                // request.
                showAds(Home.class);
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAds(Profile.class);
            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAds(History.class);
            }
        });

        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoActivityPreLoadAds noActivityPreLoadAds = new NoActivityPreLoadAds();
                // Of the helper's callbacks only onAllEmpty acts here; the other events are
                // ignored.
                noActivityPreLoadAds.FBAdmobShowIntertistialAds(Friends.this, new NoActivityPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int i) {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onLoggingImpression() {

                    }

                    @Override
                    public void onAllEmpty() {
                        StartAppAd.showAd(Friends.this);
                    }
                });
            }
        });

    }

    private void findControls() {
        frndList = findViewById(R.id.frndList);
        btnHome = findViewById(R.id.btnHome);
        btnProfile = findViewById(R.id.btnProfile);
        btnHistory = findViewById(R.id.btnHistory);
        noData = findViewById(R.id.noData);
        btnGift = findViewById(R.id.btnGift);
    }

    private void getDetails() {
        // The loader is dismissed in the response callbacks, or in onDestroy if the screen goes
        // away first.
        CommonClass.showLoader(Friends.this);
        if (asyncHttpClient != null) {
            // Passing true lets the client interrupt a request that is already running, so an
            // older response cannot also add rows to friendList.
            asyncHttpClient.cancelRequests(Friends.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();

        JSONObject jsonObject = new JSONObject();

        try {
            // The request body is a single field, e.g. {"profileid":42}, taken from saved
            // preferences.
            jsonObject.put("profileid", PreferenceClass.getInt(Friends.this, "ProfileId"));

            try {
                StringEntity stringEntity = new StringEntity(jsonObject.toString());

                // The handler is built on the UI thread, so its callbacks here can update views
                // directly.
                asyncHttpClient.post(Friends.this, "https://api.chatservice.example:9101/follower/GetFriends", stringEntity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);

                        try {
                            // If the body is the literal null or has no data array, the loop below
                            // throws a NullPointerException, which the catch turns into the empty
                            // state.
                            FriendResponse friendResponse = new Gson().fromJson(response, FriendResponse.class);

                            for (FriendResponse.Datum friendData : friendResponse.data) {
                                // Any other status is dropped: statuses [0, 2, 1] give two rows.
                                if (friendData.friendstatus == 0 || friendData.friendstatus == 1) {
                                    // Appending "" turns numbers and nullable fields into strings,
                                    // so a missing about becomes the text "null", not a null
                                    // reference.
                                    FriendModal friendModal = new FriendModal(friendData.profileid, friendData.deviceid, friendData.gender, friendData.dob, friendData.location, friendData.age + "", friendData.mobile, friendData.facebookid + "", friendData.email + "", friendData.nickname, friendData.name,
                                            friendData.profilepic + "", friendData.usertype, friendData.about + "", friendData.referencecode + "", friendData.status, friendData.vipbadge + "", friendData.friendstatus,friendData.totalStar);
                                    friendList.add(friendModal);
                                }
                            }

                            // A span count of 1 makes the grid a plain vertical list.
                            GridLayoutManager gridLayoutManager=new GridLayoutManager(Friends.this,1);
                            frndList.setLayoutManager(gridLayoutManager);

                            Friend friend = new Friend(Friends.this, friendList);
                            frndList.setAdapter(friend);

                            // The empty state is only ever switched on, never hidden, so it
                            // relies on each activity instance loading the list once.
                            if (friendList.size() <= 0){
                                noData.setVisibility(View.VISIBLE);
                            }

                            CommonClass.dismissLoader();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            noData.setVisibility(View.VISIBLE);
                            CommonClass.dismissLoader();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            CommonClass.dismissLoader();
                        }catch (Exception e){
                            CommonClass.dismissLoader();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Shown first, so the empty state appears even if building the log message
                        // fails.
                        noData.setVisibility(View.VISIBLE);
                        try {
                            // The body can be null when no response came back at all, so an empty
                            // string is logged instead.
                            String Response = responseBody == null ? "" : new String(responseBody);
                            Log.e("Error", Response);
                            CommonClass.dismissLoader();
                        } catch (Exception e) {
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

    public void showAds(final Class anyClass) {
        FBPreLoadAds fbPreLoadAds = new FBPreLoadAds();
        // Only onAdsLoaded acts here, showing a StartApp ad as well; the other callbacks are left
        // empty.
        fbPreLoadAds.ShowIntertistialAds(this, anyClass,new FBPreLoadAds.OnIntertistialAdsListner() {
            @Override
            public void onAdsLoaded() {
                StartAppAd.showAd(Friends.this);
            }

            @Override
            public void onAdsFailedToLoad(int i) {

            }

            @Override
            public void onAdsDismissed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLoggingImpression() {

            }

            @Override
            public void onAllEmpty() {

            }
        });
    }



    private void Load250NativeBanner(RelativeLayout bannerLayout,NativeAdLayout nativeBannerAdContainer) {

            // The local final instance is the one the listener captures and compares against; the
            // field is set only once it has loaded.
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(Friends.this, getString(R.string.fb_app_Native_Banner));
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Failures are only logged, so banner keeps its current visibility.
                    Log.w(TAG, "Fb 250 Failed To Load " + adError.getErrorMessage());

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Checks that the callback belongs to this instance before inflating its
                    // views.
                    if (nativeBannerAd != null && nativeBannerAd == ad) {

                        // Show the ad

                        banner.setVisibility(View.VISIBLE);
                        // Storing it only after a successful load means onDestroy destroys it only
                        // when it was actually shown.
                        Friends.this.nativeBannerAd = nativeBannerAd;
                        inflateNativeBannerAd(nativeBannerAd,nativeBannerAdContainer);

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

            };
            // The listener is attached before loadAd so that no load or error callback is missed.
            nativeBannerAd.setAdListener(nativeAdListener);

            // load the native ad
            nativeBannerAd.loadAd();
    }

    private void LoadAdmobBanner(RelativeLayout bannerLayout,NativeAdLayout nativeBannerAdContainer) {
        // Built in code at the fixed standard banner size and added to the layout only once it has
        // loaded.
        admob_banner2501 = new AdView(this);
        admob_banner2501.setAdSize(AdSize.BANNER);
        admob_banner2501.setAdUnitId(getString(R.string.admob_Banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        admob_banner2501.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    banner1.setVisibility(View.VISIBLE);
                    // A banner refresh can call onAdLoaded again; removing the views first
                    // detaches the AdView, since adding a view that already has a parent throws an
                    // IllegalStateException. Any exception here is swallowed.
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(admob_banner2501);

                }catch (Exception e){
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
        // loadAd is called after the listener is set, so the first onAdLoaded is seen.
        admob_banner2501.loadAd(adRequest);

    }

    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd, NativeAdLayout nativeBannerAdContainer) {
        // Unregister last ad
        nativeBannerAd.unregisterView();




        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(Friends.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeBannerAdContainer, false);
        nativeBannerAdContainer.addView(adView);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, not GONE, keeps the button's space so the row layout does not shift.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Friends.this, nativeBannerAd, nativeBannerAdContainer);
        // Cleared first so that only one AdChoices icon sits at index 0, even if this runs more
        // than once.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and call-to-action button are registered as clickable; the icon view is
        // passed as the ad's icon.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);

    }

    /**
     * The banners, and a friends request still running with its loader, go with the screen.
     */
    @Override
    protected void onDestroy() {
        // Both checks are needed: the AdView exists once onCreate has run, but the native banner
        // field stays null unless its ad loaded.
        if (admob_banner2501 != null) {
            admob_banner2501.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        // The client exists only if getDetails ran, which is also when the loader was shown, so
        // the loader is dismissed under the same check.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(Friends.this, true);
            CommonClass.dismissLoader();
        }
        // The activity is torn down only after the ads and request are released.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key does not call super, so the activity does not simply finish; navigation
        // goes through showAds with Home as the target.
        showAds(Home.class);
    }
}
