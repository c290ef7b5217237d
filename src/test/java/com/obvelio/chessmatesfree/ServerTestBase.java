/*
 * Gives each test a fresh GameServer and points AppConstants.serverUrl at it, so both web service
 * clients talk to that server. The static helpers set up server-side state directly: they create
 * players, store one player's session in the app's preferences as a login does, pair two players
 * into a game and play moves, while waitFor pumps the main looper until the app has caught up.
 * Subclasses use them after startServer has run, since every call needs the URL it sets.
 */
package com.obvelio.chessmatesfree;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ep.common.chess.ChessMoveLogic;
import com.ep.common.chess.common.Move;
import com.ep.common.chessmates.v1.request.PlayerMoveRequest;
import com.ep.common.chessmates.v2.request.GetGameInfoRequest;
import com.ep.common.chessmates.v2.request.StartFastRandomGameRequest;
import com.ep.common.chessmates.v2.response.GetGameInfoResponse;
import com.ep.common.chessmates.v2.response.PlayerMoveResponse;
import com.ep.common.chessmates.v1.response.StartFastRandomGameResponse;
import com.ep.common.obvelio.v1.request.CreateNewPlayerAndLoginRequest;
import com.ep.common.obvelio.v1.response.CreateNewPlayerAndLoginResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in game server for each test and points the app at it.
 */
public abstract class ServerTestBase {

    protected GameServer server;

    @Before
    public void startServer() {
        // A new GameServer for every test, so players and games made in one test are not seen in
        // the next.
        server = new GameServer();
        // start returns the port the server listens on; the trailing slash matters because method
        // paths are appended with no leading slash.
        AppConstants.serverUrl = "http://localhost:" + server.start(0) + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, and lets the app's worker threads and timers run, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The loop checks the condition before its first pass, so a true one returns at once; each
        // pass idles the main looper so posted work such as task results runs, then sleeps 20 ms
        // so background threads can progress, and after 20 seconds the test fails with "timed
        // out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked failure, since callers do not declare
                // InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it took, since
        // getNextStartedActivity removes each intent as it returns it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Makes an account on the server; the caller decides whether the app stores its session.
     */
    protected static PlayerSession createPlayer(String username) {
        // Password and its confirmation are the same value, and the mail address is built from the
        // username.
        CreateNewPlayerAndLoginResponse response = ObveLioWebServiceClient.getInstance().call(
                ObveLioWebServiceMethodEnum.CREATE_NEW_PLAYER_AND_LOGIN,
                new CreateNewPlayerAndLoginRequest(username, "secret1", "secret1", username + "@mail.example",
                        context().getPackageName()), CreateNewPlayerAndLoginResponse.class);
        return response.getPlayerSession();
    }

    /**
     * Stores the session as a login does.
     */
    protected static PlayerSession logIn(String username) {
        PlayerSession session = createPlayer(username);
        // These are the preference file and keys the app reads as its login; commit writes them at
        // once, so an activity built next already finds the session.
        context().getSharedPreferences("ChessFriendsFreePreferences", 0).edit()
                .putString("sessionId", session.getPlayerSessionId())
                .putInt("playerId", session.getPlayerId())
                .putString("username", username)
                .putBoolean("fb_invited", true).commit();
        return session;
    }

    /**
     * A random game the first player asks for as white and the second as black, so the server pairs
     * them. Returns the game id.
     */
    protected static int startGame(PlayerSession white, PlayerSession black) {
        // Order matters: the first request waits as white and the second is paired with it; the
        // game id returned by the second call is not used.
        int gameId = randomGame(white, "W");
        randomGame(black, "B");
        return gameId;
    }

    private static int randomGame(PlayerSession player, String color) {
        return ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.START_FAST_RANDOM_GAME,
                new StartFastRandomGameRequest(player.getPlayerSessionId(), player.getPlayerId(), 1, null, color),
                StartFastRandomGameResponse.class).getGameId();
    }

    /**
     * "e2" as the app's "row,col" board square: row 0 is rank 8, column 0 is file a.
     */
    protected static String square(String name) {
        // For example "e2" gives '8' - '2' = 6 and 'e' - 'a' = 4, so "6,4"; "a8" gives "0,0".
        return ('8' - name.charAt(1)) + "," + (name.charAt(0) - 'a');
    }

    /**
     * Plays moves such as "e2-e4" through the server, white first, as a client sends them.
     */
    protected static void play(int gameId, PlayerSession white, PlayerSession black, String... moves) {
        ChessMatesWebServiceClient client = ChessMatesWebServiceClient.getInstance();
        for (int i = 0; i < moves.length; i++) {
            // Even indexes are white's moves, odd ones black's.
            PlayerSession player = i % 2 == 0 ? white : black;
            // "e2-e4" splits into "e2" before the dash and "e4" after it, giving "6,4" and "4,4".
            String from = square(moves[i].substring(0, 2));
            String to = square(moves[i].substring(3));
            // The board is fetched again for every move, so the new board string sent with the
            // move includes all earlier moves.
            ChessMoveLogic logic = new ChessMoveLogic(client.call(ChessMatesWebServiceMethodEnum.GET_GAME_INFO,
                    new GetGameInfoRequest(player.getPlayerSessionId(), gameId, player.getPlayerId(), null),
                    GetGameInfoResponse.class).getGame().getGameBoard());
            logic.movePiece(new Move(from), new Move(to));
            PlayerMoveResponse response = client.call(ChessMatesWebServiceMethodEnum.PLAYER_MOVE,
                    new PlayerMoveRequest(player.getPlayerSessionId(), gameId, player.getPlayerId(), from, to,
                            logic.getBoardString(), "", false, false, false), PlayerMoveResponse.class);
            // A rejected move fails the test with the server's error as its message.
            assertFalse(String.valueOf(response.getError()), response.hasError());
        }
    }
}
