/*
 * Turns a raw JSON response string into a code, a message and a payload object, through factories
 * that choose the key layout. The layouts are R/M fields, code/msg fields, or the whole object as
 * payload with code 1. In createWith, blank or unparseable text becomes a timeout result with code
 * 0 and an empty payload. createWithCrmCoupon returns null instead, so its callers must check for
 * null.
 */
package com.zalvivio.core;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP返回结果转换
 */
public final class HttpResult {
	/**
	 * 返回码
	 */
	public int returnCode;

	/**
	 * 返回消息
	 */
	public String returnMsg;

	/**
	 * 附加数据
	 */
	public JSONObject payload;

	/**
	 * A response missing its numeric field also gets code 0, since optInt defaults to 0, so such
	 * replies read as timeouts.
	 */
	public static final int TimeOutCode = 0;// 超时

	private HttpResult(JSONObject renObj) {
		if (renObj == null) {
			// 超时
			returnCode = TimeOutCode;
			returnMsg = "访问网络超时";
			payload = new JSONObject();
		} else {
			returnCode = renObj.optInt("R");
			returnMsg = renObj.optString("M");
			payload = renObj.optJSONObject("M");
		}
	}

	public HttpResult(JSONObject renObj, boolean weather) {
		if (renObj == null) {
			// 超时
			returnCode = TimeOutCode;
			returnMsg = "访问网络超时";
			payload = new JSONObject();
		} else {
			returnCode = renObj.optInt("code");
			returnMsg = renObj.optString("msg");
			payload = renObj.optJSONObject("msg");
		}
	}

	/**
	 * crm服务器的数据
	 * 
	 * @param renObj
	 */
	private HttpResult(JSONObject renObj, int crmCoupon) {
		if (renObj == null) {
			// 超时
			returnCode = TimeOutCode;
			returnMsg = "访问网络超时";
			payload = new JSONObject();
		} else {
			// Any object that parses counts as success: the code is fixed at 1 and the message
			// carries the whole JSON text.
			returnCode = 1;
			returnMsg = renObj.toString();
			payload = renObj;
		}
	}

	public static HttpResult createWithCrmCoupon(String jsonStr) {
		// Blank text returns null here, whereas createWith builds a timeout result.
		if (StringUtils.isBlank(jsonStr)) {
			return null;
		}
		try {
			JSONObject renObj = null;
			renObj = new JSONObject(jsonStr);
			return new HttpResult(renObj, 1);
		} catch (JSONException e) {
			return null;
		}
	}

	public static HttpResult createWith(String jsonStr, boolean weather) {
		if (StringUtils.isBlank(jsonStr)) {
			return new HttpResult(null);
		}
		try {
			JSONObject renObj = null;
			renObj = new JSONObject(jsonStr);
			return new HttpResult(renObj, weather);
		} catch (JSONException e) {
			return new HttpResult(null);
		}
	}

	public static HttpResult createWith(String jsonStr) {
		if (StringUtils.isBlank(jsonStr)) {
			return new HttpResult(null);
		}
		try {
			JSONObject renObj = null;
			renObj = new JSONObject(jsonStr);
			return new HttpResult(renObj);
		} catch (JSONException e) {
			return new HttpResult(null);
		}
	}

	public String getReasonByCode() {
		return returnCode == TimeOutCode ? "网络超时,操作失败" : "TODO:" + returnCode;
	}
}
