/*
 * Posts a notification saying the one-hour baby-movement counting session is done. Tapping it
 * opens SportBabyT, and the count and time point from the start intent are forwarded to it. The
 * service asks to stop once the notification is posted.
 */
package com.zalvivio.t.sub;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalvivio.R;
import com.zalvivio.t.tab.SportBabyT;

public class BabyAlarmService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    babymvcntTip(this,intent);
    stopSelf(startId);
    return super.onStartCommand(intent, flags, startId);
  }

  private void babymvcntTip(final Context context, Intent intent) {
    // The intent must carry extras. Missing keys default to a count of 1 and a time point of 0.
    int movecnt=intent.getExtras().getInt("movecnt",1);
    long timepoint=intent.getExtras().getLong("timepoint",0);
    NotificationManager notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent tipIntent = new Intent(context, SportBabyT.class);
    // Both values are copied onto the tap intent so SportBabyT receives the finished session.
    tipIntent.putExtra("movecnt", movecnt);
    tipIntent.putExtra("timepoint", timepoint);
    tipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Used as both request code and notification id, so a newer notice of this kind replaces an
    // older one. It differs from the checkup reminder's id, so the two don't replace each other.
    int requeCode=9638;
    // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this code carry the latest movecnt
    // and timepoint.
    PendingIntent contentIntent = PendingIntent.getActivity(context, requeCode, tipIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.app_logo)
        .setTicker(context.getString(R.string.app_name)).setWhen(System.currentTimeMillis())
        .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentTitle(context.getString(R.string.app_name))
        .setContentText("数胎动1小时功课做完啦！").setContentIntent(contentIntent).build();
    notificationManager.notify(requeCode, notification);
  }
  
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

}
