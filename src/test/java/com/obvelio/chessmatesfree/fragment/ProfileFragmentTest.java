/*
 * Checks Home's profile section under Robolectric, with alice logged in before each test. It
 * covers her own profile with the Facebook offer, another player's profile opened by id with
 * figures from games played on the server, and the Facebook button linking her account. Every view
 * check first waits in shown for the username to arrive, because the fragment fills its figures in
 * asynchronously.
 */
package com.obvelio.chessmatesfree.fragment;

import android.os.Bundle;
import android.view.View;

import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.obvelio.v1.request.IsFBPlayerRequest;
import com.ep.common.obvelio.v1.response.IsFBPlayerResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.facebook.AccessToken;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8 and 10: a profile in Home, the player's own and another player's, and linking Facebook from
 * the own profile, through the real ProfileFragment against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends HomeSectionTestBase {

    private PlayerSession alice;

    @Before
    public void player() {
        alice = logIn("alice");
    }

    @After
    public void signOutOfFacebook() {
        // The current AccessToken is process-wide static state. Without clearing it, the token set
        // by the linking test would still be current in the next test.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The profile's view once its figures have arrived.
     */
    private static View shown(Home home, String username) {
        View root = section(home).getView();
        // The username changing to the expected name shows that the server's answer has been put
        // into the view. Figures read before that might not be filled in yet.
        waitFor(() -> text(root, R.id.usernameVal).equals(username));
        return root;
    }

    @Test
    public void ownProfileOffersTheFacebookLink() {
        View profile = shown(openHome(R.string.nav_profile), "alice");
        assertEquals("0", text(profile, R.id.winsVal));
        // On her own profile both the connect message and the auth button are visible.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.facebookConnectMsg).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profileAuthButton).getVisibility());
    }

    @Test
    public void anotherPlayersProfileShowsTheFiguresOfTheirFinishedGames() {
        PlayerSession bob = createPlayer("bob");
        // The figures asserted below treat the first player passed to finishedGame as the winner:
        // bob wins the ranked game and loses the normal one. The ranked game from startGame is
        // unfinished and counts in no total.
        finishedGame(bob, alice, GameTypeEnum.RANKED);
        finishedGame(alice, bob, GameTypeEnum.NORMAL);
        startGame(alice, bob, GameTypeEnum.RANKED);

        // Opened as the leaderboard and the friends list open a player's profile.
        Home home = openHome(R.string.nav_leaderboard);
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        // The PLAYER_ID argument makes the fragment show bob rather than the logged-in player, and
        // the transaction's tag is the title Home is expected to show.
        args.putInt("PLAYER_ID", bob.getPlayerId());
        fragment.setArguments(args);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment,
                home.getString(R.string.nav_opponent_profile)).addToBackStack(null).commit();
        // commit() only schedules the replacement, so pending work has to run before the
        // fragment's view exists.
        finishTasks();

        View profile = shown(home, "bob");
        assertEquals(home.getString(R.string.nav_opponent_profile), home.getTitle().toString());
        // Worked numbers: one win and one loss over two finished games gives 50%, and ranked alone
        // is one win of one, so 100%.
        assertEquals("1", text(profile, R.id.winsVal));
        assertEquals("1", text(profile, R.id.lossesVal));
        assertEquals("0", text(profile, R.id.drawsVal));
        assertEquals("50%", text(profile, R.id.winPercentVal));
        assertEquals("1", text(profile, R.id.rankedWinsVal));
        assertEquals("0", text(profile, R.id.rankedLossesVal));
        assertEquals("100%", text(profile, R.id.rankedWinPercentVal));
        assertEquals("1216", text(profile, R.id.rankedRatingVal));
        // The link button is offered only on the player's own profile.
        assertEquals(View.GONE, profile.findViewById(R.id.profileAuthButton).getVisibility());
    }

    @Test
    public void facebookButtonLinksTheAccount() {
        View profile = shown(openHome(R.string.nav_profile), "alice");
        // Set before the click, so the fragment finds a current Facebook token when the button is
        // pressed.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-alice", "alice@mail.example", "Alice"));
        profile.findViewById(R.id.profileAuthButton).performClick();
        waitFor(() -> profile.findViewById(R.id.profileAuthButton).getVisibility() == View.GONE);
        assertEquals(View.GONE, profile.findViewById(R.id.facebookConnectMsg).getVisibility());
        // The link is checked on both sides: the local fb_account flag and the server's
        // IS_FB_PLAYER answer for alice.
        assertTrue(context().getSharedPreferences("ChessFriendsFreePreferences", 0).getBoolean("fb_account", false));
        assertTrue(obveLio(ObveLioWebServiceMethodEnum.IS_FB_PLAYER, new IsFBPlayerRequest(alice.getPlayerId()),
                IsFBPlayerResponse.class).isIsFBPlayer());
    }
}
