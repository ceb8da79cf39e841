/*
 * Reads and writes app images on disk. Decoding takes two stages: a bounds-only pass reads the
 * size, a power-of-two inSampleSize decodes a smaller bitmap, and ImgUtil.prorate scales it down
 * to the exact limit. Thumbnail and large reads differ only in that limit, and the large read can
 * also rotate. Saved files go to the images folder under getDir.
 */
package com.zalvivio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.zalvivio.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 本地图片：应用目录、按尺寸读取、保存。
 */
public class ImageUtil {
	/** 大图的最长边（像素） */
	public static final int MAX_HEIGHT_BIG = 1280;
	/** 缩略图的最长边（像素） */
	private static final int THUMBNAIL_SIZE = 240;
	/** 选取或处理后的照片存放目录 */
	private static final String IMAGE_DIR = "images";

	/**
	 * 应用在外部存储上的目录（没有外部存储时用内部存储），不存在就创建
	 */
	public static File getDir(String name) {
		File base = App.INSTANCE.getExternalFilesDir(null);
		if (base == null) {
			base = App.INSTANCE.getFilesDir();
		}
		File dir = new File(base, name);
		// mkdirs does nothing when the folder already exists, so every call returns the same
		// folder.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 缩略图，最长边不超过 THUMBNAIL_SIZE，读不出来返回 null
	 */
	public static Bitmap getThumbnailSizeBitmap(File file) {
		return decode(file, THUMBNAIL_SIZE);
	}

	/**
	 * 大图，最长边不超过 MAX_HEIGHT_BIG
	 */
	public static Bitmap getMaxSizeBitmap(File file) {
		return getMaxSizeBitmap(file, 0);
	}

	/**
	 * 大图，最长边不超过 MAX_HEIGHT_BIG，再顺时针旋转 degree 度（0 不旋转）
	 */
	public static Bitmap getMaxSizeBitmap(File file, int degree) {
		Bitmap bm = decode(file, MAX_HEIGHT_BIG);
		if (bm != null && degree != 0) {
			Matrix m = new Matrix();
			m.setRotate(degree);
			// createBitmap with the matrix returns a rotated copy; at 90 or 270 degrees width and
			// height swap.
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		}
		return bm;
	}

	/**
	 * 把输入流存成照片目录下的 name 文件（输入流由调用者关闭）
	 */
	public static File createImgByInputStream(String name, InputStream in) {
		File file = new File(getDir(IMAGE_DIR), name);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				IOUtils.copy(in, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("ImageUtil", "" + e.getMessage());
		}
		// The File is returned whether or not the copy worked; an IOException is only logged.
		return file;
	}

	/**
	 * 把图片以 JPEG 存成照片目录下的 name 文件（同名覆盖）
	 */
	public static File saveToLocal(String name, Bitmap bm) {
		File file = new File(getDir(IMAGE_DIR), name);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// JPEG at quality 90; an alpha channel does not survive JPEG.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("ImageUtil", "" + e.getMessage());
		}
		return file;
	}

	/**
	 * 先按2的幂次采样读取，再按比例缩到最长边不超过 maxSide
	 */
	private static Bitmap decode(File file, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Stops at the largest power of two that still leaves the long side at least maxSide: a
		// 4000-pixel side with maxSide 1280 stops at 2, because 4000 / 4 = 1000 is below 1280, so
		// about 2000 pixels are decoded and prorate shrinks them to 1280. An unreadable file
		// reports a width of -1, leaving the sample at 1.
		while (longSide / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is off for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (bm == null) {
			return null;
		}
		return ImgUtil.prorate(bm, maxSide, maxSide);
	}
}
