// Stand-in for the WeChat SDK's base response type: the error code and text of WeChat's answer.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;

    public String errStr;

    @Override
    public String toString() {
        return "BaseResp errCode=" + errCode + " errStr=" + errStr;
    }
}
