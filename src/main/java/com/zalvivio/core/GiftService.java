/*
 * Gathers values for display from three sources: dates and the avatar path from shared
 * preferences, counts and diary text from the app's database adapter, and bitmaps looked up first
 * in an in-memory image cache and then decoded from local files as thumbnails. Every method is a
 * static read with no state of its own. The date methods format stored epoch milliseconds as
 * month-day text. The photo method flattens the stored diary photo lists before picking one bitmap
 * by index.
 */
package com.zalvivio.core;

import android.graphics.Bitmap;

import com.zalvivio.App;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.ImageUtil;
import com.zalvivio.util.StringFileUtil;
import com.zalvivio.util.sync.image.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GiftService {
	/**
	 * 获取头像
	 */
	public static Bitmap getAvatar(ImageCache mCache) {
		Bitmap result = null;
		final String path = App.getSp().getString("AvatarFilePath", "");
		// A blank stored path means no avatar was set, so null is returned before the cache is
		// touched.
		if (StringUtils.isBlank(path)) {
			return null;
		}
		// The memory cache is checked first. The file is decoded as a thumbnail only on a miss,
		// and a file that doesn't exist leaves the result null.
		result = mCache.getBitmapFromMemory(path);
		if (result == null) {
			File file = new File(path);
			if (file != null && file.exists()) {
				result = ImageUtil.getThumbnailSizeBitmap(file);
			}
		}
		return result;
	}

	/**
	 * 第一次使用时间
	 * 
	 * @return 月日
	 */
	public static String getFirstUseDate() {
		// With nothing stored, the default 0 is formatted as the epoch day rather than treated as
		// an error.
		long first = App.getSp().getLong("getFirstUseDate", 0);
		return DateUtil.SHOW_MONTH_DAY_FORMAT.format(new Date(first));
	}

	/**
	 * 第一天记录美食时间
	 */
	public static String getFirstFoodDate() {
		return App.dbAdapter.getFirstFoodRecordDate();
	}

	/**
	 * 第一次检查时间,没有记录时为第一次使用时间
	 * 
	 * @return 月日
	 */
	public static String getFirstCheckDate() {
		long first = App.getSp().getLong("getFirstCheckDate", 0);
		// Zero means no check time was stored, so the first-use date is shown instead.
		if (first == 0) {
			return getFirstUseDate();
		}
		return DateUtil.SHOW_MONTH_DAY_FORMAT.format(new Date(first));
	}

	/**
	 * 第一次检查距离预产期还有多少天
	 * 
	 * @return int天
	 */
	public static int getFirstCheckDate2yuchanqi() {
		long first = App.getSp().getLong("getFirstCheckDate", 0);
		// This uses the same fallback as getFirstCheckDate, but on raw milliseconds. If neither
		// value is stored, the count starts from epoch 0, and an unset due date likewise becomes
		// epoch 0.
		if (first == 0) {
			first = App.getSp().getLong("getFirstUseDate", 0);
		}
		Calendar first_calendar = Calendar.getInstance();
		first_calendar.setTimeInMillis(first);
		long preduedate = App.getSp().getLong("SP_K_DUE_DATE", 0); // 预产期
		Calendar preduedate_calendar = Calendar.getInstance();
		preduedate_calendar.setTimeInMillis(preduedate);
		return DateUtil.getDaysBetween(first_calendar, preduedate_calendar);
	}

	/**
	 * 宝宝移动多少次了
	 * 
	 * @return int次
	 */
	public static int getBabyYdCount() {
		return App.dbAdapter.getBabyMoveCount();
	}

	/**
	 * 前几个日记
	 * 
	 * @return list
	 */
	public static List<String> textRecords() {
		return App.dbAdapter.firstSomeArticleContent();
	}

	/**
	 * 是否写过文字日记
	 */
	public static boolean haveTextRecord() {
		// True when the database returns at least one diary text; it runs the full list query
		// rather than a count.
		return textRecords().size() > 0;
	}

	private static Bitmap getBitmap(ImageCache mCache, String path) {
		Bitmap result = null;
		result = mCache.getBitmapFromMemory(path);
		// Unlike getAvatar, the cache is queried even for a blank path; only the file fallback is
		// skipped for blank paths.
		if (result == null && StringUtils.isNotBlank(path)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				result = ImageUtil.getThumbnailSizeBitmap(file);
			}
		}
		return result;
	}

	/**
	 * 从前4张图片中获取指定序号的一张
	 */
	public static Bitmap getShowPhoto(ImageCache mCache, int countIndex) {
		// 每条日记的 photos 是一个列表（本地路径和表情名）
		List<String> paths = new ArrayList<String>();
		// Each stored photos string expands to a list of entries, and the lists are joined in
		// article order.
		for (String photos : App.dbAdapter.first4ArticleImages()) {
			paths.addAll(StringFileUtil.string2Array(photos));
		}
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (String path : paths) {
			// Collection stops at four bitmaps. Entries that match neither a cached bitmap nor an
			// existing file are skipped without counting. Example: for paths [a, smile, b] where
			// smile is not a file, bitmaps become [a, b], so countIndex 1 gives b and countIndex 2
			// gives null.
			if (bitmaps.size() >= 4) {
				break;
			}
			Bitmap temp = getBitmap(mCache, path);
			if (temp != null) {
				bitmaps.add(temp);
			}
		}
		return countIndex < bitmaps.size() ? bitmaps.get(countIndex) : null;
	}
}
