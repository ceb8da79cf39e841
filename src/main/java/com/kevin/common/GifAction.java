package com.kevin.common;

public interface GifAction {

    /**
     * Bitmap解码返回的控制标识
     */
    public static final int RETURN_FIRST = 1;//第一帧
    /**
     * Passed to parseReturn once decoding is done.
     */
    public static final int RETURN_FINISH = 2;//解析结束
    /**
     * Passed when a cached page of frames finishes.
     */
    public static final int RETURN_CACHE_FINISH = 3;//缓冲页结束
    public static final int RETURN_ERROR = 4;//错误

    /**
     * <br>功能简述:接收由解析线程返回的控制信息
     * @param parseStatus
     */
    public void parseReturn(int parseStatus);
    
    /**
     * <br>功能简述: Gif图片的循环显示结束后返回
     */
    public void loopEnd();
    
}
