/*
 * Title-less message dialog on a transparent window. It shows the text passed under the
 * "dialogMsg" argument and closes when its button is pressed.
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
import android.widget.TextView;

import com.zalvivio.R;

public class MyDialogFragment3 extends DialogFragment implements OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and set the layout for the dialog
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.zhidaole_dialog, container);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.clear);	//去除背景色
        
        Button btn_ok = (Button) v.findViewById(R.id.dialog3_btn_ok);
        TextView dialog3_text = (TextView) v.findViewById(R.id.dialog3_text);
        // Callers must attach arguments holding a "dialogMsg" string before showing the dialog.
        // The text is read once, when the view is created.
        dialog3_text.setText(getArguments().getString("dialogMsg"));
        btn_ok.setOnClickListener(this);
        
        return v;
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog3_btn_ok:
			// The click only closes the dialog.
			dismiss();
			break;
		}
	}
}
