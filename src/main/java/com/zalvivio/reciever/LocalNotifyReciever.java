/*
 * Runs a set of local reminder checks each time the receiver gets a broadcast while the network is
 * up. It reads timestamps and flags from one private preferences file and posts a system
 * notification for each check whose time condition holds. The checks run in a fixed order from
 * onReceive and do not depend on each other. Each builds a Notification with the app icon,
 * auto-cancel and the default sound, wraps a target activity Intent in a PendingIntent and posts
 * it under its own id. The weekly check picks a random message from one of three tables chosen by
 * the pregnancy week derived from the stored due date, and maps the message's page label to the
 * activity it opens.
 */
package com.zalvivio.reciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.zalvivio.R;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.SplashT;
import com.zalvivio.t.sub.BellyT;
import com.zalvivio.t.sub.InspectListT2;
import com.zalvivio.t.tab.FoodT;
import com.zalvivio.t.tab.InspectT;
import com.zalvivio.t.tab.SportBabyT;
import com.zalvivio.t.tab.SportYunmaT;
import com.zalvivio.util.ALog;
import com.zalvivio.util.AndroidUtil;
import com.zalvivio.util.DateUtil;
import com.kevin.activity.BindingMobileActivity;
import com.kevin.activity.Step1Activity;
import com.kevin.activity.WebViewActivity;
import com.kevin.activity.WebViewActivity2;

import java.util.Calendar;
import java.util.Random;

/**
 * Receiver that, on every broadcast, checks several time-based reminders stored in the
 * "SP_ZALVIVIO" preferences and posts local notifications. It also opens the activity page when a
 * JPush notification is tapped.
 */
public class LocalNotifyReciever extends BroadcastReceiver {

    /**
     * Set at the start of onReceive. getDistanceDaysOfPreDue and weekPushData read preferences and
     * build intents through this field rather than a parameter, so they must only run after
     * onReceive has stored the current context.
     */
    private Context ctx;
    
    /**
     * Each constant serves as both the PendingIntent request code and the notification id of one
     * reminder, though the due-date reminder uses request code 0. A fixed id makes a repost
     * replace the earlier notification of that reminder rather than add a second one.
     */
    private final int USE_FAVORATE_ALERT = 5223;// 预产期当天提醒
    private final int TWO_WEEK_UNUSE_ALERT = 5224;// 2周不来APP拉回

    private final int COUPON_ALERT = 5226;// 纸尿裤优惠提醒
    
    private final int ACTIVE_ALERT = 5230;// 激活提醒

    /**
     * Messages for weeks 1 to 12. Each row is {text shown, page label}, and weekPushData routes
     * the label to an activity, so a new label needs a matching branch there or the intent gets no
     * target class.
     */
    static String[][] NOTIFY1 = {
            { "如何预防老公孕期出轨？产后无性欲怎么破？治愈系心理专家--性福课开讲啦", "新妈课堂" },
            { "今天突然不知道吃点啥？【舌尖孕味】给你来支招儿，酸甜苦辣全都有！", "舌尖孕味" },
            { "老公手拙不做饭？【舌尖孕味】千种食谱，新爸分分钟变大厨！", "舌尖孕味" },
            { "动一动，腰酸腿痛都拜拜！大肚皮助手提醒你，别再偷懒啦，动动更健康！", "妈妈运动" },
            { "整个人都肿了肿么破？亲，散步有利于缓解孕期浮肿哦！每天4000步，刚刚好！", "妈妈运动" },
            { "孕吐、便秘、浮肿肿么破？【孕期知识】帮孕妈解百忧！", "孕期知识" },
            { "大肚皮助手，孕期食补的百科全书， 妈妈吃嘛嘛香，宝宝营养全面更健康！", "舌尖孕味" },
            { "孕事40周，大肚皮助手全掌握，帮你了解宝宝的生长过程，超震撼！", "孕期知识" },
            { "牛！40周孕期内容，帮你轻松了解每个阶段自己和宝宝的情况！详细到哭！", "孕期知识" },
            { "小生命刚刚在子宫内萌芽？TA最需要的营养我全知道！", "舌尖孕味" },
            { "怀孕初期该多运动？还是尽量不动？来问大肚皮助手吧！", "妈妈运动" },
            { "十个孕妈九个吐，舒缓孕吐的饮食绝招都在这里啦！", "舌尖孕味" } };

