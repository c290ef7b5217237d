/*
 * Checks Home's settings section. Tapping the notification preference registers or unregisters
 * push with the server, keyed by the installation id, and tapping the turn-check preference stops
 * or starts TurnService. Rows are found by their title in the preference list, and sections are
 * switched through the drawer the way a user reaches them. Registration completes asynchronously,
 * so the tests wait on AccountStore or the server rather than asserting right after a tap.
 */
package com.obvelio.chessmatesfree.fragment;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.boot.TurnService;
import com.obvelio.chessmatesfree.c2dm.AccountStore;
import com.obvelio.chessmatesfree.c2dm.C2dmRegistration;
import com.obvelio.chessmatesfree.util.Installation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the settings in Home, through the real SettingsFragment: notifications register and
 * unregister for push with the stand-in server, and the turn check starts and stops its service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends HomeSectionTestBase {

    @Before
    public void player() {
        logIn("alice");
    }

    /**
     * Clicks the row of the preference with that title, as the user taps it.
     */
    private static void tap(Home home, int title) {
        RecyclerView list = ((SettingsFragment) section(home)).getListView();
        // Only rows currently laid out as children are searched, so a preference that has scrolled
        // out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleView = (TextView) row.findViewById(android.R.id.title);
            if (titleView != null && titleView.getText().toString().equals(context().getString(title))) {
                row.performClick();
                return;
            }
        }
        // Fails the test with the title that had no row.
        throw new AssertionError("no row " + context().getString(title));
    }

    private static void pickSection(Home home, int title) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            // Every drawer item whose label matches is clicked. Idling the main looper afterwards
            // lets the section switch finish.
            if (drawer.getItemAtPosition(i).equals(context().getString(title))) {
                shadowOf(drawer).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String installation() {
        // The server stores push registrations under this id.
        return Installation.getInstallationId(context());
    }

    @Test
    public void notificationsOnRegistersForPush() throws Exception {
        // Starting with notifications off makes the tap turn them on.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("notification", false).commit();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, new Intent(context(),
                Home.class).putExtra("HOME_STATE", context().getString(R.string.nav_settings))).setup();
        tap(controller.get(), R.string.pref_notification_title);
        waitFor(() -> AccountStore.getRegistrationId(context()) != null);
        // The token GoogleCloudMessaging hands out is expected to be the one the app stored and
        // sent to the server.
        String token = GoogleCloudMessaging.getInstance(context()).register();
        assertEquals(token, AccountStore.getRegistrationId(context()));
        assertEquals(token, server.registrationId(installation()));

        // Pausing and resuming must refresh the preference summary to the description of the
        // stored registration.
        controller.pause().resume();
        assertEquals(C2dmRegistration.fromId(token).getDescription(),
                ((SettingsFragment) section(controller.get())).findPreference("notification").getSummary());
    }

    @Test
    public void notificationsOffUnregisters() {
        // Registering before Home opens gives the server an id for the tap to remove.
        AccountStore.register(context());
        waitFor(() -> server.registrationId(installation()) != null);
        Home home = openHome(R.string.nav_settings);
        // Settings left for another section and opened again from the drawer.
        pickSection(home, R.string.nav_profile);
        pickSection(home, R.string.nav_settings);
        tap(home, R.string.pref_notification_title);
        waitFor(() -> AccountStore.getRegistrationId(context()) == null);
        assertNull(server.registrationId(installation()));
    }

    @Test
    public void turnCheckStopsAndStartsTheTurnService() {
        ServiceController<TurnService> running = Robolectric.buildService(TurnService.class).create();
        Home home = openHome(R.string.nav_settings);
        ShadowApplication app = shadowOf(context());
        // Clears the services started while Home opened, so the next started or stopped service is
        // the tap's.
        app.clearStartedServices();

        tap(home, R.string.pref_turn_check_title);
        assertEquals(TurnService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // Destroys the running service, as stopping it would on a device, before the second tap
        // starts it again.
        running.destroy();

        tap(home, R.string.pref_turn_check_title);
        assertEquals(TurnService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
