/*
 * Base screen class adding navigation and pregnancy-date helpers on top of AppT. Pregnancy figures
 * come from the due date stored under SP_K_DUE_DATE: getDistanceDaysOfPreDue counts days to it,
 * getPregnancyDays subtracts that from 280, and getPregnancyWeek turns the result into a week
 * number. The left navigation area closes the screen, and exit clears caches and activities before
 * ending the process.
 */
package com.zalvivio;

import android.view.View;
import android.widget.TextView;

import com.zalvivio.core.AppT;
import com.zalvivio.t.DataCache;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.sync.image.ImageCache;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseT extends AppT {

    protected TextView titNaviTV;
    protected TextView rightNaviTV;
    protected TextView leftNaviTV;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicking the left navigation area closes the current screen after the base class has
        // handled the click.
        if (v.getId() == R.id.navi_left_layout) {
            this.finish();
        }
    }

    /**
     * 已怀孕天数（280 减去距预产期天数）
     */
    public int getPregnancyDays(Calendar date) {
        // E.g. a due date 70 days away gives 280 - 70 = 210 days, shown by getPregnancyWeek as
        // week 30; with no stored due date, or a date past it, the distance is 0 and this returns
        // 280.
        return 280 - getDistanceDaysOfPreDue(date);
    }

    /**
     * 获取当前怀孕周数
     */
    public int getPregnancyWeek() {
        // Partial weeks round up; for example, 15 days gives week 3 and 14 days gives week 2. Day 0
        // is in week 1.
        int showWeek = 0;
        int days = getPregnancyDays(Calendar.getInstance());
        if (0 == days % 7) {
            showWeek = Math.max(1, days / 7);
        } else {
            showWeek = days / 7 + 1;
        }
        return showWeek;
    }

    /**
     * Reads one field from the JSON stored under WX_USER_INFO; a missing entry, text that fails to
     * parse or an absent key all give an empty string.
     */
    public String getValByKey(String key) {
        String userInfo = getSp("WX_USER_INFO", "");
        String val = "";
        if (!"".equals(userInfo)) {
            try {
                JSONObject object = new JSONObject(
                        userInfo);
                val = object.optString(key, "");
            } catch (JSONException e) {
                Logger.e("获取用户微信信息", e.getMessage());
            }
        }
        return val;
    }

    /**
     * 计算预产期离日期天数
     */
    public int getDistanceDaysOfPreDue(Calendar date) {
        int days = 0;
        long time = getLongSp("SP_K_DUE_DATE", 0L);
        // 0 means no due date is stored, and the result then stays 0; it also stays 0 when date
        // falls after the due date.
        if (0L != time) {
            Calendar calendarPreDue = Calendar.getInstance();
            calendarPreDue.setTimeInMillis(time);
            if (!DateUtil.dateAfter(date, calendarPreDue)) {
                days = DateUtil.getDaysBetween(calendarPreDue, date);
            }
        }
        return days;
    }

    /**
     * 获取指定孕周对应的日期
     */
    public Calendar getInspectDate(int currentWeek) {
        long time = getLongSp("SP_K_DUE_DATE", 0L);
        Calendar calendarIns = Calendar.getInstance();
        calendarIns.setTimeInMillis(time);
        // Week 40 is the due date itself, and each earlier week moves back 7 days, e.g. week 38 is
        // 14 days before it; with no stored due date the base is epoch time 0.
        calendarIns.add(Calendar.DAY_OF_MONTH, (currentWeek - 40) * 7);
        return calendarIns;
    }

    /**
     * 获取指定孕周对应日期是星期几
     */
    public String getInspectDayOfWeek(int currentWeek) {
        long time = getLongSp("SP_K_DUE_DATE", 0L);
        Calendar calendarIns = Calendar.getInstance();
        calendarIns.setTimeInMillis(time);
        calendarIns.add(Calendar.DAY_OF_MONTH, (currentWeek - 40) * 7);
        return DateUtil.getDayWeekZh(calendarIns.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Caches are cleared and activities finished before System.exit, because nothing after the
     * exit call runs.
     */
    public void exit() {
        ImageCache.getInstance(this).clearCache();
        App.closeAllActivity();
        DataCache.clear();
        System.exit(0);
    }
}
