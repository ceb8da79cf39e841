/*
 * Stores a string list in one text column and reads it back: array2String and string2Array undo
 * each other for a non-empty list, and an empty or null list is stored as "".
 */
package com.zalvivio.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 字符串列表（照片路径、服务器文件名）和数据库里一个文本字段互转，存成 JSON 数组，
 * 所以内容里有逗号、引号、表情等字符都能原样取回。
 */
public class StringFileUtil {

	/**
	 * 列表转字符串，null 或空列表返回 ""
	 */
	public static String array2String(List<String> list) {
		if (list == null || list.isEmpty()) {
			return "";
		}
		JSONArray array = new JSONArray();
		for (String each : list) {
			array.put(each);
		}
		return array.toString();
	}

	/**
	 * 字符串转列表（可修改），null 或空串返回空列表；不是 JSON 数组的旧数据当作一项
	 */
	public static List<String> string2Array(String str) {
		List<String> list = new ArrayList<String>();
		if (str == null || str.length() == 0) {
			return list;
		}
		try {
			// Text that isn't a JSON array, such as a bare path like /sdcard/a.jpg, throws
			// JSONException here and comes back as a single item.
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			list.add(str);
		}
		return list;
	}
}
