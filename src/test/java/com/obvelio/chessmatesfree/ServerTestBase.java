package com.obvelio.chessmatesfree;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ep.common.obvelio.v1.request.CreateNewPlayerAndLoginRequest;
import com.ep.common.obvelio.v1.response.CreateNewPlayerAndLoginResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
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
        server = new GameServer();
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
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Makes an account on the server; the caller decides whether the app stores its session.
     */
    protected static PlayerSession createPlayer(String username) {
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
        context().getSharedPreferences("ChessFriendsFreePreferences", 0).edit()
                .putString("sessionId", session.getPlayerSessionId())
                .putInt("playerId", session.getPlayerId())
                .putString("username", username)
                .putBoolean("fb_invited", true).commit();
        return session;
    }
}
