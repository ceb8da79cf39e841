/*
 * Sends plain HTTP requests with Apache HttpClient and hands the body text to HttpResult
 * factories. Callers build a parameter map, and request sends either a GET with a URL-encoded
 * query string or a POST. The POST carries a form body, or, when any value is a File, that file as
 * the raw body. Each call creates a new client with a 30-second read timeout and a 105-second
 * connect timeout. request returns the body only for status 200 and null otherwise, which the
 * factories turn into a timeout result, or into null for the CRM factory.
 */
package com.zalvivio.core;

import com.zalvivio.util.ALog;
import com.zalvivio.util.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * HTTP访问服务
 * 
 * 非HTTPS
 * 
 */
public class HttpService {

	public static HttpResult weatherByCity(String cityname) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("cityname", cityname);
		String res = request(false, hashMap,
				"http://api.example/weatherService/w.php");
		ALog.i("weatherByCity----" + res);
		// Weather replies use the code/msg field layout, hence the boolean createWith variant.
		return HttpResult.createWith(res, true);
	}

	/**
	 * 保存用户信息至CRM
	 * 
	 * @param userId
	 *            用户ID
	 * @param phone
	 *            手机号
	 * @param nick
	 *            昵称
	 * @param email
	 *            邮件地址
	 * @param babybirthday
	 *            生日日期
	 * @param location
	 *            所在地
	 * @param CountOfFetuses
	 *            胎儿数
	 * @param flag
	 *            0：新增 1：修改
	 * @param PrimaryKey
	 *            修改时填写
	 * 
	 * @return
	 */

	public static HttpResult saveUser2CRM(String userId, String phone, String nick,
			String email, String babybirthday, String location,
			Integer CountOfFetuses, int flag, Integer PrimaryKey,
			String ip_address, String imei, String height, String weight,
			String app_ver) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("flag", flag);
		hashMap.put("primaryKey", PrimaryKey);
		// Platform and channel are fixed values sent with every save.
		hashMap.put("platform", new Integer(2));
		hashMap.put("channel", "V5_0_6");
		hashMap.put("ip", ip_address);
		hashMap.put("imei", imei);
		hashMap.put("height", height);
		hashMap.put("weight", weight);
		hashMap.put("app_version", app_ver);

		hashMap.put("userid", userId);
		hashMap.put("phone", phone);
		hashMap.put("nick", nick);
		hashMap.put("email", email);
		hashMap.put("babybirthday", babybirthday);
		hashMap.put("location", location);
		hashMap.put("CountOfFetuses", CountOfFetuses);
		// AppACT MD5校验 imei+盐+babybirthday
		String AppACT = MD5.getMessageDigest((imei + "<APP_ACT_SALT>" + babybirthday)
				.getBytes());
		// String concatenation turns a null imei or babybirthday into the text null before
		// hashing.
		hashMap.put("AppACT", AppACT);
		// This is posted as a form, and the reply goes to the CRM factory, which yields null for a
		// blank or failed body.
		String res = request(true, hashMap,
				"http://api.example/AppServiceNew2.php");
		ALog.i("saveUser2CRM----" + res);
		return HttpResult.createWithCrmCoupon(res);
	}

	/**
	 * 处理HTTP请求
	 * 
	 * @param method
	 *            true为POST,false为GET
	 * @param params
	 * @param url
	 * @return body内容,失败时为null
	 */
	public static String request(final boolean method,
			final Map<String, Object> params, String url) {
		String result = null;
		BufferedReader bufReader = null;
		HttpUriRequest httpRequest = null;
		try {
			// A new client is built on every call, so no connections or cookies carry over between
			// requests.
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// 读超时
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 105000);
			if (method) {
				httpRequest = getPostRequest(url, params);
			} else {
				httpRequest = getGetRequest(url, params);
			}
			HttpResponse response = httpClient.execute(httpRequest);
			// A non-200 status leaves result null, which callers can't tell apart from a network
			// failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				bufReader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer();
				String line = null;
				// readLine drops line breaks, so a multi-line body is joined into one line; the
				// reader decodes with the platform default charset.
				while ((line = bufReader.readLine()) != null) {
					strBuffer.append(line);
				}
				result = strBuffer.toString();
			}
		} catch (ClientProtocolException e) {
			ALog.e(e);
		} catch (IOException e) {
			ALog.e(e);
		} finally {
			// Only the reader is closed, and it exists only after a 200 reply, so on every other
			// path nothing is closed here.
			try {
				if (bufReader != null) {
					bufReader.close();
				}
			} catch (IOException e) {
				// nothing to do.
			}

		}
		return result;
	}

	private static HttpUriRequest getGetRequest(String url,
			final Map<String, Object> params) {
		// Every pair is followed by '&', leaving a trailing one: a map with cityname X gives
		// url?cityname=X&. Only values are encoded, not keys, and a null value is sent as the text
		// null.
		StringBuffer sb = new StringBuffer(url + "?");
		final Iterator<String> iterator = params.keySet().iterator();
		String key = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			try {
				sb.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), HTTP.UTF_8)).append("&");
			} catch (UnsupportedEncodingException e) {
				// 不可能抛出此异常
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return new HttpGet(sb.toString());
	}

	private static HttpUriRequest getPostRequest(String url,
			final Map<String, Object> params) {
		HttpPost httpPost = null;
		// 判断是否包含上传文件
		boolean haveFile = false;
		File file = null;
		Object value = null;
		// In this first pass, any value whose exact class is File (a subclass won't match)
		// switches the whole request to a file body, and all other parameters are then left out.
		for (String key : params.keySet()) {
			value = params.get(key);
			if (value != null && value.getClass() == File.class) {
				haveFile = true;
				break;
			}
		}
		if (haveFile) {
			httpPost = new HttpPost(url);
			for (String key : params.keySet()) {
				value = params.get(key);
				// With several File values, each setEntity replaces the previous one, so the last
				// one in HashMap iteration order is the one sent.
				if (value != null && value.getClass() == File.class) {
					file = (File) value;
					final FileEntity entity = new FileEntity(file, "image/jpg");
					// 添加UploadFile
					httpPost.setEntity(entity);
				}
			}
		} else {
			httpPost = new HttpPost(url);
			// 参数键值对
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			if (params != null) {
				String key = null;
				for (Iterator<String> iterator = params.keySet().iterator(); iterator
						.hasNext();) {
					key = iterator.next();
					Object obj = params.get(key);
					// obj + "" sends a null value as the text null; for example, a null PrimaryKey
					// becomes primaryKey=null.
					listParams.add(new BasicNameValuePair(key, obj + ""));
				}
				try {
					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
							listParams, HTTP.UTF_8);
					httpPost.setEntity(urlEncodedFormEntity);
				} catch (UnsupportedEncodingException e) {
					// 不可能抛出此异常
					throw new RuntimeException(e.getMessage(), e);
				}
			}
		}
		return httpPost;
	}
}
