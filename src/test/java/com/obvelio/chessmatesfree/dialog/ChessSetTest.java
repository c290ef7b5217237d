/*
 * Drives the chess-set screens under Robolectric against the server from ServerTestBase: the start
 * screen's set gallery, the preview, SkinSelectDialog on its own, and SkinSelectDialog opened from
 * a Game's menu. The helpers select a set in a gallery and wait for its row, collect a board's
 * PieceView children, compare each piece's drawable resource with a ChessSetEnum, and rebuild a
 * board string from where the pieces sit so it can be compared with START_BOARD. Direct
 * web-service calls record purchases, create invites and read game info, both to set up state and
 * to confirm what the UI changed.
 */
package com.obvelio.chessmatesfree.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.ep.common.chessmates.v1.request.RecordPromoChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.response.RecordPromoChessSetPurchaseResponse;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameByNameResponse;
import com.ep.common.chessmates.v2.request.GetGameInfoRequest;
import com.ep.common.chessmates.v2.request.InviteOpponentToGameByNameRequest;
import com.ep.common.chessmates.v2.response.GetGameInfoResponse;
import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.board.PieceView;
import com.obvelio.chessmatesfree.skin.ChessSkin;
import com.obvelio.chessmatesfree.skin.SkinOption;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: chess sets. The start screen's gallery, the preview, the chess-set dialog and a game's
 * chess set changed from the Game's menu, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChessSetTest extends ServerTestBase {

    /**
     * Eight rows joined by '|', each made of eight comma-separated piece codes, with the top row
     * of the screen first and EM for an empty square; boardOnScreen builds the same shape.
     */
    private static final String START_BOARD = "BR,BN,BB,BQ,BK,BB,BN,BR|BP,BP,BP,BP,BP,BP,BP,BP|"
            + "EM,EM,EM,EM,EM,EM,EM,EM|EM,EM,EM,EM,EM,EM,EM,EM|EM,EM,EM,EM,EM,EM,EM,EM|EM,EM,EM,EM,EM,EM,EM,EM|"
            + "WP,WP,WP,WP,WP,WP,WP,WP|WR,WN,WB,WQ,WK,WB,WN,WR";

    private static Home openStartGame() {
        // A HOME_STATE equal to the start-a-game title makes Home open on the start screen, whose
        // set gallery is skinLV.
        Intent intent = new Intent(context(), Home.class)
                .putExtra("HOME_STATE", context().getString(R.string.nav_start_a_game));
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        waitFor(() -> home.findViewById(R.id.skinLV).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Selects the set in the gallery and returns its row as laid out on screen.
     */
    private static View row(Gallery gallery, ChessSkin skin) {
        // Gallery positions follow ChessSkin.ordinal(), the same indexing the first test uses with
        // getItemAtPosition.
        gallery.setSelection(skin.ordinal());
        // Selection and layout happen later, so the title text check makes sure the selected view
        // is this skin's row and not a previous selection.
        waitFor(() -> gallery.getSelectedView() != null && skin.getName().equals(
                ((TextView) gallery.getSelectedView().findViewById(R.id.skinItemTitle)).getText().toString()));
        return gallery.getSelectedView();
    }

    private static List<PieceView> pieces(ViewGroup board) {
        List<PieceView> pieces = new ArrayList<PieceView>();
        for (int i = 0; i < board.getChildCount(); i++) {
            // Children that are not PieceView are skipped; other tests treat child 0 of gameBoard
            // as the board view itself.
            if (board.getChildAt(i) instanceof PieceView) {
                pieces.add((PieceView) board.getChildAt(i));
            }
        }
        return pieces;
    }

    /**
     * True when the board holds pieces and each is drawn with its image in the chess set.
     */
    private static boolean drawnIn(ViewGroup board, ChessSetEnum chessSet) {
        List<PieceView> pieces = pieces(board);
        for (PieceView piece : pieces) {
            // Robolectric's shadow drawable remembers the resource it was created from, so each
            // piece's background id is compared with the image that set gives its piece type.
            if (shadowOf(piece.getBackground()).getCreatedFromResId()
                    != piece.getChessPieceType().getImageResource(chessSet)) {
                return false;
            }
        }
        // An empty board counts as false, so waitFor keeps polling until pieces are placed instead
        // of passing with nothing checked.
        return !pieces.isEmpty();
    }

    /**
     * The pieces as a board string, each one's square read from where it is placed.
     */
    private static String boardOnScreen(ViewGroup board) {
        String[][] squares = new String[8][8];
        for (String[] row : squares) {
            Arrays.fill(row, "EM");
        }
        // The topmost piece fixes row 0, so the rows do not depend on where the board area starts
        // inside its parent.
        int top = Integer.MAX_VALUE;
        for (PieceView piece : pieces(board)) {
            top = Math.min(top, piece.getTop());
        }
        for (PieceView piece : pieces(board)) {
            assertTrue("a piece has no size", piece.getWidth() > 0);
            // Row and column come from offset divided by piece size: with 40-pixel pieces, a piece
            // at left 120 and 80 below the topmost one lands in row 2, column 3. Columns assume
            // the board's left edge is at x = 0.
            squares[(piece.getTop() - top) / piece.getHeight()][piece.getLeft() / piece.getWidth()] =
                    piece.getChessPieceType().getCode();
        }
        StringBuilder text = new StringBuilder();
        for (String[] row : squares) {
            // The separator is added only when text is already present, so no '|' appears before
            // the first row.
            text.append(text.length() == 0 ? "" : "|").append(String.join(",", row));
        }
        return text.toString();
    }

    @Test
    public void galleryEnablesOwnedSetsAndGenericAndOffersUnlockForTheRest() {
        PlayerSession alice = logIn("alice");
        // Recording a promo purchase of ARMORED for the player makes that set owned before the
        // gallery loads.
        assertFalse(ChessMatesWebServiceClient.getInstance().call(
                ChessMatesWebServiceMethodEnum.RECORD_PROMO_CHESS_SET_PURCHASE,
                new RecordPromoChessSetPurchaseRequest(alice.getPlayerSessionId(), alice.getPlayerId(),
                        ChessSetEnum.ARMORED.getChessSetId()),
                RecordPromoChessSetPurchaseResponse.class).hasError());
        Gallery gallery = openStartGame().findViewById(R.id.skinLV);

        assertEquals(ChessSkin.values().length, gallery.getCount());
        for (ChessSkin skin : ChessSkin.values()) {
            // The sets expected to be owned are NORM, ARMOR and GENERIC; every other skin must be
            // disabled and show its unlock button.
            boolean owned = skin == ChessSkin.NORM || skin == ChessSkin.ARMOR || skin == ChessSkin.GENERIC;
            assertEquals(skin.getName(), owned, ((SkinOption) gallery.getItemAtPosition(skin.ordinal())).isEnabled());
            // Owned rows expect INVISIBLE rather than GONE, so the button keeps its space in the
            // row.
            assertEquals(skin.getName(), owned ? View.INVISIBLE : View.VISIBLE,
                    row(gallery, skin).findViewById(R.id.unlockBtn).getVisibility());
        }
    }

    @Test
    public void previewShowsTheChosenSetOnTheStartPosition() {
        logIn("alice");
        Home home = openStartGame();
        // The preview button lives inside the selected row, so row() lays the row out before the
        // button is looked up.
        row((Gallery) home.findViewById(R.id.skinLV), ChessSkin.ZS).findViewById(R.id.skinPreviewBtn).performClick();

        Intent intent = nextStarted(home);
        assertEquals(GamePreviewDialog.class.getName(), intent.getComponent().getClassName());
        // The dialog is built from the captured intent, so any extras the row put on it reach the
        // activity as they would in the app.
        GamePreviewDialog preview = Robolectric.buildActivity(GamePreviewDialog.class, intent).setup().get();
        ViewGroup board = preview.findViewById(R.id.gamePreview);
        waitFor(() -> drawnIn(board, ChessSetEnum.ZS));

        // Thirty-two pieces is the full starting set; together with START_BOARD, this shows that
        // the preview lays out the start position.
        assertEquals(32, pieces(board).size());
        assertEquals(START_BOARD, boardOnScreen(board));
    }

    @Test
    public void chessSetDialogRefusesALockedSet() {
        logIn("alice");
        SkinSelectDialog dialog = Robolectric.buildActivity(SkinSelectDialog.class).setup().get();
        Gallery gallery = dialog.findViewById(R.id.dialogSkinLV);
        waitFor(() -> gallery.getVisibility() == View.VISIBLE);

        // This player recorded no purchase, so FUTURISTIC is not owned and confirming it must be
        // refused.
        row(gallery, ChessSkin.FUTURISTIC);
        dialog.findViewById(R.id.dialogStartGameBtn).performClick();

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(context().getString(R.string.skin_not_owned), shadowOf(alert).getTitle().toString());
        // The dialog stays open after the refusal so another set can be picked.
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void gameChangesItsChessSetThroughTheChessSetDialog() {
        PlayerSession alice = logIn("alice");
        createPlayer("bob");
        // The invite uses the NORMAL set and colour W, and the test keeps only the returned game
        // id.
        int gameId = ChessMatesWebServiceClient.getInstance().call(
                ChessMatesWebServiceMethodEnum.INVITE_OPPONENT_TO_GAME_BY_NAME,
                new InviteOpponentToGameByNameRequest(alice.getPlayerSessionId(), alice.getPlayerId(), "bob", 1,
                        ChessSetEnum.NORMAL.getChessSetId(), "W"),
                InviteOpponentToGameByNameResponse.class).getGameId();
        Game game = Robolectric.buildActivity(Game.class,
                new Intent(context(), Game.class).putExtra("com.obvelio.chessmates.gameId", gameId)).setup().get();
        ViewGroup board = game.findViewById(R.id.gameBoard);
        // Before any change, the board must be drawn with the NORMAL set chosen in the invite.
        waitFor(() -> drawnIn(board, ChessSetEnum.NORMAL));

        shadowOf(game).clickMenuItem(R.id.chessSetMenuItem);
        // The menu item starts SkinSelectDialog for a result, and the recorded request intent is
        // used both to build the dialog and to hand its result back.
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(SkinSelectDialog.class.getName(), opened.intent.getComponent().getClassName());
        SkinSelectDialog dialog = Robolectric.buildActivity(SkinSelectDialog.class, opened.intent).setup().get();
        Gallery gallery = dialog.findViewById(R.id.dialogSkinLV);
        waitFor(() -> gallery.getVisibility() == View.VISIBLE);
        row(gallery, ChessSkin.GENERIC);
        dialog.findViewById(R.id.dialogStartGameBtn).performClick();

        // Picking an owned set finishes the dialog with RESULT_OK and a result intent that carries
        // the game id and the chosen set id.
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(gameId, result.getIntExtra("game_id_extra", 0));
        assertEquals(ChessSkin.GENERIC.getId(), result.getIntExtra("chess_set_id_extra", 0));

        // Robolectric does not route one activity's result to another by itself, so receiveResult
        // delivers it using the original request intent.
        shadowOf(game).receiveResult(opened.intent, Activity.RESULT_OK, result);
        waitFor(() -> drawnIn(board, ChessSetEnum.GENERIC));
        // GET_GAME_INFO confirms the server stored the new set, not only that the pieces were
        // redrawn.
        assertEquals(ChessSetEnum.GENERIC, ChessMatesWebServiceClient.getInstance().call(
                ChessMatesWebServiceMethodEnum.GET_GAME_INFO,
                new GetGameInfoRequest(alice.getPlayerSessionId(), gameId, alice.getPlayerId(), null),
                GetGameInfoResponse.class).getGame().getPlayerSkin());
    }
}
