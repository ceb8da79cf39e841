/*
 * Loads bitmaps for list rows on a pool of three background threads and hands each result, or the
 * failure, to the listener on the main thread. While a list scrolls, callers call lock(), which
 * pauses new work. When it stops, they call setLoadLimit() with the visible row range and then
 * unlock(), which wakes every waiting task. From the first lock() on, a task whose row is outside
 * that range returns without loading. Each load first checks the ImageCache memory cache and puts
 * what it fetches there.
 */
package com.zalvivio.util.sync.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图片的后台加载：滑动时 lock() 暂停，停下后 setLoadLimit() 给出可见行再 unlock()，
 * 只加载可见行的图片。图片经 ImageCache 的内存缓存，结果回到主线程交给监听器。
 */
public class SyncImageLoader {

	public interface OnImageLoadListener {
		void onImageLoad(Integer t, String url, Bitmap bm, View parent);

		void onError(Integer t, String url, View parent);
	}

	/**
	 * Static, so every loader instance shares these three threads.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Object lock = new Object();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageCache imageCache;
	private boolean allow = true;
	/** 第一次滑动之前不限行号 */
	private boolean firstLoad = true;
	private int startLoadLimit;
	private int stopLoadLimit;

	public SyncImageLoader(Context context) {
		imageCache = ImageCache.getInstance(context);
	}

	public void setLoadLimit(int start, int end) {
		// A reversed range is ignored and the previous limits stay in force.
		if (start > end) {
			return;
		}
		startLoadLimit = start;
		stopLoadLimit = end;
	}

	public void lock() {
		synchronized (lock) {
			allow = false;
			// Cleared on the first lock, so before any scroll every row loads, whatever the
			// limits, which start at 0 and 0.
			firstLoad = false;
		}
	}

	public void unlock() {
		synchronized (lock) {
			allow = true;
			lock.notifyAll();
		}
	}

	/**
	 * 在后台取第 t 行的图片（先查内存缓存）；锁住时等到解锁，解锁后已不在可见行内的请求被丢弃。
	 */
	public void loadImage(final Integer t, final String url, final OnImageLoadListener listener,
			final View parent, Context context, int type) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					// The loop checks again after each wake-up, because unlock wakes all waiters
					// and a new lock() may have come since.
					while (!allow) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							// An interrupted task ends without calling the listener.
							return;
						}
					}
					// With limits 5 to 12, a task for row 3 or row 14 is dropped here, and neither
					// listener method is called.
					if (!firstLoad && (t < startLoadLimit || t > stopLoadLimit)) {
						return;
					}
				}
				Bitmap bm = imageCache.getBitmapFromMemory(url);
				if (bm == null) {
					bm = ImageCache.loadBitmap(url);
					imageCache.putBitmapFromMemory(url, bm);
				}
				final Bitmap result = bm;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null bitmap from the loader is reported through onError.
						if (result != null) {
							listener.onImageLoad(t, url, result, parent);
						} else {
							listener.onError(t, url, parent);
						}
					}
				});
			}
		});
	}
}