    /**
     * Messages for weeks 13 to 27, with the same {text, page label} layout.
     */
    static String[][] NOTIFY2 = {
            { "15周左右时，宝宝就能听见声音啦！【孕期知识】让你了解更多宝宝生长的秘密。", "孕期知识" },
            { "孕妈的体型变化不是特技，是有规律的哦！大肚皮助手【孕期知识】来揭秘！", "孕期知识" },
            { "又被体重秤的数字吓到？孕期体重怎么涨，大肚皮助手告诉你！", "报告解读" },
            { "头晕就以为是血糖超标？孕期血糖的标准指数，让大肚皮助手告诉你吧！", "报告解读" },
            { "你好，宝宝就好！大肚皮助手提醒你：为了自己和宝宝的健康，孕妈一定要定期产检哦！", "孕检日历" },
            { "看B超就像读天书？大肚皮助手帮你忙，B超解读简单易懂~", "报告解读" },
            { "产检分神没听清医生讲些什么？来问大肚皮助手吧，科学解答很靠谱！", "报告解读" },
            { "把你的B超交给我，我会还给你最需要的小贴士~", "报告解读" },
            { "孕妈都在互相安利，【舌尖孕味】就是这么好用~妈妈每天吃什么？so easy！", "舌尖孕味" },
            { "养胎与瘦身真的难两全？【舌尖孕味】千种科学美食，只长胎，不长肉。", "舌尖孕味" },
            { "体重是女人永远的痛？【舌尖孕味】让妈妈孕后keep fit不是梦！", "舌尖孕味" },
            { "\u201C怀孕腹肌\u201D也许是神话！但孕期运动真的可以有~", "妈妈运动" },
            { "孕中期如何运动不伤胎气？孕动正确的方式其实是这样，别再犯错了！", "妈妈运动" },
            { "孕妈妈像姚晨那样运动，安全吗？大肚皮助手教你安全孕动~", "妈妈运动" },
            { "孕期不同阶段运动方式大不同？！【大肚皮助手】孕动完美方案来也~", "妈妈运动" } };

    /**
     * Messages for every other week value, including 0 and anything above 27, such as the week 40
     * reached when no due date is stored.
     */
    static String[][] NOTIFY3 = {
            { "听说，精打细算的准妈妈更性感哦！点击领券，20元优惠券立马到手！", "领券页面" },
            { "快卸货了？暖贝帮你忙！点击领券，20元纸尿裤优惠券，助你轻松囤货！", "领券页面" },
            { "卸货的日子逼近，快来认领20元纸尿裤优惠券，品质搭配实惠，买到就是赚到！",
                    "领券页面" },
            { "每一次的胎动，都是妈妈和胎宝宝间的亲昵对话，今天你数过【宝宝胎动】了吗？", "数数胎动" },
            { "昨天偷懒没数胎动？一天数3次，才是合格准妈妈哦！快来【宝宝胎动】记录吧！", "数数胎动" },
            { "每小时明显胎动不少于3-5次才代表宝宝是安全的哦！快来【宝宝胎动】数数看！", "数数胎动" },
            { "宝宝也有生物钟哦！一般晚上的胎动会比早上更频繁，试试晚上数胎动吧！", "数数胎动" },
            { "如何给宝宝洗澡？除了清洁，也许妈妈漏掉了很多步骤哦！宝宝肌密课开课啦~速来围观~",
                    "新妈课堂" },
            { "产后如何吃回少女身材？营养学专家饮食秘籍大公开！快来听课啦~", "新妈课堂" },
            { "母乳如何保证产量？宝宝发烧如何少受罪？儿科医师来授课，破解您的育儿困惑。",
                    "新妈课堂" },
            { "剖宫产真的会影响夫妻生活吗？分娩方式怎么选最靠谱？听妇产科主任为您来科普！",
                    "新妈课堂" },
            { "肚子大到怎么睡都不舒服…大肚皮助手建议妈妈试试侧卧位，睡得香哦！", "孕期知识" },
            { "孕晚期腰酸背痛、脚肿、睡觉不舒服肿么破？这几个动作孕妈肉测有效，赶紧get√", "妈妈运动" } };

