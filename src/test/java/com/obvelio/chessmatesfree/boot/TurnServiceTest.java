/*
 * Starts TurnService under Robolectric after setting up a game on the server and checks what it
 * posts. When the logged-in player is to move, it expects one notification with id 1, the app's
 * title and turn text, and a tap that opens Home on the current games. When the opponent is to
 * move, it expects no notification. Each test stores the built controller in the service field,
 * and the @After method destroys it; the negative test waits for the service's own timer to drain
 * instead of waiting for a notification.
 */
package com.obvelio.chessmatesfree.boot;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.activity.Home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 27: the turn check in the background against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TurnServiceTest extends ServerTestBase {

    /**
     * Assigned inside each test and read by stopService and by waitForTheCheck, which reaches into
     * the running service instance through service.get().
     */
    private ServiceController<TurnService> service;

    @After
    public void stopService() {
        service.destroy();
    }

    @Test
    public void playersTurnGivesTheTurnNotificationOpeningCurrentGames() throws Exception {
        PlayerSession alice = logIn("alice");
        // The order of the two sessions passed to startGame is the only thing the two tests vary,
        // and it decides whether the logged-in player is on move.
        startGame(alice, createPlayer("bob"));
        // create() then startCommand with flags 0 and start id 1 runs the service's setup and
        // start, which begins the turn check on its timer.
        service = Robolectric.buildService(TurnService.class).create().startCommand(0, 1);
        // The check runs off the test thread, so the test polls until exactly one notification is
        // active instead of asserting at once.
        waitFor(() -> notifications().getActiveNotifications().length == 1);

        StatusBarNotification shown = notifications().getActiveNotifications()[0];
        assertEquals(1, shown.getId());
        Notification notification = shown.getNotification();
        assertEquals(context().getString(R.string.notification_msg_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(context().getString(R.string.notification_turn_msg),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent under Robolectric records the launched activity on the
        // application context, where getNextStartedActivity finds it.
        notification.contentIntent.send();
        Intent tap = shadowOf(context()).getNextStartedActivity();
        assertEquals(Home.class.getName(), tap.getComponent().getClassName());
        assertEquals(context().getString(R.string.nav_current_game), tap.getStringExtra("HOME_STATE"));
    }

    @Test
    public void opponentsTurnGivesNoNotification() throws Exception {
        PlayerSession alice = logIn("alice");
        startGame(createPlayer("bob"), alice);
        service = Robolectric.buildService(TurnService.class).create().startCommand(0, 1);
        // The absence of a notification cannot be polled for, so the test first waits until the
        // check has run and then asserts zero.
        waitForTheCheck();
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    /**
     * Tasks on the service's timer run one after another, so a task queued after the check runs once the
     * check is done.
     */
    private void waitForTheCheck() throws Exception {
        // Reflection on the private field named timer; renaming that field in TurnService makes
        // this helper throw NoSuchFieldException.
        Field timer = TurnService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        CountDownLatch done = new CountDownLatch(1);
        ((Timer) timer.get(service.get())).schedule(new TimerTask() {
            @Override
            public void run() {
                // The 1 ms delay queues this marker behind any check already scheduled, and a
                // java.util.Timer runs its tasks on one thread in order.
                done.countDown();
            }
        }, 1);
        waitFor(() -> done.getCount() == 0);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
