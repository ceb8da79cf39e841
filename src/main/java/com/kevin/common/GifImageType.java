package com.kevin.common;

/**
 * GifView 属性枚举
 * 获取Gif的枚举属性
 */
public enum GifImageType{
    /**
     * 通过SurfaceView显示, 等待下载完成
     */
    WAIT_FINISH (0),
    /**
     * 通过SurfaceView显示, 边下载边显示,同步解析
     */
    SYNC_DECODER (1),
    /**
     * 总是覆盖播放第一帧
     */
    COVER (2);

    /**
     * nativeInt keeps the fixed code 0 to 2 for each mode.
     */
    GifImageType(int ni) {
        nativeInt = ni;
    }
    final int nativeInt;
}
