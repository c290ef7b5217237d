/*
 * Exercises FriendListFragment inside Home: friends grouped by status, accepting, declining,
 * cancelling and removing, adding by username or e-mail, the not-found invitation, and the
 * challenge and profile navigation. Relationships are set up through the base class's server
 * helpers before the list opens. Each action is checked both in the list's rows and in the other
 * player's friend list as the server returns it. Dialogs are driven through Robolectric shadows,
 * and the main looper is idled after a positive button so that the button's work runs.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ep.common.friend.ClientFriend;
import com.ep.common.game.util.FriendStatusEnum;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.ep.common.rest.error.ObveLioErrorEnum;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 24: the friends in Home, through the real FriendListFragment against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListFragmentTest extends HomeSectionTestBase {

    /**
     * Recreated before every test by players(), which logs in the app's player and creates one
     * opponent.
     */
    private PlayerSession alice;
    private PlayerSession bob;
    /**
     * Set by open(); the menu and navigation tests read it once the list is showing.
     */
    private Home home;

    @Before
    public void players() {
        alice = logIn("alice");
        bob = createPlayer("bob");
    }

    /**
     * Opens Home on the friends and waits for them.
     */
    private ListView open() {
        home = openHome(R.string.nav_friends);
        finishTasks();
        // section(home) is the fragment Home currently shows; after opening on friends, it is cast
        // to FriendListFragment to reach its ListView.
        return ((FriendListFragment) section(home)).getListView();
    }

    private static List<ClientFriend> friends(PlayerSession player) {
        // Asks the server for the player's friends, so the check does not depend on what the list
        // displays.
        return friendsOf(player).getFriendsList();
    }

    /**
     * Types into the latest dialog's text field (0: the dialog's own view) and presses its positive
     * button.
     */
    private static void answer(int fieldId, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View view = shadowOf(dialog).getView();
        ((EditText) (fieldId == 0 ? view : view.findViewById(fieldId))).setText(text);
        // The click posts work to the main looper, and idling the looper runs that work before the
        // caller checks the outcome.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void friendsAreListedByStatus() {
        PlayerSession carol = createPlayer("carol");
        PlayerSession dave = createPlayer("dave");
        askFriend(alice, bob);
        acceptFriend(bob, alice);
        askFriend(carol, alice);
        askFriend(alice, dave);

        ListView list = open();
        // Each row is read as header, name, status, accept text and cancel text, with null where a
        // view is hidden; a header shows only on the first row of each status group.
        String[][] rows = {
                {"Your Friends", "bob", "Games Played: 0 Wins: 0 Loss: 0", null, null},
                {"Friend Requests", "carol", "Waiting for Your Approval.", "Accept", null},
                {"Awaiting Friends Approval", "dave", "Waiting for Their Approval.", null, "Cancel Request"}};
        // Three relationships give exactly three rows: one active friend, one incoming request and
        // one outgoing request.
        assertEquals(rows.length, list.getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(Arrays.asList(rows[i]), Arrays.asList(visibleText(row, R.id.friendseparator),
                    visibleText(row, R.id.friendname), visibleText(row, R.id.friendstatus), visibleText(row, R.id.acceptbtn),
                    visibleText(row, R.id.cancelInviteBtn)));
        }
    }

    @Test
    public void acceptingARequestMakesThemFriends() {
        askFriend(bob, alice);
        ListView list = open();
        row(list, 0).findViewById(R.id.acceptbtn).performClick();

        // The first row's header switching to the friends group shows that the list reloaded after
        // the accept.
        waitFor(() -> "Your Friends".equals(visibleText(row(list, 0), R.id.friendseparator)));
        // The requester's side also sees the friendship as ACTIVE.
        assertEquals(FriendStatusEnum.ACTIVE, friends(bob).get(0).getStatus());
    }

    @Test
    public void decliningARequestRemovesIt() {
        askFriend(bob, alice);
        ListView list = open();
        row(list, 0).findViewById(R.id.declinebtn).performClick();
        // The progress message is read right after the click, before the decline finishes.
        assertEquals("Declining friend request...",
                shadowOf((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Once the only entry is gone, the first item stops being a ClientFriend and the list
        // shows its add-a-friend entry instead.
        waitFor(() -> !(list.getAdapter().getItem(0) instanceof ClientFriend));
        assertTrue(friends(bob).isEmpty());
    }

    @Test
    public void cancellingOwnRequestRemovesIt() {
        askFriend(alice, bob);
        ListView list = open();
        row(list, 0).findViewById(R.id.cancelInviteBtn).performClick();

        waitFor(() -> !(list.getAdapter().getItem(0) instanceof ClientFriend));
        assertTrue(friends(bob).isEmpty());
    }

    @Test
    public void removingAFriendEndsTheFriendship() {
        askFriend(alice, bob);
        acceptFriend(bob, alice);
        ListView list = open();
        // A long press opens a menu whose first item removes the friend.
        row(list, 0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Friend", shadowOf(menu).getItems()[0]);
        shadowOf(menu).clickOnItem(0);

        waitFor(() -> !(list.getAdapter().getItem(0) instanceof ClientFriend));
        assertTrue(friends(bob).isEmpty());
    }

    @Test
    public void addingByUsernameFromTheEmptyListSendsARequest() {
        ListView list = open();
        // With no friends, the list's only row is a plain TextView that starts adding a friend.
        View addRow = row(list, 0);
        assertEquals("Add a Friend", ((TextView) addRow).getText().toString());
        addRow.performClick();
        // Field id 0 means the dialog's view is itself the text field; here the text is a
        // username.
        answer(0, "bob");

        waitFor(() -> list.getAdapter().getItem(0) instanceof ClientFriend);
        assertEquals("Awaiting Friends Approval", visibleText(row(list, 0), R.id.friendseparator));
        assertEquals(FriendStatusEnum.WAITING_APPROVAL, friends(bob).get(0).getStatus());
    }

    @Test
    public void addingByEmailFromTheMenuSendsARequest() {
        ListView list = open();
        shadowOf(home).clickMenuItem(R.id.addFriendMenuItem);
        // The same dialog accepts an e-mail address, and the resulting row shows the matched
        // player's username.
        answer(0, "bob@mail.example");

        waitFor(() -> list.getAdapter().getItem(0) instanceof ClientFriend);
        assertEquals("bob", visibleText(row(list, 0), R.id.friendname));
        assertEquals(FriendStatusEnum.WAITING_APPROVAL, friends(bob).get(0).getStatus());
    }

    @Test
    public void friendNotFoundByEmailOffersToInviteThem() {
        open();
        shadowOf(home).clickMenuItem(R.id.addFriendMenuItem);
        // An address that matches no player leads to the Friend Not Found dialog.
        answer(0, "zoe@mail.example");

        waitFor(() -> "Friend Not Found".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        View invitation = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("zoe@mail.example", ((EditText) invitation.findViewById(R.id.friendEmailET)).getText().toString());
        // The invitation is prefilled with the typed address and the logged-in player's name.
        assertEquals("alice", ((EditText) invitation.findViewById(R.id.yourNameET)).getText().toString());
        answer(R.id.friendEmailET, "zoe@mail.example");
        ProgressDialog sending = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sending friend invite...", shadowOf(sending).getMessage());

        waitFor(() -> !sending.isShowing());
        // A successful invite shows no toast; only the refused address in the next test produces
        // one.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendNotFoundByUsernameAndAnInvalidAddressIsRefused() {
        open();
        shadowOf(home).clickMenuItem(R.id.addFriendMenuItem);
        answer(0, "zoe");

        waitFor(() -> "Friend Not Found".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        View invitation = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // When the search was a username, the e-mail field starts empty.
        assertEquals("", ((EditText) invitation.findViewById(R.id.friendEmailET)).getText().toString());
        answer(R.id.friendEmailET, "zoe at home");

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The malformed address is refused with the INVALID_FRIEND_EMAIL_ADDRESS message shown as
        // a toast.
        assertEquals(ObveLioErrorEnum.INVALID_FRIEND_EMAIL_ADDRESS.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void challengeOpensStartGameWithTheFriend() {
        askFriend(alice, bob);
        acceptFriend(bob, alice);
        // The battle button on a friend's row switches Home to the start-game section.
        row(open(), 0).findViewById(R.id.battleBtn).performClick();

        waitFor(() -> section(home) instanceof StartGameFragment);
        assertEquals(context().getString(R.string.nav_start_a_game), section(home).getTag());
        // The friend's player id reaches StartGameFragment in its arguments under opponentIdExtra.
        assertEquals(bob.getPlayerId().intValue(),
                section(home).getArguments().getInt(StartGameFragment.opponentIdExtra));
    }

    @Test
    public void clickingAFriendOpensTheirProfile() {
        askFriend(alice, bob);
        acceptFriend(bob, alice);
        row(open(), 0).performClick();

        waitFor(() -> section(home) instanceof ProfileFragment);
        assertEquals(context().getString(R.string.nav_opponent_profile), section(home).getTag());
        assertEquals(bob.getPlayerId().intValue(), section(home).getArguments().getInt("PLAYER_ID"));
        // The profile is added to the back stack, so Back can return to the friends list.
        assertFalse(home.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }
}
