// Stand-in for the JPush push SDK: no push service; init() broadcasts the connection intent to
// the app, as the service does when it connects, so the app's receiver runs.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final String ACTION_CONNECTION = "cn.jpush.android.intent.CONNECTION";

    private JPushInterface() {
    }

    public static void init(Context context) {
        Intent intent = new Intent(ACTION_CONNECTION);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
