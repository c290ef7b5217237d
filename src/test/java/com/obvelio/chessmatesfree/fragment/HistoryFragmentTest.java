/*
 * Drives Home's history section through HistoryFragment, with finished games made on the server by
 * having one player resign. The fragment keeps finished games in FinishedGameStore and asks the
 * server for more, so tests check both the shown rows and the ids written to the store. Loading
 * can add rows before all fetches end, so open waits for a given row count and then for every
 * queued task. Row menus are reached by long-pressing the row itself, and position 0 is the first
 * game.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ep.common.friend.ClientFriend;
import com.ep.common.game.util.FriendStatusEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.ep.common.rest.error.ObveLioErrorEnum;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.activity.MessageList;
import com.obvelio.chessmatesfree.db.FinishedGameStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 23: the finished games in Home, kept locally and fetched until none is new, through the real
 * HistoryFragment against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest extends HomeSectionTestBase {

    private PlayerSession alice;
    private PlayerSession bob;
    private PlayerSession carol;
    private Home home;

    @Before
    public void players() {
        alice = logIn("alice");
        bob = createPlayer("bob");
        carol = createPlayer("carol");
    }

    /**
     * Opens Home on the history and waits until it shows that many games and its fetches are done.
     */
    private ListView open(int games) {
        home = openHome(R.string.nav_history);
        ListView list = ((HistoryFragment) section(home)).getListView();
        // Waiting for the count alone is not enough, since fetches can still run after the rows
        // appear; finishTasks then drains them so the store is complete when read.
        waitFor(() -> list.getCount() == games);
        finishTasks();
        return list;
    }

    private static List<Integer> storedGameIds() {
        // A separate store object reads the same local data the fragment wrote; it is closed in
        // finally so a failed read does not leave it open.
        FinishedGameStore store = new FinishedGameStore(context());
        store.openForRead();
        try {
            return store.getAllGameIds();
        } finally {
            store.close();
        }
    }

    private static void choose(ListView list, int position, String item) {
        row(list, position).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // No wait follows the click, so callers that need the server's answer call finishTasks
        // themselves.
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(item));
    }

    @Test
    public void finishedGamesAreFetchedUntilNoneIsNewAndStored() {
        // Alice wins the first game as white; in the second, carol wins because alice resigns.
        int won = finishedGame(alice, bob, GameTypeEnum.NORMAL);
        int lost = finishedGame(carol, alice, GameTypeEnum.NORMAL);

        ListView list = open(2);
        assertEquals(2, list.getCount());
        // The store lists the newer game first, since lost was created after won.
        assertEquals(Arrays.asList(lost, won), storedGameIds());
        // The first row carries the Finished Games separator and shows the result in its timeLeft
        // view; the second row hides the separator.
        assertEquals(Arrays.asList("Finished Games", "bob", "Win"), Arrays.asList(text(row(list, 0),
                R.id.gameseparator), text(row(list, 0), R.id.opponentname), text(row(list, 0), R.id.timeLeft)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.gameseparator).getVisibility());
        assertEquals(Arrays.asList("carol", "Loss"),
                Arrays.asList(text(row(list, 1), R.id.opponentname), text(row(list, 1), R.id.timeLeft)));
    }

    @Test
    public void storedGamesAreKeptAndOnlyNewOnesAreFetched() {
        int first = finishedGame(alice, bob, GameTypeEnum.NORMAL);
        // The first open stores game one; the second game is made afterwards, so the next open
        // must fetch only it and list it with the stored one.
        open(1);
        int second = finishedGame(alice, carol, GameTypeEnum.NORMAL);

        ListView list = open(2);
        assertEquals(2, list.getCount());
        assertEquals("carol", text(row(list, 0), R.id.opponentname));
        assertEquals(Arrays.asList(second, first), storedGameIds());

        // Breaking the saved session makes the server reject the fetch; the error shows as a toast
        // while the stored games stay listed.
        context().getSharedPreferences("ChessFriendsFreePreferences", 0).edit().putString("sessionId", "gone")
                .commit();
        list = open(2);
        assertEquals(ObveLioErrorEnum.SESSION_EXPIRED.getMessage(), ShadowToast.getTextOfLatestToast());
        assertEquals("carol", text(row(list, 0), R.id.opponentname));
    }

    @Test
    public void clickingAGameOpensIt() {
        int gameId = finishedGame(alice, bob, GameTypeEnum.NORMAL);
        row(open(1), 0).performClick();

        Intent next = nextStarted(home);
        assertEquals(Game.class.getName(), next.getComponent().getClassName());
        assertEquals(gameId, next.getIntExtra("com.obvelio.chessmates.gameId", 0));
    }

    @Test
    public void addingTheOpponentAsAFriendSendsARequest() {
        finishedGame(alice, bob, GameTypeEnum.NORMAL);
        choose(open(1), 0, "Add Opponent as Friend");
        // The friend request is sent in the background, so the test waits for it before asking the
        // server.
        finishTasks();

        ClientFriend friend = friendsOf(alice).getFriendsList().get(0);
        assertEquals("bob", friend.getFriend().getUsername());
        assertEquals(FriendStatusEnum.PENDING_APPROVAL, friend.getStatus());
    }

    @Test
    public void openChatOpensTheGamesMessages() {
        int gameId = finishedGame(alice, bob, GameTypeEnum.NORMAL);
        choose(open(1), 0, "Open Chat");

        Intent next = nextStarted(home);
        assertEquals(MessageList.class.getName(), next.getComponent().getClassName());
        assertEquals(gameId, next.getExtras().get("GAME_ID"));
    }

    @Test
    public void inviteToNewGameOpensStartGameWithTheOpponent() {
        finishedGame(alice, bob, GameTypeEnum.NORMAL);
        choose(open(1), 0, "Invite to New Game");

        waitFor(() -> section(home) instanceof StartGameFragment);
        assertEquals(context().getString(R.string.nav_start_a_game), section(home).getTag());
        // The opponent's name reaches StartGameFragment in its arguments under opponentNameExtra.
        assertEquals("bob", section(home).getArguments().getString(StartGameFragment.opponentNameExtra));
    }
}
