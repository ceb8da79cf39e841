/*
 * Renders HTML into a TextView with inline images read from a file cache, downloading missing
 * images in the background and re-rendering when a download ends. Html.fromHtml asks imageGetter
 * for each image. A cached file is decoded and sized to its intrinsic bounds; for a missing file,
 * download queues the URL and starts a thread. That thread saves the bytes under the cache
 * directory and posts to mHandler, which runs fromHtml again so the new file is found.
 */
package com.zalvivio.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TextViewImageUtil {

	private TextView contentTxt;
	// Each download call adds its url; each worker thread takes one, so every image is fetched once.
	private final Queue<String> urls = new ConcurrentLinkedQueue<String>();
	private String content;
	
	/**
	 * Bound to the constructing thread's Looper, so this object must be built on the UI thread, or
	 * another Looper thread, for setText to run there.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	contentTxt.setText(Html.fromHtml(content, imageGetter, null)); 
        }
    };
    
	private Runnable mdownRunnable = new Runnable() {
		
		@Override
		public void run() {
			downloadServerBitmap();
			// Posted after each download attempt, whether it succeeded or not.
			mHandler.sendEmptyMessage(0);
		}
	};
	
	public Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String url) {
			ALog.e(url);
			// The cache file name is the decimal hashCode of the URL, which can start with a minus
			// sign; downloadServerBitmap uses the same naming.
			String filename = String.valueOf(url.hashCode());
			File f = new File(ImageUtil.getDir("cache"), filename);
			
			Drawable d = null;
			// A missing file starts a download only while no earlier download has finished, since
			// downloaded is set once and never cleared.
			if (f.exists()) {
				d = Drawable.createFromPath(f.getPath());
				if(d!=null)
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			} else if (!downloaded){
				// 缓存中没有图片时下载
				download(url);
			}
			return d;
		}
	};
	
	public TextViewImageUtil(TextView contentTxt, String content){
		this.contentTxt = contentTxt;
		this.content = content;
	}
	
	public void download(String url) {
		this.urls.add(url);
		new Thread(mdownRunnable).start();
	}

	/**
	 * Set in the finally block of downloadServerBitmap, so a failed download sets it too.
	 */
	private boolean downloaded = false;

	private void downloadServerBitmap() {
		// Takes the oldest queued URL; each thread started by download polls once.
		String url = this.urls.poll();
		String filename = String.valueOf(url.hashCode());
		File f = new File(ImageUtil.getDir("cache"), filename);
		InputStream input = null;
		OutputStream output = null;
		try {
			URL imageUrl = new URL(url);
			input = imageUrl.openConnection().getInputStream();

			// Copies in 4 KB chunks straight into the cache file, named the same way as in
			// imageGetter.
			byte[] buffer = new byte[1024*4];
			output = new FileOutputStream(f);

			for (int n; (n = input.read(buffer)) != -1;)
				if (n > 0){
					output.write(buffer, 0, n);
				}

			output.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			downloaded = true;
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (Exception e) {
			}
		}
	}

}
