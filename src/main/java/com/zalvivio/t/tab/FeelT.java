/*
 * Mood diary list built on AudioT for playing recordings. On every resume it reloads the articles
 * into ArticleAdapter and refreshes the avatar and nickname. Clicks come from the add button and
 * from audio and share views whose tag holds the Article. A long press asks for confirmation and
 * then deletes the database record, the audio file and the adapter row. Sharing uses ShareSDK,
 * which is started in onCreate and stopped in onDestroy; its result callbacks report back through
 * toasts posted to the main thread.
 */
package com.zalvivio.t.tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.Article;
import com.zalvivio.t.adapter.ArticleAdapter;
import com.zalvivio.t.sub.AudioT;
import com.zalvivio.t.sub.FeelAddT;
import com.zalvivio.util.AndroidUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 心情日记列表: 头像和昵称, 每条心情可播放录音、分享, 长按删除
 */
public class FeelT extends AudioT implements OnItemLongClickListener, PlatformActionListener {
	private static final String SHARE_URL = "https://m.babyapp.example/BeingMomAndroid/";
	/**
	 * Indexed by the position chosen in the share dialog, so the order has to match its items: 0
	 * WeChat friends, 1 Moments, 2 Sina Weibo.
	 */
	private static final String[] SHARE_PLATFORMS = { Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME };

	private ArticleAdapter adapter;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_feel);
		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_feel_tit);
		addListener(R.id.navi_left_layout, R.id.feel_add_btn);
		adapter = new ArticleAdapter(this);
		ListView list = (ListView) findViewById(R.id.article_list);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(this);
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.setDatas();
		adapter.showAvatar((ImageView) findViewById(R.id.photo_iv));
		JSONObject regUser = App.getUserInfo();
		// optString gives "" for a missing Nicky field, so both a missing user and an empty
		// nickname fall back to getValByKey("nickname").
		String nick = regUser == null ? "" : regUser.optString("Nicky");
		((TextView) findViewById(R.id.nicky_txt)).setText("".equals(nick) ? getValByKey("nickname") : nick);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feel_add_btn:
			open(FeelAddT.class);
			break;
		case R.id.article_audio_iv:
			// The clicked view's tag has to be an Article, or the cast throws.
			playVoice((Article) v.getTag(), (ImageView) v);
			break;
		case R.id.btn_feel_share:
			share((Article) v.getTag());
			break;
		}
	}

	/**
	 * 长按一条心情: 确认后删除它和它的录音
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final Article article = adapter.getItem(position);
		AndroidUtil.confrim(this, "提示", "是否删除这条心情?", new Runnable() {
			public void run() {
				// The record goes first, then the recording if one was saved, then the adapter row
				// so the list updates without a reload; returning true consumes the long press, so
				// no normal item click follows it.
				App.dbAdapter.delArticleById(article.id);
				if (article.audioFile != null) {
					new File(article.audioFile).delete();
				}
				adapter.remove(article);
			}
		});
		return true;
	}

	/**
	 * 分享心情的文字和第一张照片: 微信朋友、微信朋友圈、新浪微博
	 */
	private void share(final Article article) {
		String[] items = new String[] { "微信朋友", "微信朋友圈", "新浪微博" };
		new AlertDialog.Builder(this).setTitle("分享到").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String text = article.content == null ? "" : article.content;
				Platform.ShareParams sp = new Platform.ShareParams();
				// Weibo (choice 2) gets plain text with the link appended; both WeChat choices
				// share a web page with a title and a URL.
				if (which == 2) {
					sp.text = text + SHARE_URL;
				} else {
					sp.text = text;
					sp.title = getString(R.string.menu_feel_tit);
					sp.url = SHARE_URL;
					sp.shareType = Platform.SHARE_WEBPAGE;
				}
				// Only the first photo is attached, and only if its file still exists; otherwise
				// the post goes out without a picture.
				if (article.photos.size() > 0 && new File(article.photos.get(0)).exists()) {
					sp.setImagePath(article.photos.get(0));
				}
				// Results come back to this activity's onComplete, onError or onCancel; cancelling
				// shows nothing.
				Platform plat = ShareSDK.getPlatform(FeelT.this, SHARE_PLATFORMS[which]);
				plat.setPlatformActionListener(FeelT.this);
				plat.share(sp);
			}
		}).setCancelable(true).setNegativeButton("取消", null).create().show();
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		showShareResult("分享成功");
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		showShareResult("分享失败");
	}

	@Override
	public void onCancel(Platform plat, int action) {
	}

	/**
	 * 分享结果可能在别的线程回调, 在主线程提示
	 */
	private void showShareResult(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				toast(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
}
