/*
 * Title-less dialog with confirm and cancel buttons on a transparent window. Confirm asks the
 * hosting Activity to show its managed dialog with id 1 and then closes this one; cancel only
 * closes it.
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

public class MyDialogFragment extends DialogFragment implements OnClickListener {

    private static final int SELECT_PRE_DUE_DATE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and set the layout for the dialog
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.preduedate_modify_dialog, container);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.clear);	//去除背景色
        
        Button btn_ok = (Button) v.findViewById(R.id.dialog_btn_ok);
        Button btn_cancel = (Button) v.findViewById(R.id.dialog_btn_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
        return v;
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_ok:
			// Activity.showDialog routes id 1 to the Activity's onCreateDialog, so the host must
			// handle that id. This fragment is dismissed right after.
			getActivity().showDialog(SELECT_PRE_DUE_DATE);
			dismiss();
			break;
		case R.id.dialog_btn_cancel:
			dismiss();
			break;
		}
	}
}
