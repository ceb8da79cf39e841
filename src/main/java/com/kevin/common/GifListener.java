package com.kevin.common;

public interface GifListener{
    //循环播放
    public final static int LOOP_ONLY = 0x01;
    //帧数
    public final static int FRAME_COUNT_ONLY = 0x02;
    //循环播放和帧数
    public final static int LOOP_AND_FRAME_COUNT = 0x03;
    //观看循环
    public void gifEnd(int index);
    /**
     * <br>功能简述: 播放总帧数,通过num回调
     * @param num
     */
    public void frameCount(int num);
}
