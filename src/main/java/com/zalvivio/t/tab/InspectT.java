/*
 * Records and reviews one user's daily check values (weight, blood sugar, blood pressure and fetal
 * heart rate) for a shown date, with one item selected at a time. updateView loads that date's
 * record from App.dbAdapter and sets one result flag per item from its nonzero fields. It then
 * draws the four items and ends in updateCheckUI, which shows either the entry scale for the
 * selected item or, once a value is saved, the analysis and reset buttons. Dragging a scale goes
 * through onTouch, and initValByCheckIndex, documented as the scales' callback, refreshes the
 * selected item's text. The confirm button writes scale values into the record and saves it; reset
 * zeroes one item and deletes the record once it is empty.
 */
package com.zalvivio.t.tab;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.Inspection;
import com.zalvivio.t.sub.FoodAndInsepctSuggestionHintT;
import com.zalvivio.t.sub.InspectListT;
import com.zalvivio.t.tab.view.HScaleScrollView;
import com.zalvivio.util.DateUtil;
import com.kevin.activity.BChaoActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 产检T
 */
public class InspectT extends BaseT implements View.OnTouchListener{
    /**
     * Value labels under the scales. Each is handed to its scale in onCreate through setTextView.
     */
    private TextView oneScaleTv, leftScaleTv, rightScaleTv;
    /**
     * 当前显示日期
     */
    private TextView showDateTxt;
    /**
     * 当前显示日期
     */
    private Calendar showDate = Calendar.getInstance();
    /**
     * Value labels for the four items. A label is hidden by initSetTxtVal when its value is blank.
     */
    private TextView weightT;
    private TextView bloodPressT;
    private TextView bloodSugarT;
    private TextView fetalHeartT;
    private TextView kongfu_txt;
    private TextView onehour_txt;
    private TextView twohour_txt;
    /**
     * Description labels for the four items. initSetTxtVal keeps these visible in both of its
     * branches.
     */
    private TextView weightHintT;
    private TextView bloodPressHintT;
    private TextView bloodSugarHintT;
    private TextView fetalHeartHintT;
    /**
     * Shared explanation text. updateCheckUI rewrites it for the selected item, and it is hidden
     * while blood sugar is selected.
     */
    private TextView addInspectionHintTxt;
    private TextView uncheckFetalHeatHintTxt;
    /**
     * Tappable item tiles. Their background turns red only for the selected item that has a value,
     * and brown otherwise.
     */
    private LinearLayout weightLayout;
    private LinearLayout bloodPressLayout;
    private LinearLayout bloodSugarLayout;

    /**
     * Panel with the three blood-sugar slot buttons. It is shown only while blood sugar is
     * selected.
     */
    private LinearLayout ll_blood_sugar;

    /**
     * Selected blood-sugar slot: 0 fasting, 1 one hour, 2 two hours. It is set by the three slot
     * buttons and reset to 0 by initBsVal on each change of day.
     */
    private int bsflag=0;
    private LinearLayout fetalHeartLayout;

    /**
     * One full-width scale for weight, blood sugar and fetal heart. Two half-width scales serve
     * blood pressure, with left for bloodPressCon and right for bloodPressEx.
     */
    private HScaleScrollView hScaleScrollView, leftHScaleScrollView, rightHScaleScrollView;

    /**
     * Short side of the screen in pixels, taken once in onCreate and used to size the scales.
     */
    private int width;

    /**
     * Overlay for the two first-run hint images. Tapping it dismisses it and stores the key held
     * in hint_img_iv's tag.
     */
    private FrameLayout hintLayout;
    // 0 体重测试界面；1血糖测试界面；2血压测试界面；3胎心测试界面
    private int checkIndex;

    /**
     * Record for showDate, or null when the day has none. A new Inspection is created only when
     * the confirm button saves into an empty day.
     */
    private Inspection currentInspection;

    /** 显示检查结果提示 */
    private ImageView check_inspect_btn;
    /** 提示信息弹出里 */
    private ImageView hint_img_iv;

    /** 显示提示按钮 */
    private ImageView show_check_inspection_btn;
    /** 重置按钮 */
    private ImageView reset_btn;

    /**
     * Whether each item has a saved value on the shown date. initResLayout uses these to switch
     * between entry mode and result mode.
     */
    private boolean weightRes, bloodPressRes, bloodSugarRes, fetalHeartRes;

    private int pregnancyWeeks; // 孕周

    /**
     * Next-day arrow. updateView disables it while the shown date is today.
     */
    private ImageView nextDayIv;

    /**
     * Containers for the single scale and for the pair of pressure scales. updateCheckUI makes at
     * most one of them visible.
     */
    private View oneScaleLayout, doubleScaleLayout;

    /**
     * Current fasting, one-hour and two-hour strings. initValByCheckIndex joins them into the
     * displayed value, and confirm parses them into the record, so they must always hold parseable
     * numbers.
     */
    private String bsval = "5.0";
    private String bsval1 = "9.0";
    private String bsval2 = "8.0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection);

