/*
 * Base for tests that need the backend: it starts StubServers once before a subclass's tests and
 * stops them after, so server state such as users, links, reports and the waiting queue carries
 * over between tests of one class. Subclasses create users with register, call endpoints with
 * post, write the sign-in preferences with signIn, and use waitFor to let network replies reach
 * the main looper.
 */
package com.dortanex.livevideocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stubserver.StubServers;

/** Runs the stubs/ servers around a test class, with helpers to reach them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Static so the class-level setup and teardown can set it and every test in the class sees the
     * same servers.
     */
    protected static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with 20 ms sleeps, about 10 seconds plus idling, before failing; each
        // round idles first, so waitFor(() -> true) idles exactly once and returns.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    protected static JsonObject post(String path, String body) throws Exception {
        // Each call opens a new HTTPS connection; with doOutput set, writing the body makes the
        // request a POST.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.videochat.example:9101/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request; an error status throws an IOException
        // instead of returning a body.
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    protected static int register(String nickname, String gender, int age, String location) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("nickname", nickname);
        body.addProperty("gender", gender);
        // Age is sent as a JSON string, not a number.
        body.addProperty("age", "" + age);
        body.addProperty("location", location);
        return post("user/Register", body.toString()).getAsJsonObject("data").get("profileid").getAsInt();
    }

    /** Signs in as the given profile, as BasicDetails leaves it. */
    protected static void signIn(int profileId, String gender) {
        // These are the keys the screens read: ProfileId, Loging and gender.
        PreferenceClass.putInt(context(), "ProfileId", profileId);
        PreferenceClass.putBoolean(context(), "Loging", true);
        PreferenceClass.putString(context(), "gender", gender);
    }
}
