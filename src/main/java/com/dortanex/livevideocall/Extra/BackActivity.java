/*
 * Fetches a list of apps from a server and shows it in a three-column grid, beside an FB native
 * banner and an AdMob banner. Each banner falls back to a StartApp banner when it fails to load.
 * onCreate starts the list request and both ad loads, and their asynchronous callbacks fill the
 * views later, in whatever order they arrive. Pressing back hands control to FBPreLoadAds, and a
 * StartApp interstitial is shown only when that helper reports that no ad is ready. The
 * nativeBannerAd and admob_banner2501 fields hold the ads that onDestroy releases.
 */
package com.dortanex.livevideocall.Extra;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.dortanex.livevideocall.Adpater.AppList_Adapter;
import com.dortanex.livevideocall.Adsclass.FBPreLoadAds;
import com.dortanex.livevideocall.Modal.splashmodelclass;
import com.dortanex.livevideocall.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class BackActivity extends AppCompatActivity {

    RecyclerView app_list;
    RelativeLayout banner_250,banner,banner_2501,banner1;

    /**
     * Created in LoadAdmobBanner and added to its container only after it has loaded; onDestroy
     * destroys it whether or not it ever loaded.
     */
    public AdView admob_banner2501;
    public AdView admob_banner250;
    /**
     * Assigned only in the native banner's onAdLoaded, after the loaded ad matches the one
     * requested, so it stays null when that load fails.
     */
    private NativeBannerAd nativeBannerAd;
    private NativeBannerAd nativeBannerAd1;
    private String TAG = "msg";
    private LinearLayout adView,adView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        app_list = findViewById(R.id.app_list);
        // The request runs asynchronously, so the grid is filled after onCreate returns, and the
        // ad loads below start without waiting for it.
        callApiForApplist();

//        Front Native Ad
        banner_250 = findViewById(R.id.banner_250);
        banner = findViewById(R.id.banner);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        // On success the FB ad is inflated into nativeAdLayout; banner_250 receives content only
        // on the StartApp fallback path.
        Load250NativeBanner(banner_250,nativeAdLayout);

//        Back AdMob Banner
        banner_2501 = findViewById(R.id.banner_2501);
        banner1 = findViewById(R.id.banner1);
        NativeAdLayout nativeAdLayout1 = findViewById(R.id.native_banner_ad_container1);
        // LoadAdmobBanner places its banner or the fallback in banner_2501 and does not read its
        // layout argument.
        LoadAdmobBanner(banner_2501,nativeAdLayout);
    }

    private void callApiForApplist() {
        //initialisation of async client
        if (asyncHttpClient != null) {
            // Any client left from an earlier call is told to cancel its requests for this
            // activity before a new client replaces it.
            asyncHttpClient.cancelRequests(BackActivity.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        String address = "https://apps.example/admin/api_appdetail.php";
        asyncHttpClient.post(address, null, new WebResposeClass());
    }

    private AsyncHttpClient asyncHttpClient;

    public class WebResposeClass extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded with the platform default charset and parsed by Gson. A
                // parse error, or any exception before setAdapter, is only logged, and the grid is
                // left without an adapter.
                String response = new String(responseBody);
                Log.e("APPLIST"," "+response);
                splashmodelclass appList = new Gson().fromJson(response, splashmodelclass.class);
                int no_of_columns = 3;
                GridLayoutManager mLayoutManager = new GridLayoutManager(BackActivity.this, no_of_columns);
                app_list.setLayoutManager(mLayoutManager);

                AppList_Adapter appListAdapter = new AppList_Adapter(BackActivity.this, appList.appdetailData, 0);
                app_list.setAdapter(appListAdapter);
            } catch (Exception e) {
               Log.d("opopopopopo",""+e);
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request is only logged: the grid stays empty and no retry is made.
            Log.d("opopopopopo","Failed");
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this method never finishes the screen itself;
        // ExitActivity.class is handed to FBPreLoadAds together with the listener.
        FBPreLoadAds fbPreLoadAds = new FBPreLoadAds();
        fbPreLoadAds.ShowIntertistialAds(BackActivity.this, ExitActivity.class, new FBPreLoadAds.OnIntertistialAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdsDismissed() {

            }

            @Override
            public void onLoggingImpression() {

            }

            @Override
            public void onAdsFailedToLoad(int i) {

            }

            @Override
            public void onAllEmpty() {
                // Only this callback acts: when the helper reports no ad ready, a StartApp
                // interstitial is shown in its place.
                StartAppAd.showAd(BackActivity.this);
            }
        });

    }

    /**
     * The banners and an app list request still running go with the screen.
     */
    @Override
    protected void onDestroy() {
        if (admob_banner2501 != null) {
            admob_banner2501.destroy();
        }
        // The field is non-null only after a successful native load, so an ad that failed or never
        // loaded is not destroyed here.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(BackActivity.this, true);
        }
        super.onDestroy();
    }

