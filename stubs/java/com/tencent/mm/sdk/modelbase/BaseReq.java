// Stand-in for the WeChat SDK's base request type: carries nothing.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
