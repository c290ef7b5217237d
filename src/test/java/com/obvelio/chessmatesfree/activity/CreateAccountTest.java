/*
 * Exercises the CreateAccount activity as a user would: opening it from Login, filling the form,
 * and checking the preferences, the server session and the activity results that follow. The prefs
 * helper reads the same preferences file the screens write. fillIn types one password into both
 * password fields and presses the create button. Success is judged by Home being the next started
 * activity. Failure is judged by a dialog carrying the server's error message while the fields
 * keep their text. The last test checks the toString of the request objects directly, without any
 * screen.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ep.common.obvelio.v1.request.ConvertGuestToFullPlayerRequest;
import com.ep.common.obvelio.v1.request.CreateNewGuestAndLoginRequest;
import com.ep.common.obvelio.v1.request.CreateNewPlayerAndLoginRequest;
import com.ep.common.obvelio.v1.request.LoginWithPackageRequest;
import com.ep.common.obvelio.v1.response.CreateNewGuestAndLoginResponse;
import com.ep.common.obvelio.v1.response.LoginWithPackageResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.ep.common.rest.error.ObveLioErrorEnum;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4 and 5: creating an account from Login, the server's field checks, and turning a guest into a
 * full account, through the real CreateAccount screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest extends ServerTestBase {

    /**
     * Mode 0 is private mode; the name must match the file the app writes, or every read returns
     * its default.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences("ChessFriendsFreePreferences", 0);
    }

    private static String field(CreateAccount screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * Both password fields always get the same value, so a mismatch never stops a submission; a
     * test of mismatching passwords needs its own filling.
     */
    private static void fillIn(CreateAccount screen, String username, String password, String email) {
        ((EditText) screen.findViewById(R.id.createUsernameET)).setText(username);
        ((EditText) screen.findViewById(R.id.createPasswordET)).setText(password);
        ((EditText) screen.findViewById(R.id.createRetypePasswordET)).setText(password);
        ((EditText) screen.findViewById(R.id.createEmailET)).setText(email);
        // Callers check the outcome afterwards through nextStarted or waitFor, not straight after
        // the click.
        screen.findViewById(R.id.createAccountBtn).performClick();
    }

    @Test
    public void newAccountFromLoginOpensHome() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The Intent that Login records is reused twice: once to build the CreateAccount screen,
        // and later to hand the result back to Login.
        login.findViewById(R.id.createAccountActivityBtn).performClick();
        Intent opened = nextStarted(login);
        assertEquals(CreateAccount.class.getName(), opened.getComponent().getClassName());

        CreateAccount screen = Robolectric.buildActivity(CreateAccount.class, opened).setup().get();
        fillIn(screen, "dave", "secret1", "dave@mail.example");
        assertEquals(Home.class.getName(), nextStarted(screen).getComponent().getClassName());
        // Result code 1 is the value fed back to Login below, which makes it finish.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("dave", prefs().getString("username", null));
        assertFalse(prefs().getBoolean("is_guest_account", true));
        // The stored session id must be live on the server, not merely present in the preferences.
        assertTrue(LoginTest.sessionLive(prefs().getString("sessionId", null)));

        // Login, under the new account's Home, closes on the result.
        shadowOf(login).receiveResult(opened, 1, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void shortPasswordShowsTheServersMessageAndKeepsTheFields() {
        // Built with no Intent and so with no player id extra, unlike the guest test, which passes
        // one.
        CreateAccount screen = Robolectric.buildActivity(CreateAccount.class).setup().get();
        // A three-character password is refused by the server with PASSWORD_LENGTH, and the dialog
        // must show that enum's message word for word.
        fillIn(screen, "dave", "abc", "dave@mail.example");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ObveLioErrorEnum.PASSWORD_LENGTH.getMessage(), shadowOf(dialog).getMessage().toString());
        assertEquals("dave", field(screen, R.id.createUsernameET));
        assertEquals("abc", field(screen, R.id.createPasswordET));
        assertEquals("dave@mail.example", field(screen, R.id.createEmailET));
        // With no activity started and the screen not finishing, the user stays on the form with
        // their entries intact.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void guestBecomesAFullAccount() {
        // The guest is created straight through the web client, outside any screen. Its session is
        // then written to the preferences, so CreateAccount opens for a guest that is already
        // logged in.
        PlayerSession guest = ObveLioWebServiceClient.getInstance().call(
                ObveLioWebServiceMethodEnum.CREATE_NEW_GUEST_AND_LOGIN,
                new CreateNewGuestAndLoginRequest(context().getPackageName()), CreateNewGuestAndLoginResponse.class)
                .getPlayerSession();
        // commit() finishes the write before it returns, so the screen built next reads these
        // values.
        prefs().edit().putString("sessionId", guest.getPlayerSessionId()).putInt("playerId", guest.getPlayerId())
                .putBoolean("is_guest_account", true).commit();

        // The guest's player id travels as an extra; it is the only difference from a plain
        // new-account start.
        Intent intent = new Intent(context(), CreateAccount.class)
                .putExtra(CreateAccount.playerIdExtra, guest.getPlayerId());
        CreateAccount screen = Robolectric.buildActivity(CreateAccount.class, intent).setup().get();
        fillIn(screen, "dave", "secret1", "dave@mail.example");
        assertEquals(Home.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("dave", prefs().getString("username", null));
        assertFalse(prefs().getBoolean("is_guest_account", true));
        // The session id is unchanged, so converting a guest keeps its session rather than issuing
        // a new one.
        assertEquals(guest.getPlayerSessionId(), prefs().getString("sessionId", null));

        // The guest's player now logs in by the new name and password.
        LoginWithPackageResponse login = ObveLioWebServiceClient.getInstance().call(
                ObveLioWebServiceMethodEnum.LOGIN_WITH_PACKAGE,
                new LoginWithPackageRequest("dave", "secret1", context().getPackageName()),
                LoginWithPackageResponse.class);
        // The same player id shows that the guest was converted, and that no second player was
        // created.
        assertEquals(guest.getPlayerId(), login.getPlayerSession().getPlayerId());
    }

    @Test
    public void accountRequestsKeepPasswordsOutOfTheirText() {
        // The password and its retyped copy use different values, secret1 and secret2, so a leak
        // of either would contain "secret". The username must still appear, which shows that
        // toString prints the fields at all.
        String[] texts = {
                new CreateNewPlayerAndLoginRequest("dave", "secret1", "secret2", "dave@mail.example", "pkg").toString(),
                new ConvertGuestToFullPlayerRequest(1, "dave", "secret1", "secret2", "dave@mail.example").toString(),
                new LoginWithPackageRequest("dave", "secret1", "pkg").toString()};
        for (String text : texts) {
            // The text itself is the failure message, so a failing run shows what leaked.
            assertTrue(text, text.contains("dave") && !text.contains("secret"));
        }
    }
}
