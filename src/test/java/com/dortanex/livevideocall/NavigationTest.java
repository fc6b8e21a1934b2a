/*
 * Checks screen-to-screen navigation by clicking buttons and reading the intent Robolectric
 * records as started, plus the signed-in profile and the more-apps grid. Tests that need a user
 * write the sign-in preferences directly; the profile and more-apps tests also wait for replies
 * from the local servers.
 */
package com.dortanex.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanex.livevideocall.Activity.Home;
import com.dortanex.livevideocall.Activity.Profile;
import com.dortanex.livevideocall.Adpater.AppList_Adapter;
import com.dortanex.livevideocall.Extra.BackActivity;
import com.dortanex.livevideocall.Extra.ExitActivity;
import com.dortanex.livevideocall.Extra.StartActivity;
import com.dortanex.livevideocall.MainModual.PreviewActivity;
import com.dortanex.livevideocall.Modal.splashmodelclass;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Start screen, more apps, exit, home and own profile. */
public class NavigationTest extends ServerTest {

    @Test
    public void startOpensHomeAndBackOpensMoreApps() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Start goes to Home; pressing back opens the more-apps screen instead of closing.
        start.findViewById(R.id.btnStart).performClick();
        assertEquals(Home.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitYesClosesTheApp() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void homeStartPassesProfileIdAndGenderToPreview() {
        // Profile 7 need not exist on the server, since this test only checks intents and their
        // extras.
        signIn(7, "Female");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.btnStart).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The profile id travels as its string form under userName.
        assertEquals("7", preview.getStringExtra("userName"));
        assertEquals("Female", preview.getStringExtra("userGnder"));

        home.findViewById(R.id.btnProfile).performClick();
        assertEquals(Profile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheSavedUser() throws Exception {
        signIn(register("Ana", "Female", 31, "Lisbon"), "Female");
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        TextView location = profile.findViewById(R.id.location);
        // The profile arrives over the network, so wait for the location text before reading.
        waitFor(() -> location.getText().length() > 0);
        assertEquals("Ana", ((TextView) profile.findViewById(R.id.nickName)).getText().toString());
        // Age 31, gender Female and Lisbon give "31 Female, Lisbon".
        assertEquals("31 Female, Lisbon", location.getText().toString());
    }

    @Test
    public void moreAppsListsTheAppsAndOpensTheirStorePage() throws Exception {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        RecyclerView apps = back.findViewById(R.id.app_list);
        waitFor(() -> apps.getAdapter() != null);
        // The server's app list has four entries, shown in a grid of three columns.
        assertEquals(4, apps.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 1920);
        View first = apps.getChildAt(0);
        assertEquals("Photo Frames", ((TextView) first.findViewById(R.id.txtname)).getText().toString());

        // Tapping a logo starts ACTION_VIEW on a market: URI built from that app's package id.
        first.findViewById(R.id.imglogo).performClick();
        Intent store = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.photoframes", store.getDataString());

        // The third argument does not raise the count above the list's size: two items with 4
        // passed still give 2.
        List<splashmodelclass.AppdetailDatum> two = List.of(new splashmodelclass.AppdetailDatum(), new splashmodelclass.AppdetailDatum());
        assertEquals(2, new AppList_Adapter(back, two, 4).getItemCount());
    }
}
