/*
 * Checks the interstitial and banner ad helpers under Robolectric, with no network ads available.
 * A proxy built by listener stands in for each callback interface and logs the name of every
 * callback it receives into calls, so each test asserts the exact order and number of callbacks.
 * Interstitials are either absent or a ClosingAd planted in Splash.ADMOBInterstitialAd, which
 * reports itself loaded once and closes as soon as it is shown.
 */
package com.dortanex.livevideocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortanex.livevideocall.Activity.Home;
import com.dortanex.livevideocall.Activity.Splash;
import com.dortanex.livevideocall.Adsclass.AdmobPreLoadAds;
import com.dortanex.livevideocall.Adsclass.FBPreLoadAds;
import com.dortanex.livevideocall.Adsclass.NoActivityPreLoadAds;
import com.dortanex.livevideocall.Extra.BackActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** With no ad loaded every helper still opens its screen and reports onAllEmpty. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Every interface method, whatever its arguments, is logged by name and returns null, so
        // the listener interfaces need void or object return types; a primitive return would throw
        // a NullPointerException on unboxing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    @Test
    public void helpersWithNothingLoadedOpenTheTargetAndReportAllEmpty() {
        // setup() drives the activity through create, start and resume; idling the main looper
        // then runs whatever Splash posted during startup before the helpers are called.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(getMainLooper()).idle();

        new FBPreLoadAds().ShowIntertistialAds(splash, Home.class, listener(FBPreLoadAds.OnIntertistialAdsListner.class));
        // getNextStartedActivity removes the oldest recorded intent, so each assertion checks the
        // screen started by the helper call just before it.
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        new AdmobPreLoadAds().ShowIntertistialAds(splash, BackActivity.class, listener(AdmobPreLoadAds.OnIntertistialAdsListner.class));
        assertEquals(BackActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // This helper takes no target screen, so only its callback is checked.
        new NoActivityPreLoadAds().FBAdmobShowIntertistialAds(splash, listener(NoActivityPreLoadAds.OnIntertistialAdsListner.class));

        // Three helpers, three callbacks in call order; an extra or missing callback from any
        // helper changes the list.
        assertEquals(List.of("onAllEmpty", "onAllEmpty", "onAllEmpty"), calls);
    }

    /** An AdMob interstitial that is loaded, and closed as soon as it is shown. */
    private static class ClosingAd extends InterstitialAd {
        /**
         * Kept so show() can fire the close callback that the helper under test registered.
         */
        private AdListener listener;
        /**
         * Starts loaded so the helper takes its show path, and is cleared on show so any later
         * isLoaded check sees no ad.
         */
        private boolean loaded = true;

        ClosingAd(Context context) {
            super(context);
        }

        @Override
        public void setAdListener(AdListener adListener) {
            listener = adListener;
            super.setAdListener(adListener);
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            loaded = false;
            // Closes synchronously inside show(), so the helper's close handling, including any
            // reload, runs before show() returns.
            listener.onAdClosed();
        }
    }

    @Test
    public void theReloadAfterAClosedAdmobAdReachesNoEarlierCaller() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // Each entry shows an interstitial through a different helper method that reads
        // Splash.ADMOBInterstitialAd.
        Runnable[] shows = {
                () -> new AdmobPreLoadAds().ShowIntertistialAds(splash, Home.class, listener(AdmobPreLoadAds.OnIntertistialAdsListner.class)),
                () -> new AdmobPreLoadAds().ShowIntertistialWithIntentAds(splash, new Intent(splash, Home.class), listener(AdmobPreLoadAds.OnIntertistialAdsListner.class)),
                () -> new NoActivityPreLoadAds().AdmobFBShowIntertistialAds(splash, listener(NoActivityPreLoadAds.OnIntertistialAdsListner.class)),
                () -> new NoActivityPreLoadAds().FBAdmobShowIntertistialAds(splash, listener(NoActivityPreLoadAds.OnIntertistialAdsListner.class)),
        };
        for (Runnable show : shows) {
            // A fresh loaded ad for each run; if a reload after an earlier close still notified
            // that earlier run's listener, calls would gain extra entries.
            Splash.ADMOBInterstitialAd = new ClosingAd(splash);
            show.run();
            shadowOf(getMainLooper()).idle();
        }
        // Exactly one dismissal per run: four runs give four entries.
        assertEquals(List.of("onAdsDismissed", "onAdsDismissed", "onAdsDismissed", "onAdsDismissed"), calls);
    }

    @Test
    public void failedAdmobBannerLeavesAStartAppBannerInItsSlot() {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        // banner_2501 is the banner slot; after the AdMob banner fails it must hold exactly one
        // child, a StartApp Banner, while banner1 is hidden.
        RelativeLayout slot = back.findViewById(R.id.banner_2501);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof Banner);
        assertEquals(View.GONE, back.findViewById(R.id.banner1).getVisibility());
    }
}
