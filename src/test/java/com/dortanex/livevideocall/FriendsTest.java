/*
 * Checks the friends screen against the local API: links are created by posting to the follower
 * endpoints and by servers.link, then Friends loads the list for the signed-in user. RecyclerView
 * rows exist only after an explicit measure and layout, so the test lays the list out before
 * reading rows.
 */
package com.dortanex.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortanex.livevideocall.Activity.Friends;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The friends list, its filter by status and removing a friend. */
public class FriendsTest extends ServerTest {

    @Test
    public void listsPendingAndAcceptedFriendsAndRemovesOne() throws Exception {
        int me = register("Me", "Male", 30, "Oslo");
        int asked = register("Asked", "Female", 25, "Rome");
        int friend = register("Friend", "Female", 27, "Oslo");
        int gone = register("Gone", "Male", 40, "Kyiv");
        // Three requests: a pending one to one user, and two opposite requests with another, which
        // the server turns into an accepted link (status 1, checked below).
        post("follower/SendFriendRequest", "{\"sprofileid\":" + me + ",\"rprofileid\":" + asked + ",\"status\":0}");
        post("follower/SendFriendRequest", "{\"sprofileid\":" + me + ",\"rprofileid\":" + friend + ",\"status\":0}");
        post("follower/SendFriendRequest", "{\"sprofileid\":" + friend + ",\"rprofileid\":" + me + ",\"status\":0}");
        // A link at status -1 from a fourth user; the list leaves it out, so only two rows appear.
        servers.link(gone, me, -1);
        signIn(me, "Male");

        Friends friends = Robolectric.buildActivity(Friends.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.frndList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Robolectric does not lay views out here on its own; measuring and laying out at
        // 1080x1920 creates the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("Asked", ((TextView) first.findViewById(R.id.nickName)).getText().toString());
        // Row text is age then location: 25 and Rome give "25, Rome".
        assertEquals("25, Rome", ((TextView) first.findViewById(R.id.location)).getText().toString());
        assertEquals(View.GONE, friends.findViewById(R.id.noData).getVisibility());

        // Deleting the pending row removes only that link on the server, leaving the accepted one
        // at status 1.
        first.findViewById(R.id.deleteFrnd).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(servers.linkStatus(me, asked));
        assertEquals(Integer.valueOf(1), servers.linkStatus(me, friend));

        // With the remaining link already set to -1 on the server, deleting it leaves the row in
        // the list once the loading dialog closes.
        post("follower/VerifyFriendRequest", "{\"sprofileid\":" + me + ",\"rprofileid\":" + friend + ",\"status\":-1}");
        list.getChildAt(0).findViewById(R.id.deleteFrnd).performClick();
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void userWithoutFriendsSeesNoData() throws Exception {
        signIn(register("Alone", "Male", 22, "Riga"), "Male");
        Friends friends = Robolectric.buildActivity(Friends.class).setup().get();
        // With no links, the empty-state view becomes visible once the list reply arrives.
        waitFor(() -> friends.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
    }
}
