package com.zalvivio;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Steps the screen tests take as a user does. */
public final class UserSteps {

    private UserSteps() {
    }

    /** Runs the main looper until check passes (an answer from the server has come), 10 s at most. */
    public static void waitFor(Runnable check) throws InterruptedException {
        // 200 tries with a 50 ms sleep after each make the 10 s limit. Only AssertionError means
        // "not yet"; any other exception ends the wait at once.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            try {
                check.run();
                return;
            } catch (AssertionError notYet) {
                Thread.sleep(50);
            }
        }
        // The last check runs outside the catch, so a failure reports the check's own message.
        check.run();
    }

    /** Slides a ruler to x, y: the ruler reads its position when the finger moves. */
    public static void slide(View scale, int x, int y) {
        scale.scrollTo(x, y);
        // The MOVE event's coordinates are all zero because only the scroll position is read.
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }

    /** Sets day on a date dialog and presses its OK button. */
    public static void chooseDate(DatePickerDialog dialog, Calendar day) {
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's listener runs on the main looper, so the looper is idled before the caller
        // checks the result.
        ShadowLooper.idleMainLooper();
    }
}
