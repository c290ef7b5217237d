/*
 * Drives the app from its Launcher through each activity that the current one starts, then reports
 * on and captures the screen where the chain stops. When the start.player property is set, logIn
 * runs before the Launcher is built. The loop in start builds a fresh activity from each started
 * Intent until nextStarted finds none within five seconds. Only then does it drain the main
 * looper, print the visible texts through the recursive printTexts walk, report a showing
 * AlertDialog, and render the decor view into a 480 by 800 PNG.
 */
package com.obvelio.chessmatesfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvelio.chessmatesfree.activity.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): runs the app from its Launcher against the
 * stand-in game server, follows every screen it opens, then prints the texts of the screen the user
 * reached and saves it as target/screen.png. With -Dstart.player=NAME that player has an account and
 * a stored session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Logging in happens before the Launcher is built, so its setup() already runs with the
        // stored session in place.
        if (System.getProperty("start.player") != null) {
            logIn(System.getProperty("start.player"));
        }
        Activity activity = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent next;
        // The loop ends on the first activity that starts nothing else within 5000 ms; each
        // started Intent replaces the current activity.
        while ((next = nextStarted(activity, 5000)) != null) {
            System.out.println("Opened " + next.getComponent().getShortClassName());
            // The class is loaded by the Intent's component name, so a name that is not on the
            // classpath throws ClassNotFoundException out of start; the unchecked cast to
            // Class<Activity> is why the method suppresses that warning.
            activity = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        // Runs work still queued on the main looper, so the final screen's views and dialogs exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + "):");
        printTexts(screen);
        // The latest AlertDialog can belong to an earlier screen in the chain, so it is reported
        // only while it is still showing.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        // The exact 480 by 800 specs match the bitmap below, so the drawing fills the image with
        // no cropping and no empty margin.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target does not exist; try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Polls every 50 ms until the deadline. Each pass idles the main looper so that posted work
     * can start an activity, then takes the next recorded start. An Intent without a component is
     * taken and dropped, because start could not build an activity from it. With millis 5000 and
     * no start, it returns null after about 100 polls.
     */
    private static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is skipped together with all
     * its children, and empty texts print nothing. Buttons and EditTexts print too, since both
     * extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
