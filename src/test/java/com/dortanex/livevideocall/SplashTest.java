/*
 * Moves the main looper's clock by hand under Robolectric and checks what Splash has started, and
 * whether it is finishing, at each point. The cases differ only in the saved login boolean and in
 * whether the screen is left before the delay runs out.
 */
package com.dortanex.livevideocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dortanex.livevideocall.Activity.Signin;
import com.dortanex.livevideocall.Activity.Splash;
import com.dortanex.livevideocall.Extra.StartActivity;
import com.dortanex.livevideocall.Helper.PreferenceClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** After 4 seconds Splash routes by the saved login flag and finishes. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void withoutLoginOpensSigninAfterFourSeconds() {
        // setup() takes the activity through create, start and resume; anything it schedules waits
        // on the paused main looper until idleFor moves the clock.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // 3900 ms stops just short of the 4000 ms mark, so nothing may have started yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // 3900 + 200 = 4100 ms passes the mark, so the two steps pin the delay from both sides.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Signin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingWithinFourSecondsOpensNothing() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Idling 4 s after leaving at 1 s brings the clock to 5 s, past the mark, so any start
        // still scheduled would show up below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void withLoginOpensStartActivity() {
        PreferenceClass.putBoolean(RuntimeEnvironment.getApplication(), "Loging", true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Exactly 4 s is enough, because Robolectric runs tasks due at or before the advanced
        // clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
