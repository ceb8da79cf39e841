package com.zalvivio;

import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** Steps the screen tests take as a user does. */
public final class UserSteps {

    private UserSteps() {
    }

    /** Runs the main looper until check passes (an answer from the server has come), 10 s at most. */
    public static void waitFor(Runnable check) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            try {
                check.run();
                return;
            } catch (AssertionError notYet) {
                Thread.sleep(50);
            }
        }
        check.run();
    }

    /** Slides a ruler to x, y: the ruler reads its position when the finger moves. */
    public static void slide(View scale, int x, int y) {
        scale.scrollTo(x, y);
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }
}
