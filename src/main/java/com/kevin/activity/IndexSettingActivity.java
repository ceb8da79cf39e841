/*
 * Serves as the settings hub. onCreate wires navigation and builds the pregnancy week and
 * countdown text once. onResume refreshes the nickname and avatar each time the screen comes to
 * the front. The avatar dialog leads to the camera (request code 1, writing into tempfile) or the
 * picker (request code 2). onActivityResult rounds the result, saves it to a new file, caches it
 * by path and stores that path under AvatarFilePath, which initUserInfo reads later. tempfile is
 * shared between the dialog listener and onActivityResult, so it must be set before a code 1
 * result arrives.
 */
package com.kevin.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.FoodFav;
import com.zalvivio.t.ConfigT;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.sub.FoodFavT;
import com.zalvivio.t.sub.InspectListT2;
import com.zalvivio.t.tab.FoodT;
import com.zalvivio.util.ImageUtil;
import com.zalvivio.util.ImgUtil;
import com.zalvivio.util.MyBitmapLoadCallback;
import com.zalvivio.util.sync.image.ImageCache;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 设置
 * <p>
 * Settings screen: avatar, nickname, pregnancy week countdown, and links to the sub-pages.
 */
public class IndexSettingActivity extends BaseT {
	/**
	 * Memory cache keyed by absolute file path. onActivityResult fills it, so initUserInfo finds a
	 * new avatar without reading the file again.
	 */
	private ImageCache imageCache;
	/**
	 * Assigned in onCreate, which runs before onResume calls initUserInfo.
	 */
	ImageView img_view_headIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_index);
		findViewById(R.id.head_nav_txt).setVisibility(View.GONE);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE); 

		// The left navigation area opens IndexT instead of finishing this screen.
		findViewById(R.id.navi_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(IndexT.class);
			}
		});

		addListener(new int[]{R.id.img_view_myinfo, R.id.img_view_mymenu,
				R.id.img_view_mycoupon, R.id.img_view_headIcon,
				R.id.img_view_mywarn, R.id.img_view_myabout,
				R.id.img_view_myfeedback,});

        this.imageCache = ImageCache.getInstance(this);
        
        //初始化 设置头像
        img_view_headIcon = (ImageView)findViewById(R.id.img_view_headIcon);

        // Built from the inherited helpers with today's Calendar, but only in onCreate, so the
        // text does not refresh on resume.
        String weekStr = "怀孕"+this.getPregnancyWeek()+"周\n离预产期"+getDistanceDaysOfPreDue(Calendar.getInstance())+"天";
        TextView txt_preduedate = (TextView) findViewById(R.id.txt_preduedate);
        txt_preduedate.setText(weekStr);
    }

	@Override
	public void onClick(View v) {
		int clickViewId = v.getId();
		switch (clickViewId) {
			case R.id.img_view_headIcon:
				// Index 0 is the camera and index 1 the existing photo; editPhotoListener checks
				// the same `which` values.
				String[] items = {"相机拍照", "已有照片"};
				//对话框
				new AlertDialog.Builder(this)
						.setTitle("选择照片方式")
						.setItems(items, editPhotoListener)
						.setCancelable(true)
						.setNegativeButton("取消", null)
						.create()
						.show();
				break;
			case R.id.img_view_myinfo: // 我的信息
				StatService.onEvent(IndexSettingActivity.this, "button-me",
						"button-me");
				MobclickAgent.onEvent(IndexSettingActivity.this, "button-me",
						"button-me");
				open(ConfigT.class);
				break;
			case R.id.img_view_mymenu: // 我的食谱
				StatService.onEvent(IndexSettingActivity.this, "button-shipu",
						"button-shipu");
				MobclickAgent.onEvent(IndexSettingActivity.this,
						"button-shipu", "button-shipu");
				// If any favorite is stored the favorites list opens; an empty list opens the food
				// tab instead.
				List<FoodFav> foodFavs = App.dbAdapter.getFoodFavs(null);
				if (foodFavs.size() > 0) {
					open(FoodFavT.class);
				} else {
					open(FoodT.class);
				}

				break;
			case R.id.img_view_mycoupon:// 我的优惠
				StatService.onEvent(IndexSettingActivity.this, "button-youhui",
						"button-youhui");
				MobclickAgent.onEvent(IndexSettingActivity.this,
						"button-youhui", "button-youhui");
				// An empty stored mobile number means none is bound, so the binding screen opens
				// first; otherwise the number is passed to the web view as the userid extra.
				if ("".equals(getSp("regMobile", ""))) {
					open(BindingMobileActivity.class);
				} else {
					this.open(WebViewActivity2.class, "userid",
							getSp("regMobile", ""));
				}

				break;
			case R.id.img_view_mywarn:	// 我的建档记录
				StatService.onEvent(IndexSettingActivity.this, "button-jilu",
						"button-jilu");
				MobclickAgent.onEvent(IndexSettingActivity.this, "button-jilu",
						"button-jilu");
				open(InspectListT2.class);
				break;
			case R.id.img_view_myabout:	// 关于APP
				StatService.onEvent(IndexSettingActivity.this, "button-aboutAPP",
						"button-aboutAPP");
				MobclickAgent.onEvent(IndexSettingActivity.this,
						"button-aboutAPP", "button-aboutAPP");
				// The about page opens in WebViewActivity with an empty title.
				Intent it = new Intent(this, WebViewActivity.class);
				it.putExtra("title","");
				it.putExtra("url", "http://app-service.example/haoqi/static/page1.html");
				startActivity(it);
				break;
			case R.id.img_view_myfeedback:	// 意见反馈
				StatService.onEvent(IndexSettingActivity.this,
						"button-comments", "button-comments");
				MobclickAgent.onEvent(IndexSettingActivity.this,
						"button-comments", "button-comments");
				open(FeedBackActivity.class);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(IndexSettingActivity.this, "page-set");
		MobclickAgent.onPageStart("page-set");
		// Called on every resume, not in onCreate, so a nickname or avatar changed elsewhere shows
		// when the user returns.
		initUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(IndexSettingActivity.this, "page-set");
		MobclickAgent.onPageEnd("page-set");
	}

	private void initUserInfo() {
		String wxNick = this.getValByKey("nickname");
		TextView txt_wxnick = (TextView) findViewById(R.id.txt_wxnick);
		JSONObject regUser = App.getUserInfo();
		// The registered user's Nicky wins; optString yields "" when it is missing or empty, and
		// then the stored nickname is shown.
		if (!"".equals(regUser.optString("Nicky"))) {
			txt_wxnick.setText(regUser.optString("Nicky"));
		} else {
			txt_wxnick.setText(wxNick);
		}

		// Without a stored path the remote head image URL is loaded, or, if that is empty, the
		// default drawable is rounded and shown. With a path, the memory cache is tried first.
		String avatarFilePath = getSp("AvatarFilePath",null);
		if(StringUtils.isBlank(avatarFilePath)){
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			String wxHeadIcon = getValByKey("headimgurl");
			if(!"".equals(wxHeadIcon)){
				bitmapUtils.display(img_view_headIcon, wxHeadIcon,new MyBitmapLoadCallback());
			}else{//如果没有微信头像，则显示默认头像
				Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.appdfhead);
				//获取原始图片宽度
				int w = bm.getWidth();
				bm = ImgUtil.fillet(bm, w);
				img_view_headIcon.setImageBitmap(bm);
			}
		}else{
			Bitmap avatorBm = imageCache.getBitmapFromMemory(avatarFilePath);
			// On a cache miss a thumbnail is read from the file. If the file no longer exists
			// avatorBm stays null, and the ImageView keeps what it showed before.
			if(avatorBm == null && StringUtils.isNotBlank(avatarFilePath)){
				File photoFile = new File(avatarFilePath);

				if(photoFile != null && photoFile.exists()){
					avatorBm = ImageUtil.getThumbnailSizeBitmap(photoFile);
				}
			}

			if(avatorBm != null){
				avatorBm = ImgUtil.fillet(avatorBm, avatorBm.getWidth());
				// The rounded bitmap is stored back under the same path key so the next resume
				// hits the cache.
				imageCache.putBitmapFromMemory(avatarFilePath, avatorBm);
				img_view_headIcon.setImageBitmap(avatorBm);
			}
		}

	}

	/**
	 * Set only by the camera branch of the dialog, read for request code 1, and deleted after a
	 * successful save.
	 */
	File tempfile = null;

	DialogInterface.OnClickListener editPhotoListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == 0){
				//调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File cameraCacheDir = ImageUtil.getDir("cameracache");
				// A milliseconds-based name gives each capture a new file. EXTRA_OUTPUT makes the
				// camera write the full image there, which is why the code 1 result ignores the
				// returned Intent.
				tempfile = new File(cameraCacheDir, "temp_"+System.currentTimeMillis()+".jpg");
				Uri fileUri = Uri.fromFile(tempfile);

				//指定存放拍摄照片的位置
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				IndexSettingActivity.this.startActivityForResult(intent, 1);
			}else if(1 == which){	//查看本地照片
				// Same version split as the feedback screen: a GET_CONTENT chooser before KitKat,
				// and OPEN_DOCUMENT with an openable category after it, both under request code 2.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
					Intent intent = new Intent();
					intent.setType("image/jpeg");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					IndexSettingActivity.this.startActivityForResult(Intent.createChooser(intent,"选择照片浏览程序"), 2);
				}else{
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/jpeg");
					IndexSettingActivity.this.startActivityForResult(intent, 2);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. Code 1 decodes the camera file and code 2 decodes the picked
		// content Uri.
		if (resultCode == RESULT_OK) {
			try {
				Bitmap bitmap = null;
				if (requestCode == 1) {
					FileInputStream in = new FileInputStream(this.tempfile);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} else if (requestCode == 2) {
					InputStream input = null;

					try {
						ContentResolver resolver = getApplicationContext().getContentResolver();
						input = resolver.openInputStream(data.getData());
						bitmap = BitmapFactory.decodeStream(input);
					} catch (FileNotFoundException e) {
						// ignored here; handled by the common path below
					} finally {
						input.close();
					}
				}

				// Both sources meet here. If decoding gave null, getWidth throws and the catch
				// below logs it, so the shown avatar and the stored AvatarFilePath stay unchanged.
				// Otherwise the rounded bitmap is shown, saved under a new milliseconds name,
				// cached, and its path stored for initUserInfo.
				bitmap = ImgUtil.fillet(bitmap, bitmap.getWidth());
				img_view_headIcon.setImageBitmap(bitmap);
				File avatorFile = ImageUtil.saveToLocal(System.currentTimeMillis() + ".jpg", bitmap);
				imageCache.putBitmapFromMemory(avatorFile.getAbsolutePath(), bitmap);
				setSp("AvatarFilePath", avatorFile.getAbsolutePath());

				// 删除临时文件
				if (this.tempfile != null) tempfile.delete();
			} catch (Exception e) {
				Log.e("设置头像", e.getMessage(), e);
			}
		}
	}

}
