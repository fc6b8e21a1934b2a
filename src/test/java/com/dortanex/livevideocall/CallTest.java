/*
 * Runs the preview and matching screens against the local signalling and API servers, with
 * TestPeer acting as the other user over the socket. Tests register users through the API, write
 * the sign-in preferences, add a front camera, then drive the screen while TestPeer reads and
 * sends matched, offer, answer, candidate and left messages. waitFor keeps idling the main looper
 * so network replies reach the UI before assertions. Queue sizes from servers.waiting() are
 * compared with a count taken earlier, since the servers live for the whole class and earlier
 * tests may leave users queued.
 */
package com.dortanex.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortanex.livevideocall.MainModual.CallingFragment;
import com.dortanex.livevideocall.MainModual.CallingSwipePager;
import com.dortanex.livevideocall.MainModual.MatchingActivity;
import com.dortanex.livevideocall.MainModual.PreviewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The camera preview, and being matched and called through the signalling server. */
public class CallTest extends ServerTest {

    /**
     * Registers camera id 0 as front-facing; the camera tests call this first, and
     * withoutCameraMatchingSaysSo shows what happens when it is skipped.
     */
    private static void addFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * The screens read the profile id as a string under userName and the gender under userGnder,
     * so these key spellings must match what the activities read.
     */
    private static Intent callIntent(Class<?> screen, int profileId) {
        return new Intent(context(), screen).putExtra("userName", "" + profileId).putExtra("userGnder", "Male");
    }

    @Test
    public void previewShowsTheProfileAndSwipeLeftStartsMatching() throws Exception {
        int me = register("Tom", "Male", 28, "Berlin");
        signIn(me, "Male");
        addFrontCamera();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, callIntent(PreviewActivity.class, me)).setup().get();
        TextView location = preview.findViewById(R.id.location);
        // The profile is fetched over the network, so wait until the location text is filled
        // before reading it.
        waitFor(() -> location.getText().length() > 0);
        assertEquals("Tom", ((TextView) preview.findViewById(R.id.nickName)).getText().toString());
        // Age, gender and location are joined as shown: 28, Male and Berlin give "28 Male,
        // Berlin".
        assertEquals("28 Male, Berlin", location.getText().toString());

