/*
 * Shows a fixed coupon page in a WebView and lets its scripts report that a coupon was taken
 * through the object registered as jice. A jiceTrack call moves to the UI thread, saves the time,
 * POSTs the stored primaryKey and the userid extra to a coupon service, and records a custom
 * conversion event. Links containing one fixed host string are handed to an outside app instead of
 * the WebView. Back navigation walks the WebView history before leaving.
 */
package com.kevin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.admaster.jicesdk.api.CustomEvent;
import com.admaster.jicesdk.api.JiceConfig;
import com.admaster.jicesdk.api.JiceSDK;
import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.t.IndexT;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class WebViewActivity2 extends BaseT {
	private WebView wb;

	private static final String Tag = "getCouponStatus";

	String userid = "";

	private JiceSDK mJiceAPI = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		wb = (WebView) findViewById(R.id.wv_my);
		// 注册jice-sdk
		JiceConfig jicecfg = new JiceConfig();
		mJiceAPI = JiceSDK.getInstance(this, jicecfg);

		// Returning true after stopLoading keeps matching links out of the WebView and sends them
		// to any app that handles ACTION_VIEW; false lets the WebView load all other links.
		StatService.bindJSInterface(this, wb, new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("http://h5.m.jd.com")) {
					view.stopLoading();
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
					return true;
				}
				return false;
			}
		});

		wb.getSettings().setDefaultTextEncodingName("utf-8");
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wb.getSettings().setLoadWithOverviewMode(true);

		// Exposes this activity to page scripts as jice; only methods marked @JavascriptInterface,
		// such as jiceTrack, can be called.
		wb.addJavascriptInterface(this, "jice");

		// Sent as the userid parameter in flushCouponStatus.
		userid = getIntentString("userid");

		String url = "http://coupon.example/app/coupon/discount.html";

		wb.loadUrl(url);

		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.navi_left_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The header back button and the hardware back key in onKeyDown both walk
						// the page history first; once the history is empty, the header button
						// opens IndexT.
						if (wb.canGoBack()) {
							wb.goBack();
						} else {
							open(IndexT.class, true);
						}
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wb.canGoBack()) {
			wb.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@JavascriptInterface
	public void jiceTrack() {
		// Bridge calls do not arrive on the UI thread, so the work is posted to it.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				flushCouponStatus();
				// 用于统计优惠券自定义转化事件
				mJiceAPI.trackConversionCustomEvent(CustomEvent.ADCUSTOM3,
						"button-getcoupon", null);
			}
		});
	}

	private void flushCouponStatus() {

		// primaryKey defaults to 0 when unset; the time is saved before the request, whatever its
		// outcome.
		int pk = getSp("primaryKey", 0);
		setSp("COUPON_GOT_DATE", System.currentTimeMillis());

		HttpUtils http = new HttpUtils();
		String urlString = "http://coupon.example/app/isCouponService.php?flag=1&is_coupon=1&id="
				+ pk + "&userid=" + userid;
		Log.d("-------coupon---------", urlString);

		// The reply is only logged; nothing here depends on success or failure.
		http.send(HttpRequest.HttpMethod.POST, urlString,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("-------coupon---------", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						Log.e("-------coupon---------", msg);
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both page names are started here and ended together in onPause.
		StatService.onPageStart(this, "Page-coupon");
		StatService.onPageStart(this, "page-couponintro");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "Page-coupon");
		StatService.onPageEnd(this, "page-couponintro");
	}
}