    /**
     * Exactly five entries, matching the modulo 5 used to pick one in twoWeekUnuseAlert.
     */
    private final String[] ALERT_NOTIFY = {
            "2周不见，妈妈肚肚又大了吧！想知道胎宝宝每周的变化吗？快来大肚皮助手看看吧~",
            "傲娇女纸变身感性孕妈！大肚皮助手一键分享功能，让你可以和闺蜜、好友们一起感受你的喜悦哦！快来试试！",
            "动一动，腰不酸腿不痛！已经2周没来大肚皮助手的妈妈，你有点懒哦！适当运动下，对自己和宝贝会更好哦！",
            "宝宝在生长，妈妈在变化！从体型到内心，这2周你经历了哪些变化？要如何应对？大肚皮助手【孕期知识】来揭秘！",
            "每天不知道吃什么？大肚皮助手【舌尖孕味】根据孕周营养，每天菜品不重样！快来看看你今天的晚餐吧~" };

    @Override
    public void onReceive(Context context, Intent intent) {
        ALog.i("本地提示的代码执行");
        ctx = context;
        
        // When the network check fails nothing runs, not even the tap handling, so the reminders
        // are only evaluated on a later broadcast.
        if (AndroidUtil.netOk(context)) { 
        
            // 激活提醒
            noActiveAlert(context);
            
            // 每周提醒
            everyWeekRandom(context);
            
            // 2周不来
            twoWeekUnuseAlert(context);
            
            // 纸尿裤优惠券超过3天
            couponNotify(context);
            
            // 预产期当天提醒
            useFavorateAlert(context);

            // 识别点击事件
            jpushHandler(context, intent);

        }
    }
    