        showDateTxt = (TextView) findViewById(R.id.show_date_txt);
        nextDayIv = (ImageView) findViewById(R.id.next_date_iv);
        addListener(new int[] { R.id.navi_left_layout, R.id.navi_right_txt, R.id.pre_date_iv, R.id.next_date_iv,
                R.id.inspection_list_btn, R.id.check_inspect_btn, R.id.weight_layout, R.id.inspection_week_iv,
                R.id.blood_press_layout, R.id.blood_sugar_layout, R.id.fetal_heart_layout, R.id.show_check_inspection_btn,
                R.id.kongfu_txt, R.id.onehour_txt, R.id.twohour_txt, R. id.reset_btn, R.id.show_hint_layout });

        ((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_inspect_report_tit);
        findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);

        showDateTxt.setText(DateUtil.DATE_FORMAT_ZH.format(showDate.getTime()));

        weightT = (TextView) findViewById(R.id.weight_tv);
        bloodPressT = (TextView) findViewById(R.id.blood_press_tv);
        bloodSugarT = (TextView) findViewById(R.id.blood_sugar_tv);
        fetalHeartT = (TextView) findViewById(R.id.fetal_heart_tv);
        kongfu_txt = (TextView) findViewById(R.id.kongfu_txt);
        onehour_txt = (TextView) findViewById(R.id.onehour_txt);
        twohour_txt = (TextView) findViewById(R.id.twohour_txt);
        weightHintT = (TextView) findViewById(R.id.weight_desc_tv);
        bloodPressHintT = (TextView) findViewById(R.id.blood_press_desc_tv);
        bloodSugarHintT = (TextView) findViewById(R.id.blood_sugar_desc_tv);
        fetalHeartHintT = (TextView) findViewById(R.id.fetal_heart_desc_tv);
        uncheckFetalHeatHintTxt = (TextView) findViewById(R.id.uncheck_fetal_heart_hint_tv);

        weightLayout = (LinearLayout) findViewById(R.id.weight_layout);
        bloodPressLayout = (LinearLayout) findViewById(R.id.blood_press_layout);
        bloodSugarLayout = (LinearLayout) findViewById(R.id.blood_sugar_layout);
        fetalHeartLayout = (LinearLayout) findViewById(R.id.fetal_heart_layout);

        ll_blood_sugar=(LinearLayout) findViewById(R.id.ll_blood_sugar);

        addInspectionHintTxt = (TextView) findViewById(R.id.inspection_desc_txt);

        show_check_inspection_btn = (ImageView) findViewById(R.id.show_check_inspection_btn);
        reset_btn = (ImageView) findViewById(R.id.reset_btn);
        check_inspect_btn = (ImageView) findViewById(R.id.check_inspect_btn);
        hint_img_iv = (ImageView) findViewById(R.id.hint_img);

        oneScaleLayout = findViewById(R.id.one_h_scale_layout);
        doubleScaleLayout = findViewById(R.id.double_h_scale_layout);

        hScaleScrollView = (HScaleScrollView) findViewById(R.id.one_h_scale_sv);
        leftHScaleScrollView = (HScaleScrollView) findViewById(R.id.left_h_scale_sv);
        rightHScaleScrollView = (HScaleScrollView) findViewById(R.id.right_h_scale_sv);

        // Gives each scale a reference to this activity, and also makes it the touch handler, so
        // drags reach onTouch before the scale scrolls.
        hScaleScrollView.setInspect(this);
        leftHScaleScrollView.setInspect(this);
        rightHScaleScrollView.setInspect(this);

        hScaleScrollView.setOnTouchListener(this);
        leftHScaleScrollView.setOnTouchListener(this);
        rightHScaleScrollView.setOnTouchListener(this);

        oneScaleTv = (TextView) findViewById(R.id.check_one_scale_val_txt);
        leftScaleTv = (TextView) findViewById(R.id.check_left_scale_val_txt);
        rightScaleTv = (TextView) findViewById(R.id.check_right_scale_val_txt);

        hScaleScrollView.setTextView(oneScaleTv);
        leftHScaleScrollView.setTextView(leftScaleTv);
        rightHScaleScrollView.setTextView(rightScaleTv);

        // 横屏模式，与竖屏模式相反，width要切换
        int orientation = getResources().getConfiguration().orientation;
        // In landscape the height is the short side, so width always ends up as the portrait
        // width.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            width = dm.heightPixels;

        // The single scale gets half the width as its centre offset. The two pressure scales share
        // one row, so each gets a quarter.
        hScaleScrollView.setHalfWidth(width / 2);
        leftHScaleScrollView.setHalfWidth(width / 4);
        rightHScaleScrollView.setHalfWidth(width / 4);


        // 未显示过show_inspect_hint提示时显示
        hintLayout = (FrameLayout) findViewById(R.id.show_hint_layout);
        // The preference stays false until the overlay is tapped, so the hint keeps appearing on
        // every start until then.
        boolean showFirst = getSp("show_inspect_hint", false);
        if (!showFirst) {
            hint_img_iv.setImageResource(R.drawable.inspection_hint);
            // The tag carries the preference key, so the shared overlay's click handler knows
            // which flag to persist; the confirm button reuses it with a second key.
            hint_img_iv.setTag("show_inspect_hint");
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so edits made on other screens, such as the
        // record list, show up here.
        updateView();

        /** 百度统计 */
        StatService.onPageStart(this, "page-mumdangan");
        /** 友盟统计 */
        MobclickAgent.onPageStart("page-mumdangan");
    }