        View decor = preview.getWindow().getDecorView();
        // The swipe handler is the touch listener on the window's decor view, so the test calls it
        // directly with synthetic events.
        View.OnTouchListener swipe = shadowOf(decor).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // Down at x 900, move to 500 and up at 100 on the same y make a leftward drag of 800
        // pixels within 40 ms, which the handler takes as a swipe left.
        swipe.onTouch(decor, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 800, 0));
        swipe.onTouch(decor, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 800, 0));
        swipe.onTouch(decor, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 800, 0));
        // Swiping left starts MatchingActivity and passes the same id and gender extras on.
        Intent match = shadowOf(preview).getNextStartedActivity();
        assertEquals(MatchingActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("" + me, match.getStringExtra("userName"));
        assertEquals("Male", match.getStringExtra("userGnder"));
    }

    @Test
    public void withoutCameraMatchingSaysSo() {
        // No camera was added here, so the media source cannot start and the screen reports it in
        // a toast.
        Robolectric.buildActivity(MatchingActivity.class, callIntent(MatchingActivity.class, 1)).setup();
        assertEquals("Can't initiate media source (Camera/Mic)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isMatchedCalledAndRequeuedWhenThePartnerLeaves() throws Exception {
        int me = register("Tom", "Male", 28, "Berlin");
        int bea = register("Bea", "Female", 26, "Porto");
        signIn(me, "Male");
        addFrontCamera();
        // Baseline for the queue length, taken before this screen joins.
        int waitingBefore = servers.waiting();
        ActivityController<MatchingActivity> controller = Robolectric.buildActivity(MatchingActivity.class, callIntent(MatchingActivity.class, me)).setup();
        MatchingActivity matching = controller.get();
        // One-element array so the lambda below can store the page it finds.
        View[] page = new View[1];
        waitFor(() -> {
            for (Fragment fragment : matching.getSupportFragmentManager().getFragments()) {
                // The fragment whose arguments have isFirst set is the first page; wait until its
                // view exists and this user has joined the queue.
                if (fragment.getArguments().getBoolean("isFirst")) {
                    page[0] = fragment.getView();
                }
            }
            return page[0] != null && servers.waiting() == waitingBefore + 1;
        });

        // The partner joins second, so the server pairs it with the queued app and marks the
        // partner as not the caller; the app, as caller, sends the offer.
        TestPeer partner = TestPeer.join(bea);
        JsonObject matched = partner.next("matched");
        assertEquals("" + me, matched.get("name").getAsString());
        assertFalse(matched.get("caller").getAsBoolean());
        // The app's offer must carry the msid line of its local media.
        assertTrue(partner.next("offer").get("sdp").getAsString().contains("a=msid:102 100"));
        // The partner answers with a minimal SDP holding one video section, then sends an ICE
        // candidate; the app must send back at least one candidate of its own.
        partner.send("{\"type\":\"answer\",\"sdp\":\"v=0\\r\\ns=-\\r\\nm=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=msid:bea-stream bea-video\\r\\n\"}");
        partner.send("{\"type\":\"candidate\",\"id\":\"0\",\"label\":0,\"candidate\":\"candidate:1 1 udp 1 bea.local 5000 typ host\"}");
        assertTrue(partner.next("candidate").get("candidate").getAsString().startsWith("candidate:"));

        TextView nickName = page[0].findViewById(R.id.nickName);
        // The partner's nickname appearing shows the app looked up the remote profile;
        // remoteUserId is static, so it keeps the latest remote id beyond this fragment.
        waitFor(() -> "Bea".equals(nickName.getText().toString()));
        assertEquals("" + bea, CallingFragment.remoteUserId);
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.remote_gl_surface_view).getVisibility());
        assertEquals(View.GONE, page[0].findViewById(R.id.call_fragment_precall_lay).getVisibility());
        // The match is stored in both users' histories, each listing the other as its first entry.
        assertEquals(bea, post("call/GetAllVideoCallHistory", "{\"profileid\":" + me + "}").getAsJsonArray("data").get(0).getAsJsonObject().get("profileid").getAsInt());
        assertEquals(me, post("call/GetAllVideoCallHistory", "{\"profileid\":" + bea + "}").getAsJsonArray("data").get(0).getAsJsonObject().get("profileid").getAsInt());

        // A first report with reason3 chosen closes the dialog and adds one report; a second
        // dialog submitted with no reason stays open and sends nothing.
        int reportsBefore = servers.reports.size();
        page[0].findViewById(R.id.btnReportUser).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.reason3).performClick();
        report.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !report.isShowing());
        page[0].findViewById(R.id.btnReportUser).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnSubmit).performClick();
        // Sleeping and then idling once gives any request the click started time to arrive, so the
        // unchanged count shows nothing was sent.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(again.isShowing());
        assertEquals(reportsBefore + 1, servers.reports.size());

        // Closing the partner's socket ends the call: the pre-call layout returns, the remote view
        // hides and the app queues again, so a new joiner is matched with it.
        partner.closeBlocking();
        waitFor(() -> page[0].findViewById(R.id.call_fragment_precall_lay).getVisibility() == View.VISIBLE
                && servers.waiting() == waitingBefore + 1);
        assertEquals(View.GONE, page[0].findViewById(R.id.remote_gl_surface_view).getVisibility());
        TestPeer next = TestPeer.join(register("Cem", "Male", 35, "Izmir"));
        assertEquals("" + me, next.next("matched").get("name").getAsString());
        next.closeBlocking();
        controller.pause().stop().destroy();
    }

    @Test
    public void aRecreatedMatchingScreenStillSwipesToTheNextMatch() throws Exception {
        int me = register("Tom", "Male", 28, "Berlin");
        signIn(me, "Male");
        addFrontCamera();
        int waitingBefore = servers.waiting();
        ActivityController<MatchingActivity> controller = Robolectric.buildActivity(MatchingActivity.class, callIntent(MatchingActivity.class, me)).setup();
        waitFor(() -> servers.waiting() == waitingBefore + 1);
        // After recreate the queue must still hold exactly one entry for this user, so the old
        // instance has left and only the new one is waiting.
        controller.recreate();
        waitFor(() -> servers.waiting() == waitingBefore + 1);

        CallingSwipePager pager = controller.get().findViewById(R.id.match_preview_viewpager);
        // Moving to page 1 is the swipe to the next match; the recreated pager must still be wired
        // to matching, so a new joiner gets paired with this user.
        pager.setCurrentItem(1);
        TestPeer partner = TestPeer.join(register("Ida", "Female", 24, "Malmo"));
        assertEquals("" + me, partner.next("matched").get("name").getAsString());
        // Destroying the screen while matched sends left to the partner, and once the partner
        // closes the queue returns to its baseline.
        controller.pause().stop().destroy();
        partner.next("left");
        partner.closeBlocking();
        waitFor(() -> servers.waiting() == waitingBefore);
    }

    @Test
    public void answersAnOfferAndSwipingOnReleasesTheCallAndQueuesAgain() throws Exception {
        int me = register("Tom", "Male", 28, "Berlin");
        int ida = register("Ida", "Female", 24, "Malmo");
        signIn(me, "Male");
        addFrontCamera();
        // Here the partner is queued first, so when the app joins the partner is marked caller and
        // sends the offer, which the app must answer.
        TestPeer partner = TestPeer.join(ida);
        waitFor(() -> servers.waiting() > 0);
        ActivityController<MatchingActivity> controller = Robolectric.buildActivity(MatchingActivity.class, callIntent(MatchingActivity.class, me)).setup();
        assertTrue(partner.next("matched").get("caller").getAsBoolean());
        partner.send("{\"type\":\"offer\",\"sdp\":\"v=0\\r\\ns=-\\r\\nm=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=msid:ida-stream ida-video\\r\\n\"}");
        assertTrue(partner.next("answer").get("sdp").getAsString().contains("a=msid:102 101"));

        CallingSwipePager pager = controller.get().findViewById(R.id.match_preview_viewpager);
        // The first laid-out page shows the partner's nickname once the remote profile loads.
        View firstPage = pager.getChildAt(0);
        TextView nickName = firstPage.findViewById(R.id.nickName);
        waitFor(() -> "Ida".equals(nickName.getText().toString()));

        // Baseline taken while both users are matched, so neither is queued.
        int waitingBefore = servers.waiting();
        // Swiping on releases the call: the partner receives left and the app queues again,
        // raising the count by one.
        pager.setCurrentItem(1);
        partner.next("left");
        waitFor(() -> servers.waiting() == waitingBefore + 1);
        partner.closeBlocking();
        // Destroying the screen takes the app out of the queue, so the count returns to the
        // baseline.
        controller.pause().stop().destroy();
        waitFor(() -> servers.waiting() == waitingBefore);
    }
}
