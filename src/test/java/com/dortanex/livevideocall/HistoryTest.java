/*
 * Checks the call-history carousel: a helper creates a past call by joining two TestPeers so the
 * server pairs them, then opens History for the first user. The tests then use the card's
 * friend-request and report buttons and check what reached the server.
 */
package com.dortanex.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dortanex.livevideocall.Activity.History;
import com.google.gson.JsonObject;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Past calls, a friend request and a report from the carousel. */
public class HistoryTest extends ServerTest {

    /** Signs in a new user who has had one call, with Bea; returns Bea's card. */
    private View historyAfterACall(int[] ids) throws Exception {
        // ids is filled in place so the caller gets both profile ids back.
        ids[0] = register("Caller", "Male", 33, "Turin");
        ids[1] = register("Bea", "Female", 29, "Madrid");
        TestPeer caller = TestPeer.join(ids[0]);
        TestPeer partner = TestPeer.join(ids[1]);
        // Receiving matched shows the server paired the two, which records the call in history;
        // both sockets are then closed so neither stays queued for later tests.
        caller.next("matched");
        caller.closeBlocking();
        partner.closeBlocking();
        signIn(ids[0], "Male");

        History history = Robolectric.buildActivity(History.class).setup().get();
        DiscreteScrollView list = history.findViewById(R.id.historyList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // DiscreteScrollView is a RecyclerView, so its cards appear only after measure and layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        return list.getChildAt(0);
    }

    @Test
    public void showsThePartnerAndSendsAFriendRequest() throws Exception {
        int[] ids = new int[2];
        View card = historyAfterACall(ids);
        assertEquals("Bea", ((TextView) card.findViewById(R.id.nickName)).getText().toString());
        // Age, gender and location: 29, Female and Madrid give "29 Female, Madrid".
        assertEquals("29 Female, Madrid", ((TextView) card.findViewById(R.id.location)).getText().toString());

        card.findViewById(R.id.btnSendRequest).performClick();
        waitFor(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
        // Status 0 on the server is the pending request just sent.
        assertEquals(Integer.valueOf(0), servers.linkStatus(ids[0], ids[1]));
    }

    @Test
    public void reportIsSentOnlyWithAReason() throws Exception {
        int[] ids = new int[2];
        View card = historyAfterACall(ids);
        int reportsBefore = servers.reports.size();

        card.findViewById(R.id.btnReportUser).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no reason chosen must keep the dialog open; the sleep and one idle give
        // any stray request time to arrive before the count is checked.
        dialog.findViewById(R.id.btnSubmit).performClick();
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(dialog.isShowing());
        assertEquals(reportsBefore, servers.reports.size());

        // reason2 is sent as the text Pornography, with the partner as towhomreporter and the
        // signed-in user as whoreporter.
        dialog.findViewById(R.id.reason2).performClick();
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !dialog.isShowing());
        JsonObject report = servers.reports.get(reportsBefore);
        assertEquals("Pornography", report.get("reason").getAsString());
        assertEquals(ids[1], report.get("towhomreporter").getAsInt());
        assertEquals(ids[0], report.get("whoreporter").getAsInt());

        // A new dialog starts with no reason selected, so submitting it straight away sends
        // nothing.
        card.findViewById(R.id.btnReportUser).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnSubmit).performClick();
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(again.isShowing());
        assertEquals(reportsBefore + 1, servers.reports.size());
    }
}
