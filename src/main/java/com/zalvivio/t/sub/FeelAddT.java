/*
 * Builds a mood entry from typed text, photos or emoticon names, and one voice clip, then stores
 * it as an Article in the local database. The photos list holds absolute file paths and emoticon
 * names side by side, and initPhotoAddIv rebuilds the three-row grid from it after every change.
 * Camera and gallery results (request codes 1 and 2) append new paths, tapping a thumbnail removes
 * it, and picking an emoticon replaces any earlier one. Saving either calls saveArticle at once or
 * first posts the image files over HTTP, saving only after the JSON reply has filled server_imgs.
 * The clip is recorded while the record button is held and can be deleted with a long press on its
 * icon.
 */
package com.zalvivio.t.sub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.Article;
import com.zalvivio.util.AndroidUtil;
import com.zalvivio.util.AudioUtil;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.ImageUtil;
import com.zalvivio.util.ImgUtil;
import com.zalvivio.util.StringFileUtil;
import com.zalvivio.util.sync.image.ImageCache;
import com.zalvivio.util.view.AdapterHeightImageView;
import com.kevin.common.GifView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 心情记录界面
 */
public class FeelAddT extends AudioT implements OnTouchListener, OnLongClickListener {
	private EditText articleContentT;
	private LinearLayout photoLayout3;
	private LinearLayout photoLayout2;
	private LinearLayout photoLayout1;
	private LinearLayout emoticonLayout;
	/**
	 * Holds absolute image paths or one of the six emoticon names ("gaoxing", "zhuakuang",
	 * "shangxin", "aini", "wuliao", "jinzhang"); it is re-sorted on every redraw, so thumbnail
	 * indexes always refer to the sorted order.
	 */
	private List<String> photos = new ArrayList<String>();// 本地选择照片地址
	/**
	 * Filled by the save path with emoticon names and server "savename" values, then joined into
	 * Article.servId by saveArticle.
	 */
	private List<String> server_imgs = new ArrayList<String>();// 将照片传给服务器后返回的名称
	private ImageView audioImg;// 声音试听按钮
	private GifView recordGifIV;// 录音动画

	private Article dbArticle;
	/**
	 * Created on each press of the record button and set to null when a clip is too short or
	 * deleted; whether it exists decides if the play icon is shown and if the clip is saved.
	 */
	private File audioFile;
	private MediaRecorder mMediaRecorder;
	private long startAudioTime = System.currentTimeMillis();

	/**
	 * Target file passed to the camera through EXTRA_OUTPUT; onActivityResult reads it back for
	 * request code 1.
	 */
	private File cameraImageSavdFile;// 需要用onActivityResult方法生成的文件，暂时用来保存相机拍摄的图片

	private TextView naviRightTxt;// 保存文字

	private Bitmap emotBitmap = null;

	InputMethodManager imm;

