package com.zalvivio.util;

import com.zalvivio.core.HttpResult;

/**
 * Callbacks for SimpleOperation: doTask runs in the background, taskDone on the UI thread with the
 * same flag.
 */
public interface TaskDelegate {
	
	/**
     * 做一个异步任务
     * @param flag 任务flag，在{@link TaskDelegate taskDone }有区别
     * @param params 任务需要的参数
     * @return 任务结果
     * @throws Exception 任务执行抛出的各种异常
     */
    public HttpResult doTask( int flag, Object... params ) throws Exception;

    /**
     * 任务执行成功回调函数
     * @param flag 任务flag，和{@link TaskDelegate doTask }对应
     * @param results 任务结果
     */
    public void taskDone( int flag, HttpResult results );
}
