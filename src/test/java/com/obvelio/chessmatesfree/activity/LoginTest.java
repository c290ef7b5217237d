/*
 * Exercises the Login screen end to end. logInAs fills the username and password fields and clicks
 * the login button, and the tests then read the started intent, the ChessFriendsFreePreferences
 * file and the server. sessionLive asks the server's CHECK_SESSION method whether a session id has
 * expired and negates the answer; HomeTest reuses it. A good password must store the player id,
 * username, account flags and a live session. A wrong one must offer recovery and store no
 * session, and the guest button must create a live guest session.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ep.common.obvelio.v1.request.IsSessionExpiredRequest;
import com.ep.common.obvelio.v1.request.PlayerFacebookSetupRequest;
import com.ep.common.obvelio.v1.response.IsSessionExpiredResponse;
import com.ep.common.obvelio.v1.response.PlayerFacebookSetupResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.ep.common.rest.error.ObveLioErrorEnum;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.c2dm.AccountStore;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 3: logging in with a password (and the wrong one) and playing as a guest, from the real
 * Login screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("ChessFriendsFreePreferences", 0);
    }

    /**
     * Package-private so HomeTest can check that a session was ended; it returns true when the
     * server reports the session not expired.
     */
    static boolean sessionLive(String sessionId) {
        return !ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.CHECK_SESSION,
                new IsSessionExpiredRequest(sessionId), IsSessionExpiredResponse.class).isIsSessionExpired();
    }

    private static Login logInAs(String username, String password) {
        // setup() resumes the activity, so its views exist before the fields are filled.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameET)).setText(username);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensHome() throws Exception {
        PlayerSession alice = createPlayer("alice");
        // Linking a Facebook id to alice beforehand lets the test see fb_account set to true after
        // a plain password login.
        ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.PLAYER_FACEBOOK_SETUP,
                new PlayerFacebookSetupRequest(alice.getPlayerSessionId(), alice.getPlayerId(),
                        "alice@mail.example", "fb-alice"), PlayerFacebookSetupResponse.class);

        Login login = logInAs("alice", "secret1");
        assertEquals(Home.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The defaults (0, null, true) are chosen so that a key Login never wrote fails its
        // assertion.
        assertEquals(alice.getPlayerId().intValue(), prefs().getInt("playerId", 0));
        assertEquals("alice", prefs().getString("username", null));
        assertTrue(prefs().getBoolean("fb_account", false));
        assertFalse(prefs().getBoolean("is_guest_account", true));
        assertTrue(sessionLive(prefs().getString("sessionId", null)));
        // Notifications are on by default, so the login registers the device for push.
        waitFor(() -> AccountStore.getRegistrationId(context()) != null);
        // The stored registration id must equal what GoogleCloudMessaging.register() returns in
        // this test environment.
        assertEquals(GoogleCloudMessaging.getInstance(context()).register(), AccountStore.getRegistrationId(context()));
    }

    @Test
    public void wrongPasswordOffersCredentialRecovery() {
        createPlayer("alice");
        Login login = logInAs("alice", "wrong-password");
        // The error appears in an AlertDialog only after the server answers, so the test polls for
        // it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.login_dialog_error_title), shadowOf(dialog).getTitle().toString());
        assertEquals(ObveLioErrorEnum.LOGIN_INVALID.getMessage(), shadowOf(dialog).getMessage().toString());
        // A failed login must not write any session id.
        assertFalse(prefs().contains("sessionId"));

        // The neutral button must start CredRecovery, dismiss the dialog and leave Login open to
        // return to.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent next = nextStarted(login);
        assertEquals(CredRecovery.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void guestLoginOpensHomeAsAGuest() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.guestLoginBtn).performClick();
        assertEquals(Home.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(prefs().getBoolean("is_guest_account", false));
        // The opposite defaults make each flag check fail if Login never wrote that key.
        assertFalse(prefs().getBoolean("fb_account", true));
        // Only a positive id is required, since the guest's player id is not known in advance.
        assertTrue(prefs().getInt("playerId", 0) > 0);
        assertTrue(sessionLive(prefs().getString("sessionId", null)));
    }
}
