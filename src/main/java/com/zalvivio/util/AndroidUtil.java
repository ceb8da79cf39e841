/*
 * Static helpers: a connectivity check, a dp-to-pixel conversion, a two-button confirmation dialog
 * and a short toast.
 */
package com.zalvivio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class AndroidUtil {

	/**
	 * 当前有可用的网络连接
	 */
	public static boolean netOk(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 确认对话框：点“确定”执行 onOk，点“取消”关闭
	 */
	public static void confrim(Activity activity, String title, String msg, final Runnable onOk) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only when 确定 is pressed, on the main thread as dialog clicks are;
						// 取消 just dismisses.
						onOk.run();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void shortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
