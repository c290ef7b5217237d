/*
 * Helpers shared by the tests of Home's list sections: building Home on a chosen section, finding
 * the shown fragment and its laid-out rows, waiting for background work, and calling the two web
 * services directly as any player. Server calls go through the app's own client singletons and
 * fail the test on any error, so a setup step the server rejects stops the test with the server's
 * message. The game helpers build on each other: invite makes a pending game, startGame accepts it
 * and finishedGame resigns it.
 */
package com.obvelio.chessmatesfree.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ep.common.chessmates.v1.request.AcceptGameInviteRequest;
import com.ep.common.chessmates.v1.request.ResignRequest;
import com.ep.common.chessmates.v1.response.AcceptGameInviteResponse;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameResponse;
import com.ep.common.chessmates.v1.response.ResignResponse;
import com.ep.common.chessmates.v2.request.InviteOpponentToGameRequest;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.obvelio.v1.request.AcceptFriendInviteRequest;
import com.ep.common.obvelio.v1.request.AddFriendRequest;
import com.ep.common.obvelio.v1.request.GetFriendsListRequest;
import com.ep.common.obvelio.v1.response.AcceptFriendInviteResponse;
import com.ep.common.obvelio.v1.response.AddFriendResponse;
import com.ep.common.obvelio.v1.response.GetFriendsListResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.ep.common.rest.ObveLioRequest;
import com.ep.common.rest.ObveLioResponse;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;

/**
 * Opens a section of the real Home, and sets up games and friends on the stand-in server as other
 * players would, for the tests of Home's list sections.
 */
abstract class HomeSectionTestBase extends ServerTestBase {

    protected static Home openHome(int sectionTitle) {
        // The section's title string is passed as the HOME_STATE extra, which is how tests choose
        // the section Home opens on.
        Intent intent = new Intent(context(), Home.class).putExtra("HOME_STATE", context().getString(sectionTitle));
        // setup() drives the activity through its lifecycle up to resumed and visible before it is
        // returned.
        return Robolectric.buildActivity(Home.class, intent).setup().get();
    }

    protected static Fragment section(Home home) {
        // The section is whatever fragment fills content_frame now, so after navigation this
        // returns the new section.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The list's row for an item of its adapter, laid out as on screen.
     */
    protected static View row(ListView list, int position) {
        // Measuring and laying out at a fixed 480 by 4000 size makes the ListView create child
        // views for its rows; children are counted from the first visible position, so position
        // minus that index picks the right child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A visible text of the row, or null when hidden.
     */
    protected static String visibleText(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Tests write null for hidden views, so a hidden view's text is never compared.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Waits until every task the app has queued so far has finished and handed its result to the
     * screen (the app's tasks run one after another).
     */
    protected static void finishTasks() {
        // A one-slot array holds the flag because the lambda below can only capture effectively
        // final locals.
        boolean[] done = new boolean[1];
        // execute() queues on AsyncTask's default serial executor, so this empty task runs after
        // the app's earlier tasks, and its onPostExecute reaches the main thread after theirs.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    protected static <T extends ObveLioResponse> T chessMates(ChessMatesWebServiceMethodEnum method,
            ObveLioRequest request, Class<T> responseClass) {
        T response = ChessMatesWebServiceClient.getInstance().call(method, request, responseClass);
        // The error's message is read only when there is an error; with no error the assertion
        // passes and the empty message is never shown.
        assertFalse(response.hasError() ? response.getError().getMessage() : "", response.hasError());
        return response;
    }

    protected static <T extends ObveLioResponse> T obveLio(ObveLioWebServiceMethodEnum method,
            ObveLioRequest request, Class<T> responseClass) {
        T response = ObveLioWebServiceClient.getInstance().call(method, request, responseClass);
        assertFalse(response.hasError() ? response.getError().getMessage() : "", response.hasError());
        return response;
    }

    /**
     * The inviter plays white; the game waits for the invitee. Returns the game id.
     */
    protected static int invite(PlayerSession inviter, PlayerSession invitee, GameTypeEnum type) {
        // The enum's type value goes in the request; the returned id names the new pending game.
        return chessMates(ChessMatesWebServiceMethodEnum.INVITE_OPPONENT_TO_GAME,
                new InviteOpponentToGameRequest(inviter.getPlayerSessionId(), inviter.getPlayerId(),
                        invitee.getPlayerId(), type.getType(), 1, "W"),
                InviteOpponentToGameResponse.class).getGameId();
    }

    /**
     * A started game, white (to move) against black. Returns the game id.
     */
    protected static int startGame(PlayerSession white, PlayerSession black, GameTypeEnum type) {
        int gameId = invite(white, black, type);
        // Black accepts from its own session, which makes the game active with white to move.
        chessMates(ChessMatesWebServiceMethodEnum.ACCEPT_GAME_INVITE,
                new AcceptGameInviteRequest(black.getPlayerSessionId(), gameId, black.getPlayerId(), 1),
                AcceptGameInviteResponse.class);
        return gameId;
    }

    /**
     * A finished game the winner won by the loser's resignation. Returns the game id.
     */
    protected static int finishedGame(PlayerSession winner, PlayerSession loser, GameTypeEnum type) {
        int gameId = startGame(winner, loser, type);
        // The loser resigns from their own session, leaving the other player recorded as winner.
        chessMates(ChessMatesWebServiceMethodEnum.RESIGN,
                new ResignRequest(loser.getPlayerSessionId(), gameId, loser.getPlayerId()), ResignResponse.class);
        return gameId;
    }

    protected static void askFriend(PlayerSession asker, PlayerSession asked) {
        // Leaves the request pending for the asked player; acceptFriend completes it from their
        // side.
        obveLio(ObveLioWebServiceMethodEnum.ADD_FRIEND, new AddFriendRequest(asker.getPlayerSessionId(),
                asker.getPlayerId(), asked.getPlayerId(), 1), AddFriendResponse.class);
    }

    protected static void acceptFriend(PlayerSession asked, PlayerSession asker) {
        obveLio(ObveLioWebServiceMethodEnum.ACCEPT_FRIEND_INVITE, new AcceptFriendInviteRequest(
                asked.getPlayerSessionId(), asked.getPlayerId(), asker.getPlayerId()), AcceptFriendInviteResponse.class);
    }

    protected static GetFriendsListResponse friendsOf(PlayerSession player) {
        // Read as the given player, so it includes that player's own pending requests, which the
        // friend tests rely on.
        return obveLio(ObveLioWebServiceMethodEnum.GET_FRIENDS_LIST, new GetFriendsListRequest(
                player.getPlayerSessionId(), player.getPlayerId(), 1), GetFriendsListResponse.class);
    }
}
