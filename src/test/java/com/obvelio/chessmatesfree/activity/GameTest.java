/*
 * Plays chess games between two server players. Alice is driven through the Game activity's board,
 * and bob only through direct web-service calls. Each test calls startGame to log alice in and
 * choose colours, may replay opening moves through play, and then calls openGame, which builds the
 * activity and waits for pieces to be added over the board view. Touches are turned from algebraic
 * squares into window pixels using the board's own geometry, so a drag hits the right squares for
 * either colour. Results are checked on screen (status text and piece views), on the server
 * through GET_GAME_INFO, and in the move last saved to PreviousMoveStore.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ep.common.chess.common.Move;
import com.ep.common.chessmates.v1.request.RequestDrawRequest;
import com.ep.common.chessmates.v1.request.ResignRequest;
import com.ep.common.chessmates.v1.response.RequestDrawResponse;
import com.ep.common.chessmates.v1.response.ResignResponse;
import com.ep.common.chessmates.v2.request.GetGameInfoRequest;
import com.ep.common.chessmates.v2.response.GetGameInfoResponse;
import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.GameStatusEnum;
import com.ep.common.game.v1.PreviousMove;
import com.ep.common.game.v2.ClientGame;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.ep.common.player.v2.ClientGamePlayer;
import com.ep.common.rest.ObveLioRequest;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioErrorEnum;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.db.PreviousMoveStore;
import com.obvelio.chessmatesfree.board.PieceType;
import com.obvelio.chessmatesfree.board.PieceView;
import com.obvelio.chessmatesfree.dialog.PGNViewer;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum.GET_GAME_INFO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13 to 15: the Game against the stand-in server. "alice" is the app's player, "bob" her
 * opponent, who moves through the server; alice moves by touching the board.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends ServerTestBase {

    /**
     * These fields are set by startGame and read by every helper. aliceWhite decides both the
     * screen mapping in screenSquare and which player moves first in play.
     */
    private PlayerSession alice;
    private PlayerSession bob;
    private boolean aliceWhite;
    private int gameId;
    /**
     * The screen fields are set by openGame, so helpers that read the screen work only after it
     * has run.
     */
    private Game game;
    private RelativeLayout boardLayout;
    /**
     * The board view is the layout's first child; the pieces are the children after it.
     */
    private BoardView boardView;

    /**
     * Alice and bob play a random game, alice with the given colour.
     */
    private void startGame(boolean aliceIsWhite) {
        aliceWhite = aliceIsWhite;
        // Only alice is logged in, so the app acts as her; bob acts through his own session in
        // direct calls.
        alice = logIn("alice");
        bob = createPlayer("bob");
        // The first player passed to the inherited startGame plays white, and it returns the new
        // game's id.
        gameId = aliceIsWhite ? startGame(alice, bob) : startGame(bob, alice);
    }

    private static <T extends ObveLioResponse> T call(ChessMatesWebServiceMethodEnum method, ObveLioRequest request,
            Class<T> responseClass) {
        T response = ChessMatesWebServiceClient.getInstance().call(method, request, responseClass);
        // The server's error becomes the failure message, so a setup call cannot fail without
        // notice.
        assertFalse(String.valueOf(response.getError()), response.hasError());
        return response;
    }

    /**
     * The game as the server keeps it, with all its moves.
     */
    private ClientGame serverGame() {
        // Fetched anew with bob's session on every call, so each assertion sees the game as the
        // server holds it at that moment.
        return call(GET_GAME_INFO, new GetGameInfoRequest(bob.getPlayerSessionId(), gameId, bob.getPlayerId(), null),
                GetGameInfoResponse.class).getGame();
    }

    private GamePlayerStatusEnum serverStatus(PlayerSession player) {
        for (ClientGamePlayer gamePlayer : serverGame().getGamePlayers()) {
            if (gamePlayer.getPlayerId().equals(player.getPlayerId())) {
                return gamePlayer.getGamePlayerStatus();
            }
        }
        // A player missing from the game fails the test rather than yielding null.
        throw new AssertionError("not in the game");
    }

    /**
     * The piece code on a square of the server's board, e.g. "WP".
     */
    private String serverPiece(String name) {
        Move square = new Move(square(name));
        // The board string separates rows with '|' and squares with ','; each square holds a piece
        // code before ':'. The Move built from square(name) supplies the row and column to pick
        // from it.
        return serverGame().getGameBoard().split("\\|")[square.getRow()].split(",")[square.getCol()].split(":")[0];
    }

    /**
     * Plays moves such as "e2-e4" through the server, white first, as a client would send them.
     */
    private void play(String... moves) {
        // Moves alternate starting with whoever is white, so the list must begin with a white move
        // whatever alice's colour.
        play(gameId, aliceWhite ? alice : bob, aliceWhite ? bob : alice, moves);
    }

    /**
     * Opens the Game as a notification or the game list does, and waits for its board. The screen
     * draws the board before the player can touch it, so the test draws it once too.
     */
    private void openGame() {
        // An explicit Intent carrying only the game id.
        Intent intent = new Intent(context(), Game.class).putExtra("com.obvelio.chessmates.gameId", gameId);
        game = Robolectric.buildActivity(Game.class, intent).setup().get();
        boardLayout = game.findViewById(R.id.gameBoard);
        // More than one child means at least one piece has been added after the board view, that
        // is, the game has been loaded and placed.
        waitFor(() -> boardLayout.getChildCount() > 1);
        boardView = (BoardView) boardLayout.getChildAt(0);
        // Bitmap.createBitmap throws on a zero width or height, so this relies on the board
        // already having been laid out with a real size.
        boardView.draw(new Canvas(Bitmap.createBitmap(boardView.getWidth(), boardView.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    private String status() {
        return ((TextView) game.findViewById(R.id.gameStatusTxt)).getText().toString();
    }

    /**
     * Screen row and column of a square: white sees rank 8 at the top and file a on the left, black
     * the board turned round.
     */
    private int[] screenSquare(String name) {
        // Both values are zero-based: e2 gives file 4 and rank 1.
        int file = name.charAt(0) - 'a';
        int rank = name.charAt(1) - '1';
        // As white, e2 maps to row 6, column 4; as black it maps to row 1, column 3.
        return aliceWhite ? new int[] {7 - rank, file} : new int[] {rank, 7 - file};
    }

    /**
     * A finger on the square's centre, through the window as the screen delivers it.
     */
    private void touch(int action, String name) {
        int[] square = screenSquare(name);
        // Squares are an eighth of the shorter side; for example, a 480 by 800 view gives 60-pixel
        // squares.
        float size = Math.min(boardView.getWidth(), boardView.getHeight()) / 8f;
        // Portrait: the board spans the width and is centred vertically.
        float top = boardView.getHeight() / 2f - 4 * size;
        // Window coordinates are used because the event enters through the activity's
        // dispatchTouchEvent, which routes by position in the whole window and not within the
        // board view.
        int[] origin = new int[2];
        boardView.getLocationInWindow(origin);
        // Aims at the centre of the square, half a square in from its corner. With 60-pixel
        // squares and a top of 160, white's e2 lies at x 270 and y 550, plus the view's origin.
        MotionEvent event = MotionEvent.obtain(0, 0, action, origin[0] + (square[1] + 0.5f) * size,
                origin[1] + top + (square[0] + 0.5f) * size, 0);
        game.dispatchTouchEvent(event);
        // Events from obtain come from a pool; this one goes back once dispatch has finished with
        // it.
        event.recycle();
    }

    /**
     * Down on the source, a single move onto the target and up there; no in-between positions are
     * sent.
     */
    private void drag(String from, String to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    /**
     * Waits until the Game has reloaded the game and placed its pieces anew. A move places them at
     * once, while the touch is handled; the reload follows the server's answer, which the main
     * looper takes only once the test runs it here.
     */
    private void waitForReload() {
        // Keeps the first piece view; after a reload a different object sits at index 1.
        View piece = boardLayout.getChildAt(1);
        waitFor(() -> boardLayout.getChildAt(1) != piece);
    }

    private PieceView pieceOn(String name) {
        int[] square = screenSquare(name);
        // Uses the same mapping as touch, so a square name finds its piece on either colour's
        // board.
        return game.getSquare(square[0], square[1]);
    }

    private MenuItem menuItem(int id) {
        // The menu is read from the toolbar that serves as the action bar, looked up by the
        // appcompat id.
        Toolbar toolbar = game.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return toolbar.getMenu().findItem(id);
    }

    private void clickMenu(int id) {
        // Asserting visibility first makes the test fail when the Game hides the item in the
        // current state, instead of acting through a menu the user could not use.
        assertTrue(menuItem(id).isVisible());
        Toolbar toolbar = game.findViewById(android.support.v7.appcompat.R.id.action_bar);
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    private PreviousMove lastStoredMove() {
        // A new store on each call; finally closes it even when the read throws.
        PreviousMoveStore store = new PreviousMoveStore(context());
        store.openForRead();
        try {
            return store.getLastMove(gameId);
        } finally {
            store.close();
        }
    }

    @Test
    public void gameSeenAsWhite() {
        startGame(true);
        openGame();

        assertEquals("Your turn", status());
        assertEquals("bob", game.getPlayerName());
        // 32 pieces over the board view, each on its square: white at the bottom.
        assertEquals(33, boardLayout.getChildCount());
        // Rank 1 is screen row 7. With 60-pixel squares on an 800-high view, the king's y is 400 -
        // 240 + 420 = 580.
        int size = boardView.getWidth() / 8;
        PieceView king = pieceOn("e1");
        assertEquals(PieceType.WHITE_KING, king.getChessPieceType());
        assertEquals(4 * size, king.getInitX());
        assertEquals(boardView.getHeight() / 2 - 4 * size + 7 * size, king.getInitY());
        assertEquals(boardLayout, king.getParent());
        assertEquals(PieceType.BLACK_ROOK, pieceOn("a8").getChessPieceType());
        assertEquals(0, pieceOn("a8").getInitX());
        assertEquals(boardView.getHeight() / 2 - 4 * size, pieceOn("a8").getInitY());
    }

    @Test
    public void gameSeenAsBlackIsTurnedRoundWithLastMoveAndCheck() {
        startGame(false);
        // After these three moves black is to move, and the white queen on h5 checks the black
        // king along h5, g6, f7, e8, which f7-f5 opened.
        play("e2-e4", "f7-f5", "d1-h5");
        openGame();

        assertEquals("Your turn", status());
        assertEquals("bob", game.getPlayerName());
        int size = boardView.getWidth() / 8;
        int top = boardView.getHeight() / 2 - 4 * size;
        // Black's king on e8 is at the bottom, fifth from the right; white's rook on a1 top right.
        PieceView king = game.getSquare(7, 3);
        assertEquals(PieceType.BLACK_KING, king.getChessPieceType());
        assertEquals(3 * size, king.getInitX());
        assertEquals(top + 7 * size, king.getInitY());
        assertEquals(PieceType.WHITE_ROOK, game.getSquare(0, 7).getChessPieceType());
        assertEquals(7 * size, game.getSquare(0, 7).getInitX());
        assertEquals(top, game.getSquare(0, 7).getInitY());
        // The queen's move to h5 is marked, and the king is in check.
        assertTrue(game.isLastMove(screenSquare("d1")[0], screenSquare("d1")[1]));
        assertTrue(game.isLastMove(screenSquare("h5")[0], screenSquare("h5")[1]));
        // f5 was black's earlier move, so it is not marked as the last move.
        assertFalse(game.isLastMove(screenSquare("f5")[0], screenSquare("f5")[1]));
        assertTrue(game.isInCheck(king));
    }

    @Test
    public void legalMoveReachesTheServer() {
        startGame(true);
        openGame();

        drag("e2", "e4");
        // The status changes while the touch is being handled, before the server answers;
        // waitForReload then waits for that answer.
        assertEquals("bob's turn", status());
        waitForReload();

        assertEquals("WP", serverPiece("e4"));
        assertEquals("EM", serverPiece("e2"));
        // The first unsynced move on the server must carry the same id as the move the app stored
        // locally.
        PreviousMove serverMove = serverGame().getPreviousUnsyncMoves().get(0);
        PreviousMove stored = lastStoredMove();
        assertEquals(serverMove.getId(), stored.getId());
        // Stored positions are row,column in white's screen layout: e2 is 6,4 and e4 is 4,4.
        assertEquals("6,4", stored.getFromPos());
        assertEquals("4,4", stored.getToPos());
        assertEquals(PieceType.WHITE_PAWN, pieceOn("e4").getChessPieceType());

        // Now it is bob's turn: alice's pieces stay where they are.
        drag("d2", "d4");
        // The refused drag leaves the pawn on d2.
        assertEquals(PieceType.WHITE_PAWN, pieceOn("d2").getChessPieceType());
    }

    @Test
    public void blackMovesOnTheTurnedBoard() {
        startGame(false);
        play("e2-e4");
        openGame();

        // Alice is black, so this drag uses the turned mapping; e7 is screen row 6, column 3.
        drag("e7", "e5");
        waitForReload();

        assertEquals("BP", serverPiece("e5"));
        assertEquals(PieceType.BLACK_PAWN, pieceOn("e5").getChessPieceType());
    }

    @Test
    public void illegalMoveIsRefused() {
        startGame(true);
        openGame();

        // A pawn three squares ahead: dragged there, it goes back to its square.
        PieceView pawn = pieceOn("e2");
        drag("e2", "e5");
        // The dragged pawn's drawn position goes back to its initial coordinates.
        assertEquals(pawn.getInitX(), pawn.getXPos());
        assertEquals(pawn.getInitY(), pawn.getYPos());
        assertEquals(PieceType.WHITE_PAWN, pieceOn("e2").getChessPieceType());

        assertEquals("Your turn", status());
        // The refused move reaches neither the server nor the local store.
        assertTrue(serverGame().getPreviousUnsyncMoves().isEmpty());
        assertNull(lastStoredMove());
    }

    @Test
    public void castlingMovesTheRook() {
        startGame(true);
        // Knight and bishop clear f1 and g1, and the six moves leave white to move, so the king
        // may castle short.
        play("e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-c4", "f8-c5");
        openGame();

        // Castling is entered as a two-square king drag; the rook's move comes from the game, not
        // from a second drag.
        drag("e1", "g1");
        waitForReload();

        assertEquals("WK", serverPiece("g1"));
        assertEquals("WR", serverPiece("f1"));
        assertEquals("EM", serverPiece("h1"));
        assertEquals(PieceType.WHITE_ROOK, pieceOn("f1").getChessPieceType());
    }

    @Test
    public void enPassantTakesThePawn() {
        startGame(true);
        // Black's d7-d5 passes beside the white pawn on e5, which allows capture en passant on d6
        // on the very next move.
        play("e2-e4", "a7-a6", "e4-e5", "d7-d5");
        openGame();

        drag("e5", "d6");
        waitForReload();

        assertEquals("WP", serverPiece("d6"));
        assertEquals("EM", serverPiece("d5"));
        // The captured black pawn is listed for white as "BP".
        assertEquals("BP", serverGame().getCapturedPiecesWhite());
    }

    @Test
    public void pawnOnTheLastRankBecomesAQueen() {
        startGame(true);
        // These moves bring white's pawn to h7 and move black's bishop off f8, leaving the knight
        // on g8 for the pawn to capture while promoting.
        play("h2-h4", "g7-g5", "h4-g5", "h7-h6", "g5-h6", "f8-g7", "h6-h7", "g7-f6");
        openGame();

        drag("h7", "g8");
        waitForReload();

        assertEquals("WQ", serverPiece("g8"));
        assertEquals(PieceType.WHITE_QUEEN, pieceOn("g8").getChessPieceType());
    }

    @Test
    public void mateEndsTheGame() {
        startGame(true);
        // The bishop on c4 and the queen on h5 both bear on f7, and black's last move does not
        // defend it, so Qxf7 mates.
        play("e2-e4", "e7-e5", "f1-c4", "b8-c6", "d1-h5", "g8-f6");
        openGame();

        drag("h5", "f7");
        // Waiting on the status lets the server's answer arrive before the server state is
        // checked.
        waitFor(() -> status().equals("You won"));

        assertEquals(GameStatusEnum.COMPLETE, serverGame().getStatus());
        assertEquals(GamePlayerStatusEnum.WINNER, serverStatus(alice));
        assertEquals(GamePlayerStatusEnum.LOSER, serverStatus(bob));
    }

    @Test
    public void moveRefusedByTheServerIsShownAndTheGameReloads() {
        startGame(true);
        openGame();
        // Bob resigns while alice looks at the board.
        call(ChessMatesWebServiceMethodEnum.RESIGN, new ResignRequest(bob.getPlayerSessionId(), gameId,
                bob.getPlayerId()), ResignResponse.class);

        // The app still shows alice to move, so the drag is made on screen and then refused by the
        // server, because the game already ended when bob resigned.
        drag("e2", "e4");
        waitFor(() -> status().equals("You won"));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ObveLioErrorEnum.INVALID_MOVE.getMessage(), shadowOf(dialog).getMessage().toString());
        // After the refusal the pawn is back on e2, both on the server and on the reloaded screen.
        assertEquals("WP", serverPiece("e2"));
        assertEquals(PieceType.WHITE_PAWN, pieceOn("e2").getChessPieceType());
    }

    @Test
    public void menuOpensChatAndPgnOfTheGame() {
        startGame(true);
        openGame();

        clickMenu(R.id.chatMenuItem);
        // getNextStartedActivity takes the recorded start, so the next check sees the PGN viewer
        // and not the chat again.
        Intent chat = shadowOf(game).getNextStartedActivity();
        assertEquals(MessageList.class.getName(), chat.getComponent().getClassName());
        assertEquals(gameId, chat.getIntExtra("GAME_ID", 0));
        clickMenu(R.id.pgnMenuItem);
        Intent pgn = shadowOf(game).getNextStartedActivity();
        assertEquals(PGNViewer.class.getName(), pgn.getComponent().getClassName());
        assertEquals(gameId, pgn.getIntExtra("GAME_ID", 0));
    }

    @Test
    public void resign() {
        startGame(true);
        openGame();

        clickMenu(R.id.resignMenuItem);
        waitFor(() -> status().equals("You lost"));

        assertEquals(GameStatusEnum.COMPLETE, serverGame().getStatus());
        assertEquals(GamePlayerStatusEnum.LOSER, serverStatus(alice));
        assertEquals(GamePlayerStatusEnum.WINNER, serverStatus(bob));
        assertFalse(menuItem(R.id.resignMenuItem).isVisible());
    }

    @Test
    public void offerDraw() {
        startGame(true);
        openGame();

        clickMenu(R.id.offerDrawMenuItem);
        // The status text names the opponent, so it depends on bob's username.
        waitFor(() -> status().equals("Draw offered, waiting for bob"));

        assertEquals(GameStatusEnum.PENDING_DRAW, serverGame().getStatus());
        assertEquals(GamePlayerStatusEnum.DRAW_REQUEST, serverStatus(alice));
        assertEquals(GamePlayerStatusEnum.DRAW_PENDING, serverStatus(bob));
        assertFalse(menuItem(R.id.offerDrawMenuItem).isVisible());
        assertFalse(menuItem(R.id.acceptDrawMenuItem).isVisible());
    }

    /**
     * Bob offers a draw; alice sees it and opens the game.
     */
    private void openGameWithDrawOffer() {
        startGame(true);
        // Bob's request comes before openGame, so the Game loads with the offer already pending.
        call(ChessMatesWebServiceMethodEnum.REQUEST_DRAW, new RequestDrawRequest(bob.getPlayerSessionId(), gameId,
                bob.getPlayerId()), RequestDrawResponse.class);
        openGame();
        assertEquals("bob offers a draw", status());
    }

    @Test
    public void offeredDrawAccepted() {
        openGameWithDrawOffer();

        clickMenu(R.id.acceptDrawMenuItem);
        waitFor(() -> status().equals("Draw"));

        assertEquals(GameStatusEnum.COMPLETE, serverGame().getStatus());
        assertEquals(GamePlayerStatusEnum.DRAW, serverStatus(alice));
        assertEquals(GamePlayerStatusEnum.DRAW, serverStatus(bob));
    }

    @Test
    public void offeredDrawDeclined() {
        openGameWithDrawOffer();

        clickMenu(R.id.declineDrawMenuItem);
        // Declining brings the game back to alice's turn, and the accept option disappears with
        // the offer.
        waitFor(() -> status().equals("Your turn"));

        assertEquals(GameStatusEnum.ACTIVE, serverGame().getStatus());
        assertEquals(GamePlayerStatusEnum.ACTIVE, serverStatus(alice));
        assertEquals(GamePlayerStatusEnum.ACTIVE, serverStatus(bob));
        assertFalse(menuItem(R.id.acceptDrawMenuItem).isVisible());
    }
}
