/*
 * Runs MainActivity under Robolectric as a console session. main runs the single test through
 * JUnit. play reads commands from standard input and applies each one to the activity. After each
 * command it runs the main looper's queued work and prints any newly shown dialog. The loop ends
 * at end of input or once the activity is finishing, and the activity is then taken through pause,
 * stop and destroy.
 */
package com.talrevik.football;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (stubs/start): runs MainActivity under Robolectric and plays the game's side from
 * standard input, a line each: "NAME MESSAGE" calls the game interface NAME, "back" presses the
 * back key, "yes" / "no" click the shown dialog's positive / negative button.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {
    /**
     * The last dialog printed, so a dialog that stays shown across later commands is printed only
     * once.
     */
    private AlertDialog printed;

    public static void main(String[] args) {
        // Running through JUnit is what gives play its Robolectric environment.
        Result result = JUnitCore.runClasses(GameConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 0 only when play passed and 1 otherwise, with the failure traces on standard
        // error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private void printNewDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != printed && dialog.isShowing()) {
            printed = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }

    private void click(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("no dialog is shown");
        } else {
            dialog.getButton(which).performClick();
        }
    }

    @Test
    public void play() throws IOException {
        // Log calls from the activity and the SDK go to standard output, interleaved with the
        // console's own lines.
        ShadowLog.stream = System.out;
        // setup takes the activity through create, start and resume, so a dialog shown at start-up
        // is printed before the first command.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        printNewDialog();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!activity.isFinishing() && (line = in.readLine()) != null) {
            if (line.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (line.equals("yes")) {
                click(DialogInterface.BUTTON_POSITIVE);
            } else if (line.equals("no")) {
                click(DialogInterface.BUTTON_NEGATIVE);
            } else if (!line.isEmpty()) {
                // Splits at the first space: "gameDoPay {\"a\":1}" gives the name gameDoPay and
                // the message {"a":1}, and a line with no space gives an empty message.
                int space = line.indexOf(' ');
                String name = space < 0 ? line : line.substring(0, space);
                if (!activity.launcher.callFromGame(name, space < 0 ? "" : line.substring(space + 1))) {
                    System.out.println("unknown interface: " + name);
                }
            }
            // Runs work posted to the main looper, such as a click's follow-up, before looking for
            // a new dialog.
            shadowOf(Looper.getMainLooper()).idle();
            printNewDialog();
        }
        System.out.println(activity.isFinishing() ? "activity finishing" : "end of input");
        controller.pause().stop().destroy();
    }
}
