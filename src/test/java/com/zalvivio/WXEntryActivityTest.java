/*
 * Sends the WeChat entry activity an answer with an error code and a message, and checks that the
 * activity logs both and finishes.
 */
package com.zalvivio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatsAnswerIsLoggedAndTheEntryFinishes() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                .putExtra("errCode", -2).putExtra("errStr", "用户取消");
        // The intent is resolved through the manifest, and the entry must be exported so that
        // another app can start it.
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertTrue(entry.activityInfo.exported);
        // The entry is expected to be an alias, whose targetActivity names the class that is
        // actually built.
        Class<? extends Activity> target = Class.forName(entry.activityInfo.targetActivity).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(target, intent).setup().get();

        assertTrue(ShadowLog.getLogsForTag("xiaoming").stream()
                .anyMatch(log -> log.msg.contains("-2") && log.msg.contains("用户取消")));
        assertTrue(activity.isFinishing());
    }
}
