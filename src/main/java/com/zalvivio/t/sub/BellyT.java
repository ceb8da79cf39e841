/*
 * Shows pregnancy information for one week: a picture plus a baby text and a mother text, with
 * previous and next buttons limited to weeks 1 to 40. The task started in onCreate with flag 0
 * reaches doTask, which reads an asset file split into per-week sections. It then reaches
 * taskDone, which renders. onResume picks the week and renders at once, so the text appears only
 * after the file is loaded. The list button opens BellyListT in Belly mode, whose rows reopen this
 * screen for a chosen week.
 */
package com.zalvivio.t.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.HttpResult;
import com.zalvivio.util.RFileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BellyT extends BaseT {
    private ImageView weekIv;

    private TextView showWeekTv;

    private TextView bellyBabyTv;

    private TextView bellyMonTv;

    /**
     * Kept within 1 to 40 by the buttons. onResume resets it from the intent every time the screen
     * returns, which undoes any previous or next navigation.
     */
    private int showWeek;

    /**
     * The asset is split on the section marker. Index 0 holds whatever precedes the first marker,
     * so week n is at index n.
     */
    private String[] bellyWeekString;

    public BellyT() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belly);

        addListener(new int[] { R.id.navi_left_layout, R.id.navi_right_txt, R.id.pre_date_iv, R.id.next_date_iv, R.id.belly_list_btn});

        findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.week_belly_tit);
      
        // onResume runs after this and reads the value again, so its result is the one used.
        showWeek = getIntentInt("showWeek");
        findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);

        showWeekTv = ((TextView) findViewById(R.id.show_date_txt));
        weekIv = (ImageView) findViewById(R.id.show_week_iv);
        bellyBabyTv = (TextView) findViewById(R.id.belly_baby_desc);
        bellyMonTv = (TextView) findViewById(R.id.belly_mon_desc);

        // The text fields stay empty until taskDone renders after the file has been read.
        executeLocal(0, "数据读取...");

    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }

    @Override
    public HttpResult doTask(int flag, Object... params)throws Exception {

        if(flag==0) {
            readBellyFile();
        }
        return super.doTask(flag, params);
    }

    @Override
    public void taskDone(int flag, HttpResult result) {
        super.taskDone(flag, result);
        if(flag==0){
            initViewByWeek();
        }
    }

    private void initViewByWeek() {

        showWeekTv.setText(String.format("怀孕%d周", showWeek));

        findViewById(R.id.pre_date_iv).setEnabled(showWeek>1);
        findViewById(R.id.next_date_iv).setEnabled(showWeek<40);

        // The drawable is looked up by name, so week 12 loads p12. A drawable must exist for each
        // week from 1 to 40.
        weekIv.setImageResource(RFileUtil.getInstance(this).getDrawableValue(String.format("p%d", showWeek)));

        // Skipped until readBellyFile has filled the array, so the first render from onResume sets
        // only the title, buttons and image. Each section must contain "关于宝宝" followed by "轮到你……".
        // The part between the two goes to the baby text and the part after to the mother text.
        if(bellyWeekString!=null && bellyWeekString.length!=0 && showWeek>=1){
            String showWeekStr=bellyWeekString[showWeek].split("关于宝宝")[1];
            bellyBabyTv.setText(showWeekStr.split("轮到你……")[0]);
            bellyMonTv.setText(showWeekStr.split("轮到你……")[1]);
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickViewId = v.getId();
        switch (clickViewId) {
            case R.id.pre_date_iv:
                // At a bound the week stays put, but the view is still redrawn.
                if(showWeek>1){
                    showWeek--;
                }
                initViewByWeek();
                break;

            case R.id.next_date_iv:
                if(showWeek<40){
                    showWeek++;
                }
                initViewByWeek();
                break;

            case R.id.belly_list_btn:
                StatService.onEvent(this, "Button-yzdetail", "Button-yzdetail");
                MobclickAgent.onEvent(this, "Button-yzdetail", "Button-yzdetail");
                open(BellyListT.class, "comefrom", "Belly");
                break;

        }
    }

    private void readBellyFile() {

        StringBuilder allFileSb=null;
        try {
            // The whole asset is read into memory, with a newline added after each line, before
            // splitting.
            InputStreamReader inputStreamReader=new InputStreamReader(getResources().getAssets().open("belly2017.txt"));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            allFileSb =new StringBuilder();
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    allFileSb.append(line).append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            }
            // This split still runs after a read error caught above, on whatever text was read. An
            // IOException from open or close skips it and leaves bellyWeekString null, so no text
            // is shown.
            bellyWeekString=allFileSb.toString().split("怀孕第");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The week from the intent wins. A value below 1 falls back to getPregnancyWeek().
        showWeek = getIntentInt("showWeek");
        if(showWeek<1){
            showWeek = getPregnancyWeek();
        }

        initViewByWeek();

        // The page start here pairs with the page end in onPause under the same name for both
        // analytics services.
        StatService.onPageStart(this, "page-yunqizhishi");
        MobclickAgent.onPageStart("page-yunqizhishi");

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-yunqizhishi");
        MobclickAgent.onPageEnd("page-yunqizhishi");
    }

}
