/*
 * Checks when ReviewDialog appears and what its three buttons do, using the move counter that
 * AppUtil keeps in shared preferences. A game is set up through invite and accept calls, and a
 * move is played in Game by dispatching touches on the board view; storing 9 in the counter
 * beforehand makes that move the tenth. The armored set's unlock button on the start screen is a
 * second way to reach the dialog. Results are read back from AppUtil, from the started store
 * intent and from the server's list of owned sets.
 */
package com.obvelio.chessmatesfree.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.ep.common.chessmates.v1.request.AcceptGameInviteRequest;
import com.ep.common.chessmates.v1.request.GetOwnedChessSetsRequest;
import com.ep.common.chessmates.v1.response.AcceptGameInviteResponse;
import com.ep.common.chessmates.v1.response.GetOwnedChessSetsResponse;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameByNameResponse;
import com.ep.common.chessmates.v2.request.InviteOpponentToGameByNameRequest;
import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.skin.ChessSkin;
import com.obvelio.chessmatesfree.skin.SkinOption;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppUtil;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 21: the review prompt. The Game offers it on the player's tenth move unless the player has
 * reviewed; reviewing grants the armored set and opens the store page; no thanks stops the offers;
 * remind me later starts the count again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewDialogTest extends ServerTestBase {

    /**
     * An active game between the logged-in player, white and to move, and a new player.
     */
    private static int activeGame(PlayerSession white) {
        PlayerSession black = createPlayer("bob");
        // The white player invites the new player with colour W and the NORMAL set, and the accept
        // below makes the game active with white to move.
        int gameId = ChessMatesWebServiceClient.getInstance().call(
                ChessMatesWebServiceMethodEnum.INVITE_OPPONENT_TO_GAME_BY_NAME,
                new InviteOpponentToGameByNameRequest(white.getPlayerSessionId(), white.getPlayerId(), "bob", 1,
                        ChessSetEnum.NORMAL.getChessSetId(), "W"),
                InviteOpponentToGameByNameResponse.class).getGameId();
        // Asserting on hasError makes the test fail at the accept step itself if the accept goes
        // wrong, rather than later inside Game.
        assertFalse(ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.ACCEPT_GAME_INVITE,
                new AcceptGameInviteRequest(black.getPlayerSessionId(), gameId, black.getPlayerId(),
                        ChessSetEnum.NORMAL.getChessSetId()),
                AcceptGameInviteResponse.class).hasError());
        return gameId;
    }

    /**
     * Opens the game and plays e2-e4 by tapping the two squares; returns once the move is sent.
     */
    private static Game playFirstMove(int gameId) {
        Game game = Robolectric.buildActivity(Game.class,
                new Intent(context(), Game.class).putExtra("com.obvelio.chessmates.gameId", gameId)).setup().get();
        TextView status = game.findViewById(R.id.gameStatusTxt);
        ViewGroup board = game.findViewById(R.id.gameBoard);
        // Taps must wait for both the your-turn status and placed pieces; before that, the board
        // is not ready for a move.
        waitFor(() -> status.getText().toString().equals(context().getString(R.string.game_your_turn))
                && board.getChildCount() > 1);
        // The baseline is read before the move so the wait below can detect the increment; in the
        // tenth-move test it is 9, and the wait looks for 10.
        int moves = AppUtil.getPlayerMoves(context());
        // In white's view, row 6, column 4 is e2 and row 4, column 4 is e4; the first tap picks
        // the pawn and the second moves it.
        tap(board.getChildAt(0), 6, 4);
        tap(board.getChildAt(0), 4, 4);
        waitFor(() -> AppUtil.getPlayerMoves(context()) == moves + 1);
        return game;
    }

    /**
     * A finger put down on a square of the board view (white's view: row 0 is rank 8).
     */
    private static void tap(View boardView, int row, int column) {
        // The square size comes from the shorter side, and top centres the board vertically: on a
        // 480x800 view, square is 60 and top is 400 - 240 = 160.
        float square = Math.min(boardView.getWidth(), boardView.getHeight()) / 8f;
        float top = boardView.getHeight() / 2f - 4 * square;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent. The x is (column + 0.5) squares and the y is top plus (row +
        // 0.5) squares, so in the example e2 is at (270, 550).
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                (column + 0.5f) * square, top + (row + 0.5f) * square, 0);
        boardView.dispatchTouchEvent(down);
        // MotionEvent objects come from a shared pool, so the event goes back to it once it has
        // been dispatched.
        down.recycle();
    }

    private static ReviewDialog showingReviewDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null unless the latest dialog is a ReviewDialog that is still showing, so a
        // dismissed dialog counts as no offer.
        return dialog instanceof ReviewDialog && dialog.isShowing() ? (ReviewDialog) dialog : null;
    }

    /**
     * Taps the armored set's unlock button on the start screen, which offers the review.
     */
    private static Home offerReviewFromStartScreen() {
        Intent intent = new Intent(context(), Home.class)
                .putExtra("HOME_STATE", context().getString(R.string.nav_start_a_game));
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        Gallery gallery = home.findViewById(R.id.skinLV);
        waitFor(() -> gallery.getVisibility() == View.VISIBLE);
        gallery.setSelection(ChessSkin.ARMOR.ordinal());
        waitFor(() -> gallery.getSelectedView() != null && ChessSkin.ARMOR.getName().equals(
                ((TextView) gallery.getSelectedView().findViewById(R.id.skinItemTitle)).getText().toString()));
        // The armored set is not owned by a fresh player, and its unlock button opens the review
        // offer checked on the next line.
        gallery.getSelectedView().findViewById(R.id.unlockBtn).performClick();
        assertTrue(showingReviewDialog() != null);
        return home;
    }

    @Test
    public void tenthMoveOffersTheReviewAndRemindMeLaterStartsTheCountAgain() {
        PlayerSession alice = logIn("alice");
        int gameId = activeGame(alice);
        // Storing 9 under player_moves in the app's preferences file leaves the counter one short
        // of ten, so the single move below triggers the offer.
        context().getSharedPreferences("ChessFriendsFreePreferences", 0).edit().putInt("player_moves", 9).commit();

        playFirstMove(gameId);

        ReviewDialog dialog = showingReviewDialog();
        assertTrue(dialog != null);
        dialog.findViewById(R.id.dialogRemindMeLaterBtn).performClick();
        assertFalse(dialog.isShowing());
        // Remind me later resets the counter to 0 without marking the player as reviewed, so the
        // offer can return after ten more moves.
        assertEquals(0, AppUtil.getPlayerMoves(context()));
        assertFalse(AppUtil.hasPlayerReviewed(context()));
    }

    @Test
    public void reviewGrantsTheArmoredSetAndOpensTheStorePage() {
        PlayerSession alice = logIn("alice");
        Home home = offerReviewFromStartScreen();

        showingReviewDialog().findViewById(R.id.dialogReviewBtn).performClick();

        // The review button starts ACTION_VIEW on the store URL that AppConstants.storeSource
        // gives for this context.
        Intent store = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConstants.storeSource.getStoreUrl(context()), store.getDataString());
        assertTrue(AppUtil.hasPlayerReviewed(context()));
        Gallery gallery = home.findViewById(R.id.skinLV);
        // The gallery updates only after the grant is recorded, so the test waits for the armored
        // item to turn enabled and then confirms that the server lists ARMORED as owned.
        waitFor(() -> ((SkinOption) gallery.getItemAtPosition(ChessSkin.ARMOR.ordinal())).isEnabled());
        assertTrue(ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.GET_OWNED_CHESS_SETS,
                new GetOwnedChessSetsRequest(alice.getPlayerSessionId(), alice.getPlayerId()),
                GetOwnedChessSetsResponse.class).getOwnedChessSets().contains(ChessSetEnum.ARMORED));
    }

    @Test
    public void noThanksStopsTheOffers() {
        PlayerSession alice = logIn("alice");
        int gameId = activeGame(alice);
        // The start screen offers the review before any move is played, so no thanks can be
        // pressed first.
        offerReviewFromStartScreen();
        showingReviewDialog().findViewById(R.id.dialogNoThanksBtn).performClick();
        assertTrue(showingReviewDialog() == null);
        // After no thanks, the counter is set to 9 again so the next move would be the tenth; no
        // dialog then shows that the refusal is kept.
        context().getSharedPreferences("ChessFriendsFreePreferences", 0).edit().putInt("player_moves", 9).commit();

        playFirstMove(gameId);

        assertTrue(showingReviewDialog() == null);
    }
}
