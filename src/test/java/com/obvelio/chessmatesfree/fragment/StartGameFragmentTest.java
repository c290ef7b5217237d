/*
 * Starts games from Home's start-a-game section and checks, through the server's game info, the
 * type, quick-start flag, colour and chess set of the game the Game screen was opened with. start
 * sets the type spinner, the colour spinner and the gallery before tapping start. openedGame reads
 * the game id from the next started intent, and seat finds a player's place in that game. Other
 * tests check the refusals (no friend chosen, a set not owned, a guest choosing ranked) and that
 * the start-button tooltip shows once across two visits.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.Spinner;
import android.widget.TextView;

import com.ep.common.chessmates.v2.request.GetGameInfoRequest;
import com.ep.common.chessmates.v2.response.GetGameInfoResponse;
import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.game.util.PlayerColorEnum;
import com.ep.common.game.v2.ClientGame;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.ep.common.player.v2.ClientGamePlayer;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.CreateAccount;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18: starting a game from Home's "start a game" section (StartGameFragment) against the
 * stand-in server, with its refusals and the one-time tooltip.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameFragmentTest extends HomeSectionTestBase {

    /** Gallery positions, in ChessSkin order. */
    private static final int NORMAL = 0;
    private static final int ZOMBIE = 1;
    /**
     * GENERIC is position 4, while NORMAL and ZOMBIE are the first two positions.
     */
    private static final int GENERIC = 4;

    private static Home openStartGame() {
        Home home = openHome(R.string.nav_start_a_game);
        waitFor(() -> home.findViewById(R.id.skinLV).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Picks the game type, colour and chess set, then taps start.
     */
    private static void start(Home home, GameTypeEnum type, String color, int chessSet) {
        Spinner typeSpinner = home.findViewById(R.id.gameTypeSpinner);
        // The type spinner is assumed to hold normal at position 0 and ranked at position 1.
        typeSpinner.setSelection(type == GameTypeEnum.RANKED ? 1 : 0);
        Spinner colorSpinner = home.findViewById(R.id.playerColorSpinner);
        // The colour is matched by its label, such as "Black", "White" or "Any". If no label
        // matches, the spinner keeps its previous selection.
        for (int i = 0; i < colorSpinner.getCount(); i++) {
            if (colorSpinner.getItemAtPosition(i).equals(color)) {
                colorSpinner.setSelection(i);
            }
        }
        ((Gallery) home.findViewById(R.id.skinLV)).setSelection(chessSet);
        // Lets the spinner and gallery selection listeners run, so the fragment has the choices
        // before start is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.startGameBtn).performClick();
    }

    /**
     * The game the Game screen was opened with, as its starter sees it on the server.
     */
    private static ClientGame openedGame(Home home, PlayerSession player) {
        // The started intent must target Game. Its game id extra defaults to 0 when missing, which
        // would make the server lookup fail rather than pass.
        Intent intent = nextStarted(home);
        assertEquals(Game.class.getName(), intent.getComponent().getClassName());
        int gameId = intent.getIntExtra("com.obvelio.chessmates.gameId", 0);
        return chessMates(ChessMatesWebServiceMethodEnum.GET_GAME_INFO,
                new GetGameInfoRequest(player.getPlayerSessionId(), gameId, player.getPlayerId(), null),
                GetGameInfoResponse.class).getGame();
    }

    private static ClientGamePlayer seat(ClientGame game, Integer playerId) {
        // Returns the game player with that id, or fails the test if the player is not seated in
        // the game.
        for (ClientGamePlayer player : game.getGamePlayers()) {
            if (player.getPlayerId().equals(playerId)) {
                return player;
            }
        }
        throw new AssertionError("player " + playerId + " is not in game " + game.getGameId());
    }

    private static AlertDialog latestAlert() {
        // Dialogs may follow a server answer, so the helper waits for one to exist before casting
        // and checking that it is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void setGuest() {
        context().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("is_guest_account", true).commit();
    }

    @Test
    public void randomGameIsStartedWithTypeColourAndChessSetAndOpens() {
        PlayerSession alice = logIn("alice");
        Home home = openStartGame();

        // A ranked game with no opponent chosen is expected to become a quick-start game, with
        // alice seated as black and GENERIC as her set.
        start(home, GameTypeEnum.RANKED, "Black", GENERIC);

        ClientGame game = openedGame(home, alice);
        assertEquals(GameTypeEnum.RANKED, game.getGameType());
        assertTrue(game.isQuickStart());
        assertEquals(PlayerColorEnum.BLACK, seat(game, alice.getPlayerId()).getPlayerColor());
        assertEquals(ChessSetEnum.GENERIC, game.getPlayerSkin());
    }

    @Test
    public void friendIsInvitedWithTypeColourAndChessSetAndTheGameOpens() {
        PlayerSession alice = logIn("alice");
        PlayerSession bob = createPlayer("bob");
        // A mutual friendship is needed for bob to appear in the friend spinner, which fills only
        // after the server answers.
        askFriend(alice, bob);
        acceptFriend(bob, alice);
        Home home = openStartGame();
        Spinner friends = home.findViewById(R.id.friendSpinner);
        waitFor(() -> friends.getSelectedView() instanceof TextView
                && "bob".equals(((TextView) friends.getSelectedView()).getText().toString()));

        // Choosing the friend option makes the start use the spinner's friend, and the game is
        // then expected not to be quick-start.
        home.findViewById(R.id.friendRb).performClick();
        start(home, GameTypeEnum.NORMAL, "Black", GENERIC);

        ClientGame game = openedGame(home, alice);
        assertEquals(bob.getPlayerId(), game.getOpponentPlayerId());
        assertEquals(GameTypeEnum.NORMAL, game.getGameType());
        assertFalse(game.isQuickStart());
        assertEquals(PlayerColorEnum.BLACK, seat(game, alice.getPlayerId()).getPlayerColor());
        assertEquals(ChessSetEnum.GENERIC, game.getPlayerSkin());
    }

    /**
     * Alice types bob's name as the opponent and starts a game of the given type as white.
     */
    private static ClientGame startWithBobsName(PlayerSession alice, GameTypeEnum type) {
        Home home = openStartGame();
        TextView name = home.findViewById(R.id.opponentET);
        // Tapping the name field before typing selects the by-username choice.
        name.performClick();
        name.setText("bob");
        start(home, type, "White", NORMAL);
        return openedGame(home, alice);
    }

    @Test
    public void opponentIsInvitedByUsernameWithTypeColourAndChessSetAndTheGameOpens() {
        PlayerSession alice = logIn("alice");
        PlayerSession bob = createPlayer("bob");

        ClientGame game = startWithBobsName(alice, GameTypeEnum.NORMAL);
        assertEquals(bob.getPlayerId(), game.getOpponentPlayerId());
        assertEquals(GameTypeEnum.NORMAL, game.getGameType());
        assertEquals(PlayerColorEnum.WHITE, seat(game, alice.getPlayerId()).getPlayerColor());
        assertEquals(ChessSetEnum.NORMAL, game.getPlayerSkin());
    }

    @Test
    public void rankedGameHidesTheNameChoiceAndStartsARandomGame() {
        PlayerSession alice = logIn("alice");
        createPlayer("bob");

        // Even with bob's name typed, choosing ranked is expected to ignore it: a quick-start game
        // starts with no opponent set.
        ClientGame game = startWithBobsName(alice, GameTypeEnum.RANKED);
        assertTrue(game.isQuickStart());
        assertNull(game.getOpponentPlayerId());
    }

    @Test
    public void friendGameWithNoFriendChosenShowsTheInvalidFriendDialog() {
        logIn("alice");
        Home home = openStartGame();
        Spinner friends = home.findViewById(R.id.friendSpinner);
        // Alice has no friends: the list is emptied once the server answers.
        waitFor(() -> friends.getCount() == 0);

        home.findViewById(R.id.friendRb).performClick();
        start(home, GameTypeEnum.NORMAL, "Any", NORMAL);

        AlertDialog dialog = latestAlert();
        assertEquals(context().getString(R.string.dialog_error_title), shadowOf(dialog).getTitle().toString());
        assertEquals(context().getString(R.string.invalid_friend_msg), shadowOf(dialog).getMessage().toString());
        // No activity may start when the start is refused.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void lockedChessSetShowsTheNotOwnedDialog() {
        logIn("alice");
        Home home = openStartGame();

        // A new player owns only NORMAL, so ZOMBIE at position 1 is locked and starting with it is
        // refused.
        start(home, GameTypeEnum.NORMAL, "Any", ZOMBIE);

        assertEquals(context().getString(R.string.skin_not_owned), shadowOf(latestAlert()).getTitle().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void guestChoosingRankedIsWarnedAndOfferedAnAccount() {
        PlayerSession guest = logIn("guest1");
        setGuest();
        Home home = openStartGame();

        start(home, GameTypeEnum.RANKED, "Any", NORMAL);

        AlertDialog dialog = latestAlert();
        assertEquals(context().getString(R.string.guest_account_warning), shadowOf(dialog).getTitle().toString());
        // Accepting the warning opens CreateAccount for the guest's own player id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(home);
        assertEquals(CreateAccount.class.getName(), next.getComponent().getClassName());
        assertEquals(guest.getPlayerId().intValue(), next.getIntExtra(CreateAccount.playerIdExtra, 0));
    }

    @Test
    public void startButtonTooltipIsShownOnlyOnTheFirstVisit() {
        logIn("alice");
        openStartGame();
        // The second visit must not add a second tooltip window. The count stays at one, whether
        // or not the first is still showing.
        assertEquals(1, tooltipsShowing());

        openStartGame();
        assertEquals(1, tooltipsShowing());
    }

    /**
     * The windows on screen holding the start button's tooltip text.
     */
    private static int tooltipsShowing() {
        shadowOf(Looper.getMainLooper()).idle();
        String text = context().getString(R.string.tutorial_start_game_start_game);
        // Counts the windows the window manager holds whose view tree contains the tooltip's text.
        ShadowWindowManagerImpl windows = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
        int count = 0;
        for (View window : windows.getViews()) {
            if (hasText(window, text)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Searches depth first and stops at the first TextView whose text equals the given text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
