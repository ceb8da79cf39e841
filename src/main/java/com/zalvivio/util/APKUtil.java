/*
 * Downloads an update package on a background thread into a temporary file and renames it to a
 * version-named file when the stream ends; installApk then opens that file with the system
 * installer. Progress and outcome go to the caller's Handler with the codes noted beside that
 * field. The expected order is downloadApk, optionally intercept(true) to cancel, then installApk
 * after the done message.
 */
package com.zalvivio.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.zalvivio.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class APKUtil {
	// 保存下载未完成文件时的名字
	private static final String saveFileNameTemp = "/sdcard/xs/xs_latest_version.apk.temp";
	// 保存下载文件的目录
	private static final String savePath = "/sdcard/xs/";
	private String version;
	private String apkUrl;
	// 进度
	private int progress;
	// 下载线程
	private Thread downLoadThread;
	/**
	 * The download runs on the thread started by downloadApk. It reads in 40-byte chunks and
	 * recomputes progress after each read, writing the field that getProgress returns.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				// 创建输入流
				InputStream is = conn.getInputStream();
				File file = new File(savePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdir();
				}
				File tempFile = new File(saveFileNameTemp);
				tempFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tempFile);
				int count = 0;
				// 缓存
				byte buf[] = new byte[40];
				// 写入到文件中
				do {
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(1);
					// read returns -1 at end of stream. Only then is the temp file renamed to the
					// final name, so a cancelled or failed download never produces the file that
					// installApk looks for.
					if (numread <= 0) {
						// 下载完成,将临时文件更改文件名
						File aim = getSaveFile();
						tempFile.renameTo(aim);
						// 下载完成
						mHandler.sendEmptyMessage(2);
						break;
					}
					fos.write(buf, 0, numread);
					fos.flush();
				} while (!interceptFlag);// 点击取消就停止下载.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			}
		}
	};

	// 1: 进度, 2: 下载完成, 3: 下载失败
	private Handler mHandler;
	private boolean interceptFlag = false;

	public APKUtil(String version, String apkUrl, Handler mHandler) {
		ALog.e("apkUrl::" + apkUrl);
		this.version = version;
		this.apkUrl = apkUrl;
		this.mHandler = mHandler;
	}
	
	/**
	 * 检测SD卡
	 */
	public boolean sdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

	public void intercept(boolean flag) {
		interceptFlag = flag;
	}

	/**
	 * Each call starts a new thread that runs the same runnable and therefore shares the same temp
	 * file and progress field.
	 */
	public void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	public boolean installApk() {
		File apkfile = getSaveFile();
		// A false result means the completed, renamed package is not on disk yet.
		if (!apkfile.exists()) {
			return false;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		App.INSTANCE.startActivity(i);
		return true;
	}

	public File getSaveFile() {
		StringBuilder sb = new StringBuilder();
		// For version "2.1" this builds xs_2.1.apk inside the save folder.
		sb.append(savePath).append("xs_").append(version).append(".apk");
		return new File(sb.toString());
	}

	public int getProgress() {
		return progress;
	}

}
