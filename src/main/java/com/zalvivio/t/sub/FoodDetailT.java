/*
 * Shows one food's details and lets the user log an amount eaten, or edit an amount already
 * logged. onCreate loads the food row and its unit rows from DataCache, then fills the header,
 * warning icon, nutrient list and picture, and wires a horizontal scale view. initUnitLayout fills
 * up to four unit tabs and calls selectUnitTxt, which colours the chosen tab, stores its position
 * in unitIndex and re-initialises the scale. Dragging the scale snaps its value in onTouch, and
 * the add button saves a FoodRecord built from that value and the selected unit. A FoodRecord left
 * in App.args under this class's simple name puts the screen in edit mode.
 */
package com.zalvivio.t.sub;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.FoodRecord;
import com.zalvivio.t.DataCache;
import com.zalvivio.t.adapter.FoodDetailComponentAdapter;
import com.zalvivio.t.tab.FoodT;
import com.zalvivio.t.tab.view.FoodHScaleScrollView;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.sync.image.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * FoodDetail页面
 * 
 */
public class FoodDetailT extends BaseT implements View.OnTouchListener {
	private FoodHScaleScrollView foodHScaleScrollView;// 刻度尺
	private ImageView foodWarn, foodDetailIv;// 性状图片 食物大图
	private TextView dakaTxt;// 打卡
	private TextView unitTxt1, unitTxt2, unitTxt3, unitTxt4;// 食物单位类型 0份 或者 小包 中包 等
	private TextView foodDetailNameTxt, foodWhyTxt, foodWeightTxt;// 食物名字 食物性状说明 重量
	private TextView scale_val_unit_txt;// 小本子单位 文字
	private ListView foodComponentList;// 食物营养成分
	private FoodRecord foodRecord;// 食物记录实例。。。由记录过来的新增才有该对象
	private String[] foodDetail;// 食物详情
	/**
	 * Holds the rows whose field 3 equals this food's id. Field 0 is the unit name and field 1 the
	 * per-unit value used as the scale factor; row i is shown in tab i + 1.
	 */
	private List<String[]> foodUnits = new ArrayList<String[]>();// 每份食物的单位器合
	/**
	 * Holds the four tabs in screen order. Tab 0 always reads "克", and a tab's position in this
	 * list is what unitIndex counts.
	 */
	private List<TextView> foodUnitTxts = new ArrayList<TextView>();// 单位文本框集合
	private View layout_huansuan;// 相当于换算按钮
	/**
	 * Position of the selected tab in foodUnitTxts, where 0 is the "克" tab. It starts at 0 because
	 * int fields default to 0.
	 */
	private int unitIndex;// 默认选中单位下标

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail);

		// Non-null only when a caller stored a record under this key. The screen then edits that
		// record instead of adding a new one.
		this.foodRecord = (FoodRecord) App.args
				.get(FoodDetailT.class.getSimpleName());
		String foodId = this.getIntentString("foodId");
		this.foodDetail = DataCache.getFoodById(foodId);
		// Keeps this food's unit rows, skipping any whose name contains "半".
		for (String[] eachUnits : DataCache.foodUnits) {
			if (StringUtils.equals(eachUnits[3], foodDetail[0])
					&& !StringUtils.contains(eachUnits[0], "半")) {
				this.foodUnits.add(eachUnits);
			}
		}
		// A five-character id with no unit rows gets one default "份" row, so tab 1 and a non-gram
		// scale still exist. Its field 1, "150", becomes that unit's scale factor.
		if (foodId.length() == 5 && foodUnits.size() == 0) {
			foodUnits.add(new String[] { "份", "150", "150", "" });
		}
		// In landscape the height is taken, so the half width passed to the scale matches the
		// portrait screen. For example, 1080x1920 gives 540 in either orientation.
		int orientation = getResources().getConfiguration().orientation;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			width = dm.heightPixels;
		}
		this.addListener(new int[] { R.id.navi_left_layout, R.id.navi_right_txt,
				R.id.to_food_mesure, R.id.btn_add });
		TextView header = (TextView) this.findViewById(R.id.head_nav_txt);
		header.setText(R.string.menu_food_tit);
		this.findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		layout_huansuan = (LinearLayout)this
				.findViewById(R.id.layout_huansuan);
		this.foodDetailIv = (ImageView) this.findViewById(R.id.food_detail_iv);
		this.foodWarn = (ImageView) this.findViewById(R.id.food_warn);
		this.foodDetailNameTxt = (TextView) this
				.findViewById(R.id.food_detail_name_txt);
		this.foodWhyTxt = (TextView) this.findViewById(R.id.food_why_txt);
		this.foodWeightTxt = (TextView) this.findViewById(R.id.all_weight_txt);
		this.dakaTxt = (TextView) this.findViewById(R.id.all_weight_txt2);
		this.foodComponentList = (ListView) this
				.findViewById(R.id.food_component_list);
		this.foodComponentList.setAdapter(new FoodDetailComponentAdapter(this,
				this.foodDetail));
		this.foodDetailNameTxt.setText(this.foodDetail[1]);
		this.foodHScaleScrollView = (FoodHScaleScrollView) this
				.findViewById(R.id.one_h_scale_sv);
		this.foodHScaleScrollView.setOnTouchListener(this);
		TextView oneScaleTv = (TextView) this
				.findViewById(R.id.check_one_scale_val_txt);
		this.scale_val_unit_txt = (TextView) this
				.findViewById(R.id.scale_val_unit_txt);
		this.foodHScaleScrollView.setTextView(oneScaleTv);
		this.foodHScaleScrollView.setWeightTxt(this.foodWeightTxt);
		this.foodHScaleScrollView.setDakaTxt(this.dakaTxt);
		// Column 7 is parsed as a float and then truncated, so "52.8" becomes 52.
		this.foodHScaleScrollView.setDakaPer100g((int) Float
				.parseFloat(this.foodDetail[7]));
		this.foodHScaleScrollView.setHalfWidth(width / 2);
		String warn = "";
		// Rows shorter than 11 columns leave warn empty, so they fall through to the default
		// branch below.
		if (this.foodDetail.length >= 11) {
			warn = this.foodDetail[10];
		}
		// For "B" and "C" the explanation comes from column 11, empty when the row has none.
		if ("B".equals(warn)) {
			this.foodWarn.setImageResource(R.drawable.shenchi);
			this.foodWhyTxt.setText(this.foodDetail.length > 11 ? this.foodDetail[11] : "");
		} else if ("C".equals(warn)) {
			this.foodWarn.setImageResource(R.drawable.buchi);
			this.foodWhyTxt.setText(this.foodDetail.length > 11 ? this.foodDetail[11] : "");
		} else {
			// Any other code, including an empty one, gets this icon and hides the explanation
			// text.
			this.foodWarn.setImageResource(R.drawable.nengchi);
			this.foodWhyTxt.setVisibility(View.GONE);
		}
		try {

			// With the flag set, every food shows the same bundled asset image. Otherwise the
			// picture is fetched asynchronously by food id into the image view. An IOException
			// from the asset is only printed, which leaves the view empty.
			if (App.SHOW_ONE_FOOD_PIC) {
				InputStream picIn = getResources().getAssets().open("0001.jpg");
				Bitmap foodetailBm = BitmapFactory.decodeStream(picIn);
				picIn.close();
				foodDetailIv.setImageBitmap(foodetailBm);
			} else {
				ImageCache.getInstance(this).asyncLoadImage(
						"http://foodpics.example/public/foods/" + this.foodDetail[0] + ".jpg",
						foodDetailIv);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		this.unitTxt1 = (TextView) this
				.findViewById(R.id.food_detail_unit_weight_txt_1);
		this.unitTxt2 = (TextView) this
				.findViewById(R.id.food_detail_unit_weight_txt_2);
		this.unitTxt3 = (TextView) this
				.findViewById(R.id.food_detail_unit_weight_txt_3);
		this.unitTxt4 = (TextView) this
				.findViewById(R.id.food_detail_unit_weight_txt_4);

		// The order of these adds fixes tab positions 0 to 3. unitIndex and the unitIndex - 1
		// lookups into foodUnits rely on that order.
		this.foodUnitTxts.add(this.unitTxt1);
		this.foodUnitTxts.add(this.unitTxt2);
		this.foodUnitTxts.add(this.unitTxt3);
		this.foodUnitTxts.add(this.unitTxt4);

		this.unitTxt1.setOnClickListener(this);
		this.unitTxt2.setOnClickListener(this);
		this.unitTxt3.setOnClickListener(this);
		this.unitTxt4.setOnClickListener(this);
		// Must run after the tabs and the scale view are looked up, because selectUnitTxt uses
		// both.
		this.initUnitLayout();
	}

	/**
	 * 初始化单位布局
	 */
	private void initUnitLayout() {
		this.unitTxt1.setText("克");
		int foodUnitCount = this.foodUnits.size();// 有多少个单位
		// Unit row i goes to tab i + 1, so only the first three rows get a tab. Any further rows
		// are neither shown nor selectable.
		for (int i = 0; i < foodUnitCount; i++) {
			if (i + 1 < this.foodUnitTxts.size()) {
				// 如果份左边的几个单位也要计算在内
				this.foodUnitTxts.get(i + 1).setVisibility(View.VISIBLE);
				this.foodUnitTxts.get(i + 1).setText(this.foodUnits.get(i)[0]);
			}
		}
		// The default selection is the first unit row, or "克" when the food has none. An edited
		// record's unit then overrides it, so its saved value comes back on the scale.
		if (foodUnitCount == 0) {// 克特殊处理
			this.selectUnitTxt("克");
		} else {
			this.selectUnitTxt(this.foodUnits.get(0)[0]);
		}
		if (this.foodRecord != null) {
			this.selectUnitTxt(this.foodRecord.unitName);
		}

	}

	/**
	 * 自定义文本选中事件
	 * 
	 * @param unitName
	 */
	private void selectUnitTxt(String unitName) {
		// Marks the tab whose text equals unitName and resets the scale for it. If no tab matches,
		// unitIndex keeps its old value and the scale is rebuilt for that old unit.
		this.scale_val_unit_txt.setText(unitName);
		for (TextView unitTxt : this.foodUnitTxts) {
			if (!StringUtils.equals(unitTxt.getText().toString(), unitName)) {
				unitTxt.setTextColor(this.getResources().getColor(R.color.gray));
				// 删除图标
				unitTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				unitTxt.setTextColor(this.getResources().getColor(R.color.red));

				int selUnitIndex = this.foodUnitTxts.indexOf(unitTxt);
				// Stops the loop once the match is already the selected position.
				if (selUnitIndex == this.unitIndex) {
					break;
				}
				// 选择该单位
				this.unitIndex = selUnitIndex;
			}
		}
		// The "克" tab uses bound 300 and factor 1. Other tabs use bound 30 and the factor parsed
		// from their unit row, read at unitIndex - 1 because tab 0 has no row; tab 2, for example,
		// reads foodUnits.get(1)[1]. An edited record's value is restored only while its own unit
		// is selected, and any other unit starts the scale at 0.
		if (this.foodRecord != null) {
			if (this.unitIndex == 0) {
				if (StringUtils.equals(this.foodRecord.unitName, unitName)) {
					this.foodHScaleScrollView.initVal(300, 0,
							this.foodRecord.value, this.unitIndex, 1);
				} else {
					this.foodHScaleScrollView.initVal(300, 0, 0,
							this.unitIndex, 1);
				}
			} else {
				if (StringUtils.equals(this.foodRecord.unitName, unitName)) {
					this.foodHScaleScrollView.initVal(30, 0,
							this.foodRecord.value, this.unitIndex, Float
									.parseFloat(this.foodUnits
											.get(this.unitIndex - 1)[1]));
				} else {
					this.foodHScaleScrollView.initVal(30, 0, 0, this.unitIndex,
							Float.parseFloat(this.foodUnits
									.get(this.unitIndex - 1)[1]));
				}
			}
		} else {
			if (this.unitIndex == 0) {
				this.foodHScaleScrollView.initVal(300, 0, 0, this.unitIndex, 1);
			} else {
				this.foodHScaleScrollView.initVal(30, 0, 0, this.unitIndex,
						Float.parseFloat(this.foodUnits
								.get(this.unitIndex - 1)[1]));
			}
		}

	}

	/**
	 * 绑定区块视图点击
	 * */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickViewId = v.getId();
		switch (clickViewId) {
		case R.id.to_food_mesure:
			// Logs the same event to both analytics libraries, then opens the measuring guide
			// screen.
			StatService.onEvent(this, "button-howtoweight", "button-howtoweight");
			MobclickAgent.onEvent(this, "button-howtoweight", "button-howtoweight");
			this.open(FoodMesureListT.class);
			break;
		case R.id.food_detail_unit_weight_txt_1:
		case R.id.food_detail_unit_weight_txt_2:
		case R.id.food_detail_unit_weight_txt_3:
		case R.id.food_detail_unit_weight_txt_4:

			TextView unitTv = (TextView) v;
			String unitName = unitTv.getText().toString();
			// Blank tabs are ignored, so a tab without a unit cannot be selected.
			if (!StringUtils.isBlank(unitName)) {

				this.selectUnitTxt(unitName);
			}

			break;
		case R.id.btn_add:
			StatService.onEvent(this, "button-confirm1", "button-confirm1");
			MobclickAgent.onEvent(this, "button-confirm1", "button-confirm1");

			// The button stays disabled until the save returns, so a second tap cannot insert the
			// record twice. Both the zero-value path and the save path re-enable it.
			v.setEnabled(false);
			float value = this.foodHScaleScrollView.getVal();
			if (value == 0) {
				this.toast("请选择您食入的重量");// 不能为0
				v.setEnabled(true);
				return;
			}
			FoodRecord foodt = new FoodRecord();
			foodt.foodId = this.foodDetail[0];// 食品ID
			// The date comes from the day shown in App.showDate, or today when none is set.
			if (App.showDate != null) {
				foodt.date = DateUtil.DATE_FORMAT.format(App.showDate
						.getTime());
			} else {
				foodt.date = DateUtil.DATE_FORMAT.format(new Date());
			}
			foodt.eatTime = App.eatTime;// 餐次，FoodMenuT 点的那一餐
			// An edit (the record FoodMenuT passed) updates that record, on its own day and meal.
			if (this.foodRecord != null) {
				foodt.id = this.foodRecord.id;
				foodt.date = this.foodRecord.date;
				foodt.eatTime = this.foodRecord.eatTime;
			}
			// The value is kept in the selected unit and is not converted to grams. unitPerValue
			// is set only for tabs other than "克".
			foodt.value = value;// 每份的值是多少
			foodt.unitName = this.foodUnitTxts.get(this.unitIndex).getText()
					.toString();// 选中 单位的名字
			if (this.unitIndex > 0) {
				// 选中 单位 每份值是多少
				foodt.unitPerValue = this.foodUnits.get(this.unitIndex - 1)[1];
			}
			foodt.mobile = App.getUserDeviceIDOrMobile();
			long row = App.dbAdapter.insertOrUpdateFoodRecord(foodt);
			v.setEnabled(true);
			// A positive row means success. The record is then removed from App.args so the next
			// detail screen opens in add mode, and FoodT is opened.
			if (row > 0) {
				this.toast("保存记录成功");
				App.args.remove(FoodDetailT.class.getSimpleName());

				this.open(FoodT.class, true);
			} else {
				this.toast("添加记录失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only move events are handled. Returning false leaves the event unconsumed, so the view
		// still scrolls normally; the scrollTo call pins vertical scroll at 0.
		FoodHScaleScrollView hScaleScrollView = (FoodHScaleScrollView) v;
		if (MotionEvent.ACTION_MOVE == event.getAction()) {
			float scrollX = v.getScrollX();
			v.scrollTo((int) scrollX, 0);
			// Maps the scroll offset to a value by the ratio of the scale's full value range to
			// its view width. The value then snaps to halves: a fraction of at least 0.7 rounds
			// up, one above 0.3 becomes .5, and anything lower rounds down. For example, 4.8 gives
			// 5, 4.5 gives 4.5 and 4.2 gives 4.
			float newVal = scrollX * hScaleScrollView.getAllWidthVal()
					/ hScaleScrollView.getViewWidth();
			if (newVal >= (int) newVal + 0.7f) {
				if (newVal > (int) newVal + 0.3f) {
					hScaleScrollView.setVal((int) newVal + 1);
				}
			} else {
				if (newVal > (int) newVal + 0.3f) {
					hScaleScrollView.setVal((int) newVal + 0.5f);
				} else {
					hScaleScrollView.setVal((int) newVal);
				}
			}

		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each page start is paired with the end call in onPause under the same page name.
		StatService.onPageStart(this, "page-fooddetail");
		MobclickAgent.onPageStart("page-fooddetail");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-fooddetail");
		MobclickAgent.onPageEnd("page-fooddetail");
	}
}