    private void updateView() {
        // Looks up the record by user key and formatted date. Getting null means no entry yet,
        // which every branch below handles.
        currentInspection = App.dbAdapter.getInspectionByMobileAndDate(App.getUserDeviceIDOrMobile(), DateUtil.DATE_FORMAT.format(showDate.getTime()));

        int pregnancyDays = getPregnancyDays(showDate);
        // Rounds the day count up to whole weeks, so day 15 gives 15 % 7 = 1 and week 2 + 1 = 3,
        // while day 14 gives exactly 2.
        pregnancyWeeks = pregnancyDays % 7 != 0 ? (pregnancyDays / 7 + 1) : pregnancyDays / 7;
        if (pregnancyDays == 0) // 怀孕第一天孕周也算一周
            pregnancyWeeks = 1;

        Calendar todayDate = Calendar.getInstance();
        // Enabled unless the shown date is today, so the user cannot step into the future.
        nextDayIv.setEnabled(DateUtil.getDaysBetween(todayDate, showDate) != 0);

        showDateTxt.setText(DateUtil.DATE_FORMAT_ZH.format(showDate.getTime()));

        // Every flag starts false, and each is set true only by a nonzero stored field. A value of
        // 0 therefore means not entered.
        weightRes = bloodPressRes = bloodSugarRes = fetalHeartRes = false; // 都设置默认值，后续会判断是否要设置为ture
        uncheckFetalHeatHintTxt.setVisibility(View.GONE);
        if (currentInspection != null) {
            if (0.0F != currentInspection.weight)
                weightRes = true;
            initSetTxtVal(weightT, weightLayout, weightRes ? String.valueOf(currentInspection.weight) : null, weightHintT, 0);
            // Blood pressure counts as entered only when both numbers are nonzero, and it is shown
            // truncated, so 118.6 and 76.2 become "118~76".
            if (0.0F != currentInspection.bloodPressCon && 0.0F != currentInspection.bloodPressEx)
                bloodPressRes = true;
            initSetTxtVal(bloodPressT, bloodPressLayout, bloodPressRes ? ((int) currentInspection.bloodPressCon + "~" + (int) currentInspection.bloodPressEx) : null,
                    bloodPressHintT, 2);
            // Only the fasting value decides whether blood sugar is entered, but all three values
            // are shown as "fasting/1h/2h".
            if (0.0F != currentInspection.bloodSugar)
                bloodSugarRes = true;
            initSetTxtVal(bloodSugarT, bloodSugarLayout, (bloodSugarRes) ? (currentInspection.bloodSugar
                            + "/" + currentInspection.bloodSugar1 + "/" + currentInspection.bloodSugar2)
                            : null,
                    bloodSugarHintT, 1);

            // From day 57 onward the fetal-heart tile is shown; before that a gray hint replaces
            // it.
            if (needCheckTaixin()) {
                uncheckFetalHeatHintTxt.setVisibility(View.GONE);
                fetalHeartLayout.setVisibility(View.VISIBLE);
                if (0.0F != currentInspection.fetalHeart)
                    fetalHeartRes = true;
                initSetTxtVal(fetalHeartT, fetalHeartLayout, (fetalHeartRes) ? String.valueOf((int) currentInspection.fetalHeart) : null, fetalHeartHintT, 3);
            } else {
                fetalHeartLayout.setVisibility(View.GONE);
                uncheckFetalHeatHintTxt.setVisibility(View.VISIBLE);
                uncheckFetalHeatHintTxt.setBackgroundResource(R.drawable.check_round_gray);
            }
        } else {
            initSetTxtVal(weightT, weightLayout, null, weightHintT, 0);
            initSetTxtVal(bloodPressT, bloodPressLayout, null, bloodPressHintT, 2);
            initSetTxtVal(bloodSugarT, bloodSugarLayout, null, bloodSugarHintT, 1);

            initSetTxtVal(fetalHeartT, fetalHeartLayout, null, fetalHeartHintT, 3);
            // When there is no record, the fetal-heart item shows no value on any day, but whether
            // it or the gray hint shows is updated only when the shown date is today.
            if (DateUtil.getDaysBetween(todayDate, showDate) == 0) { // 只对今日进行提示
                if (needCheckTaixin()) {
                    uncheckFetalHeatHintTxt.setVisibility(View.GONE);
                    fetalHeartLayout.setVisibility(View.VISIBLE);
                } else {
                    fetalHeartLayout.setVisibility(View.GONE);
                    uncheckFetalHeatHintTxt.setVisibility(View.VISIBLE);
                    uncheckFetalHeatHintTxt.setBackgroundResource(R.drawable.check_round_gray);
                    uncheckFetalHeatHintTxt.setVisibility(View.VISIBLE);
                }
            }
        }

        // Draws the selected item's entry or result controls from the flags set above. It must run
        // after them.
        updateCheckUI();
    }

