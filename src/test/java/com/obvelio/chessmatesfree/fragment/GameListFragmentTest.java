/*
 * Drives Home's current-games section through GameListFragment on a Robolectric-built activity,
 * with games set up on the server by direct calls made as the other players. Each test logs in
 * alice and creates bob and carol. It builds the games it needs with the base class's server
 * helpers, then opens Home, which loads the list, and checks rows once finishTasks has let the
 * load end. Row 0 is the header with the start-game and guest-account controls, so game rows start
 * at position 1. Actions go through row buttons or the long-press menu, and their effects are
 * checked in the list and by asking the server afterwards.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ep.common.c2dm.util.C2dmMessageTypeEnum;
import com.ep.common.chessmates.v1.request.GetLiteGamesRequest;
import com.ep.common.chessmates.v1.request.ResignRequest;
import com.ep.common.chessmates.v1.response.GetFinishedGamesResponse;
import com.ep.common.chessmates.v1.response.GetLiteGamesResponse;
import com.ep.common.chessmates.v1.response.ResignResponse;
import com.ep.common.chessmates.v1.response.StartFastRandomGameResponse;
import com.ep.common.chessmates.v2.request.GetFinishedGamesRequest;
import com.ep.common.chessmates.v2.request.StartFastRandomGameRequest;
import com.ep.common.friend.ClientFriend;
import com.ep.common.game.util.FriendStatusEnum;
import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.GameStatusEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.game.v1.ClientGameLite;
import com.ep.common.obvelio.v1.request.CreateNewGuestAndLoginRequest;
import com.ep.common.obvelio.v1.response.CreateNewGuestAndLoginResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.CreateAccount;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.activity.MessageList;
import com.obvelio.chessmatesfree.dialog.SkinSelectDialog;
import com.obvelio.chessmatesfree.util.NotificationHelper;
import com.obvelio.chessmatesfree.util.NotificationType;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: the current games in Home, through the real GameListFragment against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest extends HomeSectionTestBase {

    /**
     * Alice is the logged-in player whose games the list shows; bob and carol act only through
     * direct server calls.
     */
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
     * Opens Home on the current games and waits for them; the list's first row is its header.
     */
    private ListView open() {
        // The section title picks the section Home opens on; finishTasks waits for the list load
        // before the fragment's list is read.
        home = openHome(R.string.nav_current_game);
        finishTasks();
        return ((GameListFragment) section(home)).getListView();
    }

    private void refresh() {
        // The refresh menu item reloads from the server; finishTasks lets the reload reach the
        // list, so counts can be checked right after.
        shadowOf(home).clickMenuItem(R.id.refreshMenuItem);
        finishTasks();
    }

    /**
     * Long-presses the game's row and returns the menu it offers.
     */
    private static AlertDialog longPress(ListView list, int position) {
        // The long press goes to the row's listcontent view; the menu is taken as the latest
        // AlertDialog Robolectric recorded, so no other dialog may open in between.
        row(list, position).findViewById(R.id.listcontent).performLongClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<CharSequence> items(AlertDialog menu) {
        return Arrays.asList(shadowOf(menu).getItems());
    }

    private static void choose(AlertDialog menu, String item) {
        // Items are found by their shown label, so renaming a menu string breaks these tests;
        // finishTasks then waits for any request the item started.
        shadowOf(menu).clickOnItem(items(menu).indexOf(item));
        finishTasks();
    }

    private static List<ClientGameLite> currentGames(PlayerSession player) {
        // Asks the server directly as the given player, apart from the UI, to confirm what an
        // action changed on the other side.
        return chessMates(ChessMatesWebServiceMethodEnum.GET_LITE_GAMES,
                new GetLiteGamesRequest(player.getPlayerSessionId(), player.getPlayerId()),
                GetLiteGamesResponse.class).getGames();
    }

    @Test
    public void gamesAreGroupedByStateUnderTheirHeaders() {
        // Setup covers each group: game 1 is alice's move, games 2 and 3 are her opponents' moves,
        // game 4 is bob's invitation to alice and game 5 is alice's invitation to carol. The
        // expected gameid texts rely on ids following this creation order.
        startGame(alice, bob, GameTypeEnum.NORMAL);
        startGame(bob, alice, GameTypeEnum.RANKED);
        startGame(carol, alice, GameTypeEnum.NORMAL);
        invite(bob, alice, GameTypeEnum.NORMAL);
        invite(alice, carol, GameTypeEnum.NORMAL);

        ListView list = open();
        // Six rows: the header plus five games.
        assertEquals(6, list.getCount());
        View header = row(list, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.starGameOption).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.convertGuestAccountSection).getVisibility());
        // Columns are separator, opponent, game id with type, and accept button, each null when
        // hidden. A separator shows only on a group's first row, so carol's game under Opponent
        // Turn and her invitation under Pending Games have none; only the invitation alice
        // received offers Accept.
        String[][] rows = {
                {"Your Turn", "bob", "1 (Normal Game)", null},
                {"Opponent Turn", "bob", "2 (Ranked Game)", null},
                {null, "carol", "3 (Normal Game)", null},
                {"Pending Games", "bob", "4 (Normal Game)", "Accept"},
                {null, "carol", "5 (Normal Game)", null}};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i + 1);
            assertEquals(Arrays.asList(rows[i]), Arrays.asList(visibleText(row, R.id.gameseparator),
                    visibleText(row, R.id.opponentname), visibleText(row, R.id.gameid), visibleText(row, R.id.acceptbtn)));
        }
    }

    @Test
    public void refreshFetchesTheGamesAgain() {
        ListView list = open();
        // With no games only the header row is there, so one new invitation makes two.
        assertEquals(1, list.getCount());

        invite(bob, alice, GameTypeEnum.NORMAL);
        refresh();
        assertEquals(2, list.getCount());
    }

    @Test
    public void startGameButtonOpensStartGame() {
        row(open(), 0).findViewById(R.id.starGameOption).performClick();
        // The switch to StartGameFragment is not immediate, so the test waits for it before
        // checking the tag the section was added under.
        waitFor(() -> section(home) instanceof StartGameFragment);
        assertEquals(context().getString(R.string.nav_start_a_game), section(home).getTag());
    }

    @Test
    public void guestIsOfferedToCreateAnAccount() {
        // A fresh guest is created on the server and written into the app's preferences with the
        // guest flag, which makes the header offer the create-account control.
        PlayerSession guest = obveLio(ObveLioWebServiceMethodEnum.CREATE_NEW_GUEST_AND_LOGIN,
                new CreateNewGuestAndLoginRequest(context().getPackageName()), CreateNewGuestAndLoginResponse.class)
                .getPlayerSession();
        context().getSharedPreferences("ChessFriendsFreePreferences", 0).edit()
                .putString("sessionId", guest.getPlayerSessionId()).putInt("playerId", guest.getPlayerId())
                .putBoolean("is_guest_account", true).commit();

        row(open(), 0).findViewById(R.id.createFullAccount).performClick();
        Intent next = nextStarted(home);
        assertEquals(CreateAccount.class.getName(), next.getComponent().getClassName());
        // The guest's player id must reach CreateAccount as an extra.
        assertEquals(guest.getPlayerId(), next.getExtras().get(CreateAccount.playerIdExtra));
    }

    @Test
    public void clickingAGameOpensIt() {
        int gameId = startGame(alice, bob, GameTypeEnum.NORMAL);
        // Row 1 is the only game because row 0 is the header; the click goes to the listcontent
        // view.
        row(open(), 1).findViewById(R.id.listcontent).performClick();

        Intent next = nextStarted(home);
        assertEquals(Game.class.getName(), next.getComponent().getClassName());
        assertEquals(gameId, next.getIntExtra("com.obvelio.chessmates.gameId", 0));
    }

    @Test
    public void acceptingAnInvitationChoosesASetThenOpensTheStartedGame() {
        // Alice is the invitee, so her row shows Accept.
        int gameId = invite(bob, alice, GameTypeEnum.NORMAL);
        row(open(), 1).findViewById(R.id.acceptbtn).performClick();
        // Accepting first starts SkinSelectDialog for a result rather than accepting at once.
        Intent skinRequest = nextStarted(home);
        assertEquals(SkinSelectDialog.class.getName(), skinRequest.getComponent().getClassName());

        SkinSelectDialog skinSelect = Robolectric.buildActivity(SkinSelectDialog.class, skinRequest).setup().get();
        // The dialog fills its set list in the background; its start button is pressed only once
        // the list is visible.
        waitFor(() -> skinSelect.findViewById(R.id.dialogSkinLV).getVisibility() == View.VISIBLE);
        skinSelect.findViewById(R.id.dialogStartGameBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(skinSelect).getResultCode());
        // The two activities are built separately, so the dialog's result is handed to Home by
        // hand; Home then accepts the game and opens it.
        shadowOf(home).receiveResult(skinRequest, Activity.RESULT_OK, shadowOf(skinSelect).getResultIntent());

        Intent next = nextStarted(home);
        assertEquals(Game.class.getName(), next.getComponent().getClassName());
        assertEquals(gameId, next.getIntExtra("com.obvelio.chessmates.gameId", 0));
        // From bob's side the game is now active, showing that the accept reached the server.
        assertEquals(GameStatusEnum.ACTIVE, currentGames(bob).get(0).getStatus());
    }

    @Test
    public void decliningAnInvitationRemovesIt() {
        invite(bob, alice, GameTypeEnum.NORMAL);
        ListView list = open();
        row(list, 1).findViewById(R.id.declinebtn).performClick();

        // The decline runs in the background, so the test waits until only the header remains,
        // then checks the inviter's list is empty too.
        waitFor(() -> list.getCount() == 1);
        assertTrue(currentGames(bob).isEmpty());
    }

    @Test
    public void cancellingOwnRequestRemovesIt() {
        invite(alice, carol, GameTypeEnum.NORMAL);
        ListView list = open();
        // Alice invited carol, so her row has no Accept button and the request is cancelled from
        // the long-press menu.
        choose(longPress(list, 1), "Cancel Game Request");

        waitFor(() -> list.getCount() == 1);
        assertTrue(currentGames(carol).isEmpty());
    }

    @Test
    public void forceResigningAnOpponentWhoseTurnExpiredWinsTheGame() {
        // A zero turn limit makes every turn expire at once; bob moves first in the game below, so
        // alice sees her opponent's turn as expired.
        server.setTurnTimeLimitMillis(0);
        int gameId = startGame(bob, alice, GameTypeEnum.NORMAL);
        ListView list = open();
        assertEquals("Turn Expired", visibleText(row(list, 1), R.id.timeLeft));
        choose(longPress(list, 1), "Force Resign Opponent");

        waitFor(() -> list.getCount() == 1);
        // The game leaves the current list, and the finished games fetched as alice show it with
        // her as winner.
        ClientGameLite game = chessMates(ChessMatesWebServiceMethodEnum.GET_FINISHED_GAMES,
                new GetFinishedGamesRequest(alice.getPlayerSessionId(), alice.getPlayerId(), null),
                GetFinishedGamesResponse.class).getFinishedGames().get(0);
        assertEquals(gameId, game.getGameId().intValue());
        assertEquals(GamePlayerStatusEnum.WINNER, game.getPlayerStatus());
    }

    @Test
    public void forceResignIsOfferedOnlyWhenTheOpponentsTurnExpired() {
        server.setTurnTimeLimitMillis(0);
        // Row 1 is alice's own turn, since Your Turn comes first, and row 2 is carol's expired
        // turn; only row 2 offers forced resignation as its first item.
        startGame(alice, bob, GameTypeEnum.NORMAL);
        startGame(carol, alice, GameTypeEnum.NORMAL);
        ListView list = open();
        assertEquals("Add Opponent as Friend", items(longPress(list, 1)).get(0));
        assertEquals("Force Resign Opponent", items(longPress(list, 2)).get(0));

        // 60 * 60 * 1000 ms is one hour, so after the refresh carol's turn is no longer expired
        // and the first item goes back to adding a friend.
        server.setTurnTimeLimitMillis(60 * 60 * 1000L);
        refresh();
        assertEquals("Add Opponent as Friend", items(longPress(list, 2)).get(0));
    }

    @Test
    public void addingTheOpponentAsAFriendSendsARequest() {
        startGame(alice, bob, GameTypeEnum.NORMAL);
        choose(longPress(open(), 1), "Add Opponent as Friend");

        ClientFriend friend = friendsOf(alice).getFriendsList().get(0);
        assertEquals("bob", friend.getFriend().getUsername());
        assertEquals(FriendStatusEnum.PENDING_APPROVAL, friend.getStatus());
    }

    @Test
    public void addingTheOpponentOfAGameWaitingForOneSendsNothing() {
        // A fast random game with no opponent yet; its row shows the waiting text in place of a
        // name.
        chessMates(ChessMatesWebServiceMethodEnum.START_FAST_RANDOM_GAME, new StartFastRandomGameRequest(
                alice.getPlayerSessionId(), alice.getPlayerId(), 1, null, "B"), StartFastRandomGameResponse.class);
        ListView list = open();
        assertEquals("Waiting for opponent", visibleText(row(list, 1), R.id.opponentname));
        choose(longPress(list, 1), "Add Opponent as Friend");

        // With no opponent there is nobody to ask, so alice's friends list stays empty.
        assertTrue(friendsOf(alice).getFriendsList().isEmpty());
    }

    @Test
    public void openChatOpensTheGamesMessages() {
        // Chat is offered on a pending invitation too; the game id travels as the GAME_ID extra.
        int gameId = invite(bob, alice, GameTypeEnum.NORMAL);
        choose(longPress(open(), 1), "Open Chat");

        Intent next = nextStarted(home);
        assertEquals(MessageList.class.getName(), next.getComponent().getClassName());
        assertEquals(gameId, next.getExtras().get("GAME_ID"));
    }

    @Test
    public void turnNotificationIsCancelledOnceNoGameWaitsForThePlayer() {
        // The notification is posted under this id so the test can look it up in the shadow
        // NotificationManager.
        int turnId = C2dmMessageTypeEnum.TURN.ordinal() + 1;
        NotificationHelper.showNotification(context(), "Your turn", "Chess Mates", new Intent(context(), Home.class),
                turnId, NotificationType.TURN);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        int gameId = startGame(alice, bob, GameTypeEnum.NORMAL);
        open();
        // While game 1 waits for alice's move, loading the list leaves the notification in place.
        assertNotNull(shadowOf(manager).getNotification(turnId));

        chessMates(ChessMatesWebServiceMethodEnum.RESIGN,
                new ResignRequest(alice.getPlayerSessionId(), gameId, alice.getPlayerId()), ResignResponse.class);
        // After alice resigns no game waits for her, and the refresh removes the notification.
        refresh();
        assertNull(shadowOf(manager).getNotification(turnId));
    }

    @Test
    public void startGameTooltipIsShownOnce() {
        open();
        // The tooltip appears after the list loads, so the test waits for a popup before reading
        // its text.
        waitFor(() -> shadowOf(context()).getLatestPopupWindow() != null);
        PopupWindow tooltip = shadowOf(context()).getLatestPopupWindow();
        assertEquals(context().getString(R.string.tutorial_game_list_start_game),
                ((TextView) tooltip.getContentView()).getText().toString());

        refresh();
        // A refresh shows no second popup: the latest one is still the first.
        assertSame(tooltip, shadowOf(context()).getLatestPopupWindow());
    }
}
