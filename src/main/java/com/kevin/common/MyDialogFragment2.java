/*
 * Title-less notice dialog on a transparent window, with a single button that only closes it.
 */
package com.kevin.common;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.zalvivio.R;

public class MyDialogFragment2 extends DialogFragment implements OnClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and set the layout for the dialog
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.preduedate_dialog, container);
        // The clear background drawable leaves only the inflated layout visible instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.clear);	//去除背景色
        
        Button btn_ok = (Button) v.findViewById(R.id.dialog2_btn_ok);
        btn_ok.setOnClickListener(this);
        
        return v;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the OK button is given this listener, so this case is the one that closes the
		// dialog.
		case R.id.dialog2_btn_ok:
			dismiss();
			break;
		}
	}
}