    /** 准爸妈标准体重计算：体重=身高-105，上下浮动10%均为正常体重。 初孕妈妈，孕期体重标准增长12.5kg，怀双胎妈妈，增长在18kg */
    private double standardWeight() {
        // With no user info the standard is a flat 50. Otherwise it is height − 105 plus the gain
        // for this week; e.g. a height of 160 at week 20 gives 160 − 105 + 5.2 = 60.2.
        JSONObject u = App.getUserInfo();
        return u == null ? 50 : (u.optDouble("Height") - 105 + monAdjust());
    }

    /** 胚胎标准体重，单位g */
    private int babyAdjust() {
        // Table of 42 gram values indexed by week − 1. Week 12 reads index 11, which is 25.
        int[] adjustWeight = { 0, 0, 0, 0, 0, 0, 1, 2, 4, 7, 14, 25, 45, 70, 100, 140, 190, 240, 300, 360, 430,
                500, 600, 700, 800, 900, 1000, 1175, 1350, 1500, 1675,
                1825, 2000, 2160, 2340, 2500, 2775, 2775, 2775, 2775, 2775, 2775};
        // Weeks 1 to 41 index the table. Week 0 and week 42 or more fall back to element 0, which
        // is 0.
        return pregnancyWeeks > 0 && pregnancyWeeks < adjustWeight.length ? adjustWeight[pregnancyWeeks - 1] : adjustWeight[0];
    }

    /** 孕妇期间标准体重增长，单位kg */
    private double monAdjust() {
        // Table of 42 kilogram gains indexed by week − 1, so week 20 reads index 19, which is 5.2.
        double[] adjustWeight = { 0, 0, 0, 0, 0, 0, 0, 0.5, 0.7, 0.9,
                1.3, 1.7, 2.1, 2.5, 2.9, 3.3, 3.8, 4.3, 4.7, 5.2,
                5.6, 6.1, 6.9, 7.4, 7.9, 8.3, 8.7, 9.2, 9.6, 10.0,
                10.4, 10.7, 11.0, 11.3, 11.6, 11.9, 12.2, 12.5, 12.5, 12.5, 12.5, 12.5 };
        // Same bounds as babyAdjust: weeks outside 1–41 get element 0, which is 0.
        return pregnancyWeeks > 0 && pregnancyWeeks < adjustWeight.length ? adjustWeight[pregnancyWeeks - 1] : adjustWeight[0];
    }

    /**
     *
     * @param checkResMode
     *            true为显示提示 false则提示解析
     */
    private void initResLayout(boolean checkResMode) {
        // Result mode hides both scales and shows analysis and reset instead of confirm. Entry
        // mode only swaps the buttons back and leaves showing the right scale to the caller.
        if (checkResMode) {
            oneScaleLayout.setVisibility(View.GONE);
            doubleScaleLayout.setVisibility(View.GONE);
            show_check_inspection_btn.setVisibility(View.VISIBLE);
            reset_btn.setVisibility(View.VISIBLE);
            check_inspect_btn.setVisibility(View.GONE);
        } else {
            show_check_inspection_btn.setVisibility(View.GONE);
            reset_btn.setVisibility(View.GONE);
            check_inspect_btn.setVisibility(View.VISIBLE);
        }
    }