//    Native Banner Ad
    /*Ads*/
    //////////////////////////////////////////////////////FACEBOOK NATIVE BANNER ADS 250*250////////////////////////////////////////////////////

    private void Load250NativeBanner(RelativeLayout relativeLayout,NativeAdLayout nativeAdLayout) {
        // Request an ad
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(BackActivity.this, BackActivity.this.getString(R.string.fb_app_Native_Banner));
        // The local nativeBannerAd shadows the field, which is assigned only on success, so
        // onDestroy can see the ad only once it has loaded.
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load, show a StartApp banner instead

                Log.w(TAG, "Fb 250 Failed To Load "+adError.getErrorMessage());
                // The StartApp banner replaces whatever relativeLayout held, and the FB native
                // container is not touched.
                Banner startAppBanner = new Banner(BackActivity.this);
                startAppBanner.loadAd();
                startAppBanner.showBanner();
                relativeLayout.removeAllViews();
                relativeLayout.addView(startAppBanner);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The identity check ignores callbacks for any other ad object, so only the ad
                // built in this call is inflated.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                banner.setVisibility(View.VISIBLE);
                // banner becomes visible only here, on success; the error path never changes its
                // visibility.
                BackActivity.this.nativeBannerAd = nativeBannerAd;
                inflateNativeBannerAd(nativeBannerAd,nativeAdLayout);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Load a new ad
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    private void LoadAdmobBanner(RelativeLayout relativeLayout1,NativeAdLayout nativeAdLayout1) {
        // Request an AdMob banner
        admob_banner2501 = new AdView(BackActivity.this);
        // AdSize.BANNER is the standard 320x50 AdMob size.
        admob_banner2501.setAdSize(AdSize.BANNER);
        admob_banner2501.setAdUnitId(getString(R.string.admob_Banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        admob_banner2501.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // An exception while showing or attaching the view is swallowed, so the screen
                // keeps whatever state it had reached.
                try {
                    banner1.setVisibility(View.VISIBLE);
                    // Clearing first matters if the load event fires again, because adding an
                    // AdView that already has a parent would throw.
                    relativeLayout1.removeAllViews();
                    relativeLayout1.addView(admob_banner2501);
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
                // AdMob failed, show a StartApp banner instead
                Banner startAppBanner = new Banner(BackActivity.this);
                startAppBanner.loadAd();
                startAppBanner.showBanner();
                relativeLayout1.removeAllViews();
                relativeLayout1.addView(startAppBanner);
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

        // Load a new ad
        admob_banner2501.loadAd(adRequest);

    }

    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd,NativeAdLayout nativeAdLayout) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(BackActivity.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        // Inflating with attachToRoot false lets nativeAdLayout supply only the layout params;
        // this explicit addView is what attaches the view.
        nativeAdLayout.addView(adView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(BackActivity.this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        // The AdOptionsView is inserted at index 0 of the container after it has been emptied.
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, rather than GONE, keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are registered for clicks; the icon view is
        // passed to registerViewForInteraction as a separate argument.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Ad view for interaction,to enable it to detect click events.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }
}
