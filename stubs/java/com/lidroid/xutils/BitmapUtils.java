/*
 * Small working replacement for xUtils 2 (not the original library).
 * display(view, uri) loads a bitmap from an http(s) URL (with Apache httpclient, through the
 * client HttpUtils builds) or from a local file path (optionally "file://"), on a background
 * thread, then on the main thread sets it on the view or hands it to the given
 * BitmapLoadCallBack. There is no cache.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    public BitmapUtils(Context context) {
    }

    /** Loads uri and sets it on container (see BitmapLoadCallBack.setBitmap); failures are logged. */
    public <T extends View> void display(T container, String uri) {
        display(container, uri, new BitmapLoadCallBack<T>() {
            @Override
            public void onLoadCompleted(T view, String u, Bitmap bitmap, BitmapDisplayConfig config,
                    BitmapLoadFrom from) {
                setBitmap(view, bitmap);
            }

            @Override
            public void onLoadFailed(T view, String u, Drawable drawable) {
                Log.w(TAG, "cannot load " + u);
            }
        });
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        // A new thread is started for every image, unlike xUtils, which loads images on a shared
        // thread pool of limited size.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean remote = isRemote(uri);
                Bitmap loaded = null;
                try {
                    loaded = decode(remote ? fetch(uri) : Files.readAllBytes(new File(localPath(uri)).toPath()));
                } catch (Exception | LinkageError e) {
                    Log.w(TAG, "cannot load " + uri, e);
                }
                final Bitmap bitmap = loaded;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            callBack.onLoadFailed(container, uri, null);
                        } else {
                            callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(),
                                    remote ? BitmapLoadFrom.URI : BitmapLoadFrom.DISK_CACHE);
                        }
                    }
                });
            }
        }, "xutils-bitmap");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean isRemote(String uri) {
        String lower = uri == null ? "" : uri.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static String localPath(String uri) {
        return uri != null && uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
    }

    /** The bitmap in bytes, or null when bytes is null or not an image. */
    private static Bitmap decode(byte[] bytes) {
        // decodeByteArray rather than decodeFile, which fails under Robolectric on Java 17
        // unless java.io is opened to it.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The body at url, or null when the status is not 2xx. */
    private static byte[] fetch(String url) throws IOException {
        try (CloseableHttpClient client = HttpUtils.newClient();
                CloseableHttpResponse response = client.execute(new HttpGet(url))) {
            int code = response.getStatusLine().getStatusCode();
            if (code < 200 || code >= 300 || response.getEntity() == null) {
                Log.w(TAG, "cannot load " + url + ": " + response.getStatusLine());
                return null;
            }
            return EntityUtils.toByteArray(response.getEntity());
        }
    }
}
