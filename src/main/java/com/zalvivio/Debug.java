/*
 * Fixed debug account phone number and a debug-mode switch, turned off here.
 */
package com.zalvivio;

public interface Debug {
    public static final String mobile = "13000000000";        // 调试账号手机号
    public static final boolean ON = false;                   // 调试模式
}