    private void updateCheckUI() {
        // Each case picks entry or result mode from the item's flag, sets the explanation, and, if
        // nothing is saved, shows the matching scale set to its starting arguments.
        switch (checkIndex) {
            case 0:
                initResLayout(weightRes);
                // Case 0 is also reached after a change of day with no tile click, so it restores
                // the explanation and hides the sugar panel itself.
                addInspectionHintTxt.setVisibility(View.VISIBLE);
                ll_blood_sugar.setVisibility(View.GONE);
                addInspectionHintTxt.setText(
                        "准妈妈标准体重计算：体重=身高-105，上下浮动10%均为正常体重。" +
                        "初孕妈妈，孕期体重标准增长12.5kg，怀双胎妈妈，增长在18kg。\n" +
                        "怀孕" + pregnancyWeeks + "周，标准体重增长" + monAdjust() + "kg，胎儿重量" + babyAdjust() + "g。");

                if (!weightRes) {
                    oneScaleLayout.setVisibility(View.VISIBLE);
                    doubleScaleLayout.setVisibility(View.GONE);
                    hScaleScrollView.initVal(210, 0, 50, 0);
                }
                break;
            case 1:
                initResLayout(bloodSugarRes);
                addInspectionHintTxt.setText(
                        "准妈妈空腹血糖测试值应不超过5.1mmol/L，\n" +
                        "餐后1小时血糖应不超过10.0mmol/L，\n" +
                        "餐后2小时血糖应不超过8.5mmol/L。");
                if (!bloodSugarRes) {
                    oneScaleLayout.setVisibility(View.VISIBLE);
                    doubleScaleLayout.setVisibility(View.GONE);
                    hScaleScrollView.initVal(210, 0, 7, 1);
                }
                break;
            case 2:
                initResLayout(bloodPressRes);
                addInspectionHintTxt.setText(
                        "准妈妈血压的波动出现在妊娠20周以后，正常血压值为：\n收缩压<130mmHg，舒张压<85mmHg。\n如果血压高于140/90mmHg，即可能被诊断为妊娠高血压。");
                if (!bloodPressRes) {
                    oneScaleLayout.setVisibility(View.GONE);
                    doubleScaleLayout.setVisibility(View.VISIBLE);
                    // After resetting both pressure scales, the tile immediately shows their
                    // starting pair, before any drag.
                    leftHScaleScrollView.initVal(300, 0, 75, 2, 1);
                    rightHScaleScrollView.initVal(300, 0, 115, 2, 2);
                    initSetTxtVal(bloodPressT, bloodPressLayout,
                            (int) leftHScaleScrollView.getVal() + "~" + (int) rightHScaleScrollView.getVal(),
                            bloodPressHintT, 2);
                }
                break;
            case 3:
                initResLayout(fetalHeartRes);
                addInspectionHintTxt.setText(
                        "正常胎心规律而有力，似钟表滴答声，在120-160次/分，如果<120次/分或>160次/分时，可间隔" +
                        "10-20分重复听1次，如果还不正常，提示胎儿可能宫内缺氧。建议孕晚期一周检测一次胎心。");
                if (!fetalHeartRes) {
                    oneScaleLayout.setVisibility(View.VISIBLE);
                    doubleScaleLayout.setVisibility(View.GONE);
                    hScaleScrollView.initVal(210, 0, 140, 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     *
     * @param tv
     *            用于显示val的TextView
     * @param layout
     *            tv被找到的layout，用于背景颜色设值
     * @param val
     *            要显示的值，为空时隐藏tv
     * @param descTv
     *            说明文字的TextView
     * @param showIndex
     *            体重0 血糖1 血压2 胎心3
     */
    private void initSetTxtVal(TextView tv, LinearLayout layout,
                               String val, TextView descTv, int showIndex) {
        // A blank or null value hides the number and leaves the tile brown. A real value turns the
        // tile red only when showIndex equals checkIndex.
        if (StringUtils.isBlank(val)) {
            tv.setVisibility(View.GONE);
            descTv.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(R.drawable.check_round_brown);
        } else {
            tv.setText(val);
            tv.setVisibility(View.VISIBLE);
            descTv.setVisibility(View.VISIBLE);
            if (checkIndex == showIndex)
                layout.setBackgroundResource(R.drawable.check_round_red);
            else
                layout.setBackgroundResource(R.drawable.check_round_brown);
        }
    }


    /**
     * 供HScaleScrollView回调，按当前检查项更新显示的值
     */
    public void initValByCheckIndex(String val) {
        // Writes the scale value to the selected item's tile. For blood sugar only the active slot
        // changes, so "9.5" with bsflag 1 gives "5.0/9.5/8.0".
        switch (checkIndex) {
            case 0:
                initSetTxtVal(weightT, weightLayout, val, weightHintT, 0);
                break;
            case 1:
                // bsflag picks which of the three blood-sugar slots the scale value is written
                // into: 0 is fasting, 1 is one hour, and 2 is two hours. The other two slots keep
                // their values: 5.0, 9.0 and 8.0 at start, and on a change of day that day's
                // saved ones (or those start values again on a day with none).
                switch (bsflag) {
                case 0:
                    bsval = val;
                    break;
                case 1:
                    bsval1 = val;
                    break;

                case 2:
                    bsval2 = val;
                    break;
                }
                String s = bsval + "/" + bsval1 + "/" + bsval2;
                initSetTxtVal(bloodSugarT, bloodSugarLayout, s, bloodSugarHintT, 1);
                break;
            case 2:
                initSetTxtVal(bloodPressT, bloodPressLayout, val, bloodPressHintT, 2);
                break;
            case 3:
                initSetTxtVal(fetalHeartT, fetalHeartLayout, val, fetalHeartHintT, 3);
                break;
            default:
                break;
        }
    }

    /** 换日后血糖三值取当日所存的值，当日没有则取初始值，并如启动时选中空腹 */
    private void initBsVal() {
        // Must run after updateView, because it reads the new day's bloodSugarRes and
        // currentInspection; the flag is true only when that record exists.
        bsval = bloodSugarRes ? String.valueOf(currentInspection.bloodSugar) : "5.0";
        bsval1 = bloodSugarRes ? String.valueOf(currentInspection.bloodSugar1) : "9.0";
        bsval2 = bloodSugarRes ? String.valueOf(currentInspection.bloodSugar2) : "8.0";
        // Goes through onClick so fasting becomes the active slot and its button is highlighted,
        // exactly as a tap would do.
        onClick(kongfu_txt);
    }

    /**
     * 判断是否满足两月时需要检查胎心
     */
    private boolean needCheckTaixin() {
        int day = getPregnancyDays(showDate);
        // Strictly more than 56 days, so day 56 still shows the gray hint and day 57 shows the
        // tile.
        if (day > 56)
            return true;
        else
            return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Built on every click but used only by the weight analysis, which passes extras on the
        // Intent; the other items pass a map to open.
        final Intent it = new Intent(this, FoodAndInsepctSuggestionHintT.class);
        switch (v.getId()) {
            case R.id.pre_date_iv:
                // Moving one day back resets the selection to weight, redraws for the new date,
                // then resyncs the blood-sugar strings.
                showDate.add(Calendar.DAY_OF_MONTH, -1);
                checkIndex = 0;
                updateView();
                initBsVal();
                break;
            case R.id.next_date_iv:
                Calendar todayDate = Calendar.getInstance();
                // Steps forward only while the shown date is before now and more than zero days
                // from today, which stops at today.
                if (showDate.before(todayDate) && DateUtil.getDaysBetween(todayDate, showDate) > 0) {
                    checkIndex = 0;
                    showDate.add(Calendar.DAY_OF_MONTH, 1);
                    updateView();
                    initBsVal();
                }
                break;
            case R.id.inspection_week_iv:
                StatService.onEvent(this, "button-bchaojiedu", "button-bchaojiedu");
                MobclickAgent.onEvent(this, "button-bchaojiedu", "button-bchaojiedu");
                open(BChaoActivity.class);
                break;
            case R.id.weight_layout: // 体重
                StatService.onEvent(this, "Button-weight", "Button-weight");
                MobclickAgent.onEvent(this, "Button-weight", "Button-weight");
                // Selecting an item only sets checkIndex and toggles the panels. updateView then
                // re-reads the record and redraws, so the tile colours and scale follow the new
                // selection.
                checkIndex = 0;
                addInspectionHintTxt.setVisibility(View.VISIBLE);
                ll_blood_sugar.setVisibility(View.GONE);
                updateView();
                break;
            case R.id.show_hint_layout:
                // The tag set when the overlay was shown names which first-run flag to store as
                // dismissed.
                String tag = hint_img_iv.getTag().toString();
                setSp(tag, true);
                hintLayout.setVisibility(View.GONE);
                break;
            case R.id.inspection_list_btn:
                StatService.onEvent(this, "Button-recordlist", "Button-recordlist");
                MobclickAgent.onEvent(this, "Button-recordlist", "Button-recordlist");
                List<Inspection> allInspections = App.dbAdapter.getInspectionByMobile(App.getUserDeviceIDOrMobile());
                // The list screen opens only when the user has at least one stored record;
                // otherwise a toast explains there is none.
                if (allInspections == null || allInspections.size() == 0)
                    toast("您还没有体检报告可以查看");
                else
                    open(InspectListT.class);
                break;
            case R.id.blood_press_layout: // 血压
                StatService.onEvent(this, "Button-bloodpressure", "Button-bloodpressure");
                MobclickAgent.onEvent(this, "Button-bloodpressure", "Button-bloodpressure");
                checkIndex = 2;
                addInspectionHintTxt.setVisibility(View.VISIBLE);
                ll_blood_sugar.setVisibility(View.GONE);
                updateView();
                break;
            case R.id.blood_sugar_layout:// 空腹血糖
                StatService.onEvent(this, "button-checkreminder", "button-checkreminder");
                MobclickAgent.onEvent(this, "button-checkreminder", "button-checkreminder");
                checkIndex = 1;
                addInspectionHintTxt.setVisibility(View.GONE);
                ll_blood_sugar.setVisibility(View.VISIBLE);
                updateView();
                break;
            case R.id.fetal_heart_layout:// 胎心
                StatService.onEvent(this, "Button-fetalheart", "Button-fetalheart");
                MobclickAgent.onEvent(this, "Button-fetalheart", "Button-fetalheart");
                checkIndex = 3;
                addInspectionHintTxt.setVisibility(View.VISIBLE);
                ll_blood_sugar.setVisibility(View.GONE);
                updateView();
                break;
            case R.id.kongfu_txt:
                // Changes only the active slot and highlight. The scale keeps its position, so the
                // next drag overwrites this slot from that position.
                bsflag = 0;
                kongfu_txt.setBackground(getResources().getDrawable(R.drawable.inspect_red_bg_shape));
                kongfu_txt.setTextColor(getResources().getColor(R.color.white));
                onehour_txt.setBackground(getResources().getDrawable(R.drawable.inspect_white_bg_shape));
                onehour_txt.setTextColor(getResources().getColor(R.color.idx_red));
                twohour_txt.setBackground(getResources().getDrawable(R.drawable.inspect_white_bg_shape));
                twohour_txt.setTextColor(getResources().getColor(R.color.idx_red));
                break;
            case R.id.onehour_txt:
                bsflag = 1;
                kongfu_txt.setBackground(getResources().getDrawable(R.drawable.inspect_white_bg_shape));
                kongfu_txt.setTextColor(getResources().getColor(R.color.idx_red));
                onehour_txt.setBackground(getResources().getDrawable(R.drawable.inspect_red_bg_shape));
                onehour_txt.setTextColor(getResources().getColor(R.color.white));
                twohour_txt.setBackground(getResources().getDrawable(R.drawable.inspect_white_bg_shape));
                twohour_txt.setTextColor(getResources().getColor(R.color.idx_red));
                break;
            case R.id.twohour_txt:
                bsflag = 2;
                kongfu_txt.setBackground(getResources().getDrawable(R.drawable.inspect_white_bg_shape));
                kongfu_txt.setTextColor(getResources().getColor(R.color.idx_red));
                onehour_txt.setBackground(getResources().getDrawable(R.drawable.inspect_white_bg_shape));
                onehour_txt.setTextColor(getResources().getColor(R.color.idx_red));
                twohour_txt.setBackground(getResources().getDrawable(R.drawable.inspect_red_bg_shape));
                twohour_txt.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.show_check_inspection_btn:
                StatService.onEvent(this, "button-recordanalysis", "button-recordanalysis");
                MobclickAgent.onEvent(this, "button-recordanalysis", "button-recordanalysis");
                Map<String, Object> param = new HashMap<String, Object>();
                // Reachable only in result mode, where the selected item's flag is true, so
                // currentInspection is set. Each case maps the value onto a fixed result code or
                // 200 for the middle range.
                switch (checkIndex) {
                    case 0:
                        double weight = currentInspection.weight;
                        it.putExtra("chart", 1).putExtra("check_index", 0);
                        // Compares against the standard ±10%. With a standard of 60.2 the bounds
                        // are 54.18 and 66.22, so 68 kg gives 202 and 58 kg gives 200.
                        if (weight < standardWeight() * .9)
                            startActivity(it.putExtra("type", 201));
                        else if (weight > standardWeight() * 1.1)
                            startActivity(it.putExtra("type", 202));
                        else
                            startActivity(it.putExtra("type", 200));
                        break;
                    case 1:
                        param.put("check_index", 1);
                        // Only the fasting value is graded: below 3.1 gives 211, above 5.1 gives
                        // 212, and anything else gives 200.
                        if(currentInspection.bloodSugar<3.1) //这里空腹血糖小于3.1
                            param.put("type", 211);
                        else if(currentInspection.bloodSugar>5.1)
                            param.put("type", 212);
                        else
                            param.put("type", 200);
                        open(FoodAndInsepctSuggestionHintT.class, param);
                        break;
                    case 2:
                        param.put("chart", 1);
                        param.put("check_index", 2);
                        // bloodPressEx, the right scale, is tested first, so a value under 85
                        // gives 221 whatever bloodPressCon is.
                        if(currentInspection.bloodPressEx<85)
                            param.put("type", 221);
                        else
                        if(currentInspection.bloodPressEx>130 || currentInspection.bloodPressCon>85)
                            param.put("type", 222);
                        else
                            param.put("type", 200);
                        open(FoodAndInsepctSuggestionHintT.class, param);
                        break;
                    case 3:
                        param.put("check_index", 3);
                        // Between 120 and 160 inclusive gives 200; values outside that range get
                        // 231 below and 232 above.
                        if(currentInspection.fetalHeart<120)
                            param.put("type", 231);
                        else if(currentInspection.fetalHeart>160)
                            param.put("type", 232);
                        else
                            param.put("type", 200);
                        open(FoodAndInsepctSuggestionHintT.class, param);

                        break;

                }
                break;
            case R.id.check_inspect_btn:
                StatService.onEvent(this, "Button-confirm2", "Button-confirm2");
                MobclickAgent.onEvent(this, "Button-confirm2", "Button-confirm2");
                // Shows the second hint image until its overlay has been tapped once, using the
                // tag so the overlay click stores this key.
                boolean isShow = getSp("show_inspect_hint2", false);
                if (!isShow) {
                    hint_img_iv.setImageResource(R.drawable.hint_dangan);
                    hintLayout.setVisibility(View.VISIBLE);
                    hint_img_iv.setTag("show_inspect_hint2");
                }

                // Stores the time of the first confirm only once. The 0 default means no check has
                // been recorded yet.
                if (getLongSp("getFirstCheckDate", 0L) == 0L) {
                    setSp("getFirstCheckDate", System.currentTimeMillis());
                }

                if (checkIndex == 0) {
                    float weight = hScaleScrollView.getVal();
                    // A scale reading of exactly 0 is refused, since 0 also marks an empty field
                    // in the record.
                    if (weight == 0) {
                        toast("请输入正确的体重");
                    } else {
                        initSetTxtVal(weightT, weightLayout, String.valueOf(weight), weightHintT, checkIndex);
                        if (currentInspection == null)
                            currentInspection = new Inspection(showDate);
                        currentInspection.weight = weight;
                        // Only a positive result from the save flips the flag and switches to
                        // result mode. On failure the screen stays in entry mode with the new text
                        // shown.
                        if (App.dbAdapter.insertOrUpdateInspect(currentInspection) > 0L) {
                            weightRes = true;
                            initResLayout(weightRes);
                        }
                    }
                }

                if (checkIndex == 1) {
                    // The zero check reads the scale, but the saved numbers come from the three bs
                    // strings below.
                    if (hScaleScrollView.getVal() == 0) {
                        toast("请输入正确的血糖");
                    } else {
                        if (currentInspection == null)
                            currentInspection = new Inspection(showDate);
                        // All three blood-sugar values are parsed from the bs strings, not from
                        // the scale directly. So a slot that was never touched saves the value it
                        // holds: its start value, or after a change of day that day's saved one.
                        currentInspection.bloodSugar = Float.parseFloat(bsval);
                        currentInspection.bloodSugar1 = Float.parseFloat(bsval1);
                        currentInspection.bloodSugar2 = Float.parseFloat(bsval2);
                        if (App.dbAdapter.insertOrUpdateInspect(currentInspection) > 0L) {
                            bloodSugarRes = true;
                            initResLayout(bloodSugarRes);
                        }
                    }
                }

                if (checkIndex == 2) {
                    // Left scale feeds bloodPressCon and right feeds bloodPressEx. Only the right
                    // one is checked for zero before the order check.
                    float valSh = leftHScaleScrollView.getVal();
                    float valSl = rightHScaleScrollView.getVal();
                    if (valSl == 0) {
                        toast("请输入正确的血压值");
                    } else if (valSh > valSl) {
                        alert("收缩压应该大于舒张压");
                    } else {
                        if (currentInspection == null)
                            currentInspection = new Inspection(showDate);
                        currentInspection.bloodPressCon = valSh;
                        currentInspection.bloodPressEx = valSl;

                        if (App.dbAdapter.insertOrUpdateInspect(currentInspection) > 0L) {
                            bloodPressRes = true;
                            initResLayout(bloodPressRes);
                        }
                    }
                }
                if (checkIndex == 3) {
                    float fetalheartVal = hScaleScrollView.getVal();
                    if (fetalheartVal == 0) {
                        toast("请输入正确的胎心值");
                    } else {
                        // Shown as a whole number, as updateView does, though the stored value
                        // keeps its decimal.
                        initSetTxtVal(fetalHeartT, fetalHeartLayout, String.valueOf((int) fetalheartVal), fetalHeartHintT, checkIndex);
                        if (currentInspection == null)
                            currentInspection = new Inspection(showDate);
                        currentInspection.fetalHeart = fetalheartVal;
                        if (App.dbAdapter.insertOrUpdateInspect(currentInspection) > 0L) {
                            fetalHeartRes = true;
                            initResLayout(fetalHeartRes);
                        }
                    }
                }
                break;
            case R.id.reset_btn:
                StatService.onEvent(this, "button-changerecord", "button-changerecord");
                MobclickAgent.onEvent(this, "button-changerecord", "button-changerecord");
                // Reset only appears in result mode, so currentInspection is set here. It zeroes
                // just the selected item's fields and clears its flag.
                switch (checkIndex) {
                    case 0:
                        currentInspection.weight = 0;
                        weightRes = false;
                        break;
                    case 1:
                        currentInspection.bloodSugar = 0;
                        currentInspection.bloodSugar1 = 0;
                        currentInspection.bloodSugar2 = 0;
                        bloodSugarRes = false;
                        break;
                    case 2:
                        currentInspection.bloodPressCon = 0;
                        currentInspection.bloodPressEx = 0;
                        bloodPressRes = false;
                        break;
                    case 3:
                        currentInspection.fetalHeart = 0;
                        fetalHeartRes = false;
                        break;
                }
                // Once every field is zero the row is deleted by id; otherwise the remaining
                // values are saved back.
                if (currentInspection.isEmpty()) {
                    App.dbAdapter.delInspect(currentInspection.id);
                } else
                    App.dbAdapter.insertOrUpdateInspect(currentInspection);
                // Puts the selected item back into entry mode and resets its scale, without
                // reloading the record.
                updateCheckUI();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Registered only on the three HScaleScrollViews in onCreate, so the cast holds.
        HScaleScrollView touchedScale = (HScaleScrollView) v;

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            /**
             * 这里动态设置具体值
             */
            float x = v.getScrollX();
            // Pins the vertical scroll to 0 while keeping the horizontal position.
            v.scrollTo((int) x, 0);
            // Maps the scroll offset linearly onto the scale's range. For example, a range of 210
            // over 2100 px at x = 500 gives 50.0.
            float valx = touchedScale.getAllWidthVal() * x / touchedScale.getViewWidth();
            // 格式化输出
            DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
            touchedScale.setVal(Float.valueOf(df.format(valx)));

            // A drag on either pressure scale rebuilds "left~right" from both scales, truncating
            // each value to an int.
            switch (v.getId()) {
                case R.id.left_h_scale_sv:
                    initSetTxtVal(bloodPressT, bloodPressLayout,
                            (int) leftHScaleScrollView.getVal() + "~" + (int) rightHScaleScrollView.getVal(), bloodPressHintT, checkIndex);

                    break;
                case R.id.right_h_scale_sv:
                    initSetTxtVal(bloodPressT, bloodPressLayout,
                            (int) leftHScaleScrollView.getVal() + "~" + (int) rightHScaleScrollView.getVal(), bloodPressHintT, checkIndex);
                    break;
            }


        }
        // Returning false leaves the event to the scroll view, so it still scrolls normally.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Ends the page timing started in onResume for both analytics libraries.
        super.onPause();

        /** 百度统计 */
        StatService.onPageEnd(this, "page-mumdangan");
        /** 友盟统计 */
        MobclickAgent.onPageEnd("page-mumdangan");
    }
}
