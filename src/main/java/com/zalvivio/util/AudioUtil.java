/*
 * Records microphone audio into timestamped files under the audios directory and plays back either
 * those files or raw resources. Recording is two calls on a caller-owned MediaRecorder:
 * startCreateAmr configures and starts it, and stopCreateAmr stops and releases it, so it cannot
 * be reused afterwards.
 */
package com.zalvivio.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import com.zalvivio.t.sub.AudioT;

import java.io.File;
import java.io.IOException;

public class AudioUtil {

	static final String AUDIO_SUFFIX = ".wav";
	public static final String AUDIO_DIR = "audios";
	/**
	 * 开始录音
	 */
	public static void startCreateAmr(File f, MediaRecorder mMediaRecorder) {
		try {
			// MediaRecorder requires this order: source, then output format, then encoder and
			// file, then prepare and start. Calling out of order throws IllegalStateException,
			// which is caught below.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 从麦克风采集
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setOutputFile(f.getAbsolutePath());
			mMediaRecorder.prepare();// 准备资源
			mMediaRecorder.start();// 开始录制
		} catch (IllegalStateException e) {
			e.printStackTrace();
			f.delete();// 录音未开始，不留空文件
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();// 录音未开始，不留空文件
		}
	}

	/**
	 * 停止录音
	 */
	public static void stopCreateAmr(MediaRecorder mMediaRecorder) {
		try {
			// stop throws a RuntimeException when nothing valid was recorded; release still runs
			// after the catch.
			mMediaRecorder.stop();// 停止录音
		} catch (RuntimeException e) {
			// 录音未开始或未录到数据
			e.printStackTrace();
		}
		mMediaRecorder.release();// 关闭资源
	}

	/** 创建文件 **/
	public static File createNewAmr() {
		// The name is the current time in milliseconds plus the suffix, such as 12345.wav. A
		// failed createNewFile is only printed, and the File is returned anyway.
		File f = new File(ImageUtil.getDir(AUDIO_DIR), System.currentTimeMillis() + AUDIO_SUFFIX);
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 手机系统播放录音
	 */
	public static MediaPlayer playMedia(Activity a, String fName, AudioT listener) {
		File f = new File(fName);
		if (f == null || !f.exists()) {
			return null;
		}
		MediaPlayer mp = MediaPlayer.create(a, Uri.fromFile(f));
		// MediaPlayer.create returns null when the file cannot be opened, and the caller receives
		// that null.
		if (null == mp) {
			return null;
		}
		mp.start();
		mp.setOnCompletionListener(listener);
		return mp;
	}

	/**
	 * 播放资源中的音频文件 *
	 */
	public static void playMedia(Context c, int rawId) {
		MediaPlayer mMediaPlayer = MediaPlayer.create(c, rawId);
		mMediaPlayer.start();
	}
}
