/*
 * Shows a feedback form and sends it to the server in two separate POST requests. Picking a JPEG
 * through the system picker (request code 2) copies it to a local file, rescales it, uploads it at
 * once and shows a thumbnail on the add button. The upload response's saved name is kept in
 * screen_shot_path. Submit checks that three fields are filled, then posts them with that name.
 * Its success callback swaps the form layout for the second layout. Page start and end are
 * reported to both analytics libraries in onResume and onPause.
 */
package com.kevin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.util.ImageUtil;
import com.zalvivio.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 意见反馈
 * <p>
 * Feedback form screen. A screenshot picked here is uploaded at once, and the returned name is
 * sent later with the form.
 */
public class FeedBackActivity extends BaseT {
	private Spinner feedback_type;
	private EditText phone_model, desc;
	private ImageView btn_add_img;
	/**
	 * Set only by the upload callback and read by saveFeedback, so it stays null until an upload
	 * succeeds, and a later pick overwrites it.
	 */
	private String screen_shot_path;
	/**
	 * The first layout holds the form; the second is made visible only after a submit succeeds.
	 */
	private LinearLayout ll_feedback1, ll_feedback2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViewById(R.id.head_nav_txt).setVisibility(View.GONE);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);

		feedback_type = (Spinner) findViewById(R.id.feedback_type);
		phone_model = (EditText) findViewById(R.id.phone_model);
		desc = (EditText) findViewById(R.id.desc);
		btn_add_img = (ImageView) findViewById(R.id.btn_add_img);
		ll_feedback1 = (LinearLayout) findViewById(R.id.ll_feedback1);
		ll_feedback2 = (LinearLayout) findViewById(R.id.ll_feedback2);

		addListener(new int[]{R.id.btn_add_img, R.id.btn_submit,
				R.id.btn_back, R.id.navi_left_layout});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		switch (vid) {
			case R.id.btn_add_img:
				// Before KitKat the picker is an ACTION_GET_CONTENT chooser; from KitKat on
				// ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE is used, so the returned Uri can be
				// opened as a stream. Both use request code 2, which onActivityResult checks.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Intent intent = new Intent();
					intent.setType("image/jpeg");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "选择照片浏览程序"), 2);
				} else {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/jpeg");
					startActivityForResult(intent, 2);
				}

				break;
			case R.id.btn_submit:
				StatService.onEvent(FeedBackActivity.this, "button-comments-submit",
						"button-comments-submit");
				MobclickAgent.onEvent(FeedBackActivity.this,
						"button-comments-submit", "button-comments-submit");
				String type = feedback_type.getSelectedItem().toString();
				String phoneModel = phone_model.getText().toString();
				String description = desc.getText().toString();
				// StringUtils.isBlank treats null, empty and whitespace-only text alike, so any
				// such field stops the request and only shows the toast; the screenshot is not
				// required.
				if (StringUtils.isBlank(type)
						|| StringUtils.isBlank(phoneModel)
						|| StringUtils.isBlank(description)) {
					ToastUtil.centerToast(FeedBackActivity.this, "请完善反馈信息");
				} else {
					saveFeedback(type, phoneModel, description);
				}
				break;
			case R.id.btn_back:
				open(IndexSettingActivity.class);
				break;
			default:
				break;
		}
	}

	private void saveFeedback(String type, String phoneModel, String description) {
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		// Every value goes in the query string even though the method is POST; screen_shot_path is
		// null here if no image was picked or its upload has not returned yet.
		rp.addQueryStringParameter("feedback_type", type);
		rp.addQueryStringParameter("screen_shot_path", screen_shot_path);
		rp.addQueryStringParameter("phone_model", phoneModel);
		rp.addQueryStringParameter("feedback_desc", description);
		rp.addQueryStringParameter("platform", "2");
		rp.addQueryStringParameter("userid", App.getUserDeviceIDOrMobile());
		http.send(HttpRequest.HttpMethod.POST,
				"http://app-service.example/HaoqiAppFeedback.php", rp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String message) {
						// A failure is only logged and the form stays visible, so the user can
						// press submit again.
						Log.e("saveFeedback", message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.d("saveFeedback", response.result);
						// The response body is not checked, so any successful HTTP response hides
						// the form.
						ll_feedback1.setVisibility(View.GONE);
						ll_feedback2.setVisibility(View.VISIBLE);
					}
				});
	}

	private void uploadFeedbackImg(File imgFile) {
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		// The image travels as a multipart body part named screen_shot with the image/jpeg content
		// type.
		rp.addBodyParameter("screen_shot", imgFile, "image/jpeg");

		http.send(HttpRequest.HttpMethod.POST,
				"http://app-service.example/haoqi/appService/uploadFeedbackImg", rp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String message) {
						Log.e("uploadFeedbackImg", message);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.d("uploadFeedbackImg", response.result);
						try {
							// The body is expected to be a JSON array whose first object carries
							// savename. optString gives "" when the key is absent. An empty array
							// makes getJSONObject(0) throw, which is caught and logged, and the
							// earlier value of screen_shot_path is kept.
							JSONArray json = new JSONArray(response.result);
							screen_shot_path = json.getJSONObject(0).optString("savename");
							Log.d("uploadFeedbackImg", screen_shot_path);
						} catch (JSONException e) {
							Log.e("uploadFeedbackImg", e.getMessage());
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or other results are ignored, so the previous attachment and thumbnail remain.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			InputStream imageStream = null;

			// If opening fails, nothing is attached.
			try {
				imageStream = getContentResolver().openInputStream(selectedImage);
			} catch (FileNotFoundException e) {
				Log.e("FeedBackActivity", e.getMessage());
				return;
			}

			// The picked stream is copied to a file named by the current milliseconds, for example
			// "<millis>.jpg". It is then rescaled and saved again under the same base name. The
			// upload is asynchronous, so the thumbnail appears before the server has answered.
			File imgFile = ImageUtil.createImgByInputStream(System.currentTimeMillis() + ".jpg", imageStream);
			imgFile = ImageUtil.saveToLocal(FilenameUtils.getName(imgFile.getAbsolutePath()), ImageUtil.getMaxSizeBitmap(imgFile, 0));
			uploadFeedbackImg(imgFile);
			Bitmap bm = ImageUtil.getThumbnailSizeBitmap(imgFile);
			btn_add_img.setImageBitmap(bm);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visible period is
		// counted once.
		StatService.onPageStart(FeedBackActivity.this, "page-comments");
		MobclickAgent.onPageStart("page-comments");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(FeedBackActivity.this, "page-comments");
		MobclickAgent.onPageEnd("page-comments");
	}
}
