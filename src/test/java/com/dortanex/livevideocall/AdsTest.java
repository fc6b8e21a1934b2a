package com.dortanex.livevideocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import com.dortanex.livevideocall.Activity.Home;
import com.dortanex.livevideocall.Activity.Splash;
import com.dortanex.livevideocall.Adsclass.AdmobPreLoadAds;
import com.dortanex.livevideocall.Adsclass.FBPreLoadAds;
import com.dortanex.livevideocall.Adsclass.NoActivityPreLoadAds;
import com.dortanex.livevideocall.Extra.BackActivity;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** J15: with no ad loaded every helper still opens its screen and reports onAllEmpty. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    @Test
    public void helpersWithNothingLoadedOpenTheTargetAndReportAllEmpty() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(getMainLooper()).idle();

        new FBPreLoadAds().ShowIntertistialAds(splash, Home.class, listener(FBPreLoadAds.OnIntertistialAdsListner.class));
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        new AdmobPreLoadAds().ShowIntertistialAds(splash, BackActivity.class, listener(AdmobPreLoadAds.OnIntertistialAdsListner.class));
        assertEquals(BackActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        new NoActivityPreLoadAds().FBFBShowIntertistialAds(splash, listener(NoActivityPreLoadAds.OnIntertistialAdsListner.class));

        assertEquals(List.of("onAllEmpty", "onAllEmpty", "onAllEmpty"), calls);
    }

    @Test
    public void failedAdmobBannerLeavesAStartAppBannerInItsSlot() {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        RelativeLayout slot = back.findViewById(R.id.banner_2501);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof Banner);
        assertEquals(View.GONE, back.findViewById(R.id.banner1).getVisibility());
    }
}
