/*
 * Tests the in-game chat screen. startGame logs alice in, creates bob, pairs them in a game and
 * posts bob's greeting through the web service. openChat then opens MessageList for that game id
 * and waits until its list shows that one message. The fields hold state the helpers share, so
 * startGame must run before openChat, send or serverMessages. Tests compare rows rendered through
 * the adapter with what the server returns to bob, and check that back leads to the Game screen
 * for the same game.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ep.common.game.v1.GameMessageLite;
import com.ep.common.obvelio.v1.request.CreateNewMessageRequest;
import com.ep.common.obvelio.v1.request.GetGameMessagesRequest;
import com.ep.common.obvelio.v1.response.CreateNewMessageResponse;
import com.ep.common.obvelio.v1.response.GetGameMessagesResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: chat in a game. "alice" is the app's player, "bob" writes through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest extends ServerTestBase {

    /**
     * bob's session is kept because serverMessages reads the game's messages as bob.
     */
    private PlayerSession bob;
    /**
     * The game id set by startGame, sent as the GAME_ID extra and used in the server reads.
     */
    private int gameId;
    private MessageList chat;
    private ListView list;

    /**
     * Alice and bob are paired in a random game, and bob greets her.
     */
    private void startGame() {
        PlayerSession alice = logIn("alice");
        bob = createPlayer("bob");
        gameId = startGame(alice, bob);
        ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.CREATE_NEW_MESSAGE,
                new CreateNewMessageRequest(bob.getPlayerSessionId(), bob.getPlayerId(), gameId, "Hi alice"),
                CreateNewMessageResponse.class);
    }

    /**
     * Opens the chat as the Game's menu, the game lists and the message notification do, and waits
     * for the messages.
     */
    private void openChat() {
        chat = Robolectric.buildActivity(MessageList.class, new Intent(context(), MessageList.class)
                .putExtra("GAME_ID", gameId)).setup().get();
        list = chat.findViewById(android.R.id.list);
        // The list fills after the activity is set up; a count of 1 means bob's greeting has
        // arrived.
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    private List<GameMessageLite> serverMessages() {
        // Reads the messages from the server as bob, so the check does not depend on the chat's
        // own list.
        return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.GET_GAME_MESSAGES,
                new GetGameMessagesRequest(bob.getPlayerSessionId(), gameId, bob.getPlayerId()),
                GetGameMessagesResponse.class).getGameMessages();
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.newMessageTxt)).setText(text);
        chat.findViewById(R.id.newMessageSendBtn).performClick();
    }

    private String rowText(int position, int id) {
        // Asks the adapter for a fresh row with no recycled view, so the text read is what the
        // adapter would display.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messageIsSentAndBackReturnsToTheGame() {
        startGame();
        openChat();
        // Player names are shown with a trailing colon.
        assertEquals("bob:", rowText(0, R.id.playerName));
        assertEquals("Hi alice", rowText(0, R.id.message));

        send("Good luck");
        // A count of 2 means the sent message has come back into the list.
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals("alice:", rowText(1, R.id.playerName));
        assertEquals("Good luck", rowText(1, R.id.message));
        // The input field must be cleared after a send.
        assertEquals("", ((EditText) chat.findViewById(R.id.newMessageTxt)).getText().toString());
        List<GameMessageLite> messages = serverMessages();
        assertEquals(2, messages.size());
        assertEquals("Good luck", messages.get(1).getMessage());
        assertEquals("alice", messages.get(1).getCreatedByPlayerName());

        chat.onBackPressed();
        Intent game = shadowOf(chat).getNextStartedActivity();
        assertEquals(Game.class.getName(), game.getComponent().getClassName());
        // The game id comes back under the key com.obvelio.chessmates.gameId, which differs from
        // the GAME_ID key MessageList was given.
        assertEquals(gameId, game.getIntExtra("com.obvelio.chessmates.gameId", 0));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void blankMessageIsNotSent() {
        startGame();
        openChat();

        // Only spaces, so the text counts as blank.
        send("   ");

        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog must not be the sending one; String.valueOf turns a null title into
        // "null" instead of failing the comparison.
        assertNotEquals(context().getString(R.string.sending_message), String.valueOf(shadowOf(latest).getTitle()));
        // The server must still hold only bob's greeting.
        assertEquals(1, serverMessages().size());
    }
}
