/*
 * Checks the boot path and the heartbeat service. boot() sends ACTION_BOOT_COMPLETED, idles the
 * main looper so the receivers declared in the manifest run, and returns the application shadow,
 * whose queue of started services the tests pop in order. The turn_check default preference
 * decides whether TurnService starts along with GCMHeatbeatKeepAliveService. The heartbeat test
 * starts that service directly and waits for its two broadcasts.
 */
package com.obvelio.chessmatesfree.boot;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obvelio.chessmatesfree.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 27: boot starts the background services; the heartbeat sends its broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest extends ServerTestBase {

    @Test
    public void bootStartsTheTurnCheckAndTheHeartbeat() {
        ShadowApplication app = boot();
        // Order matters: TurnService is popped first and the heartbeat second.
        assertEquals(TurnService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(GCMHeatbeatKeepAliveService.class.getName(),
                app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootWithTheTurnCheckOffStartsOnlyTheHeartbeat() {
        // With turn_check off in the default preferences, only the heartbeat may start; the null
        // that follows shows nothing else was started.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean("turn_check", false).commit();
        ShadowApplication app = boot();
        assertEquals(GCMHeatbeatKeepAliveService.class.getName(),
                app.getNextStartedService().getComponent().getClassName());
        assertNull(app.getNextStartedService());
    }

    @Test
    public void heartbeatSendsItsTwoBroadcasts() {
        ServiceController<GCMHeatbeatKeepAliveService> service =
                Robolectric.buildService(GCMHeatbeatKeepAliveService.class).create().startCommand(0, 1);
        ShadowApplication app = shadowOf(context());
        // Waits until both broadcasts are recorded, then destroys the service before reading their
        // order.
        waitFor(() -> app.getBroadcastIntents().size() == 2);
        service.destroy();
        assertEquals("com.google.android.intent.action.GTALK_HEARTBEAT", app.getBroadcastIntents().get(0).getAction());
        assertEquals("com.google.android.intent.action.MCS_HEARTBEAT", app.getBroadcastIntents().get(1).getAction());
    }

    /**
     * The system's boot broadcast, delivered to the receivers the manifest declares.
     */
    private static ShadowApplication boot() {
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the work the receivers queued on the main looper, so their service starts
        // are recorded before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(context());
    }
}
