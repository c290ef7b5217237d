/*
 * Drives Home's leaderboard through LeaderboardFragment, with results made by finishing games on
 * the server. Rows show players by rating with their ranked record, and each test arranges a
 * ranked win so bob tops the list; row actions then act on him. There is no header row here, so
 * position 0 is the first player.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.ep.common.friend.ClientFriend;
import com.ep.common.game.util.FriendStatusEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 25: the leaderboard in Home, through the real LeaderboardFragment against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardFragmentTest extends HomeSectionTestBase {

    private PlayerSession alice;
    private PlayerSession bob;
    private Home home;

    @Before
    public void players() {
        alice = logIn("alice");
        bob = createPlayer("bob");
    }

    /**
     * Opens Home on the leaderboard and waits for its rows.
     */
    private ListView open() {
        // finishTasks waits for the leaderboard load to reach the list.
        home = openHome(R.string.nav_leaderboard);
        finishTasks();
        return ((LeaderboardFragment) section(home)).getListView();
    }

    /**
     * Long-presses bob's row (the first) and picks the item from its menu.
     */
    private void choose(String item) {
        ListView list = open();
        // Checks bob really is first before acting, so a changed ranking fails here rather than
        // acting on the wrong player.
        assertEquals("bob", text(row(list, 0), R.id.playerName));
        row(list, 0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(item));
    }

    @Test
    public void rowsShowThePlayersByRankedRating() {
        PlayerSession carol = createPlayer("carol");
        // Only the ranked game moves ratings: bob's win takes him to 1216 and carol's loss to
        // 1184, while alice's normal win leaves her at 1200 with no ranked wins.
        finishedGame(bob, carol, GameTypeEnum.RANKED);
        finishedGame(alice, bob, GameTypeEnum.NORMAL);

        ListView list = open();
        // Columns are position, name, rating in parentheses, ranked wins, losses, draws and win
        // percentage; one win in one game gives 100%, no games gives 0%.
        String[][] rows = {
                {"1", "bob", "(1216)", "1", "0", "0", "100%"},
                {"2", "alice", "(1200)", "0", "0", "0", "0%"},
                {"3", "carol", "(1184)", "0", "1", "0", "0%"}};
        assertEquals(rows.length, list.getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(Arrays.asList(rows[i]), Arrays.asList(text(row, R.id.playerPosition),
                    text(row, R.id.playerName), text(row, R.id.playerRating), text(row, R.id.rankedWinsVal),
                    text(row, R.id.rankedLossesVal), text(row, R.id.rankedDrawsVal),
                    text(row, R.id.rankedWinPercentVal)));
        }
    }

    @Test
    public void clickingAPlayerOpensTheirProfile() {
        finishedGame(bob, alice, GameTypeEnum.RANKED);
        row(open(), 0).performClick();

        waitFor(() -> section(home) instanceof ProfileFragment);
        assertEquals(context().getString(R.string.nav_opponent_profile), section(home).getTag());
        assertEquals(bob.getPlayerId().intValue(), section(home).getArguments().getInt("PLAYER_ID"));
        // The profile goes on the back stack, so Back returns to the leaderboard.
        assertFalse(home.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void inviteToAGameOpensStartGameWithThePlayer() {
        finishedGame(bob, alice, GameTypeEnum.RANKED);
        choose("Invite to a Game");

        waitFor(() -> section(home) instanceof StartGameFragment);
        assertEquals(context().getString(R.string.nav_start_a_game), section(home).getTag());
        assertEquals("bob", section(home).getArguments().getString(StartGameFragment.opponentNameExtra));
    }

    @Test
    public void addingAPlayerAsAFriendSendsARequest() {
        finishedGame(bob, alice, GameTypeEnum.RANKED);
        choose("Add Opponent as Friend");
        // The request is sent in the background; finishTasks lets it reach the server before the
        // friends list is read.
        finishTasks();

        ClientFriend friend = friendsOf(alice).getFriendsList().get(0);
        assertEquals("bob", friend.getFriend().getUsername());
        assertEquals(FriendStatusEnum.PENDING_APPROVAL, friend.getStatus());
    }
}