	/**
	 * Bitmaps are cached under each photo's absolute path, the same key used by newImageView and
	 * removePhotoByIndex.
	 */
	private ImageCache imageCache = ImageCache.getInstance(this);

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_feel_add);

		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Clicks on the save text and the audio icon arrive in onClick below, which switches on
		// these ids.
		addListener(new int[] { R.id.navi_left_layout, R.id.navi_right_txt, R.id.article_audio_iv });

		// Press and release on this button drive recording in onTouch.
		findViewById(R.id.feel_add_record_btn).setOnTouchListener(this);
		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_feel_tit);
		photoLayout3 = (LinearLayout) findViewById(R.id.add_photo_layout_3);
		photoLayout2 = (LinearLayout) findViewById(R.id.add_photo_layout_2);
		photoLayout1 = (LinearLayout) findViewById(R.id.add_photo_layout_1);
		emoticonLayout = (LinearLayout) findViewById(R.id.emoticon_layout);

		naviRightTxt = (TextView) findViewById(R.id.navi_right_txt);
		naviRightTxt.setVisibility(View.VISIBLE);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		naviRightTxt.setText(R.string.save_txt);
		naviRightTxt.setTextAppearance(this, R.style.TextView_FeelSaveRightNavi);
		naviRightTxt.setBackgroundResource(0);
		articleContentT = (EditText) findViewById(R.id.article_content_et);
		audioImg = (ImageView) findViewById(R.id.article_audio_iv);
		audioImg.setOnLongClickListener(this);

		recordGifIV = (GifView) findViewById(R.id.recording_gif_iv);
		recordGifIV.setGifImage(R.drawable.recording);
		recordGifIV.setLoopAnimation();// GIF动态显示设置为动画播放
		// With no audio and an empty list this draws the add button, the emoticon button and two
		// invisible spacers.
		initPhotoAddIv();
		// mMediaPlayer is inherited; onStop releases it and sets it to null.
		mMediaPlayer = new MediaPlayer();
	}

	/**
	 * 根据照片数初始化加载需要显示的布局元素
	 */
	private void initPhotoAddIv() {
		if (audioFile != null && audioFile.exists()) {
			audioImg.setVisibility(View.VISIBLE);
		} else {
			audioImg.setVisibility(View.GONE);
		}
		int photosSize = photos.size();
		// Paths begin with "/", which sorts before the lowercase emoticon names, so an emoticon
		// ends up after all photos in the grid.
		Collections.sort(photos);
		// Each call adds fresh views, so the rows are emptied first or cells would pile up.
		photoLayout1.removeAllViews();
		photoLayout2.removeAllViews();
		photoLayout3.removeAllViews();
		int i = 0;
		// Every row gets four cells: items by index (flag 3), then the add button (flag 1), then
		// the emoticon button (flag 2), then invisible idx -1 spacers that keep cells the same
		// width. With five items, row 1 shows indexes 0 to 3 and row 2 shows index 4, add,
		// emoticon and one spacer.
		switch (photosSize) {
		case 0:
			// 加载第一行的布局，上传图片+表情+空白，需要加载
			photoLayout1.addView(newImageView(-1, 1, View.VISIBLE));
			photoLayout1.addView(newImageView(-1, 2, View.VISIBLE));
			photoLayout1.addView(newImageView(-1, 3, View.INVISIBLE));
			photoLayout1.addView(newImageView(-1, 3, View.INVISIBLE));
			break;
		case 1:
			// 加载第一行布局，第一张+上传图片+表情+空白，不需要显示第二行布局
			photoLayout1.addView(newImageView(0, 3, View.VISIBLE));
			photoLayout1.addView(newImageView(-1, 1, View.VISIBLE));
			photoLayout1.addView(newImageView(-1, 2, View.VISIBLE));
			photoLayout1.addView(newImageView(-1, 3, View.INVISIBLE));
			break;
		case 2:
			// 加载第一行布局，第一二张+上传图片+表情，不需要显示第二行布局
			photoLayout1.addView(newImageView(0, 3, View.VISIBLE));
			photoLayout1.addView(newImageView(1, 3, View.VISIBLE));
			photoLayout1.addView(newImageView(-1, 1, View.VISIBLE));
			photoLayout1.addView(newImageView(-1, 2, View.VISIBLE));
			break;
		case 3:
			// 加载第一行的布局，第一二三张+上传图片，需要加载
			for (i = 0; i < 3; i++) {
				photoLayout1.addView(newImageView(i, 3, View.VISIBLE));
			}
			photoLayout1.addView(newImageView(-1, 1, View.VISIBLE));
			photoLayout2.setVisibility(View.VISIBLE);
			// 加载第二行的布局，表情+空白X3，需要加载
			photoLayout2.addView(newImageView(-1, 2, View.VISIBLE));
			for (i = 0; i < 3; i++) {
				photoLayout2.addView(newImageView(-1, 3, View.INVISIBLE));
			}
			break;
		case 4:
			// 加载第一行的布局，第一二三四张，需要加载
			for (i = 0; i < 4; i++) {
				photoLayout1.addView(newImageView(i, 3, View.VISIBLE));
			}
			photoLayout2.setVisibility(View.VISIBLE);
			// 加载第二行的布局，上传图片+表情+空白，x2，需要加载
			photoLayout2.addView(newImageView(-1, 1, View.VISIBLE));
			photoLayout2.addView(newImageView(-1, 2, View.VISIBLE));
			for (i = 0; i < 2; i++) {
				photoLayout2.addView(newImageView(-1, 3, View.INVISIBLE));
			}
			break;
		case 5:
			// 加载第一行布局，第一二三四张，需要加载
			for (i = 0; i < 4; i++) {
				photoLayout1.addView(newImageView(i, 3, View.VISIBLE));
			}
			photoLayout2.setVisibility(View.VISIBLE);
			// 加载第二行布局，第五张+上传图片+表情+空白，需要加载
			photoLayout2.addView(newImageView(4, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(-1, 1, View.VISIBLE));
			photoLayout2.addView(newImageView(-1, 2, View.VISIBLE));
			photoLayout2.addView(newImageView(-1, 3, View.INVISIBLE));
			break;
		case 6:
			// 加载第一行布局，第一二三四张，需要加载
			for (i = 0; i < 4; i++) {
				photoLayout1.addView(newImageView(i, 3, View.VISIBLE));
			}
			photoLayout2.setVisibility(View.VISIBLE);
			// 加载第二行布局，第五六张+上传图片+表情，需要加载
			photoLayout2.addView(newImageView(4, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(5, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(-1, 1, View.VISIBLE));
			photoLayout2.addView(newImageView(-1, 2, View.VISIBLE));
			break;
		case 7:
			// 加载第一行布局，第一二三四张，需要加载
			for (i = 0; i < 4; i++) {
				photoLayout1.addView(newImageView(i, 3, View.VISIBLE));
			}
			photoLayout2.setVisibility(View.VISIBLE);
			// 加载第二行布局，第五六七张+上传图片，需要加载
			photoLayout2.addView(newImageView(4, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(5, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(6, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(-1, 1, View.VISIBLE));
			// 加载第三行布局，表情+空白X3
			photoLayout3.setVisibility(View.VISIBLE);
			photoLayout3.addView(newImageView(-1, 2, View.VISIBLE));
			for (i = 0; i < 3; i++) {
				photoLayout3.addView(newImageView(-1, 3, View.INVISIBLE));
			}
			break;
		case 8:
			// 加载第一行布局，第一二三四张，需要加载
			for (i = 0; i < 4; i++) {
				photoLayout1.addView(newImageView(i, 3, View.VISIBLE));
			}
			photoLayout2.setVisibility(View.VISIBLE);
			// 加载第二行布局，第五六七八张，需要加载
			photoLayout2.addView(newImageView(4, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(5, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(6, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(7, 3, View.VISIBLE));
			// 加载第三行布局，上传图片+表情+空白x2，需要加载
			photoLayout3.setVisibility(View.VISIBLE);
			photoLayout3.addView(newImageView(-1, 1, View.VISIBLE));
			photoLayout3.addView(newImageView(-1, 2, View.VISIBLE));
			for (i = 0; i < 2; i++) {
				photoLayout3.addView(newImageView(-1, 3, View.INVISIBLE));
			}
			break;
		// With nine items the add and emoticon buttons are left out, so nothing more can be added
		// from the grid.
		case 9:
			// 加载第一行布局，第一二三四张，需要加载
			for (i = 0; i < 4; i++) {
				photoLayout1.addView(newImageView(i, 3, View.VISIBLE));
			}
			photoLayout2.setVisibility(View.VISIBLE);
			// 加载第二行布局，第五六七八张，需要加载
			photoLayout2.addView(newImageView(4, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(5, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(6, 3, View.VISIBLE));
			photoLayout2.addView(newImageView(7, 3, View.VISIBLE));
			// 加载第三行布局，第九张+空白X3（已满9项，不能再加表情），需要加载
			photoLayout3.setVisibility(View.VISIBLE);
			photoLayout3.addView(newImageView(8, 3, View.VISIBLE));
			photoLayout3.addView(newImageView(-1, 3, View.INVISIBLE));
			photoLayout3.addView(newImageView(-1, 3, View.INVISIBLE));
			photoLayout3.addView(newImageView(-1, 3, View.INVISIBLE));
			break;
		// A count above nine leaves all three rows empty, since they were cleared above.
		default:
			break;
		}
	}

	/**
	 * 添加照片,弹出输入照片的方式<br>
	 * 相机拍照、图片浏览器
	 */
	private void addPhoto() {
		// The item order matters: index 0 is handled as the camera and index 1 as the gallery in
		// editPhotoListener.
		String[] items = new String[] { "相机拍照", "已有照片" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择照片上传方式").setItems(items, editPhotoListener).setCancelable(true).setNegativeButton("取消", null).create().show();
	}

	/**
	 * 监听上传照片处理
	 */
	DialogInterface.OnClickListener editPhotoListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File eecFolder = ImageUtil.getDir("cameracache");
				if (!eecFolder.exists()) {
					eecFolder.mkdirs();
				}
				// A millisecond timestamp in the name keeps each shot in its own file; the file is
				// remembered before launching so the result handler can find it.
				File saveFile = new File(eecFolder, "temp_" + System.currentTimeMillis() + ".jpg");
				Uri fileUri = Uri.fromFile(saveFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				cameraImageSavdFile = saveFile;
				startActivityForResult(intent, 1);
			} else if (1 == which) {
				// Below API 19 a chooser over ACTION_GET_CONTENT is used, otherwise
				// ACTION_OPEN_DOCUMENT; both return under request code 2 and ask for image/jpeg.
				if (Build.VERSION.SDK_INT < 19) {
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
			}
		}
	};

	/**
	 * 拍照或选择照片后的Intent回调，需要把得到的图片保存到照片列表数组里
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception in either branch, such as null data from a cancelled picker, is only
		// printed, and the list is left as it was when the error came before photos.add.
		try {
			if (requestCode == 1) {
				super.onActivityResult(requestCode, resultCode, data);
				File imgFile = null;
				// When the camera wrote to the requested file that file is used; otherwise the
				// small bitmap in the "data" extra is scaled and written to a new timestamped
				// file.
				if (cameraImageSavdFile != null && cameraImageSavdFile.exists()) {
					imgFile = cameraImageSavdFile;
				}
				// 对于没有指定图片保存位置的Intent返回的Bitmap，需要特殊处理一下，生成一个缩略图，存成照片文件
				Bitmap bitmap;
				if (imgFile == null) {
					Bundle extras = data.getExtras();
					bitmap = (Bitmap) extras.get("data");
					bitmap = ImgUtil.prorate(bitmap, ImageUtil.MAX_HEIGHT_BIG, ImageUtil.MAX_HEIGHT_BIG);
					imgFile = ImageUtil.saveToLocal(System.currentTimeMillis() + ".jpg", bitmap);
				} else {
					bitmap = ImageUtil.getMaxSizeBitmap(imgFile);
				}
				if (bitmap != null) {
					// Caching here lets newImageView show the picture without decoding the file
					// again.
					imageCache.putBitmapFromMemory(imgFile.getAbsolutePath(), bitmap);// 以sdcard里相机缓存目录为缓存键,图片Bitmap为缓存值
				}
				photos.add(imgFile.getAbsolutePath());
				initPhotoAddIv();// 初始化上传照片布局
				System.gc();
			} else if (requestCode == 2) {
				// 获取图片的路径
				Uri selectedImage = data.getData();
				// The picked content is copied into a new timestamped local file, so photos holds
				// a file path rather than a content Uri.
				InputStream imageStream = getContentResolver().openInputStream(selectedImage);
				File imgFile = ImageUtil.createImgByInputStream(System.currentTimeMillis() + ".jpg", imageStream);
				Bitmap bm = ImageUtil.getMaxSizeBitmap(imgFile);
				Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
				int degree = 0;
				if (cursor != null) {
					cursor.moveToFirst();
					// 判断是否需要旋转
					if (degree != 0) {
						Matrix m = new Matrix();
						int width = bm.getWidth();
						int height = bm.getHeight();
						m.setRotate(degree);// 旋转degrees度
						bm = Bitmap.createBitmap(bm, 0, 0, width, height, m, true);// 从新生成图片
						imgFile = ImageUtil.saveToLocal(FilenameUtils.getName(imgFile.getAbsolutePath()), bm);
					}
					cursor.close();

				}
				if (bm != null) {
					imageCache.putBitmapFromMemory(imgFile.getAbsolutePath(), bm);// 以sdcard里相机缓存目录为缓存键,图片Bitmap为缓存值
				}
				photos.add(imgFile.getAbsolutePath());
				initPhotoAddIv();// 初始化上传照片布局
				// The stream is closed only after the copy and the list update have finished.
				if (imageStream != null) {
					imageStream.close();
				}
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 控件点击事件处理
	 */
	public void onClick(View v) {
		super.onClick(v);
		int clickViewId = v.getId();
		switch (clickViewId) {
		case R.id.navi_right_txt:
			// 保存，两种情况，有照片的，先上传照片，接到返回参数后，保存，没有照片的，直接保存
			StatService.onEvent(this, "Button-save", "Button-save");
			MobclickAgent.onEvent(this, "Button-save", "Button-save");
			final String articleContent = articleContentT.getText().toString();
			// Nothing is saved when the text is blank, no clip was recorded and the list is empty;
			// a toast is shown and the method returns.
			if (StringUtils.isBlank(articleContent) && audioFile == null && photos.size() == 0) {
				toast("妈妈太懒了吧,对宝宝保存点什么吧");
				return;
			}
			if (photos.size() > 0) {
				// A list holding only an emoticon has no files to upload, so its name goes
				// straight into server_imgs and the entry is saved; an emoticon alongside photos
				// is handled inside uploadImg.
				if (photos.size()==1) {
					String path = photos.get(0);
					if ("gaoxing".equals(path) || "zhuakuang".equals(path) || "shangxin".equals(path) || "aini".equals(path) || "wuliao".equals(path)
							|| "jinzhang".equals(path)) {
						server_imgs.add(path);
						saveArticle();
						// This break leaves the switch, so uploadImg is skipped.
						break;
					}
				} 
				uploadImg();
			} else {
				saveArticle();
			}
			break;
		case R.id.article_audio_iv:
			// playVoice is inherited and plays the current clip through the icon.
			playVoice(audioFile, audioImg);
			break;
		}
	}

	/**
	 * 表情选择项点击监听
	 */
	public void EmotOnClick(View v) {
		// Dropping the earlier emoticon first keeps a single emoticon in the list, so a new pick
		// replaces the old one.
		removeLastEmot();
		// The tapped view's tag is the emoticon name, which getEmoticon also uses as a drawable
		// name.
		photos.add("" + v.getTag());
		emoticonLayout.setVisibility(View.GONE);// 隐藏表情选择布局
		initPhotoAddIv();// 初始化上传照片布局
	}

	private void removeLastEmot() {
		int s = photos.size();
		for (int i = 0; i < s; i++) {
			String emot = photos.get(i);
			if ("gaoxing".equals(emot) || "zhuakuang".equals(emot) || "shangxin".equals(emot) || "aini".equals(emot) || "wuliao".equals(emot)
					|| "jinzhang".equals(emot)) {
				photos.remove(i);
			}
		}
	}

	/**
	 * 从本地数组移除索引对应位置的照片
	 */
	private void removePhotoByIndex(int removeIndex) {
		// The cached bitmap is evicted before removal, and the grid is redrawn at once, so the
		// indexes bound to the remaining thumbnails match the list again.
		String removePhotoFile = photos.get(removeIndex);
		imageCache.removeBitmapFromMemory(removePhotoFile);
		photos.remove(removeIndex);
		initPhotoAddIv();// 初始化上传照片布局
	}

	/**
	 * 返回对应索引，对应照片地址的ImageView<br>
	 * flag=1，这个view为添加照片按钮<br>
	 * flag=2，这个view为加入表情按钮<br>
	 * flag=3，这个view显示照片或表情，idx为其在数组中的索引值
	 */
	private AdapterHeightImageView newImageView(int idx, int flag, int visibility) {
		AdapterHeightImageView imgv = new AdapterHeightImageView(this);
		imgv.setIdx(idx);
		// A ratio of 1 makes each cell square, its height following its width.
		imgv.setRatio(1);// 宽度，高度，相等
		// Zero width with weight 1 splits each row into four equal cells; the invisible spacers
		// hold those widths when a row has fewer items.
		imgv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));// 均分
		imgv.setContentDescription(getResources().getString(R.string.add_txt));
		imgv.setScaleType(ScaleType.FIT_CENTER);
		imgv.setVisibility(visibility);
		switch (flag) {
		case 1:
			imgv.setBackground(getResources().getDrawable(R.drawable.add_upload));
			imgv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					StatService.onEvent(FeelAddT.this, "Button-save", "Button-save");
					MobclickAgent.onEvent(FeelAddT.this, "Button-save", "Button-save");
					addPhoto();
				}
			});
			break;
		case 2:
			imgv.setBackground(getResources().getDrawable(R.drawable.biaoqing));
			imgv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					StatService.onEvent(FeelAddT.this, "Button-save", "Button-save");
					MobclickAgent.onEvent(FeelAddT.this, "Button-save", "Button-save");
					imm.hideSoftInputFromWindow(articleContentT.getWindowToken(), 0);
					emoticonLayout.setVisibility(View.VISIBLE);
				}
			});
			break;
		case 3:
			// Spacers created with idx -1 get no image and no click listener.
			if (idx >= 0) {
				String imageFilePath = photos.get(idx);
				if ("gaoxing".equals(imageFilePath) || "zhuakuang".equals(imageFilePath) || "shangxin".equals(imageFilePath) || "aini".equals(imageFilePath)
						|| "wuliao".equals(imageFilePath) || "jinzhang".equals(imageFilePath)) {
					imgv.setImageDrawable(getEmoticon(imageFilePath));
				} else {
					// The memory cache is checked first; on a miss the file is decoded as a
					// thumbnail and cached for later redraws.
					Bitmap avatorBm = imageCache.getBitmapFromMemory(imageFilePath);// 优先从内存里取照片缓存
					if (avatorBm == null && StringUtils.isNotBlank(imageFilePath)) {
						File eachPhotoFile = new File(imageFilePath);
						if (eachPhotoFile != null && eachPhotoFile.exists()) {
							avatorBm = ImageUtil.getThumbnailSizeBitmap(eachPhotoFile);// 根据本地图片地址，获取本地图片缩略图
							imageCache.putBitmapFromMemory(imageFilePath, avatorBm);// 以sdcard里相机缓存目录为缓存键,图片Bitmap为缓存值，备缓存之用
						}
					}
					imageCache.putBitmapFromMemory(imageFilePath, avatorBm);// 以sdcard里相机缓存目录为缓存键,图片Bitmap为缓存值，备缓存之用
					imgv.setImageBitmap(avatorBm);
				}

				imgv.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Tapping a thumbnail removes that entry, photo or emoticon, by its sorted
						// index.
						removePhotoByIndex(idx);
					}
				});
			}
			break;
		}
		return imgv;
	}

	private Drawable getEmoticon(String path) {
		// The name is resolved as a drawable in package "com.zalvivio"; a name with no match gives
		// identifier 0, which getDrawable rejects with Resources.NotFoundException.
		int emotId = getResources().getIdentifier(path, "drawable", "com.zalvivio");// packname 是该工程的包名
		return getResources().getDrawable(emotId);
	}

	/**
	 * 音频按钮触摸事件：按下开始录音，抬起结束录音，调用AudioUtil的开始录音和结束录音方法
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			StatService.onEvent(this, "button-addvoice", "button-addvoice");
			MobclickAgent.onEvent(this, "button-addvoice", "button-addvoice");
			startAudioTime = System.currentTimeMillis();
			recordGifIV.setVisibility(View.VISIBLE);
			// A new recorder and a new AMR file are created on every press, so a second recording
			// replaces the reference to the first.
			mMediaRecorder = new MediaRecorder();
			audioFile = AudioUtil.createNewAmr();
			AudioUtil.startCreateAmr(audioFile, mMediaRecorder);
			break;
		case MotionEvent.ACTION_UP:
			recordGifIV.setVisibility(View.GONE);
			AudioUtil.stopCreateAmr(mMediaRecorder);
			long secondBetween = DateUtil.getSecondBetween(startAudioTime, System.currentTimeMillis());
			// A recording judged too short is deleted and audioFile cleared, so saving treats the
			// entry as having no clip.
			if (1000L > secondBetween) {
				toast("语音太短了,请重新录音");
				audioFile.delete();
				audioFile = null;
				audioImg.setVisibility(View.GONE);
				return false;
			} else {
				if (audioFile != null && audioFile.exists()) {
					audioImg.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
		// Returning true on ACTION_DOWN consumes the gesture, which is what keeps ACTION_UP coming
		// to this listener so recording stops.
		return true;
	}

	@Override
	protected void onStop() {
		// The player is set to null after release so it is not used once released.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onStop();
	}

	/**
	 * 保存文章
	 */
	private void saveArticle() {
		dbArticle = new Article();
		String articleContent = articleContentT.getText().toString();
		// 把服务器返回的参数存进服务器ID字段
		if (server_imgs.size() > 0) {
			dbArticle.servId = StringFileUtil.array2String(server_imgs);
		} else {
			dbArticle.servId = "serv" + System.currentTimeMillis() / 1000;// 没有服务器返回的名称，生成服务器参数
		}
		// Text and photos are copied only when either is present, so an entry with only a clip
		// leaves content unset.
		if (StringUtils.isNotBlank(articleContent) || photos.size() > 0) {
			dbArticle.content = articleContent;// 文字
			dbArticle.photos.addAll(photos);// 图片
		}
		dbArticle.date = new Date();// 时间
		// 声音
		if (audioFile != null && audioFile.exists()) {
			dbArticle.audioFile = audioFile.getAbsolutePath();
		}
		// A stored primaryKey of 0 counts as no signed-in user, and the device id or mobile number
		// is stored instead.
		int uid = App.getSp().getInt("primaryKey", 0);
		dbArticle.mobile = (uid == 0 ? App.getUserDeviceIDOrMobile() : "" + uid);
		// The new row id is kept on dbArticle so a later clip deletion in onLongClick can update
		// this row.
		dbArticle.id = App.dbAdapter.insertArticle(dbArticle);
		toast("心情保存成功");
		finish();
	}

	/**
	 * 上传图片到服务器
	 */
	private void uploadImg() {
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		int i = 1;
		// Emoticon names are not uploaded but added to server_imgs in list order; each image is
		// recompressed in place and attached as screen_shot1, screen_shot2 and so on, counting
		// files only. For ["/x/1.jpg", "/x/2.jpg", "aini"], two files are sent and server_imgs
		// starts as ["aini"], with the two returned savenames appended after it.
		for (String path : photos) {
			if ("gaoxing".equals(path) || "zhuakuang".equals(path) || "shangxin".equals(path) || "aini".equals(path) || "wuliao".equals(path)
					|| "jinzhang".equals(path)) {
				server_imgs.add(path);
			} else {
				File f = new File(path);
				f = ImageUtil.saveToLocal(FilenameUtils.getName(f.getAbsolutePath()), ImageUtil.getMaxSizeBitmap(f, 0));
				Log.d("uploadImg", "" + f.length());
				rp.addBodyParameter("screen_shot" + (i++), f, "image/jpeg");
			}
		}
		// The request is asynchronous; on failure the error is only logged, nothing is saved and
		// the screen stays open.
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/appService/uploadFeedbackImg", rp, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				Log.e("uploadImg", message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("uploadImg", responseInfo.result);
				try {
					JSONArray json = new JSONArray(responseInfo.result);
					for (int i = 0; i < json.length(); i++) {
						// optString yields an empty string for an object without "savename", so
						// the count of entries still matches the reply.
						server_imgs.add(json.getJSONObject(i).optString("savename"));
					}
					saveArticle();
				} catch (JSONException e) {
					// A reply that is not a JSON array is logged and the entry is not saved.
					Log.e("uploadImg", e.getMessage());
				}
			}
		});
	}

	/**
	 * 音频长按监听<br>
	 * 确定删除音频文件
	 */
	@Override
	public boolean onLongClick(View v) {
		// The clip is removed only after the user confirms; if the entry was already inserted, its
		// stored audio path is cleared as well.
		AndroidUtil.confrim(this, "提示", "是否删除该段录音?", new Runnable() {
			public void run() {
				if (audioFile != null) {
					audioFile.delete();
					if (dbArticle != null) {
						App.dbAdapter.updateArticleAudioFile(dbArticle, "");
					}
					audioImg.setVisibility(View.GONE);
					audioFile = null;
				}
			}
		});
		// Returning true consumes the long press, so no click playback follows it.
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both analytics services time this page under the same name, opened here and closed in
		// onPause.
		StatService.onPageStart(this, "page-mooddetail");
		MobclickAgent.onPageStart("page-mooddetail"); // 手动统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-mooddetail");
		MobclickAgent.onPageEnd("page-mooddetail"); // 手动统计页面，需与上面的onPageStart传入的参数一致
	}
}
