/*
 * Blocking HTTP helpers on the Apache HttpClient. request posts a form-encoded map and returns the
 * body as text, doPostImage uploads raw bytes to a fixed endpoint, and post sends a multipart form
 * with a token and a file. Each builds a fresh client per call and returns null on a non-200
 * status or on any caught failure, so callers must check for null and must call them off the main
 * thread.
 */
package com.zalvivio.util;

import android.util.Log;

import com.zalvivio.core.SimpleMultipartEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequest {
	public static String request(String url, Map<String, Object> params) {
		String reponseStr = null;
		BufferedReader reader = null;

		try {
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParameters = client.getParams();
			// The socket timeout limits each wait for incoming data to 15000 ms, while connection
			// setup may take up to 105000 ms.
			int timeoutSocket = 15000;// 15秒超時
			int timeoutConnection = 105000;// 连接超时
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			HttpUriRequest request = getRequest(url, params);
			HttpResponse response = client.execute(request);

			// 检验状态码，如果成功接收数据
			int code = response.getStatusLine().getStatusCode();
			// Only an exact 200 yields a body; any other status leaves null. Lines are joined with
			// no separator, so a body of "a\nb" comes back as "ab".
			if (code == 200) {
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuilder sb = new StringBuilder();
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
				reponseStr = sb.toString();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			ALog.e(e);
		} catch (IOException e) {
			e.printStackTrace();
			ALog.e(e);
		} finally {
			// Closing the reader ends the response stream; a failure to close is ignored because
			// the result is already built.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {

				}
			}
		}
		return reponseStr;
	}

	private static HttpUriRequest getRequest(String url, Map<String, Object> params) {
		ALog.e("->url->" + url);
		// Every parameter is logged before sending.
		if (params != null) {
			ALog.i("->body start");
			Set<String> keys = params.keySet();
			for (String key : keys) {
				ALog.i("->key[" + key + "] value [" + params.get(key) + "]");
			}
			ALog.i("->body end");
		}
		// The request is always a POST; with null params it carries no body.
		HttpPost request = new HttpPost(url);
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if (params != null) {
			Set<String> names = params.keySet();
			for (String name : names) {
				// Values become text by concatenation, so null becomes "null" and numbers use
				// toString; pair order follows the map's key iteration.
				listParams.add(new BasicNameValuePair(name, "" + params.get(name)));
			}
			try {
				request.setEntity(new UrlEncodedFormEntity(listParams, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch only rewraps
				// the checked exception.
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return request;
	}

	public static String doPostImage(byte[] imageContent) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String url = String.format("%s/Interface/upload_image.ashx", "https://www.nursery-portal.example/backend");
			HttpPost httppost = new HttpPost(url);
			ByteArrayEntity reqEntity = new ByteArrayEntity(imageContent);
			reqEntity.setContentType("binary/octet-stream");
			// Chunked transfer means no Content-Length header is sent for the byte array.
			reqEntity.setChunked(true); // Send in multiple parts if needed
			httppost.setEntity(reqEntity);
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// 检验状态码，如果成功接收数据
			int code = response.getStatusLine().getStatusCode();

			if (code == 200) {
				return EntityUtils.toString(response.getEntity());
			} else {
				return null;
			}
		} catch (Exception ex) {
			Log.e("uploader", "dopostImage error", ex);
			ex.printStackTrace();
		} finally {
			// Runs on every path, including the early returns above, and closes the connections
			// this client opened.
			httpclient.getConnectionManager().shutdown();
		}

		return null;
	}

	public static String post(String token, File content, String partUrl) throws Exception {
		String mRet = null;
		try {
			HttpPost httpRequest = new HttpPost(partUrl);

			SimpleMultipartEntity mpEntity = new SimpleMultipartEntity();
			mpEntity.addPart("token", token);
			mpEntity.addPart("headImage", content);
			httpRequest.setEntity(mpEntity);

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				throw new Exception("Error response: " + httpResponse.getStatusLine().toString());
			}
			// Concatenating with "" turns a null body into the text "null" rather than a null
			// result.
			mRet = "" + EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			mRet = null;
			ALog.i("Error:" + e.getMessage());
		}
		return mRet;
	}
}
