/*
 * Lets the user step through three pregnancy stages, each with its own panel of exercise buttons,
 * and opens a detail screen for the exercise tapped. onCreate picks the starting stage from
 * getPregnancyWeek. idx holds the stage, and the two arrows move it within 0 to 2, update the
 * label from yunqi and call switchShow so only that stage's panel is visible. Each exercise button
 * opens SportYunmaDetailT, passing a stage-and-number key under "detail". onResume and onPause
 * report the page start and end to both analytics services.
 */
package com.zalvivio.t.tab;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.t.sub.SportYunmaDetailT;
import com.umeng.analytics.MobclickAgent;

public class SportYunmaT extends BaseT {

    TextView tv_yunqi;
    LinearLayout ll_yunzaoqi, ll_yunzhongqi, ll_yunwanqi;
    /**
     * Stage labels, indexed by idx.
     */
    String[] yunqi = new String[] { "孕早期", "孕中期", "孕晚期" };
    /**
     * Current stage from 0 to 2; it also selects the label and the visible panel.
     */
    int idx = 0;
    int yun_week;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sport_yunma);

        addListener(new int[] { R.id.navi_left_layout, R.id.pre_yunqi_iv,
                R.id.next_yunqi_iv, R.id.yunwanqi1_iv, R.id.yunwanqi2_iv,
                R.id.yunwanqi3_iv, R.id.yunzhongqi4_iv, R.id.yunzhongqi3_iv,
                R.id.yunzhongqi2_iv, R.id.yunzhongqi1_iv, R.id.yunzaoqi1_iv, R.id.yunzaoqi2_iv,
                R.id.yunzaoqi3_iv });

        ((TextView) findViewById(R.id.head_nav_txt))
                .setText(R.string.menu_sport_mm_tit);
        findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
        tv_yunqi = (TextView) findViewById(R.id.show_yunqi_txt);
        ll_yunzaoqi = (LinearLayout) findViewById(R.id.ll_yunzaoqi);
        ll_yunzhongqi = (LinearLayout) findViewById(R.id.ll_yunzhongqi);
        ll_yunwanqi = (LinearLayout) findViewById(R.id.ll_yunwanqi);
        yun_week = getPregnancyWeek();
        // Week 12 or less, including 0 or a negative week, gives stage 0; weeks 13 to 27 give
        // stage 1; anything above gives stage 2. For example, week 20 gives 1 and week 30 gives 2.
        if (yun_week <= 12) {
            idx = 0;
        } else if (yun_week >= 13 && yun_week <= 27) {
            idx = 1;
        } else {
            idx = 2;
        }
        tv_yunqi.setText(yunqi[idx]);
        switchShow();
    }
    
    @Override
	protected void onResume() {

		super.onResume();
		StatService.onPageStart(this, "page-mamayundong");
		MobclickAgent.onPageStart("page-mamayundong");

	}

	@Override
	public void onPause() {

		super.onPause();
		StatService.onPageEnd(this, "page-mamayundong");
		MobclickAgent.onPageEnd("page-mamayundong");

	}

    /**
     * Shows exactly one of the three panels. The default branch handles stage 2 and any other
     * value.
     */
    private void switchShow() {
        
        switch (idx) {
            case 0:
                ll_yunzaoqi.setVisibility(View.VISIBLE);
                ll_yunzhongqi.setVisibility(View.GONE);
                ll_yunwanqi.setVisibility(View.GONE);
                break;
            case 1:
                ll_yunzaoqi.setVisibility(View.GONE);
                ll_yunzhongqi.setVisibility(View.VISIBLE);
                ll_yunwanqi.setVisibility(View.GONE);
                break;
            default:
                ll_yunzaoqi.setVisibility(View.GONE);
                ll_yunzhongqi.setVisibility(View.GONE);
                ll_yunwanqi.setVisibility(View.VISIBLE);
                break;
        }
        
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.pre_yunqi_iv:
                // Clamped at the first stage, so a tap there changes nothing.
                if (idx > 0) {
                    idx--;
                    tv_yunqi.setText(yunqi[idx]);
                    switchShow();
                }
                break;
            case R.id.next_yunqi_iv:
                // Clamped at the last stage, index 2.
                if (idx < 2) {
                    idx++;
                    tv_yunqi.setText(yunqi[idx]);
                    switchShow();
                }
                break;
            case R.id.yunzaoqi1_iv:
                // Each button passes a fixed key under "detail", made of the stage name and a
                // number, so the detail screen can tell which exercise to show.
                open(SportYunmaDetailT.class, "detail", "yunzaoqi1");
                break;
            case R.id.yunzaoqi2_iv:
                open(SportYunmaDetailT.class, "detail", "yunzaoqi2");
                break;
            case R.id.yunzaoqi3_iv:
                open(SportYunmaDetailT.class, "detail", "yunzaoqi3");
                break;
            case R.id.yunzhongqi1_iv:
                open(SportYunmaDetailT.class, "detail", "yunzhongqi1");
                break;
            case R.id.yunzhongqi2_iv:
                open(SportYunmaDetailT.class, "detail", "yunzhongqi2");
                break;
            case R.id.yunzhongqi3_iv:
                open(SportYunmaDetailT.class, "detail", "yunzhongqi3");
                break;
            case R.id.yunzhongqi4_iv:
                open(SportYunmaDetailT.class, "detail", "yunzhongqi4");
                break;
            case R.id.yunwanqi1_iv:
                open(SportYunmaDetailT.class, "detail", "yunwanqi1");
                break;
            case R.id.yunwanqi2_iv:
                open(SportYunmaDetailT.class, "detail", "yunwanqi2");
                break;
            case R.id.yunwanqi3_iv:
                open(SportYunmaDetailT.class, "detail", "yunwanqi3");
                break;
            default:
            break;
        }
    }

}
