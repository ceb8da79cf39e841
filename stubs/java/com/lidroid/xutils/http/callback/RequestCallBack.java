/*
 * Small working replacement for xUtils 2 (not the original library).
 * Callback of HttpUtils.send and HttpUtils.download; both methods are called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * No onStart or onLoading hooks, unlike xUtils.
 */
public abstract class RequestCallBack<T> {

    /** Called with the response when its status is 2xx. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** Called when the request failed; msg is never null. */
    public abstract void onFailure(HttpException error, String msg);
}
