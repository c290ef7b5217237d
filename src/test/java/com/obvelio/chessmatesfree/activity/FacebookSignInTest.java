/*
 * Checks the Facebook sign-in buttons on Login and on CreateAccount by setting the SDK's current
 * AccessToken before the screen is built, so the click acts for that token's user. Three paths are
 * covered. A player already linked through PLAYER_FACEBOOK_SETUP goes straight to Home. An unknown
 * token opens CreateFaceBookAccount with a suggested name. A token whose e-mail matches an
 * existing player signs into that player. assertSignedInAs checks what the screens wrote to the
 * preferences, and the @After hook clears the token between tests.
 */
package com.obvelio.chessmatesfree.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ep.common.obvelio.v1.request.CheckForFBUserRequest;
import com.ep.common.obvelio.v1.request.PlayerFacebookSetupRequest;
import com.ep.common.obvelio.v1.response.CheckForFBUserResponse;
import com.ep.common.obvelio.v1.response.PlayerFacebookSetupResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.ep.common.player.util.CheckFBStatusEnum;
import com.facebook.AccessToken;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: signing in with Facebook (the stand-in's account) from Login and from CreateAccount, for a
 * known account and a new one, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest extends ServerTestBase {

    @After
    public void signOutOfFacebook() {
        // The current token is static SDK state, so it outlives the test unless it is cleared
        // here; a token left behind would sign the next test's screens in as the wrong user.
        AccessToken.setCurrentAccessToken(null);
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("ChessFriendsFreePreferences", 0);
    }

    /**
     * The defaults 0, null and false make a missing preference fail its assertion instead of
     * passing by chance.
     */
    private static void assertSignedInAs(int playerId, String username) {
        assertEquals(playerId, prefs().getInt("playerId", 0));
        assertEquals(username, prefs().getString("username", null));
        assertTrue(prefs().getBoolean("fb_account", false));
        assertTrue(LoginTest.sessionLive(prefs().getString("sessionId", null)));
    }

    @Test
    public void knownAccountFromLoginOpensHome() {
        PlayerSession alice = createPlayer("alice");
        // Links fb-alice and alice's e-mail to her existing player on the server before any screen
        // runs, so the screen's lookup finds her.
        ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.PLAYER_FACEBOOK_SETUP,
                new PlayerFacebookSetupRequest(alice.getPlayerSessionId(), alice.getPlayerId(),
                        "alice@mail.example", "fb-alice"), PlayerFacebookSetupResponse.class);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-alice", "alice@mail.example", "Alice"));

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.authButton).performClick();
        assertEquals(Home.class.getName(), nextStarted(login).getComponent().getClassName());
        assertSignedInAs(alice.getPlayerId(), "alice");
    }

    @Test
    public void newAccountFromLoginIsCreatedByName() {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-bob", "bob@mail.example", "Bob"));
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.authButton).performClick();
        Intent opened = nextStarted(login);
        assertEquals(CreateFaceBookAccount.class.getName(), opened.getComponent().getClassName());
        // Login is not finishing at this point; only the screen for the new account has been
        // started.
        assertFalse(login.isFinishing());

        CreateFaceBookAccount screen = Robolectric.buildActivity(CreateFaceBookAccount.class, opened).setup().get();
        // The suggested username comes from the token's name in lower case: "Bob" becomes "bob".
        assertEquals("bob", ((EditText) screen.findViewById(R.id.createFBUsernameET)).getText().toString());
        screen.findViewById(R.id.createFBAccountBtn).performClick();
        assertEquals(Home.class.getName(), nextStarted(screen).getComponent().getClassName());

        // Asks the server directly whether the Facebook user now exists, which also gives the new
        // player's id for the preference check.
        CheckForFBUserResponse known = ObveLioWebServiceClient.getInstance().call(
                ObveLioWebServiceMethodEnum.CHECK_FOR_FB_USER,
                new CheckForFBUserRequest("bob@mail.example", "fb-bob", context().getPackageName()),
                CheckForFBUserResponse.class);
        assertEquals(CheckFBStatusEnum.EXIST, known.getStatus());
        assertSignedInAs(known.getPlayerId(), "bob");
    }

    @Test
    public void fromCreateAccountAnAccountWithTheSameEmailIsLinkedAndOpensHome() {
        PlayerSession carol = createPlayer("carol");
        // Carol has no Facebook setup on the server; only the token's e-mail matches her account,
        // and that match is what signs her in.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-carol", "carol@mail.example", "Carol"));

        // Built without Login in front of it, so this covers the button on CreateAccount alone.
        CreateAccount screen = Robolectric.buildActivity(CreateAccount.class).setup().get();
        screen.findViewById(R.id.authButton).performClick();
        assertEquals(Home.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertSignedInAs(carol.getPlayerId(), "carol");
    }
}
