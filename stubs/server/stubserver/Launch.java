/*
 * The start command's launcher (see README): starts the server replacements, then opens the
 * app's launcher screen, Splash, under Robolectric and follows it, printing each screen it opens.
 */
package stubserver;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortanex.livevideocall.Activity.Splash;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    public static void main(String[] args) {
        // The exit status is 0 only if the launch test passed.
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        StubServers servers = StubServers.start();
        try {
            Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
            System.out.println("screen opened: Splash");
            // Runs what Splash posted on the main looper within four seconds, so its delayed start
            // of the next screen happens; if none was started by then, next is null and the next
            // line throws.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(screen).getNextStartedActivity();
            System.out.println("screen opened: " + next.getComponent().getClassName());
            // Builds the next screen from the intent itself so it sees the same extras.
            Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
            System.out.println("Splash finished: " + screen.isFinishing());
        } finally {
            // Stopped even when a step fails, so the ports are freed.
            servers.stop();
        }
    }
}
