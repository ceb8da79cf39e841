package com.kevin.common;

/**
 * GifView提供的重绘接口,必须在Timer,Handler,postInvalidate或Thread中被调用
 */
public interface GifReDraw {
    //实现此接口在onCreate中调用时,请判断此接口是否已被实现
    //将此方法放入onDraw中 判断是否一直显示本帧，return 1显示本帧 否则正常显示
    int reDraw();
}
