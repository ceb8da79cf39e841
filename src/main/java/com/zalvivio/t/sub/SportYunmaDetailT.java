/*
 * Shows a detail image chosen by a name passed in by the caller, and reports page start and end to
 * two analytics services. onCreate builds a drawable resource name from the "detail" string and
 * loads that image. onResume and onPause send the same page name to both services as a start/end
 * pair.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.util.RFileUtil;
import com.umeng.analytics.MobclickAgent;

public class SportYunmaDetailT extends BaseT {
    ImageView detail_iv;
    /**
     * A suffix that onCreate appends to the caller's name. For example, "abc" becomes
     * "abc_detail".
     */
    String detail = "_detail";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_yunma_detail);
        addListener(new int[]{R.id.navi_left_layout,R.id.detail_iv});
        findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
        detail_iv = (ImageView)findViewById(R.id.detail_iv);
        // This rewrites the field once per creation, so the suffix is never appended twice.
        detail = getIntentString("detail") + detail;
        // RFileUtil maps the built name to a drawable id. The image therefore depends on a
        // resource with exactly that name existing.
        detail_iv.setImageResource(RFileUtil.getInstance(this).getDrawableValue(detail));
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "page-mamayundongdetail");
        MobclickAgent.onPageStart("page-mamayundongdetail");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-mamayundongdetail");
        MobclickAgent.onPageEnd("page-mamayundongdetail");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickViewId = v.getId();
        switch (clickViewId) {
            default:
                break;
        }
    }
}
