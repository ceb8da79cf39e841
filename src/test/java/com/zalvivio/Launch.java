/*
 * Each hop reads an intent, builds the activity its component names through the full lifecycle,
 * and idles the main looper so that posted and delayed work, such as a timed screen change, can
 * run. The activity that the screen then started becomes the next hop. The walk ends when a screen
 * starts nothing or after ten hops. printTexts walks the view tree depth-first.
 */
package com.zalvivio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher activity, follows every activity it opens, prints each
 * one's class and visible texts, and saves a picture of the last one in target/screens/.
 * Run with `mvn -B test -Dtest=Launch` (the replacement server is started by the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = null;
        // The ten-hop cap ends the walk even if screens keep starting one another.
        for (int i = 0; intent != null && i < 10; i++) {
            // asSubclass throws ClassCastException if the component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, intent).setup().get();
            // Five seconds of looper time let posted and delayed messages run before the screen is
            // read.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            System.out.println("== " + cls.getName());
            printTexts(current.getWindow().getDecorView());
            intent = shadowOf(current).getNextStartedActivity();
        }
        View root = current.getWindow().getDecorView();
        // The decor view's laid-out size sets the picture size, and the NATIVE graphics mode lets
        // draw() paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, current.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out);
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so only texts the user can see are printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
