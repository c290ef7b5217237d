/*
 * Starts the turn-check service and the heartbeat service whenever this receiver gets a broadcast,
 * without looking at the intent's action.
 */
package com.obvelio.chessmatesfree.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvelio.chessmatesfree.util.AppUtil;

public class BootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtil.startTurnService(context);
        AppUtil.startHeartbeatService(context);
    }
}
