/*
 * Checks the app's start-up chain. Launcher starts Launcher2, which starts the background
 * services, creates notification channels and shows the version. Launcher2 then talks to the
 * server and goes on to Login or to Home, depending on whether the stored session is still known
 * there. startLauncher2 builds Launcher, takes the intent it started and replays it into
 * Launcher2, so each test runs the real hand-off. Further cases cover leaving the splash early, a
 * newer server version and a stopped server.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;
import com.obvelio.chessmatesfree.boot.GCMHeatbeatKeepAliveService;
import com.obvelio.chessmatesfree.boot.TurnService;
import com.obvelio.chessmatesfree.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the start, through the real Launcher and Launcher2 against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends ServerTestBase {

    private Launcher2 startLauncher2() {
        // Asserts the hand-off before building Launcher2 from the very intent Launcher started, so
        // any extras pass through.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent next = nextStarted(launcher);
        assertEquals(Launcher2.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Launcher2.class, next).setup().get();
    }

    @Test
    public void freshInstallStartsServicesAndOpensLogin() {
        Launcher2 launcher2 = startLauncher2();
        ShadowApplication app = shadowOf(context());
        // getNextStartedService pops services in the order they were started: TurnService first,
        // then the heartbeat.
        assertEquals(TurnService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(GCMHeatbeatKeepAliveService.class.getName(),
                app.getNextStartedService().getComponent().getClassName());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Three channels are expected after start-up; adding or removing a channel changes this
        // count.
        assertEquals(3, manager.getNotificationChannels().size());

        assertEquals("1.0", ((TextView) launcher2.findViewById(R.id.versionTxt)).getText().toString());
        assertEquals(Login.class.getName(), nextStarted(launcher2).getComponent().getClassName());
    }

    @Test
    public void splashLeftBeforeItsDelayHandsOffOnlyOnceAfterReturning() throws Exception {
        // Pausing right after setup acts as if the user left the splash before its delay ran out.
        ActivityController<Launcher> splash = Robolectric.buildActivity(Launcher.class).setup().pause();
        // The real sleep lets the delay pass, and idling the looper then runs anything that was
        // posted; nothing may start while the splash is paused.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // After resume, pause and resume, exactly one Launcher2 start must be seen, and waiting
        // another 2 s must show no delayed second start.
        splash.resume().pause().resume();
        assertEquals(Launcher2.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
        Thread.sleep(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensHomeOnlyWhenTheServerKnowsIt() {
        logIn("alice");
        Intent home = nextStarted(startLauncher2());
        assertEquals(Home.class.getName(), home.getComponent().getClassName());

        // An id the server never issued replaces the stored one, so Launcher2 must fall back to
        // Login.
        context().getSharedPreferences("ChessFriendsFreePreferences", 0).edit().putString("sessionId", "unknown")
                .commit();
        assertEquals(Login.class.getName(), nextStarted(startLauncher2()).getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        // The server reports 1.1 against the app's 1.0, which should bring up the version mismatch
        // dialog.
        server.setCurrentVersion("1.1");
        Launcher2 launcher2 = startLauncher2();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.version_mismatch_title),
                shadowOf(dialog).getTitle().toString());
        // The positive button should open the store URL from AppConstants.storeSource as an
        // ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent store = nextStarted(launcher2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConstants.storeSource.getStoreUrl(context()), store.getDataString());
    }

    @Test
    public void unreachableServerShowsTheErrorAndStays() {
        // With the server stopped, start-up cannot reach it, and the resulting error must not move
        // the user on.
        server.stop();
        Launcher2 launcher2 = startLauncher2();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context().getString(R.string.dialog_error_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(launcher2).getNextStartedActivity());
        assertFalse(launcher2.isFinishing());
    }
}
