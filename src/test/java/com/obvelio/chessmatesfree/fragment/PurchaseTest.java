/*
 * Exercises buying a chess set from the gallery in Home's start-a-game section and from the
 * SkinSelectDialog screen. registerPlayBilling makes the billing bind intent resolve to
 * InAppBillingStandIn and returns its binder. The tests therefore differ in whether a billing
 * service exists and whether the product is already marked owned. Each test taps a set's unlock
 * button through unlock, then checks the dialog shown, whether the gallery item became enabled,
 * and which sets the server lists for the player.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingStandIn;
import com.ep.common.chessmates.v1.request.GetOwnedChessSetsRequest;
import com.ep.common.chessmates.v1.response.GetOwnedChessSetsResponse;
import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.dialog.SkinSelectDialog;
import com.obvelio.chessmatesfree.skin.ChessSkin;
import com.obvelio.chessmatesfree.skin.SkinOption;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: buying a chess set from the start screen (BillingFragment) and from the chess-set
 * dialog (PurchaseActivity), with and without the Play billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends HomeSectionTestBase {

    /**
     * Registers the Play billing stand-in as the service answering the billing intent, as the
     * Play Store app does on a device. Returns the service the app binds.
     */
    private static IInAppBillingService registerPlayBilling() throws Exception {
        // The action and the package are both set, matching the explicit intent an app binds to
        // the Play billing service with.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        ComponentName service = new ComponentName("com.android.vending", InAppBillingStandIn.class.getName());
        PackageManager packageManager = context().getPackageManager();
        // Registering the component and an intent filter for the action lets package-manager
        // queries for the bind intent resolve to this service.
        shadowOf(packageManager).addServiceIfNotPresent(service);
        shadowOf(packageManager).addIntentFilterForService(service, new IntentFilter(intent.getAction()));
        // The service is created and bound here, so the binder the app receives is the same object
        // the test later queries.
        IInAppBillingService.Stub binder = (IInAppBillingService.Stub)
                Robolectric.buildService(InAppBillingStandIn.class, intent).get().onBind(intent);
        // Makes bindService with this intent connect straight to that binder instead of starting
        // anything.
        shadowOf(context()).setComponentNameAndServiceForBindServiceForIntent(intent, service, binder);
        return binder;
    }

    private static Home openStartGame() {
        Home home = openHome(R.string.nav_start_a_game);
        waitFor(() -> home.findViewById(R.id.skinLV).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Selects the set in the gallery and taps its unlock button.
     */
    private static void unlock(Gallery gallery, ChessSkin skin) {
        // Gallery positions follow ChessSkin order, so the enum's ordinal selects the item.
        gallery.setSelection(skin.ordinal());
        // The selected view is laid out only after the selection is processed. Waiting until its
        // title matches the skin's name ensures the click lands on the right item.
        waitFor(() -> gallery.getSelectedView() != null && skin.getName().equals(
                ((TextView) gallery.getSelectedView().findViewById(R.id.skinItemTitle)).getText().toString()));
        gallery.getSelectedView().findViewById(R.id.unlockBtn).performClick();
        // Runs the work the click posted to the main thread, such as a dialog, before the test
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean enabled(Gallery gallery, ChessSkin skin) {
        return ((SkinOption) gallery.getItemAtPosition(skin.ordinal())).isEnabled();
    }

    /**
     * Asks the server directly, so the check does not depend on what the UI shows.
     */
    private static List<ChessSetEnum> ownedOnServer(PlayerSession player) {
        return chessMates(ChessMatesWebServiceMethodEnum.GET_OWNED_CHESS_SETS,
                new GetOwnedChessSetsRequest(player.getPlayerSessionId(), player.getPlayerId()),
                GetOwnedChessSetsResponse.class).getOwnedChessSets();
    }

    @Test
    public void withoutABillingServiceTheUserIsToldSo() {
        // No billing service is registered in this test, so the unlock tap finds nothing to bind
        // and shows the error dialog.
        logIn("alice");
        Gallery gallery = openStartGame().findViewById(R.id.skinLV);

        unlock(gallery, ChessSkin.ZS);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context().getString(R.string.dialog_error_title), shadowOf(dialog).getTitle().toString());
        assertEquals("No purchase service is setup on your device.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void unpaidPurchaseRecordsNothing() throws Exception {
        PlayerSession alice = logIn("alice");
        registerPlayBilling();
        Gallery gallery = openStartGame().findViewById(R.id.skinLV);

        unlock(gallery, ChessSkin.ZS);

        // With billing present but nothing owned, no dialog appears and the set stays locked. The
        // server still lists only NORMAL, the set a new player starts with.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(enabled(gallery, ChessSkin.ZS));
        assertEquals(Collections.singletonList(ChessSetEnum.NORMAL), ownedOnServer(alice));
    }

    @Test
    public void ownedProductIsConsumedAndRecordedAndTheSetUnlocks() throws Exception {
        PlayerSession alice = logIn("alice");
        IInAppBillingService billing = registerPlayBilling();
        // Marked owned before the screen opens, so the unlock flow finds an existing purchase of
        // this SKU.
        InAppBillingStandIn.markOwned(ChessSkin.ZS.getGoogleSku());
        Gallery gallery = openStartGame().findViewById(R.id.skinLV);

        unlock(gallery, ChessSkin.ZS);

        waitFor(() -> enabled(gallery, ChessSkin.ZS));
        assertTrue(ownedOnServer(alice).contains(ChessSetEnum.ZS));
        // An empty in-app purchase list afterwards (API version 3, no continuation token) shows
        // the purchase was consumed after being recorded.
        assertTrue(billing.getPurchases(3, context().getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }

    @Test
    public void guestBuyingIsToldToMakeAnAccount() throws Exception {
        PlayerSession guest = logIn("guest1");
        // The guest flag is written straight into the app's preferences. The unlock tap then meets
        // the guest warning, and no purchase is recorded.
        context().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("is_guest_account", true).commit();
        registerPlayBilling();
        Gallery gallery = openStartGame().findViewById(R.id.skinLV);

        unlock(gallery, ChessSkin.ZS);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context().getString(R.string.guest_account_warning), shadowOf(dialog).getTitle().toString());
        assertEquals(Collections.singletonList(ChessSetEnum.NORMAL), ownedOnServer(guest));
    }

    @Test
    public void chessSetDialogRecordsAnOwnedProductAndTheSetUnlocks() throws Exception {
        PlayerSession alice = logIn("alice");
        registerPlayBilling();
        InAppBillingStandIn.markOwned(ChessSkin.FUTURISTIC.getGoogleSku());
        // The chess-set dialog is its own activity with its own gallery id, driven through the
        // same unlock helper.
        SkinSelectDialog dialog = Robolectric.buildActivity(SkinSelectDialog.class).setup().get();
        Gallery gallery = dialog.findViewById(R.id.dialogSkinLV);
        waitFor(() -> gallery.getVisibility() == View.VISIBLE);

        unlock(gallery, ChessSkin.FUTURISTIC);

        waitFor(() -> enabled(gallery, ChessSkin.FUTURISTIC));
        assertTrue(ownedOnServer(alice).contains(ChessSetEnum.FUTURISTIC));
    }
}
