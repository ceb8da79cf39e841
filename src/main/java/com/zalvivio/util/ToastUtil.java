/*
 * Shows a short toast centred on the screen with no offset, instead of in the default bottom
 * position.
 */
package com.zalvivio.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 屏幕中间显示的短提示
	 */
	public static void centerToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
