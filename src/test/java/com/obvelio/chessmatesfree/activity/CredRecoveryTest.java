/*
 * Drives credential recovery from Login's forgot button, through the e-mail form, to the dialog
 * that the server's answer produces. submit runs the shared path and returns only once some dialog
 * exists, so each test can read the latest AlertDialog at once. A known address must give the
 * success title, and confirming it must lead back to Login. An unknown address must give
 * EMAIL_DOES_NOT_EXIST's message and leave the screen open.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.ep.common.rest.error.ObveLioErrorEnum;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: recovering credentials by e-mail, from Login's button, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CredRecoveryTest extends ServerTestBase {

    /**
     * Builds a fresh Login on each call. The wait ends on any dialog, success or error, so the
     * caller tells which one it got from its content.
     */
    private static CredRecovery submit(String email) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.forgotCredBtn).performClick();
        Intent opened = nextStarted(login);
        assertEquals(CredRecovery.class.getName(), opened.getComponent().getClassName());

        CredRecovery screen = Robolectric.buildActivity(CredRecovery.class, opened).setup().get();
        ((EditText) screen.findViewById(R.id.emailET)).setText(email);
        screen.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return screen;
    }

    @Test
    public void knownEmailShowsTheSuccessDialogThenLogin() {
        // The player exists in both tests, so the unknown-address refusal comes from the address
        // and not from an empty server.
        createPlayer("alice");
        CredRecovery screen = submit("alice@mail.example");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.cred_recovery_dialog_success_title),
                shadowOf(dialog).getTitle().toString());

        // Only the positive button is pressed, and Login is expected as the next started activity
        // after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Login.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void unknownEmailShowsTheServersMessage() {
        createPlayer("alice");
        CredRecovery screen = submit("nobody@mail.example");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ObveLioErrorEnum.EMAIL_DOES_NOT_EXIST.getMessage(), shadowOf(dialog).getMessage().toString());
        // Nothing started and the screen not finishing mean the user can correct the address and
        // submit again.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
