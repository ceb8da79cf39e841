/*
 * Daily-exercise menu with two buttons, each of which logs a click event to both analytics
 * services and then opens its own screen. onResume and onPause mark the start and end of the page
 * view under one shared page name.
 */
package com.kevin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.t.tab.SportBabyT;
import com.zalvivio.t.tab.SportYunmaT;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能模块名：每日运动
 * 
 * 
 */
public class DailyYundActivity extends BaseT {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_yund);
        
        // Only the left navigation area goes through the shared click handler; the two buttons
        // below set their own listeners.
        addListener(new int[] {R.id.navi_left_layout});
        
        // 设置标题栏
        ((TextView)findViewById(R.id.head_nav_txt)).setText(R.string.menu_sport_tit);
        findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
        // The right navigation text is shown, but no listener is set on it here.
        findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
        
        
        // Each event uses the same string as both id and label, and the event is logged before the
        // new screen opens.
        findViewById(R.id.btn_mm_dd).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 百度移动统计,按钮名称
                StatService.onEvent(DailyYundActivity.this, "button-mamayundong", "button-mamayundong");
                MobclickAgent.onEvent(DailyYundActivity.this, "button-mamayundong", "button-mamayundong");
                open(SportYunmaT.class);
            }
        });
        findViewById(R.id.btn_bb_dd).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 百度移动统计,按钮名称
                StatService.onEvent(DailyYundActivity.this, "button-baobaotaidong", "button-baobaotaidong");
                MobclickAgent.onEvent(DailyYundActivity.this, "button-baobaotaidong", "button-baobaotaidong");
                open(SportBabyT.class);
            }
        });
    }
    
    /**
     * This page name must match the one in onPause, so that the start and end timings pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 在统计（百度移动统计）统计Activity时调用
        StatService.onPageStart(this, "page-yundonghome");
        MobclickAgent.onPageStart("page-yundonghome"); 
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // 退出统计（百度移动统计）页面时调用
        StatService.onPageEnd(this, "page-yundonghome");
        MobclickAgent.onPageEnd("page-yundonghome"); 
    }
    
}
