/*
 * Tests PGNViewer, which shows a game's PGN text and has save and e-mail buttons. playShortGame
 * creates a game, plays five half-moves through the server, and opens the game in Game before the
 * viewer is built, so the moves are in place when the viewer reads them. Saving is checked by
 * reading the dated file under external storage, and e-mail by the chooser intent. The failure
 * paths are checked by the dialogs shown for a game that is not set up and for a folder that
 * cannot be created.
 */
package com.obvelio.chessmatesfree.dialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ep.common.chessmates.v1.response.StartFastRandomGameResponse;
import com.ep.common.chessmates.v2.request.StartFastRandomGameRequest;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: a game's PGN, built from the moves the Game stored; saved to a file and sent by e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class PGNViewerTest extends ServerTestBase {

    /**
     * Set by playShortGame or directly by the fast-random test, and read by openPgn and savedFile,
     * so it must be assigned before either of those runs.
     */
    private int gameId;

    /**
     * Alice (white, the app's player) and bob play a short game through the server, and alice
     * opens it, which stores its moves.
     */
    private void playShortGame() {
        PlayerSession alice = logIn("alice");
        PlayerSession bob = createPlayer("bob");
        gameId = startGame(alice, bob);

        // Half-moves alternate between the two sessions, starting with the first; these five give
        // the movetext 1. e4 e5 2. Nf3 Nc6 3. Bb5.
        play(gameId, alice, bob, "e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-b5");

        Game game = Robolectric.buildActivity(Game.class, new Intent(context(), Game.class)
                .putExtra("com.obvelio.chessmates.gameId", gameId)).setup().get();
        RelativeLayout board = game.findViewById(R.id.gameBoard);
        // More than one child on gameBoard means pieces have been added, so the Game has loaded
        // the game.
        waitFor(() -> board.getChildCount() > 1);
    }

    private PGNViewer openPgn() {
        PGNViewer viewer = Robolectric.buildActivity(PGNViewer.class, new Intent(context(), PGNViewer.class)
                .putExtra("GAME_ID", gameId)).setup().get();
        // The PGN arrives in the background, so the viewer counts as ready only once its text
        // begins with the [Event header.
        waitFor(() -> pgnText(viewer).startsWith("[Event"));
        return viewer;
    }

    private static String pgnText(PGNViewer viewer) {
        return ((TextView) viewer.findViewById(R.id.pgnTxt)).getText().toString();
    }

    private File savedFile() {
        // Mirrors the path the save is expected to use, dated with today's yyyyMMdd: for game 12
        // it is ChessMates/game_12_<yyyyMMdd>.pgn under external storage.
        return new File(Environment.getExternalStorageDirectory(),
                "ChessMates/game_" + gameId + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".pgn");
    }

    @Test
    public void pgnOfAShortGameIsShownAndSaved() throws Exception {
        playShortGame();
        PGNViewer viewer = openPgn();

        String pgn = pgnText(viewer);
        // Tag lines are separated by single newlines, White, Black and Result carry two spaces
        // before the value, and the header block ends with a blank line.
        assertTrue(pgn, pgn.startsWith("[Event \"" + gameId + "\"]\n[Site \"Chess Mates\"]\n"));
        assertTrue(pgn, pgn.contains("[White  \"alice\"]\n[Black  \"bob\"]\n[Result  \"*\"]\n\n"));
        // The movetext ends with two spaces and then the * result marker of an unfinished game.
        assertTrue(pgn, pgn.endsWith("\n1. e4 e5 2. Nf3 Nc6 3. Bb5  *"));

        viewer.findViewById(R.id.savePgnBtn).performClick();
        File file = savedFile();
        // The file's bytes, read as UTF-8, must equal the shown text exactly.
        assertEquals(pgn, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation is compared against the canonical path, so any links in the storage
        // path are resolved on both sides.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(file.getCanonicalPath()));
    }

    @Test
    public void emailOpensTheSendChooserWithTheFile() throws Exception {
        playShortGame();
        PGNViewer viewer = openPgn();

        viewer.findViewById(R.id.emailPgnBtn).performClick();

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("PGN Export Game#" + gameId, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attachment is a file URI to the canonical form of the same dated file that the save
        // writes.
        assertEquals(Uri.fromFile(savedFile().getCanonicalFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pgnOfAGameWaitingForWhiteNamesItUnknownAndUnfinished() {
        PlayerSession alice = logIn("alice");
        // Colour B puts the player on black while the white seat is still open, which the PGN
        // shows as UNKNOWN.
        gameId = ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.START_FAST_RANDOM_GAME,
                new StartFastRandomGameRequest(alice.getPlayerSessionId(), alice.getPlayerId(), 1, null, "B"),
                StartFastRandomGameResponse.class).getGameId();

        // openPgn works here without playShortGame because gameId was assigned just above.
        String pgn = pgnText(openPgn());
        assertTrue(pgn, pgn.contains("[White  \"UNKNOWN\"]\n[Black  \"alice\"]\n[Result  \"*\"]\n\n"));
    }

    @Test
    public void saveAndEmailWaitForTheGame() {
        logIn("alice");
        PGNViewer viewer = Robolectric.buildActivity(PGNViewer.class, new Intent(context(), PGNViewer.class)
                .putExtra("GAME_ID", 999)).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(viewer.findViewById(R.id.savePgnBtn).isEnabled());
        assertFalse(viewer.findViewById(R.id.emailPgnBtn).isEnabled());
    }

    @Test
    public void aSaveThatCannotWriteSaysSo() throws Exception {
        playShortGame();
        PGNViewer viewer = openPgn();
        // A plain file where the folder should be.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ChessMates").createNewFile());

        // With a plain file occupying the ChessMates name, the folder cannot be made, and the save
        // shows the error-titled dialog.
        viewer.findViewById(R.id.savePgnBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.dialog_error_title), shadowOf(dialog).getTitle().toString());
    }
}
