// Stand-in for the Baidu Location SDK's listener interface.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
