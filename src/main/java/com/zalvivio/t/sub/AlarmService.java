/*
 * Posts a prenatal-checkup reminder notification each time the service is started, then asks to
 * stop. onStartCommand passes the start intent to inspectTip. inspectTip picks a text from
 * PUSH_MSG by the "inspIdx" extra and builds a notification whose tap opens InspectListT2.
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
import com.zalvivio.util.ALog;

public class AlarmService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    inspectTip(this,intent);
    // stopSelf(startId) stops the service only if no later start request has arrived, so
    // overlapping starts each still post their notification.
    stopSelf(startId);
    return super.onStartCommand(intent, flags, startId);
  }

  private void inspectTip(final Context context, Intent intent) {
    // The intent must carry extras, or this line fails. The index selects from PUSH_MSG, so valid
    // values are 0 to 12. A missing key defaults to 1, the second message.
    int inspIdx=intent.getExtras().getInt("inspIdx",1);
    NotificationManager notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent tipIntent = new Intent(context, InspectListT2.class);
    tipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The same constant serves as the PendingIntent request code and the notification id, so a new
    // reminder replaces the previous one instead of stacking.
    int requeCode=9636;
    // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code and refreshes
    // its extras.
    PendingIntent contentIntent = PendingIntent.getActivity(context, requeCode, tipIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    

    Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.app_logo)
        .setTicker(context.getString(R.string.app_name)).setContentTitle(context.getString(R.string.app_name))
        .setContentText(PUSH_MSG[inspIdx]).setContentIntent(contentIntent)
        .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).build();
    notificationManager.notify(requeCode, notification);
    
    ALog.i("产检提醒推送");
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
  
  /**
   * Reminder texts ordered by checkup stage, from the first visit to the last weeks; this order
   * must match the inspIdx values sent in the start intent.
   */
  private static final String[] PUSH_MSG =  {
    "提醒您明儿首次产检，可以听到胎宝宝的心跳声啦！具体产检项目戳我看～",
    "提醒您明儿产检，要做唐氏筛查，记得空腹哦！更多产检项目戳我看～",
    "提醒您明儿产检，点我了解大排畸注意事项！不要紧张哦，宝宝一定会健康哒！",
    "提醒您明儿要做糖耐啦！点我查看糖耐前注意事项吧～祝妈妈一次过哟～",
    "胎宝宝28周身长约36cm咯！提醒您明儿产检，具体产检项目戳我看～",
    "胎宝宝8个月啦！提醒准妈妈明儿产检，点我了解更多产检注意事项。",
    "提醒您明儿要做胎心监护啦，检查前吃些点心让胎宝宝起来！点我了解更多注意事项吧～",
    "明儿产检，具体产检项目戳我看！现在宝宝胎动每小时在3-5次，数胎动很重要，不要偷懒哦！",
    "提醒您明儿会做一次详细的B超检查，为宝宝出生做准备咯！点我了解更多36周产检项目～",
    "顺产or剖腹，决定了吗？明天产检医生会问哦！快和宝爸商量起来吧～点我了解更多～",
    "提醒您明儿产检，具体产检项目戳我看！离分娩还有2周啦～加油啊准妈妈们～",
    "胎宝宝已经是39周的足月儿了，待产包准备好了吗？明儿产检，点我了解更多注意事项吧～",
    "宝宝已入盆了，随时准备发动啦！明儿产检，别紧张哦，点我了解更多注意事项吧～"
  };

}