    /**
     * Mode 0 is Context.MODE_PRIVATE. All checks read and write this one file, and SP_K_DUE_DATE
     * alone is read by three methods, so it drives several reminders at once.
     */
    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("SP_ZALVIVIO", 0);
    }

    // 纸尿裤优惠券领取超过3天
    private void couponNotify(Context context) {
        // A missing key reads as 0, meaning no coupon date is stored, and the check is skipped.
        long coupon_time = getSp(context).getLong("COUPON_GOT_DATE", 0L);
        ALog.i("couponNotify------" + coupon_time);
        if (0 != coupon_time) {
            Calendar dueDate = Calendar.getInstance();
            dueDate.setTimeInMillis(coupon_time);

            long days = DateUtil.getDaysBetween(dueDate, Calendar.getInstance());

            // No flag or timestamp is written here, so once more than three days have passed the
            // same notification is posted again on each later broadcast, replacing the previous
            // one through the shared id.
            if (days > 3) {

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification n = new Notification(R.drawable.app_logo, context.getString(R.string.app_name), System.currentTimeMillis());

                n.flags = Notification.FLAG_AUTO_CANCEL; // FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
                n.defaults = Notification.DEFAULT_SOUND; // 使用默认提示音

                Intent i = new Intent();
                i.setClass(context, WebViewActivity.class);
                i.putExtra("title", "关注");
                i.putExtra("url", "http://promo.example/app/follow/video.html");
                i.putExtra("page", "page_tequan");

                // NEW_TASK is needed to start an activity from a receiver context, which has no
                // task of its own. CLEAR_TOP reuses an existing instance of the target in that
                // task.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(context, COUPON_ALERT, i, PendingIntent.FLAG_UPDATE_CURRENT);

                // The helper returns a new Notification, so n must be reassigned before notify.
                n = setLatestEventInfo(context, n, context.getString(R.string.app_name), "纸尿裤，防走失包，吸乳器免费送！关注暖贝微信，超多惊喜燃爆你~", contentIntent);

                nm.notify(COUPON_ALERT, n);
            }
            
        }
    }

    // 点击通知转到活动页面
    private void jpushHandler(Context context, Intent intent) {
        // Only the JPush notification-opened action starts the page; any other broadcast falls
        // through. NEW_TASK is required because the context is not an activity.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent it = new Intent(context, WebViewActivity.class);
            it.putExtra("title", "活动");
            it.putExtra("url", "http://promo.example/app/share/video.html");
            it.putExtra("page", "活动页面");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }
    
    // 根据预产期和指定日期算出相差天数，未设置预产期时为0
    private int getDistanceDaysOfPreDue(Calendar showDate) {
        // Returns 0 when no due date is stored, which makes getPregnancyDays report the full 280
        // days.
        long preDueDate = getSp(ctx).getLong("SP_K_DUE_DATE", 0L);
        if (0L == preDueDate) {
            return 0;
        }
        
        Calendar dueDate = Calendar.getInstance();
        dueDate.setTimeInMillis(preDueDate);

        return DateUtil.getDaysBetween(dueDate, showDate);

    }
    
    private int getPregnancyDays(Calendar showDate) {
        // Pregnancy is counted as 280 days ending on the due date. The day number is 280 minus the
        // distance from getDistanceDaysOfPreDue, so a distance of 195 gives 85.
        int dayCount = 280;
        return dayCount - getDistanceDaysOfPreDue(showDate);
    }
    
    
    private int getPregnancyWeek()
    {
        int pregnancyDays = getPregnancyDays(Calendar.getInstance());// 怀孕天数
        int ts = pregnancyDays % 7;
        int showWeek = 0;
        // Rounds up so a partial week counts as the next week. For example, 84 days gives 84 / 7 =
        // 12, while 85 days leaves remainder 1 and gives 12 + 1 = 13. Zero days gives week 0,
        // which weekPushData sends to the last table.
        if (ts == 0) {
            showWeek = pregnancyDays / 7;
        } else {
            showWeek = (pregnancyDays / 7) + 1;
        }
        
        return showWeek;
    }

    // 随机生成一条 周推送
    private String weekPushData(Intent intent) {
        
        int week = getPregnancyWeek();

        String msg = "";
        String page = "";
        if (week>=1 && week <=12) {
            // Math.random() is in [0, 1), so the product truncates to an index from 0 to length -
            // 1; for the 12 rows of NOTIFY1 that is 0 to 11.
            int index = (int) (Math.random() * (NOTIFY1.length));
            msg = NOTIFY1[index][0];
            page = NOTIFY1[index][1];

        } else if (week>=13 && week<=27) {
            int index = (int) (Math.random() * (NOTIFY2.length));
            msg = NOTIFY2[index][0];
            page = NOTIFY2[index][1];

        } else {
            int index = (int) (Math.random() * (NOTIFY3.length));
            msg = NOTIFY3[index][0];
            page = NOTIFY3[index][1];

        }

        // The caller wraps this same intent in a PendingIntent, so the flags, class and extras set
        // here become the notification's tap target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (page.equals("妈妈运动")) {
            intent.setClass(ctx, SportYunmaT.class);
        } else if (page.equals("孕期知识")) {
            intent.setClass(ctx, BellyT.class);
        } else if (page.equals("孕检日历")) {
            intent.setClass(ctx, InspectListT2.class);
        } else if (page.equals("报告解读")) {
            intent.setClass(ctx, InspectT.class);
        } else if (page.equals("数数胎动")) {
            intent.setClass(ctx, SportBabyT.class);
        } else if (page.equals("新妈课堂")) {
            intent.setClass(ctx, WebViewActivity.class);
            intent.putExtra("title", "活动");
            intent.putExtra("url", "http://promo.example/app/share/video.html");
            intent.putExtra("page", "page_vedio");

        } else if (page.equals("舌尖孕味")) {
            intent.setClass(ctx, FoodT.class);
        } else if (page.equals("领券页面")) {
            
            // An empty mobile number sends the tap to the binding screen. Otherwise the stored
            // number is passed as the userid extra.
            String mobile = getSp(ctx).getString("regMobile", "");
            if ("".equals(mobile)) {
                intent.setClass(ctx, BindingMobileActivity.class);
            } else {
                intent.setClass(ctx, WebViewActivity2.class);
                intent.putExtra("userid", mobile);
            }
        }

        return msg;
    }

    private void everyWeekRandom(Context context) {
        // A missing key reads as 0, so the comparison starts from the epoch rather than from a
        // real push time.
        long lastPushTime = getSp(context).getLong("lastpushtime", 0L);
        Calendar dueDate = Calendar.getInstance();
        dueDate.setTimeInMillis(lastPushTime);

        long days = DateUtil.getDaysBetween(dueDate, Calendar.getInstance());

        if (days > 7) {// 满一周
            // Stored synchronously with commit before posting, so the next broadcast measures the
            // seven days from now.
            getSp(context).edit().putLong("lastpushtime", System.currentTimeMillis()).commit();

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = new Notification(R.drawable.app_logo, context.getString(R.string.app_name), System.currentTimeMillis());

            n.flags = Notification.FLAG_AUTO_CANCEL; // FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
            n.defaults = Notification.DEFAULT_SOUND; // 使用默认提示音

            Intent i = new Intent();
            // weekPushData fills in the target class, flags and extras of i as a side effect and
            // returns only the text.
            String msg = weekPushData(i);

            // 9633 serves as both request code and notification id, in the same way as the named
            // constants above.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 9633, i, PendingIntent.FLAG_UPDATE_CURRENT);
            n = setLatestEventInfo(context, n, context.getString(R.string.app_name), msg, contentIntent);

            nm.notify(9633, n);

        }

    }

    // 预产期当天提醒一次
    private void useFavorateAlert(Context context) {
        boolean alerted = getSp(context).getBoolean("USE_FAVORATE_NOTIFY_KEY", false);
        // The flag is set once and never cleared in this class, so this reminder posts at most
        // once per preferences file.
        if (alerted) {// 已提醒过
            return;
        }
        
        long preDueDate = getSp(context).getLong("SP_K_DUE_DATE", 0L);
        if (0L == preDueDate) {
            return ;
        }
        
        Calendar dueDate = Calendar.getInstance();
        dueDate.setTimeInMillis(preDueDate);

        long days = DateUtil.getDaysBetween(dueDate, Calendar.getInstance());

        // Fires only when the day distance is exactly 0, so a broadcast that does not arrive on
        // the due day does not post this reminder.
        if (days == 0) {

            // Saving the flag before posting keeps later broadcasts on the same day from repeating
            // the reminder.
            getSp(context).edit().putBoolean("USE_FAVORATE_NOTIFY_KEY", true).commit();

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = new Notification(R.drawable.app_logo, context.getString(R.string.app_name), System.currentTimeMillis());

            n.flags = Notification.FLAG_AUTO_CANCEL; // FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
            n.defaults = Notification.DEFAULT_SOUND; // 使用默认提示音

            Intent i = new Intent(context, IndexT.class);

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

            n = setLatestEventInfo(context, n, context.getString(R.string.app_name), "终于等到和宝宝见面的日子了吗？已卸货的妈妈，来看看暖贝送你的神秘礼物吧~", contentIntent);

            nm.notify(USE_FAVORATE_ALERT, n);
        }
    }

    // 2周不来， 通知提醒
    private void twoWeekUnuseAlert(Context context) {
        long lastUseTime = getSp(context).getLong("LAST_USE_TIME", 0L);
        // 0 means no last-use time is stored, so the check is skipped rather than measured from
        // the epoch.
        if (0L == lastUseTime) {
            return;
        }

        Calendar dueDate = Calendar.getInstance();
        dueDate.setTimeInMillis(lastUseTime);

        long days = DateUtil.getDaysBetween(dueDate, Calendar.getInstance());// 距最后打开应用的天数

        // As with the coupon check, nothing is stored here, so the reminder repeats on each
        // broadcast while LAST_USE_TIME stays more than 14 days old.
        if (days > 14) { // 2周未打开应用，通知提醒

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = new Notification(R.drawable.app_logo, context.getString(R.string.app_name), System.currentTimeMillis());

            n.flags = Notification.FLAG_AUTO_CANCEL; // FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
            n.defaults = Notification.DEFAULT_SOUND; // 使用默认提示音

            Intent i = new Intent(context, SplashT.class);

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, TWO_WEEK_UNUSE_ALERT, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Random rand = new Random();
            // Picks one of the five ALERT_NOTIFY texts from the absolute value of a random int
            // modulo 5; for example, 17 % 5 = 2 selects the third text.
            int notifyIndex = Math.abs(rand.nextInt()) % 5;

            n = setLatestEventInfo(context, n, context.getString(R.string.app_name), ALERT_NOTIFY[notifyIndex], contentIntent);

            nm.notify(TWO_WEEK_UNUSE_ALERT, n);
        }
    }
    
    // 未设置预产期，并且首次使用超过2天时提醒
    private void noActiveAlert(Context context) {
        long dueDate = getSp(context).getLong("SP_K_DUE_DATE", 0L);
        // Any stored due date ends the check, so this reminder only concerns users without one.
        if (dueDate > 0L) {
            return;
        }

        long firstusetime = getSp(context).getLong("getFirstUseDate", 0L);
        Calendar mycalendar = Calendar.getInstance();
        mycalendar.setTimeInMillis(firstusetime);

        long days = DateUtil.getDaysBetween(mycalendar, Calendar.getInstance());

        // Posts when more than two days have passed since the first-use date. Nothing is stored,
        // so the reminder repeats on each such broadcast.
        if (days > 2) {

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = new Notification(R.drawable.app_logo, context.getString(R.string.app_name), System.currentTimeMillis());

            n.flags = Notification.FLAG_AUTO_CANCEL; // FLAG_AUTO_CANCEL表明当通知被用户点击时，通知将被清除。
            n.defaults = Notification.DEFAULT_SOUND; // 使用默认提示音

            Intent i = new Intent(context, Step1Activity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, ACTIVE_ALERT, i, PendingIntent.FLAG_UPDATE_CURRENT);

            n = setLatestEventInfo(context, n, context.getString(R.string.app_name),
                    "每天坚持来这里，在均衡孕期营养的同时，加速恢复辣妈身材！一键开启【大肚皮助手】", contentIntent);

            nm.notify(ACTIVE_ALERT, n);
        }
    }

    // The platform's Notification.Builder in place of the removed Notification.setLatestEventInfo; it
    // keeps the icon, ticker, time, flags and defaults already set on n.
    private static Notification setLatestEventInfo(Context context, Notification n, CharSequence title,
            CharSequence text, PendingIntent contentIntent) {
        // recoverBuilder starts from the existing fields of n, then the title, text and tap intent
        // are added, and build() returns a new Notification object.
        return Notification.Builder.recoverBuilder(context, n).setContentTitle(title).setContentText(text)
                .setContentIntent(contentIntent).build();
    }
}
