/*
 * Calls HTTPS form endpoints under one fixed base path and wraps each reply with
 * HttpResult.createWith. Each public API method puts string parameters into a map and passes the
 * endpoint file name to request. request URL-encodes the pairs, POSTs them over HttpsURLConnection
 * and returns the joined body, or null on any exception. Every request overload ends in the
 * four-argument version, which always POSTs. Because createWith turns a null or blank reply into a
 * timeout result, API callers always get a non-null HttpResult.
 */
package com.zalvivio.core;

import android.util.Base64;

import com.zalvivio.util.ALog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringUtils;

/**
 * HTTPS访问服务
 * 
 * 非HTTP
 * 
 */
public class HttpsService {

	public static HttpResult getSmsValidate(String mobile) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mobile", mobile);
		String res = HttpsService.request("get_smsvalidate.ashx", true,
				hashMap);
		return HttpResult.createWith(res);
	}

	/**
	 * 同步数据给服务器
	 * 
	 * @param DueDate
	 *            预产期 时间戳
	 * @param DeviceID
	 * @param Mobile
	 * @param Email
	 * @param Height
	 * @param Weight
	 * @param Age
	 * @param Nicky
	 * @param Location
	 * @param countOfFetuses
	 *            胎儿数
	 * @param flag
	 *            0：新增 1：修改
	 * @param PrimaryKey
	 *            修改时填写
	 * @return
	 */

	public static HttpResult saveUserInfo(long DueDate, String DeviceID,
			String Mobile, String Email, String Height, String Weight,
			String Age, String Nicky, String Location, int countOfFetuses, int flag,
			Integer PrimaryKey,
			String ip_address, String imei) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The due date goes from milliseconds to seconds by integer division, so 1500999 ms is
		// sent as 1500.
		hashMap.put("DueDate", String.valueOf(DueDate / 1000));
		hashMap.put("DeviceId", DeviceID);
		hashMap.put("Mobile", Mobile);
		hashMap.put("Email", Email);
		hashMap.put("Height", Height);
		hashMap.put("Weight", Weight);
		hashMap.put("Age", Age);
		hashMap.put("Nicky", Nicky);
		hashMap.put("Location", Location);
		String res = HttpsService.request("save_customer.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	/**
	 * 同步数据给服务器
	 * 
	 * @param DueDate
	 *            预产期 时间戳
	 * @param DeviceID
	 * @param Mobile
	 * @param Email
	 * @param Height
	 * @param Weight
	 * @param Age
	 * @param Nicky
	 * @param Location
	 * @return
	 */
	public static HttpResult saveUserInfo2Haoqi(long DueDate, String DeviceID,
			String Mobile, String Email, String Height, String Weight,
			String Age, String Nicky, String Location) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The payload and endpoint are the same as in saveUserInfo.
		hashMap.put("DueDate", String.valueOf(DueDate / 1000));
		hashMap.put("DeviceId", DeviceID);
		hashMap.put("Mobile", Mobile);
		hashMap.put("Email", Email);
		hashMap.put("Height", Height);
		hashMap.put("Weight", Weight);
		hashMap.put("Age", Age);
		hashMap.put("Nicky", Nicky);
		hashMap.put("Location", Location);
		String res = HttpsService.request("save_customer.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	public static HttpResult getUserInfo(String DeviceID) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DeviceID", DeviceID);
		// The key here is DeviceID, whereas the save methods send DeviceId; the spelling must
		// match what each endpoint reads.
		String res = HttpsService.request("get_customer.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	/**
	 * 保存日记
	 */
	public static HttpResult saveArticle(String DeviceID, String content,
			String images) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DeviceID", DeviceID);
		hashMap.put("Content", content);
		hashMap.put("Images", images);
		String res = HttpsService.request("save_babydiary.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	public static HttpResult delArticle(String DeviceID, String id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DeviceID", DeviceID);
		hashMap.put("ID", id);
		String res = HttpsService.request("del_babydiary.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	public static HttpResult getArticles(String DeviceID, String id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DeviceID", DeviceID);
		hashMap.put("ID", id);
		String res = HttpsService.request("get_babydiary.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	public static HttpResult getAckpi(String DeviceID, String id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DeviceID", DeviceID);
		hashMap.put("ID", id);
		String res = HttpsService.request("get_ackpi.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	public static HttpResult saveAckpi(String DeviceID, String AckpiID,
			String data, long date) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DeviceID", DeviceID);
		hashMap.put("ackpiid", AckpiID);
		hashMap.put("data", data);
		// The date is sent exactly as given, without the millisecond-to-second division applied to
		// DueDate.
		hashMap.put("date", String.valueOf(date));
		String res = HttpsService
				.request("save_ackpiperdate.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	/**
	 * 保存图片URL
	 * 
	 * @param DeviceID
	 * @param imageurl
	 *            图片地址
	 * @return
	 */
	public static HttpResult saveBultrasonicimage(String DeviceID,
			String imageurl) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DeviceID", DeviceID);
		hashMap.put("imageurl", imageurl);
		String res = HttpsService.request("add_bultrasonicimage.ashx", true,
				hashMap);
		return HttpResult.createWith(res);
	}

	/**
	 * 获取图片列表
	 * 
	 * @param DeviceID
	 * @param lasttime
	 * @return
	 */
	public static HttpResult getBultrasonicimage(String DeviceID, long lasttime) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DeviceID", DeviceID);
		hashMap.put("lasttime", String.valueOf(lasttime));
		String res = HttpsService.request("get_bultrasonicimage.ashx", true,
				hashMap);
		return HttpResult.createWith(res);
	}

	/**
	 * 获取辅食方案
	 * 
	 * @param DeviceID
	 * @param lasttime
	 * @return
	 */
	public static HttpResult getFormula(String DeviceID, long lasttime) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DeviceID", DeviceID);
		hashMap.put("lasttime", String.valueOf(lasttime));
		String res = HttpsService.request("get_formula.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	/**
	 * 上传文件
	 * 
	 * @param file
	 *            文件内容,以Base64提交
	 * @return
	 */
	public static HttpResult uploadFile(byte[] file) {
		// Base64.DEFAULT wraps lines every 76 characters; those line breaks are URL-encoded along
		// with the rest of the value when posted.
		String imageBase64Str = Base64.encodeToString(file, Base64.DEFAULT);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("Data", imageBase64Str);
		String res = HttpsService
				.request("upload_image.ashx", true, hashMap);
		return HttpResult.createWith(res);
	}

	/**
	 * 封装的网络请求方法
	 * 
	 * @param type
	 *            后面跟的API名称
	 * @param method
	 *            未使用,始终以POST提交
	 * @param params
	 *            key-value参数
	 * @return 服务器返回JSON字符串,失败时为null
	 */
	public static String request(String type, boolean method,
			Map<String, String> params) {
		// Delegates with an empty extra value.
		return request(type, method, params, "");
	}

	public static String request(String type, boolean method,
			Map<String, String> params, boolean uploadFile2CRM) {
		// The upload flag has no effect here; the call is identical to the three-argument
		// overload.
		return request(type, method, params, "");
	}

	public static String request(String type, boolean method,
			Map<String, String> params, String extra) {
		StringBuffer sb = new StringBuffer();
		// extra 不会出现在格式化结果中
		String url = String.format("%s/Interface/%s",
				"https://service.example/adminsite/app201407", type, extra);
		try {
			StringBuilder sbParameters = new StringBuilder();
			// Every pair gets a trailing '&', which removeEnd strips once. Values are encoded as
			// UTF-8, and String.valueOf turns a null value into the text null. Empty params give
			// an empty body with Content-Length 0. Example: mobile 138 becomes mobile=138.
			for (Map.Entry<String, String> valuePair : params.entrySet()) {
				sbParameters.append(valuePair.getKey()).append("=")
						.append(URLEncoder.encode(String.valueOf(valuePair.getValue()), "UTF-8")).append("&");
			}
			String rawParas = sbParameters.toString();
			String data = StringUtils.removeEnd(rawParas, "&");
			// getBytes uses the default charset; once values are URL-encoded, and with the ASCII
			// keys used here, the body is ASCII, so the byte count matches the declared length.
			byte[] playload_bytes = data.getBytes();

			HttpsURLConnection connection = (HttpsURLConnection) new URL(url)
					.openConnection();
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			connection.setRequestProperty("Content-Length",
					String.valueOf(playload_bytes.length));
			// Method, output flag and headers are set before connect, since a connection's request
			// settings can't change once it is connected.
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Only a connect timeout is set; reads use the connection's default.
			connection.setConnectTimeout(20 * 1000);
			connection.connect();
			OutputStream outStream = connection.getOutputStream();
			outStream.write(playload_bytes);
			outStream.flush();
			outStream.close();
			// getInputStream throws for error statuses, which lands in the catch and returns null.
			// The reader decodes with the default charset and drops line breaks.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String lines;
			while ((lines = reader.readLine()) != null) {
				sb.append(lines);
			}

		} catch (Exception e) {
			// Any failure, whether connection, I/O or encoding, is logged at info level and
			// reported as null.
			ALog.i(e.getMessage());
			return null;
		}
		// Logs the full URL and the response body on success.
		ALog.i("url----" + url + "\nresponse----" + sb.toString());
		return sb.toString();
	}

}
