// Stand-in for the AdMaster Jice tracking SDK: accepts the calls and records nothing.
package com.admaster.jicesdk.api;

import android.content.Context;

import java.util.Map;

public class JiceSDK {

    private static final JiceSDK INSTANCE = new JiceSDK();

    private JiceSDK() {
    }

    public static JiceSDK getInstance(Context context, JiceConfig config) {
        return INSTANCE;
    }

    public void trackConversionCustomEvent(CustomEvent event, String label, Map<String, String> attributes) {
    }

    public void trackLoginEvent(String userId, Map<String, String> attributes) {
    }
}
