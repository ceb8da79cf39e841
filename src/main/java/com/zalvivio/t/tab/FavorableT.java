/*
 * Shows the user's coupon, or a button to fetch one, and remembers the result in shared
 * preferences. onCreate reads the saved coupon, due date and byOtherWayFlag, then sets fetchedFlag
 * and dueDateFlag. showCoupon turns those two flags into view visibility and text. Tapping the
 * fetch button starts a background task: doTask sends the request, and taskDone saves the returned
 * coupon, recomputes both flags and calls showCoupon again. A long press copies the current coupon
 * to the clipboard.
 */
package com.zalvivio.t.tab;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.HttpResult;
import com.zalvivio.core.HttpService;
import com.zalvivio.util.DateUtil;

import org.apache.commons.lang.StringUtils;

import java.util.Date;

/**
 * 优惠券页面
 */
public class FavorableT extends BaseT implements View.OnLongClickListener {
	private static final int FETCH_COUPON_FLAG = 1;
	private ImageView getCouponIv;
	private View couponResV;
	private ImageView useCouponV;
	private TextView showCouponResTv;
	private TextView couponTv;
	private TextView couponDateTv;
	/**
	 * When true, the fetch button is hidden and the coupon area is shown.
	 */
	private boolean fetchedFlag;
	/**
	 * Set when the due date has passed. It hides the can-use view and shows the expired message.
	 */
	private boolean dueDateFlag;
	private String coupon;
	private String dueDate;
	private String byOtherWayFlag;
	private View couponCanUseView;
	private boolean firstTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorable);
		// addListener
		addListener(new int[] { R.id.navi_left_layout, R.id.get_coupon_iv });
		findViewById(R.id.copy_to_clip).setOnLongClickListener(this);
		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_favor_tit);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
		// get View
		getCouponIv = (ImageView) findViewById(R.id.get_coupon_iv);
		couponResV = findViewById(R.id.show_coupon_res_ll);
		couponCanUseView = findViewById(R.id.coupon_can_use);
		useCouponV = (ImageView) findViewById(R.id.use_coupon_desc);
		showCouponResTv = (TextView) findViewById(R.id.show_coupon_res_msg);
		couponDateTv = (TextView) findViewById(R.id.coupon_due_date_tv);
		couponTv = (TextView) findViewById(R.id.coupon_tv);
		
		coupon = getSp("coupon", "");
		dueDate = getSp("dueDate", "");
		byOtherWayFlag = getSp("byOtherWayFlag", "");
		
		// Later branches refine this first value. A non-empty byOtherWayFlag alone is enough to
		// count the coupon as fetched.
		fetchedFlag = StringUtils.isNotBlank(coupon) || StringUtils.isNotBlank(dueDate) || StringUtils.isNotBlank(byOtherWayFlag);
		// This uses length rather than isNotBlank, so a whitespace-only saved flag still counts as
		// set.
		if(byOtherWayFlag.length() > 0){
			fetchedFlag = true;
		}else if(StringUtils.isNotBlank(coupon) && StringUtils.isNotBlank(dueDate)){
			fetchedFlag = true;
			// check due date
			if(DateUtil.parseToLong(dueDate) < System.currentTimeMillis()){
				dueDateFlag = true;
			}
			
			fetchedFlag = true;
		}else{
			// With either value missing, both are cleared, so showCoupon writes empty text instead
			// of half a coupon.
			coupon= null;
			dueDate= null;
		}
		showCoupon();
	}

	/**
	 * 未领取时显示领取按钮; 已领取时显示券码与有效期, 过期时提示已过期
	 */
	private void showCoupon() {
		((View) getCouponIv.getParent()).setVisibility(fetchedFlag ? View.GONE : View.VISIBLE);
		couponResV.setVisibility(fetchedFlag ? View.VISIBLE : View.GONE);
		couponTv.setText(coupon);
		couponDateTv.setText(dueDate);
		couponCanUseView.setVisibility(dueDateFlag ? View.GONE : View.VISIBLE);
		showCouponResTv.setText(dueDateFlag ? "优惠券已过期" : "");
	}

	protected void openBrower(String url) {  
        // The ACTION_VIEW intent on the parsed URI lets the system pick an app to open the link.
        Uri uri = Uri.parse(url);  
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
        startActivity(intent);  
    }  
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickViewId = v.getId();
		switch (clickViewId) {
			case R.id.get_coupon_iv:
					// The flag passed here is the one doTask and taskDone switch on to route this
					// request.
					executeWeb(FETCH_COUPON_FLAG, "信息获取...");
					break;
		default:
			break;
		}
	}

	@Override
	public HttpResult doTask(int flag, Object... params) throws Exception {
		switch (flag) {
			case FETCH_COUPON_FLAG:
				// 与绑定手机号相同的 crm 请求, 应答中带有优惠券
				String regMobile = getSp("regMobile", "");
				// If no due date was saved, the 0L default formats the epoch start date rather
				// than failing.
				String dueDateStr = DateUtil.DATE_FORMAT.format(new Date(getLongSp("SP_K_DUE_DATE", 0L)));
				// The registered mobile number fills both of the first two arguments.
				return HttpService.saveUser2CRM(regMobile, regMobile, "", "", dueDateStr, "", null, 1,
						getSp("primaryKey", 0), "", imei, null, null, null);
			default:
				return super.doTask(flag, params);
		}
	}

	@Override
	public void taskDone(int flag, HttpResult result) {
		super.taskDone(flag, result);
		switch (flag) {
			case FETCH_COUPON_FLAG:
				if (result == null) {
					// 没有应答, 按超时处理
					result = HttpResult.createWith(null);
				}
				if (result.returnCode == HttpResult.TimeOutCode) {
					toast(result.getReasonByCode());
					break;
				}
				// Both values are saved even when empty, which overwrites any coupon stored
				// before.
				coupon = result.payload.optString("coupon");
				dueDate = result.payload.optString("dueDate");
				setSp("coupon", coupon);
				setSp("dueDate", dueDate);
				// The coupon counts as fetched only when both the code and the date are non-blank.
				fetchedFlag = StringUtils.isNotBlank(coupon) && StringUtils.isNotBlank(dueDate);
				// The short-circuit skips parsing a blank date; expiry is only checked for a
				// fetched coupon.
				dueDateFlag = fetchedFlag && DateUtil.parseToLong(dueDate) < System.currentTimeMillis();
				showCoupon();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The coupon can be null here when onCreate cleared an incomplete saved pair.
		cmb.setText(coupon);
		toast("已经复制到黏贴板");
		// Returning false leaves the long-press event unconsumed.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
