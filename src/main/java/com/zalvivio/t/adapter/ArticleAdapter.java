/*
 * Lists the current user's diary articles, each row showing a date, the user's avatar, optional
 * text, an audio marker and up to nine photo or emoticon cells. setDatas must run first: it loads
 * the articles from App.dbAdapter, creates bitmapUtils and picks the avatar into the shared bm and
 * wxHeadIcon fields, which showAvatar reads for every row. getView binds each row through a
 * ViewHolder, then calls initItemPhotoView, which refills the shared allImageV list that bindEvent
 * reads right after, so those two calls must stay in that order. Taps on the audio icon, the share
 * button and the photos all go to the FeelT screen, with the row's Article as the view tag.
 */
package com.zalvivio.t.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.Article;
import com.zalvivio.t.tab.FeelT;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.ImageUtil;
import com.zalvivio.util.ImgUtil;
import com.zalvivio.util.MyBitmapLoadCallback;
import com.zalvivio.util.RFileUtil;
import com.zalvivio.util.sync.image.ImageCache;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ArticleAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * Serves as the inflater source, the resource source, the WeChat avatar URL source through
	 * getValByKey and the click listener for every row's buttons.
	 */
	private FeelT context;
	/**
	 * Non-null after construction and after setDatas; getView reads rows from it through getItem.
	 */
	private List<Article> allArticles;
	private ImageCache imageCache;
	
	
	/**
	 * Created only in setDatas, and showAvatar uses it for the remote avatar, so setDatas must
	 * have run before a row or the header avatar is shown.
	 */
	BitmapUtils bitmapUtils;
	
    String wxHeadIcon;
    String avatorPhotoPath;
    
    /**
     * Avatar bitmap chosen by setDatas and shared by all rows; when it is null, showAvatar falls
     * back to loading wxHeadIcon.
     */
    Bitmap bm=null;
	
	public ArticleAdapter(FeelT context) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.allArticles = new ArrayList<Article>();
		this.imageCache=ImageCache.getInstance(context);
	}

	/**
	 * Reloads every article for the signed-in key, chooses the avatar again and redraws the list.
	 * The key is the stored primaryKey when it is nonzero (for example 42 gives "42"); otherwise
	 * it is the device ID or mobile number from App.
	 */
	public void setDatas() {
		if (this.allArticles == null) {
			this.allArticles = new ArrayList<Article>();
		}
		this.allArticles.clear();
		int uid = App.getSp().getInt("primaryKey", 0);
		String pk;
		if (uid == 0) {
			pk=App.getUserDeviceIDOrMobile();
		} else {
			pk = "" + uid;
		}
		allArticles.addAll(App.dbAdapter.getArticlesByMobile(pk));
		bitmapUtils = new BitmapUtils(context);
		
		wxHeadIcon=context.getValByKey("headimgurl");
		avatorPhotoPath = App.getSp().getString("AvatarFilePath", null);			
		// Cleared first, so an avatar from an earlier call does not survive when neither branch
		// below sets one.
		bm = null;
			// A local avatar file takes priority over the WeChat head URL: the memory cache is
			// tried first, then the file's thumbnail, cut into a circle using its own width.
			if(StringUtils.isNotBlank(avatorPhotoPath)){		
				Bitmap avatorBm =imageCache.getBitmapFromMemory(avatorPhotoPath);
				if(avatorBm == null) {
					File eachPhotoFile=new File(avatorPhotoPath);		
					if(eachPhotoFile!=null&& eachPhotoFile.exists()){
						avatorBm=ImageUtil.getThumbnailSizeBitmap(eachPhotoFile);
					}
					if(avatorBm!=null){
						// 将头像裁成圆形
						avatorBm=ImgUtil.fillet(avatorBm, avatorBm.getWidth());
					}
				}
				// Cached under the file path so later reloads skip decoding; avatorBm is still
				// null here when the file is missing.
				imageCache.putBitmapFromMemory(avatorPhotoPath, avatorBm);
				bm=avatorBm;	
				
			}else if("".equals(wxHeadIcon)) {
				
				 // Only an empty WeChat URL gets the bundled default head. A null URL leaves bm
				 // null.
				 bm=BitmapFactory.decodeResource(context.getResources(), R.drawable.appdfhead);
				 bm=ImgUtil.fillet(bm, bm.getWidth());
			}
		notifyDataSetChanged();
	}
	

	/**
	 * Shows the avatar that setDatas chose on iv (each row's and the list header's).
	 */
	public void showAvatar(ImageView iv) {
		// A ready bitmap is set directly; otherwise a non-empty wxHeadIcon is loaded
		// asynchronously by bitmapUtils, and an empty one leaves iv unchanged.
		if (bm != null) {
			iv.setImageBitmap(bm);
		} else if (!"".equals(wxHeadIcon)) {
			bitmapUtils.display(iv, wxHeadIcon, new MyBitmapLoadCallback());
		}
	}

	/**
	 * Removes the first article equal to each from the shown list only; this method deletes
	 * nothing from the database.
	 */
	public void remove(Article each) {
		if (this.allArticles != null) {
			this.allArticles.remove(each);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 ViewHolder viewHolder = null;

		// A recycled view is reused only when it carries this adapter's ViewHolder tag; otherwise
		// a fresh row is inflated and its child views are looked up once.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_article_item, parent, false);
			viewHolder.userPhotoIv = (ImageView) convertView.findViewById(R.id.article_photo_iv);
			viewHolder.dateTxt = (TextView) convertView.findViewById(R.id.article_time_tv);
			viewHolder.contentTxt = (TextView) convertView.findViewById(R.id.article_content_tv);
			viewHolder.audioIv = (ImageView) convertView.findViewById(R.id.article_audio_iv);
			viewHolder.articlePhotosLayout = (LinearLayout) convertView.findViewById(R.id.article_photos_layout);
			viewHolder.photoLayout1 = (LinearLayout) convertView.findViewById(R.id.add_photo_layout_1);
			viewHolder.photoLayout2 = (LinearLayout) convertView.findViewById(R.id.add_photo_layout_2);
			viewHolder.photoLayout3 = (LinearLayout) convertView.findViewById(R.id.add_photo_layout_3);
			viewHolder.photo1 = (ImageView) convertView.findViewById(R.id.feel_add_photo_btn_1);
			viewHolder.photo2 = (ImageView) convertView.findViewById(R.id.feel_add_photo_btn_2);
			viewHolder.photo3 = (ImageView) convertView.findViewById(R.id.feel_add_photo_btn_3);
			viewHolder.photo4 = (ImageView) convertView.findViewById(R.id.feel_add_photo_btn_4);
			viewHolder.photo5 = (ImageView) convertView.findViewById(R.id.feel_add_photo_btn_5);
			viewHolder.photo6 = (ImageView) convertView.findViewById(R.id.feel_add_photo_btn_6);
			viewHolder.photo7 = (ImageView) convertView.findViewById(R.id.feel_add_photo_btn_7);
			viewHolder.photo8 = (ImageView) convertView.findViewById(R.id.feel_add_photo_btn_8);
			viewHolder.photo9 = (ImageView) convertView.findViewById(R.id.feel_add_photo_btn_9);
			viewHolder.btn_feel_share = (ImageView) convertView.findViewById(R.id.btn_feel_share);
			
			convertView.setTag(viewHolder);
		} else {
			if (convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		Article each = getItem(position);

		viewHolder.dateTxt.setText(DateUtil.SHOW_DATE_TIME_FORMAT.format(each.date));
			
        // bm is reset at each setDatas call, so each row shows the avatar that call chose.
        showAvatar(viewHolder.userPhotoIv);

		if (StringUtils.isNotBlank(each.content)) {
			viewHolder.contentTxt.setText(each.content);
			viewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			viewHolder.contentTxt.setVisibility(View.GONE);
		}

		// Hidden by default so a recycled row does not keep the icon; it is shown only when the
		// audio path is set and that file still exists on disk.
		viewHolder.audioIv.setVisibility(View.GONE);
		if (StringUtils.isNotBlank(each.audioFile)) {
			File audioFile = new File(each.audioFile);
			if (audioFile != null && audioFile.exists()) {
				viewHolder.audioIv.setVisibility(View.VISIBLE);
			}
		}

		// Must run before bindEvent, which reads allImageV as refilled here for this row.
		initItemPhotoView(viewHolder, each);

		bindEvent(viewHolder, each);

		return convertView;
	}

	/**
	 * Every clickable view gets the Article as its tag, so the single FeelT listener can tell
	 * which row was tapped.
	 */
	private void bindEvent(ViewHolder viewHolder, Article each) {
		viewHolder.audioIv.setTag(each);
		viewHolder.audioIv.setOnClickListener(context);
		viewHolder.btn_feel_share.setTag(each);
		viewHolder.btn_feel_share.setOnClickListener(context);
		
		// Loops over the photo count; when that count is zero, allImageV is not touched, which
		// matters because initItemPhotoView refills it only for rows that have photos.
		int showImgCount = each.photos.size();
		for (int i = 0; i < showImgCount; i++) {
			allImageV.get(i).setTag(each);
			allImageV.get(i).setOnClickListener(context);
		}
	}

	/**
	 * Shared scratch list holding the nine photo views of the row being bound, in order; it is
	 * rebuilt per row, so it reflects only the most recently bound row.
	 */
	private List<ImageView> allImageV = new ArrayList<ImageView>();

	/**
	 * Lays out a row's photos in lines of three cells, up to three lines, filling each cell with
	 * an emoticon drawable or a file thumbnail.
	 */
	private void initItemPhotoView(ViewHolder viewHolder, Article each) {
		int showImgCount = each.photos.size();

		// Everything is hidden first, so a recycled row with fewer photos, or none, shows no
		// leftovers.
		viewHolder.articlePhotosLayout.setVisibility(View.GONE);
		viewHolder.photoLayout1.setVisibility(View.GONE);
		viewHolder.photoLayout2.setVisibility(View.GONE);
		viewHolder.photoLayout3.setVisibility(View.GONE);

		if (showImgCount >= 1) {
			allImageV.clear();
			allImageV.add(viewHolder.photo1);
			allImageV.add(viewHolder.photo2);
			allImageV.add(viewHolder.photo3);
			allImageV.add(viewHolder.photo4);
			allImageV.add(viewHolder.photo5);
			allImageV.add(viewHolder.photo6);
			allImageV.add(viewHolder.photo7);
			allImageV.add(viewHolder.photo8);
			allImageV.add(viewHolder.photo9);

			// All nine cells start INVISIBLE rather than GONE, so unused cells in a visible line
			// keep their space.
			viewHolder.photo9.setVisibility(View.INVISIBLE);
			viewHolder.photo8.setVisibility(View.INVISIBLE);
			viewHolder.photo7.setVisibility(View.INVISIBLE);
			viewHolder.photo6.setVisibility(View.INVISIBLE);
			viewHolder.photo5.setVisibility(View.INVISIBLE);
			viewHolder.photo4.setVisibility(View.INVISIBLE);
			viewHolder.photo3.setVisibility(View.INVISIBLE);
			viewHolder.photo2.setVisibility(View.INVISIBLE);
			viewHolder.photo1.setVisibility(View.INVISIBLE);

			viewHolder.articlePhotosLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < showImgCount; i++) {
				if (i == 0) {
					viewHolder.photoLayout1.setVisibility(View.VISIBLE);
				}
				if (i == 3) {
					viewHolder.photoLayout2.setVisibility(View.VISIBLE);
				}
				if (i == 6) {
					viewHolder.photoLayout3.setVisibility(View.VISIBLE);
				}
				// The cell is found by the resource name feel_add_photo_btn_1 to _9 inside the
				// photo area, the same views as the holder's photo1 to photo9.
				int imgId = RFileUtil.getInstance(context).getIdValue("feel_add_photo_btn_" + (i + 1));

				ImageView showImgV = (ImageView) viewHolder.articlePhotosLayout.findViewById(imgId);
				String img = each.photos.get(i);
				// These six names stand for bundled emoticon drawables rather than file paths.
				if ("gaoxing".equals(img) || "zhuakuang".equals(img) || "shangxin".equals(img) || "aini".equals(img)
						|| "wuliao".equals(img) || "jinzhang".equals(img)) {
					showImgV.setImageDrawable(getEmoticon(img));
					showImgV.setVisibility(View.VISIBLE);
				} else {
					// Any other entry is a file path: the memory cache is checked first, and a
					// thumbnail is decoded and cached only when the file exists.
					Bitmap photoBm =imageCache.getBitmapFromMemory(img);
					if(photoBm == null) {
						if(StringUtils.isNotBlank(img)){				
								File eachPhotoFile=new File(img);
								if(eachPhotoFile!=null&& eachPhotoFile.exists()){
									photoBm=ImageUtil.getThumbnailSizeBitmap(eachPhotoFile);
									imageCache.putBitmapFromMemory(img, photoBm);
								}
							}
					}
					
					// A blank path collapses the cell, while a missing file still shows the cell
					// with a null bitmap.
					if (StringUtils.isBlank(img)) {
						showImgV.setVisibility(View.GONE);
					} else {
						showImgV.setImageBitmap(photoBm);
						showImgV.setVisibility(View.VISIBLE);
					}
				}

			}
		}
	}

	private Drawable getEmoticon(String path) {
		// Resolves a drawable by name in the "com.zalvivio" package.
		int emotId = context.getResources().getIdentifier(path, "drawable", "com.zalvivio");
		return context.getResources().getDrawable(emotId);
	}

	@Override
	public int getCount() {
		return (allArticles == null) ? 0 : allArticles.size();
	}

	@Override
	public Article getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return (allArticles != null && position >= 0 && position <= allArticles.size() - 1) ? allArticles
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	private static class ViewHolder {

		private TextView dateTxt;
		private TextView contentTxt;

		private ImageView audioIv;
		public ImageView userPhotoIv;

		private LinearLayout articlePhotosLayout;
		private LinearLayout photoLayout1;
		private LinearLayout photoLayout2;
		private LinearLayout photoLayout3;

		private ImageView photo1;
		private ImageView photo2;
		private ImageView photo3;
		private ImageView photo4;
		private ImageView photo5;
		private ImageView photo6;
		private ImageView photo7;
		private ImageView photo8;
		private ImageView photo9;
		
		private ImageView btn_feel_share;

	}

}
