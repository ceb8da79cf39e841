/*
 * Loads the "url" extra into a WebView with JavaScript and single-column layout, shows the "title"
 * extra in the header, and times each visit with two analytics services under a page name.
 */
package com.kevin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity3 extends BaseT {
	private WebView wb;
	private String url;
	private String title;
	/**
	 * Page name reported to analytics; a "page" extra overrides this default.
	 */
	private String page = "page-aboutapp";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		addListener(new int[] { R.id.navi_left_layout });
		wb = (WebView) findViewById(R.id.wv_my);

		Intent it = getIntent();
		this.title = it.getStringExtra("title");
		this.url = it.getStringExtra("url");
		if(it.getStringExtra("page")!=null){
			this.page=it.getStringExtra("page");
		}
		wb.getSettings().setDefaultTextEncodingName("utf-8");
		wb.loadUrl(url);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wb.getSettings().setLoadWithOverviewMode(true);

		((TextView) findViewById(R.id.head_nav_txt)).setText(title);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Matched by the end calls in onPause under the same name, so each visit is measured from
		// resume to pause.
		StatService.onPageStart(this, page);
		MobclickAgent.onPageStart(page);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, page);
		MobclickAgent.onPageEnd(page);
	}

}
