// Stand-in for the WeChat SDK's API interface: only the handing over of WeChat's intent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
