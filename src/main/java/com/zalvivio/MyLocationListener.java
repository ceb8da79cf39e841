/*
 * Location callback that writes the reported city to App's shared preferences under locationCity,
 * ignoring null locations and blank city names so any earlier stored city is kept.
 */
package com.zalvivio;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import org.apache.commons.lang.StringUtils;

/**
 * 定位回调: 保存所在城市, 天气查询使用
 */
public class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (null == location || StringUtils.isBlank(location.getCity())) {
            return;
        }
        App.getSp().edit().putString("locationCity", location.getCity()).commit();
    }
}
