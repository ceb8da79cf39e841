/*
 * Pause screen that reports the user's choice to its caller as a result code: 200 to continue and
 * 201 to return.
 */
package com.zalvivio.pagefragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalvivio.R;
import com.zalvivio.core.AppT;

public class PauseT extends AppT {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pt_pause);
		addListener(new int[]{R.id.btn_goon,R.id.btn_return});
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_goon){
			setResult(200);
		}else if(v.getId()==R.id.btn_return){
			setResult(201);
		}
		goBack();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The back key counts as continue, so playback resumes rather than ends.
			setResult(200);
		}
		return super.onKeyDown(keyCode, event);
	}
}
