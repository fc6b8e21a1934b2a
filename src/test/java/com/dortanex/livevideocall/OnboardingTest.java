/*
 * Walks a guest through sign-in, consent and profile details, checking each started intent and its
 * extras, then the saved preferences and the profile the server stored. Each screen is built with
 * the intent the previous one started, so extras flow on as in the app. Two shorter tests check
 * that a blank nickname is refused and that the policy links open their pages.
 */
package com.dortanex.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.dortanex.livevideocall.Activity.BasicDetails;
import com.dortanex.livevideocall.Activity.PrivacyPolicy;
import com.dortanex.livevideocall.Activity.Signin;
import com.dortanex.livevideocall.Activity.Tearms;
import com.dortanex.livevideocall.Activity.Tearmsofuse;
import com.dortanex.livevideocall.Extra.StartActivity;
import com.dortanex.livevideocall.Helper.PreferenceClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in as a guest, consent and register. */
public class OnboardingTest extends ServerTest {

    @Test
    public void guestSignsInConsentsAndRegisters() throws Exception {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        signin.findViewById(R.id.btnGuest).performClick();
        Intent toTerms = shadowOf(signin).getNextStartedActivity();
        assertEquals(Tearms.class.getName(), toTerms.getComponent().getClassName());
        assertEquals("guest", toTerms.getStringExtra("Usertype"));
        // The device id passed on is the platform's ANDROID_ID for this device.
        assertEquals(Settings.Secure.getString(signin.getContentResolver(), Settings.Secure.ANDROID_ID), toTerms.getStringExtra("Deviceid"));

        // All these runtime permissions are granted before the terms screen is built, so agreeing
        // can move straight on to BasicDetails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        Tearms tearms = Robolectric.buildActivity(Tearms.class, toTerms).setup().get();
        tearms.findViewById(R.id.btnAgree).performClick();
        Intent toDetails = shadowOf(tearms).getNextStartedActivity();
        assertEquals(BasicDetails.class.getName(), toDetails.getComponent().getClassName());
        assertEquals("guest", toDetails.getStringExtra("Usertype"));

        // Built with the intent from the terms screen, so Usertype and Deviceid arrive as the app
        // passes them.
        BasicDetails details = Robolectric.buildActivity(BasicDetails.class, toDetails).setup().get();
        ((EditText) details.findViewById(R.id.edtNickname)).setText("Mira");
        ((EditText) details.findViewById(R.id.edtAge)).setText("24");
        ((EditText) details.findViewById(R.id.edtLocation)).setText("Paris");
        details.findViewById(R.id.rbFemale).performClick();
        details.findViewById(R.id.btnContinue).performClick();
        // Registration goes over the network, so wait until a screen is started; peek leaves the
        // intent queued for the assertion below.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);

        assertEquals(StartActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // Reads back what BasicDetails saved: the new profile id, the signed-in flag and the
        // chosen gender; the server must hold the same nickname for that id.
        int profileId = PreferenceClass.getInt(context(), "ProfileId");
        assertTrue(PreferenceClass.getBoolean(context(), "Loging"));
        assertEquals("Female", PreferenceClass.getString(context(), "gender"));
        assertEquals("Mira", post("user/GetProfileDetail", "{\"profileid\":" + profileId + "}").getAsJsonObject("data").get("nickname").getAsString());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        Intent intent = new Intent().putExtra("Usertype", "guest").putExtra("Deviceid", "device-1");
        BasicDetails details = Robolectric.buildActivity(BasicDetails.class, intent).setup().get();
        ((EditText) details.findViewById(R.id.edtNickname)).setText("   ");
        // Only spaces count as empty, so the nickname is trimmed before the check.
        details.findViewById(R.id.btnContinue).performClick();
        // Sleeping and then idling once gives any request time to finish, so no started screen and
        // a ProfileId still reading 0 show nothing was registered.
        Thread.sleep(300);
        waitFor(() -> true);

        assertEquals("Please enter your nickname", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals(0, PreferenceClass.getInt(context(), "ProfileId"));
    }

    @Test
    public void linksOpenThePolicyPages() {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        signin.findViewById(R.id.txtPrivacy).performClick();
        assertEquals(PrivacyPolicy.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
        signin.findViewById(R.id.txtTerms).performClick();
        assertEquals(Tearmsofuse.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
    }
}
