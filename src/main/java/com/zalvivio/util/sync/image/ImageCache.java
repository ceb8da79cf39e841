/*
 * A single shared cache for the whole process that pairs an LRU memory cache, sized in kilobytes,
 * with a pool of three threads. asyncLoadImage runs on the main thread: it records the URL
 * requested for the view, then shows a cached bitmap at once or has a worker load one with
 * loadBitmap, cache it and post it back to the main thread. There it is shown only if the URL is
 * still the view's latest request. A later request for the same URL is served from memory.
 */
package com.zalvivio.util.sync.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片内存缓存（单例），键为图片地址或本地文件路径；另可在后台加载图片并显示到 ImageView。
 */
public class ImageCache {
	private static ImageCache instance;

	private final LruCache<String, Bitmap> memoryCache;
	/**
	 * Three workers share one queue, so at most three images load at a time and any more requests
	 * wait.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** 每个 ImageView 最后一次请求的地址，列表复用时旧的结果不再显示（只在主线程读写） */
	private final Map<ImageView, String> lastUrls = new WeakHashMap<ImageView, String>();

	private ImageCache() {
		// 用可用内存的1/8，以KB计
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in KB to match the maxKb budget, and the max with 1 keeps
				// tiny bitmaps from weighing nothing: a 256 MB heap gives 32768 KB, and a 400 x
				// 300 ARGB_8888 bitmap weighs 468 KB.
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	/**
	 * context 不会被使用或保存：有的页面在字段初始化时（onCreate 之前）就调用这里
	 */
	public static synchronized ImageCache getInstance(Context context) {
		// synchronized keeps two threads from each creating an instance.
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * 从内存取图，key 为 null 或没有缓存时返回 null
	 */
	public Bitmap getBitmapFromMemory(String key) {
		if (key == null) {
			return null;
		}
		return memoryCache.get(key);
	}

	/**
	 * 放入内存（同键覆盖），key 或图片为 null 时不处理
	 */
	public void putBitmapFromMemory(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		memoryCache.put(key, bitmap);
	}

	public void removeBitmapFromMemory(String key) {
		if (key == null) {
			return;
		}
		memoryCache.remove(key);
	}

	public void clearCache() {
		memoryCache.evictAll();
	}

	/**
	 * 显示图片：内存里有就直接显示；否则在后台从网络（http/https）或本地路径读取，
	 * 放入缓存，再回到主线程显示。在主线程调用。
	 */
	public void asyncLoadImage(final String url, final ImageView imageView) {
		lastUrls.put(imageView, url);
		Bitmap cached = getBitmapFromMemory(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				// A failed load returns null and is not cached, so the next request for that URL
				// tries again.
				putBitmapFromMemory(url, bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Drops stale results: if the view was asked for another URL while this
						// one loaded, the bitmap is cached but not shown.
						if (bitmap != null && url.equals(lastUrls.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 从网络或本地路径读图（SyncImageLoader 也用它），失败时返回 null */
	static Bitmap loadBitmap(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				// Any status other than 200 returns null without reading the body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.e("ImageCache", url + " " + e.getMessage());
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
		return BitmapFactory.decodeFile(path);
	}
}
