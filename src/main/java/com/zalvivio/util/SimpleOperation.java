/*
 * Runs one TaskDelegate job off the UI thread and hands its HttpResult back on the UI thread,
 * optionally under an indeterminate progress dialog. Callers go through the static execute
 * methods, which build a task with a flag and a message and start it. The flag is passed unchanged
 * to both doTask and taskDone, so one delegate can tell several jobs apart. A null message means
 * no dialog is shown.
 */
package com.zalvivio.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvivio.core.HttpResult;

public class SimpleOperation extends AsyncTask<Object, Void, HttpResult>{
	
	public static final String DEFAULT_PROGRESS_TEXT = "获取数据中 ...";
	
    private final TaskDelegate delegate;
    private final Context activity;
    private final int flag;
    private final boolean showProgress ;
    public String progressText = DEFAULT_PROGRESS_TEXT;
    private ProgressDialog progressDialog;
    
    /**
     * Private, so tasks are only created through execute; a non-null message both turns the dialog
     * on and replaces the default text.
     */
    private SimpleOperation( TaskDelegate delegate, Context activity, int flag, String message ) {
        this.delegate = delegate;
        this.activity = activity;
        this.flag = flag;
        if ( message == null ) {
        	this.showProgress = false;
        }else{
        	this.showProgress = true;
        	this.progressText = message;
        }
    }

    @Override
    protected void onPreExecute() {

    	if ( showProgress ) {
    		// Shown on the UI thread before doInBackground starts.
    		progressDialog = ProgressDialog.show( activity, null, progressText, true );
    	}
    }
    
    @Override
    protected void onCancelled() {
    	// When a task is cancelled, AsyncTask calls this instead of onPostExecute, so the dialog
    	// is closed here and taskDone is not called.
    	super.onCancelled();
    	if ( showProgress && progressDialog != null ) {
    		progressDialog.dismiss();
    	}
    }
    
    public static void execute( TaskDelegate delegate, Context activity ) {
    	// Uses flag 0 and the default text, and passes a null parameter array, so doTask receives
    	// params as null.
    	execute(delegate, activity, 0, DEFAULT_PROGRESS_TEXT, (Object[])null);
    }
    
    public static void execute( TaskDelegate delegate, Context activity, int flag, String message, Object... values ) {
        SimpleOperation operation = new SimpleOperation( delegate, activity, flag, message );
        operation.execute( values );
    }

    @Override
    protected HttpResult doInBackground( Object... values ) {
        HttpResult result = null;
        try {
            result = delegate.doTask(flag, values);
        } catch ( Exception e ) {
        	e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute( HttpResult result ) {
    	if ( progressDialog != null ) {
    		progressDialog.dismiss();
        }
    	// Called on the UI thread after the dialog closes, with the same flag that was given to
    	// execute.
    	delegate.taskDone(flag, result);
    }
}
