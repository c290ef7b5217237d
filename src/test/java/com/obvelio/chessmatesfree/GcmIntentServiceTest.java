/*
 * Feeds push intents to GcmIntentService and checks what each message type produces: an ordered
 * broadcast with a BroadcastAction and its extras, one notification with the app-name title and an
 * event text, and the activity a tap on it starts. Each push waits until the service has stopped
 * itself and the main looper is idle, so the checks after it see its effects. The later tests log
 * a player in, open Game, MessageList or Home, and check that the open screen reloads from the
 * server and leaves no notification for itself.
 */
package com.obvelio.chessmatesfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.ep.common.chessmates.v1.request.InviteOpponentToGameByNameRequest;
import com.ep.common.chessmates.v1.request.RequestDrawRequest;
import com.ep.common.chessmates.v1.request.ResignRequest;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameByNameResponse;
import com.ep.common.chessmates.v1.response.RequestDrawResponse;
import com.ep.common.chessmates.v1.response.ResignResponse;
import com.ep.common.obvelio.v1.request.CreateNewMessageRequest;
import com.ep.common.obvelio.v1.response.CreateNewMessageResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.activity.MessageList;
import com.obvelio.chessmatesfree.broadcast.BroadcastAction;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 26: push messages handed to GcmIntentService through the GCM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest extends ServerTestBase {

    /**
     * Filled by the receiver registered before each test and drained one entry at a time by
     * broadcast(), which asserts exactly one is waiting; a push whose broadcast is not taken makes
     * the next broadcast() check fail.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void listenToTheAppsBroadcasts() {
        IntentFilter filter = new IntentFilter();
        for (BroadcastAction action : BroadcastAction.values()) {
            filter.addAction(action.getActionName());
        }
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fails the test when the service sends a plain broadcast instead of an ordered
                // one.
                assertTrue(isOrderedBroadcast());
                broadcasts.add(intent);
            }
        }, filter);
    }

    @Test
    public void gameEventsBroadcastAndNotifyOpeningTheGame() throws Exception {
        // Each event pushes game 7 and a player name; the expected texts show where the name goes:
        // before the message for a resignation, a draw request and a declined draw, after it for a
        // loss, and not at all for a draw, whose push type GAME_DRAW is answered with
        // BroadcastAction.DRAW.
        assertGameEvent("OPPONENT_RESIGNED", BroadcastAction.OPPONENT_RESIGNED,
                "bob " + text(R.string.notification_resigned_msg));
        assertGameEvent("GAME_LOST", BroadcastAction.GAME_LOST, text(R.string.notification_lost_msg) + " bob");
        assertGameEvent("DRAW_REQUEST", BroadcastAction.DRAW_REQUEST,
                "bob " + text(R.string.notification_draw_request_msg));
        assertGameEvent("DRAW_DECLINED", BroadcastAction.DRAW_DECLINED,
                "bob " + text(R.string.notification_draw_declined_msg));
        assertGameEvent("GAME_DRAW", BroadcastAction.DRAW, text(R.string.notification_draw_msg));
    }

    @Test
    public void turnAndGameInviteBroadcastAndNotifyOpeningCurrentGames() throws Exception {
        // A turn push carries only the game id, which must come back in the broadcast's extra; the
        // default 0 of getIntExtra would show a missing extra.
        push("TURN", 7, null, null);
        assertEquals(7, broadcast(BroadcastAction.GAME_TURN).getIntExtra("game_id_broadcast_extra", 0));
        StatusBarNotification turn = onlyNotification(text(R.string.notification_turn_msg));
        assertEquals(1, turn.getId());
        assertEquals("TURN", turn.getNotification().getChannelId());
        // A tap opens Home on the current games section rather than the game itself.
        assertOpensHome(tap(turn), R.string.nav_current_game);

        // A game invite has no game id; only the inviting player's name travels, in the broadcast
        // and at the start of the notification text.
        push("GAME_INVITE", null, "bob", null);
        assertEquals("bob", broadcast(BroadcastAction.GAME_INVITE).getStringExtra("player_name_broadcast_extra"));
        assertOpensHome(tap(onlyNotification("bob " + text(R.string.notification_game_invite_msg))),
                R.string.nav_current_game);
    }

    @Test
    public void chatMessageBroadcastsAndNotifiesOpeningTheChat() throws Exception {
        // The chat broadcast uses the keys GAME_ID, PLAYER_NAME and MESSAGE, unlike the game id
        // key checked for game events.
        push("GAME_MESSAGE", 7, "bob", "good luck");
        Intent sent = broadcast(BroadcastAction.GAME_MSG);
        assertEquals(7, sent.getIntExtra("GAME_ID", 0));
        assertEquals("bob", sent.getStringExtra("PLAYER_NAME"));
        assertEquals("good luck", sent.getStringExtra("MESSAGE"));

        // The text is the sender's name, a colon and the message in quotes; the tap opens
        // MessageList for the game, not Game.
        StatusBarNotification shown = onlyNotification("bob : \"good luck\"");
        assertEquals("GAME_MESAGE", shown.getNotification().getChannelId());
        Intent tap = tap(shown);
        assertEquals(MessageList.class.getName(), tap.getComponent().getClassName());
        assertEquals(7, tap.getIntExtra("GAME_ID", 0));
    }

    /**
     * These three types notify but broadcast nothing, which the empty list at the end checks; the
     * match and the forced resignation open the game, while the friend invite opens Home on the
     * friends section.
     */
    @Test
    public void matchFriendInviteAndForceResignNotifyAtOnce() throws Exception {
        push("GAME_MATCHED", 7, "bob", null);
        assertOpensGame(tap(onlyNotification("You have been matched to bob")), 7);

        push("FRIEND_INVITE", null, "bob", null);
        assertOpensHome(tap(onlyNotification("bob wants to be your friend.")), R.string.nav_friends);

        push("FORCE_RESIGNED", 7, null, null);
        assertOpensGame(tap(onlyNotification("You have been force resigned.")), 7);

        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void theOpenGameReloadsAndKeepsItsNotificationsBack() {
        // Only the first player's session is stored, so the app acts as that player; the second
        // plays white and moves first, which gives the opponent-turn status once Game has loaded.
        PlayerSession alice = logIn("alice");
        PlayerSession bob = createPlayer("bob");
        int gameId = startGame(bob, alice);
        Intent open = new Intent(context(), Game.class).putExtra("com.obvelio.chessmates.gameId", gameId);
        TextView status = Robolectric.buildActivity(Game.class, open).setup().get().findViewById(R.id.gameStatusTxt);
        waitFor(() -> status.getText().toString().equals(context().getString(R.string.game_opponent_turn, "bob")));

        // The draw offer is made on the server before the push, so the reload the push triggers
        // finds it; the status change proves the open Game reloaded.
        assertFalse(ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.REQUEST_DRAW,
                new RequestDrawRequest(bob.getPlayerSessionId(), gameId, bob.getPlayerId()),
                RequestDrawResponse.class).hasError());
        push("DRAW_REQUEST", gameId, "bob", null);
        waitFor(() -> status.getText().toString().equals(context().getString(R.string.game_draw_offered, "bob")));
        // Pushes of every other game type for the open game must leave no notification shown.
        for (String type : new String[] {"TURN", "GAME_MESSAGE", "OPPONENT_RESIGNED", "GAME_LOST", "DRAW_DECLINED",
                "GAME_DRAW"}) {
            push(type, gameId, "bob", "hi");
        }
        assertEquals(0, notifications().getActiveNotifications().length);

        // A draw request for another game id still notifies, so only the open game's pushes are
        // held back.
        push("DRAW_REQUEST", gameId + 1, "bob", null);
        assertEquals(1, notifications().getActiveNotifications().length);
    }

    @Test
    public void theOpenChatReloadsAndKeepsItsMessageNotificationBack() {
        PlayerSession alice = logIn("alice");
        PlayerSession bob = createPlayer("bob");
        int gameId = startGame(bob, alice);
        // The first message is on the server before MessageList opens, so its first load shows one
        // entry.
        write(bob, gameId, "hello");
        ListView messages = Robolectric.buildActivity(MessageList.class,
                new Intent(context(), MessageList.class).putExtra("GAME_ID", gameId)).setup().get()
                .findViewById(android.R.id.list);
        waitFor(() -> messages.getCount() == 1);

        // The second message is written before the push, so the reload the push causes can find
        // it; reaching two entries proves the reload, and no notification may remain for the open
        // chat.
        write(bob, gameId, "good luck");
        push("GAME_MESSAGE", gameId, "bob", "good luck");
        waitFor(() -> messages.getCount() == 2);
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void currentGamesReloadOnTurnAndInvite() {
        PlayerSession alice = logIn("alice");
        PlayerSession bob = createPlayer("bob");
        // The app's player has one game before Home opens on current games.
        startGame(bob, alice);
        ListFragment games = openHome(R.string.nav_current_game);
        waitFor(() -> games.getListAdapter().getCount() == 1);

        startGame(bob, alice);
        // The turn push names game 1; the list can grow only by fetching the second game, started
        // on the server before the push.
        push("TURN", 1, null, null);
        waitFor(() -> games.getListAdapter().getCount() == 2);

        invite(bob, "alice");
        // The pending invite shows as a third entry after the reload the invite push triggers.
        push("GAME_INVITE", null, "bob", null);
        waitFor(() -> games.getListAdapter().getCount() == 3);
    }

    @Test
    public void historyReloadsOnTurnAndInvite() {
        PlayerSession alice = logIn("alice");
        PlayerSession bob = createPlayer("bob");
        // Each round finishes a new game by the white player resigning, so the history gains one
        // finished game per round.
        resign(bob, startGame(bob, alice));
        ListFragment history = openHome(R.string.nav_history);
        waitFor(() -> history.getListAdapter().getCount() == 1);
        // Lets the history's running fetches end before the next resignation, so the count rises
        // only through the push.
        waitForStartedTasks();

        resign(bob, startGame(bob, alice));
        push("TURN", 1, null, null);
        waitFor(() -> history.getListAdapter().getCount() == 2);
        waitForStartedTasks();

        resign(bob, startGame(bob, alice));
        push("GAME_INVITE", null, "bob", null);
        waitFor(() -> history.getListAdapter().getCount() == 3);
    }

    /**
     * Hands a message to the service as the push host does, and waits until it and the broadcast it sends
     * are handled.
     */
    private static void push(String type, Integer gameId, String playerName, String message) {
        // The game id goes in as a decimal string, or as a null string when there is none.
        Intent intent = new Intent(context(), GcmIntentService.class).putExtra("type", type)
                .putExtra("gameId", gameId == null ? null : gameId.toString())
                .putExtra("playerName", playerName).putExtra("message", message);
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, intent).create()
                .startCommand(0, 1).get();
        // Polls, pumping the main looper, until the service has called stopSelf; checking right
        // after startCommand could see none of its effects yet.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // One more idle runs what was posted to the main thread just before stopping, such as
        // delivery of the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertGameEvent(String type, BroadcastAction action, String text) throws Exception {
        push(type, 7, "bob", null);
        Intent sent = broadcast(action);
        assertEquals(7, sent.getIntExtra("game_id_broadcast_extra", 0));
        assertOpensGame(tap(onlyNotification(text)), 7);
    }

    /**
     * The one broadcast sent since the last look, which must have the given action.
     */
    private Intent broadcast(BroadcastAction action) {
        assertEquals(1, broadcasts.size());
        Intent sent = broadcasts.remove(0);
        assertEquals(action.getActionName(), sent.getAction());
        return sent;
    }

    /**
     * The one notification shown, titled with the app's name and telling the event; it is then cleared.
     */
    private static StatusBarNotification onlyNotification(String text) {
        StatusBarNotification[] shown = notifications().getActiveNotifications();
        assertEquals(1, shown.length);
        Notification notification = shown[0].getNotification();
        assertEquals(text(R.string.notification_msg_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Clearing here means each call sees only the notifications posted since the previous one.
        notifications().cancelAll();
        return shown[0];
    }

    /**
     * Where a tap on the notification goes.
     */
    private static Intent tap(StatusBarNotification shown) throws Exception {
        // Sending the content intent makes Robolectric record the activity it starts;
        // getNextStartedActivity takes that intent off the record and returns null when no
        // activity was started.
        shown.getNotification().contentIntent.send();
        return shadowOf(context()).getNextStartedActivity();
    }

    private static void assertOpensGame(Intent tap, int gameId) {
        assertEquals(Game.class.getName(), tap.getComponent().getClassName());
        assertEquals(gameId, tap.getIntExtra("com.obvelio.chessmates.gameId", 0));
        assertEquals(1, tap.getIntExtra("com.obvelio.chessmates.state", 0));
    }

    private static void assertOpensHome(Intent tap, int section) {
        assertEquals(Home.class.getName(), tap.getComponent().getClassName());
        // HOME_STATE holds the section's display string, the same string openHome uses as the
        // fragment tag.
        assertEquals(text(section), tap.getStringExtra("HOME_STATE"));
    }

    private static ListFragment openHome(int section) {
        Home home = Robolectric.buildActivity(Home.class,
                new Intent(context(), Home.class).putExtra("HOME_STATE", text(section))).setup().get();
        // Home's list fragment for a section is tagged with the section's text, so the lookup
        // gives null when Home shows a different section.
        ListFragment list = (ListFragment) home.getSupportFragmentManager().findFragmentByTag(text(section));
        assertFalse(list == null);
        return list;
    }

    private static void invite(PlayerSession player, String opponent) {
        assertFalse(ChessMatesWebServiceClient.getInstance().call(
                ChessMatesWebServiceMethodEnum.INVITE_OPPONENT_TO_GAME_BY_NAME,
                new InviteOpponentToGameByNameRequest(player.getPlayerSessionId(), player.getPlayerId(), opponent,
                        1, 1),
                InviteOpponentToGameByNameResponse.class).hasError());
    }

    private static void write(PlayerSession player, int gameId, String message) {
        // Goes to the server directly, not through the app, so only a reload can show the message
        // on screen.
        assertFalse(ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.CREATE_NEW_MESSAGE,
                new CreateNewMessageRequest(player.getPlayerSessionId(), player.getPlayerId(), gameId, message),
                CreateNewMessageResponse.class).hasError());
    }

    private static void resign(PlayerSession player, int gameId) {
        assertFalse(ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.RESIGN,
                new ResignRequest(player.getPlayerSessionId(), gameId, player.getPlayerId()),
                ResignResponse.class).hasError());
    }

    /**
     * Waits until the tasks already started are done (they run one after another), so that the history's
     * fetches, which go on until nothing new comes, do not pick up what the test changes next.
     */
    private static void waitForStartedTasks() {
        // An empty task; since it is queued after those already started and they run one at a
        // time, its finishing means they have finished too.
        AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute();
        waitFor(() -> marker.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(int id) {
        return context().getString(id);
    }
}
