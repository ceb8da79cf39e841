// Stand-in for the WeChat SDK's base response type: carries nothing.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
}
