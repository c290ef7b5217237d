/*
 * Drives the Home activity under Robolectric: each test logs a player in, builds Home either plain
 * or with a HOME_STATE extra naming a section, and then checks several results. These are the
 * fragment in the content frame, the title, the checked drawer row, the intents started and the
 * shared preferences. The helpers read the screen the same way: they idle the main looper so
 * pending fragment transactions land before the frame is read, and they click drawer rows by their
 * visible title. The Facebook tests set a current AccessToken before building FacebookSetupDialog,
 * and the @After hook clears it again.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ep.common.obvelio.v1.request.IsFBPlayerRequest;
import com.ep.common.obvelio.v1.request.PlayerFacebookSetupRequest;
import com.ep.common.obvelio.v1.response.IsFBPlayerResponse;
import com.ep.common.obvelio.v1.response.PlayerFacebookSetupResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.ep.common.rest.error.ObveLioErrorEnum;
import com.facebook.AccessToken;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.dialog.FacebookSetupDialog;
import com.obvelio.chessmatesfree.fragment.GameListFragment;
import com.obvelio.chessmatesfree.fragment.ProfileFragment;
import com.obvelio.chessmatesfree.fragment.SettingsFragment;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import org.junit.After;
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
 * Jobs 8, 9 and 12 in Home: its drawer of sections, the HOME_STATE extra, log out, the one-time offer
 * to link Facebook, and activity results for the section on screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

    /**
     * Runs after every test, because the current AccessToken is static and a token left by
     * linkFacebook would otherwise be seen by the next test.
     */
    @After
    public void signOutOfFacebook() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Uses the same file name and private mode (0) that the app reads, so tests can see sessionId,
     * fb_invited and fb_account as Home wrote them.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences("ChessFriendsFreePreferences", 0);
    }

    /**
     * setup() runs create, start and resume, so Home has already placed its first section by the
     * time this returns.
     */
    private static Home openHome(String section) {
        Intent intent = new Intent(context(), Home.class).putExtra("HOME_STATE", section);
        return Robolectric.buildActivity(Home.class, intent).setup().get();
    }

    private static Fragment onScreen(Home home) {
        // Fragment commits are posted to the main looper; without idling, findFragmentById could
        // return the previous section or null.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void pickSection(Home home, int title) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Rows are matched by their title string, not by a fixed index, so reordering the drawer
        // does not break the tests. A title that is not in the drawer clicks nothing, and each row
        // with that title is clicked.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemAtPosition(i).equals(context().getString(title))) {
                shadowOf(drawer).performItemClick(i);
            }
        }
    }

    private static FacebookSetupDialog linkFacebook(Intent offer, String fbId) {
        // The token is set before the dialog is built, so the auth button click sees a signed-in
        // user whose user id is fbId.
        AccessToken.setCurrentAccessToken(new AccessToken(fbId, "alice@mail.example", "Alice"));
        FacebookSetupDialog dialog = Robolectric.buildActivity(FacebookSetupDialog.class, offer).setup().get();
        dialog.findViewById(R.id.authButton).performClick();
        return dialog;
    }

    @Test
    public void drawerSectionReplacesTheContentAndIsMarked() {
        logIn("alice");
        // With no HOME_STATE extra, Home is expected to open the current-games list, tagged with
        // its drawer title.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertTrue(onScreen(home) instanceof GameListFragment);
        assertEquals(context().getString(R.string.nav_current_game), onScreen(home).getTag());

        pickSection(home, R.string.nav_profile);
        Fragment section = onScreen(home);
        assertTrue(section instanceof ProfileFragment);
        assertEquals(context().getString(R.string.nav_profile), section.getTag());
        assertEquals(context().getString(R.string.nav_profile), home.getTitle().toString());
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // The checked drawer row must be the picked section, so the drawer highlight follows the
        // content.
        assertEquals(context().getString(R.string.nav_profile),
                drawer.getItemAtPosition(drawer.getCheckedItemPosition()));
    }

    @Test
    public void homeStateOpensTheNamedSection() {
        logIn("alice");
        // The extra carries the section's visible title, which is also the string used as the
        // fragment tag.
        Home home = openHome(context().getString(R.string.nav_settings));
        Fragment section = onScreen(home);
        assertTrue(section instanceof SettingsFragment);
        assertEquals(context().getString(R.string.nav_settings), section.getTag());
        assertEquals(context().getString(R.string.nav_settings), home.getTitle().toString());
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        String sessionId = logIn("alice").getPlayerSessionId();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        pickSection(home, R.string.nav_logout);
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The stored session id is checked locally, and the session is checked on the server
        // through LoginTest.sessionLive, so both ends of the log out are covered.
        assertNull(prefs().getString("sessionId", null));
        assertFalse(LoginTest.sessionLive(sessionId));
    }

    @Test
    public void facebookIsOfferedOnceAndLinkedThroughTheOffer() {
        PlayerSession alice = logIn("alice");
        // Removing fb_invited makes this Home the first one to make the offer.
        prefs().edit().remove("fb_invited").commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Intent offer = nextStarted(home);
        assertEquals(FacebookSetupDialog.class.getName(), offer.getComponent().getClassName());
        // A second Home sharing the same preferences starts nothing, which shows the offer was
        // recorded as made.
        Home again = Robolectric.buildActivity(Home.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());

        // The offer intent that Home started is replayed into the dialog, so the link runs through
        // exactly what Home asked for.
        FacebookSetupDialog dialog = linkFacebook(offer, "fb-alice");
        // Polls until the dialog is finishing before the local flag and the server record are
        // checked.
        waitFor(dialog::isFinishing);
        assertTrue(prefs().getBoolean("fb_account", false));
        assertTrue(ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.IS_FB_PLAYER,
                new IsFBPlayerRequest(alice.getPlayerId()), IsFBPlayerResponse.class).isIsFBPlayer());
    }

    @Test
    public void facebookIdOfAnotherPlayerIsNotLinked() {
        PlayerSession bob = createPlayer("bob");
        // bob claims fb-bob directly on the server first, so alice's later attempt with the same
        // id must be refused.
        ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.PLAYER_FACEBOOK_SETUP,
                new PlayerFacebookSetupRequest(bob.getPlayerSessionId(), bob.getPlayerId(), "bob@mail.example",
                        "fb-bob"), PlayerFacebookSetupResponse.class);
        logIn("alice");

        FacebookSetupDialog dialog = linkFacebook(new Intent(context(), FacebookSetupDialog.class), "fb-bob");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(ObveLioErrorEnum.FACEBOOK_ALREADY_LINKED.getMessage(),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // On refusal the dialog stays open behind the error, and the local fb_account flag stays
        // false.
        assertFalse(dialog.isFinishing());
        assertFalse(prefs().getBoolean("fb_account", false));
    }

    @Test
    public void activityResultsGoToTheSectionOnScreen() {
        logIn("alice");
        Home home = openHome(context().getString(R.string.nav_profile));
        Intent started = new Intent(Intent.ACTION_VIEW);
        // receiveResult finds the request code by this started intent, so the same Intent object
        // must be passed to both calls.
        home.startActivityForResult(started, 5);
        // ProfileFragment hands a result of 1 on to Home, which closes.
        shadowOf(home).receiveResult(started, 1, null);
        assertEquals(1, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());
    }
}
