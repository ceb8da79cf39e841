/*
 * Date helpers built on dayNumber, which turns a Calendar's local year, month and day into a count
 * of whole days; the day difference and every before or after check compare these counts. There
 * are also shared SimpleDateFormat patterns, Chinese weekday names, a minute-level time comparison
 * and date parsing.
 */
package com.zalvivio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日期工具。按“天”比较的方法只看年月日，不看时分秒。
 */
public class DateUtil {
	/** 数据库里存的日期，按文本排序 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/** 中文日期，补零，胎动记录也按文本排序 */
	public static final SimpleDateFormat DATE_FORMAT_ZH = new SimpleDateFormat("yyyy年MM月dd日");
	public static final SimpleDateFormat SHOW_MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");
	public static final SimpleDateFormat SHOW_TIME_FORMAT = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat SHOW_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private static final String[] WEEK_ZH = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * 日历上的第几天：取本地的年月日，按 UTC 算，避开夏令时的23/25小时
	 */
	private static long dayNumber(Calendar c) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The UTC calendar is cleared and set to midnight, so the division is exact: 1970-01-02
		// gives 86400000 / DAY_MILLIS = 1.
		return utc.getTimeInMillis() / DAY_MILLIS;
	}

	/**
	 * 两天相差的天数（绝对值），不管先后
	 */
	public static int getDaysBetween(Calendar a, Calendar b) {
		// For example, 23:00 on March 30 and 01:00 on March 31 differ by 1 day, though only two
		// hours apart.
		return (int) Math.abs(dayNumber(a) - dayNumber(b));
	}

	/**
	 * a 的日期在 b 的日期之后
	 */
	public static boolean dateAfter(Calendar a, Calendar b) {
		return dayNumber(a) > dayNumber(b);
	}

	/**
	 * a 的日期在 b 的日期之前
	 */
	public static boolean dateBefore(Calendar a, Calendar b) {
		return dayNumber(a) < dayNumber(b);
	}

	/**
	 * 在今天之前（不含今天）
	 */
	public static boolean dateBeforeToday(Calendar c) {
		return dayNumber(c) < dayNumber(Calendar.getInstance());
	}

	/**
	 * 在明天之前（含今天）
	 */
	public static boolean dateBeforeTomorrow(Calendar c) {
		return dayNumber(c) <= dayNumber(Calendar.getInstance());
	}

	/**
	 * 开始时间大于等于结束时间，按分钟比较（时间是从滚轮选的时和分）
	 */
	public static boolean timeAfter(Calendar begin, Calendar end) {
		// Integer division drops seconds and milliseconds, so 9:30:59 and 9:30:00 count as the
		// same minute, and equal minutes return true.
		return begin.getTimeInMillis() / 60000 >= end.getTimeInMillis() / 60000;
	}

	/**
	 * Calendar.DAY_OF_WEEK（1=星期日 .. 7=星期六）转中文
	 */
	public static String getDayWeekZh(int dayOfWeek) {
		// A dayOfWeek outside 1 to 7 throws ArrayIndexOutOfBoundsException.
		return WEEK_ZH[dayOfWeek - 1];
	}

	/**
	 * "yyyy-MM-dd" 转毫秒，格式不对返回0
	 */
	public static long parseToLong(String date) {
		try {
			// The result is local midnight of the parsed day.
			return DATE_FORMAT.parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 两个时间点相差的毫秒数（名字沿用，返回的是毫秒）
	 */
	public static long getSecondBetween(long start, long end) {
		return end - start;
	}
}
