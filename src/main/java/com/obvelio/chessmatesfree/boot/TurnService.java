/*
 * Polls the game web service to ask whether the logged-in player has a turn waiting, and posts a
 * notification when one is. onStartCommand hands a TurnCheckTask to a Timer. Each run reads the
 * session id and player id from the shared preferences and calls IS_PLAYER_TURN through
 * ChessMatesWebServiceClient. On a true answer it shows a notification that opens Home on the
 * current-game view. The static isRunning flag is true between onCreate and onDestroy, and
 * onDestroy cancels the timer so no further checks run.
 */
package com.obvelio.chessmatesfree.boot;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ep.common.c2dm.util.C2dmMessageTypeEnum;
import com.ep.common.chessmates.v1.request.IsPlayerTurnRequest;
import com.ep.common.chessmates.v1.response.IsPlayerTurnResponse;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.util.NotificationHelper;
import com.obvelio.chessmatesfree.util.NotificationType;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import java.util.Timer;
import java.util.TimerTask;

public class TurnService extends Service {
    public class TurnBinder extends Binder {
    }

    public static boolean isRunning = false;

    private final IBinder binder;
    private Timer timer;

    public TurnService() {
        this.binder = new TurnBinder();
        timer = new Timer();
    }

    private void scheduleTurnCheck() {
        Log.d("TurnService", "Starting Chess Mates Turn Service");
        // Checks run at once and then every 21600000 ms (6 hours) on the timer's background
        // thread, so the web call stays off the main thread. Every onStartCommand call replaces
        // the repeating task with a new one.
        timer.cancel();
        // A cancelled Timer rejects new tasks, so a fresh one is needed before scheduling again.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TurnCheckTask(), 0, 21600000L);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d("TurnService", "Turn Service OnCreate");
        super.onCreate();
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        Log.d("TurnService", "Destroying Turn Service");
        super.onDestroy();
        isRunning = false;
        timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int startFlags, int startId) {
        Log.d("TurnService", "onStartCommand for Turn Service");
        scheduleTurnCheck();
        // The system does not recreate this service after killing the process; it runs again only
        // when something starts it.
        return START_NOT_STICKY;
    }

    private class TurnCheckTask extends TimerTask {
        /**
         * Returns false without a network call when the session id is null or empty, or when the
         * player id is 0, which is the default getInt returns when no id is stored. A response
         * that carries an error also yields false.
         */
        private boolean checkPlayerTurn() {
            boolean isTurn = false;

            SharedPreferences prefs = getSharedPreferences(
                    "ChessFriendsFreePreferences", MODE_PRIVATE);

            String sessionId = prefs.getString("sessionId", null);
            Integer playerId = prefs.getInt("playerId", 0);

            if (sessionId == null || sessionId.isEmpty() || playerId == null || playerId == 0) {
                // User not logged in, so ignore this.
                Log.d("TurnService", "Player not logged in, not going to check if player has turns.");
                return isTurn;
            }

            IsPlayerTurnRequest request = new IsPlayerTurnRequest(sessionId, playerId);

            Log.d("TurnService", "Checking if it is players turn!");
            IsPlayerTurnResponse response = ChessMatesWebServiceClient.getInstance()
                    .call(ChessMatesWebServiceMethodEnum.IS_PLAYER_TURN, request, IsPlayerTurnResponse.class);

            if (!response.hasError()) {
                isTurn = response.isPlayerTurn();
            }

            return isTurn;
        }

        /**
         * The notification id is the TURN ordinal plus one, so it is never 0, and it is the same
         * on every call. Any exception while building or showing the notification is logged and
         * swallowed, because an exception escaping a TimerTask would end the timer's thread and
         * stop later checks.
         */
        private void notifyTurn() {
            try {
                Intent intent = new Intent(TurnService.this, Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("HOME_STATE", getString(R.string.nav_current_game));

                String notMsg = getString(R.string.notification_turn_msg);
                String notTitle = getString(R.string.notification_msg_title);

                NotificationHelper.showNotification(TurnService.this, notMsg,
                        notTitle, intent, (C2dmMessageTypeEnum.TURN.ordinal() + 1), NotificationType.TURN);
            } catch (Exception e) {
                Log.e("TurnService", "Unexpected error.", e);
            }
        }

        @Override
        public void run() {
            boolean isTurn = checkPlayerTurn();

            if (isTurn) {
                notifyTurn();
            }
        }
    }
}
