/*
 * Binds a phone number to the account through a chain of server calls that share one session
 * cookie. The code button opens a dialog and downloads an image captcha, and the cookie from that
 * download is kept in phpsessid. Submitting the image code asks the server to send an SMS and, on
 * success, starts a 50-second countdown that keeps the button disabled. The bind button then
 * checks the SMS code and, if it is accepted, posts the number with the stored due date and a
 * digest. A Timer thread decrements enableTime while the handler redraws the button on the UI
 * thread.
 */
package com.kevin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admaster.jicesdk.api.CustomEvent;
import com.admaster.jicesdk.api.JiceConfig;
import com.admaster.jicesdk.api.JiceSDK;
import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.HttpResult;
import com.zalvivio.core.HttpService;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.MD5;
import com.kevin.common.MyUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能模块名：绑定手机号码
 * 
 */
public class BindingMobileActivity extends BaseT {
    
    /**
     * Message code the timer task posts once per tick so the handler redraws the countdown.
     */
    private final static int SENDING_VALID_CODE = 100;
    
    // 获取短信验证码flag
    private final static int GET_MSG_VALID_NUM_FLAG = 1;
    // 提交认证信息
    private final static int REG_INFO_FLAG = 2;
    
    /**
     * Recreated on every captcha request and used in the download callback to show the saved
     * image.
     */
    BitmapUtils bitmapUtil = null;
    private JiceSDK mJiceAPI = null;
    /**
     * Holds the name=value part of the Set-Cookie header from the latest captcha download. Both
     * verification requests send it as their Cookie header, so the SMS request and the code check
     * reach the same server session as the captcha. It stays empty until a captcha download
     * succeeds.
     */
    private String phpsessid = "";
    /**
     * 手机号码
     */
    private EditText mobileT;
    
    /**
     * 验证码
     */
    private EditText validNumT;
    
    /**
     * 图形验证码
     */
    private EditText imgET;
    
    /**
     * 获取验证码
     */
    private TextView checkCodeT;
    private ImageView img_code;
    private RelativeLayout img_valid_dialog;
    
    /**
     * 验证码
     */
    private String vcode;
    
    /**
     * 倒计时调起时间 秒
     */
    private int enableTime = 50;
    
    /**
     * Created together with timer in startTimer, and both are cancelled and set to null in
     * cancelTimer.
     */
    public TimerTask timerTask;
    
    private Timer timer;
    
    private String forward;
    
    /**
     * Built on the thread that constructs the activity, so ticks posted from the Timer thread are
     * handled here and can touch views.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            if (msg.what == SENDING_VALID_CODE) {
                // At zero the countdown stops and the button can be used again. Otherwise the
                // button stays disabled and shows the seconds left: the first tick shows 49,
                // because the task decrements before it posts.
                if (enableTime == 0) {
                    cancelTimer();
                    checkCodeT.setEnabled(true);
                    checkCodeT.setText(R.string.send_valid_num_txt);
                }
                else {
                    checkCodeT.setEnabled(false);
                    checkCodeT.setText(getString(R.string.sending_valid_num_txt, enableTime));
                }
            }
            
        }
        
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile);
        // 标题栏
        findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.head_nav_txt)).setText("绑定手机号");
        findViewById(R.id.navi_left_layout).setVisibility(View.VISIBLE);
        
        // Routes clicks on these ids to this activity's onClick; the captcha image itself is
        // clickable so the user can refresh it.
        addListener(new int[] {R.id.check_code_btn, R.id.check_reg_btn, R.id.imgcode_submit, R.id.alert_close, R.id.img_code, R.id.navi_left_layout});
        
        JiceConfig jicecfg = new JiceConfig();
        // Used only to record the bind-button conversion event.
        mJiceAPI = JiceSDK.getInstance(BindingMobileActivity.this, jicecfg);
        
        mobileT = (EditText)findViewById(R.id.mobile_txt);
        validNumT = (EditText)findViewById(R.id.check_code_txt);
        imgET = (EditText)findViewById(R.id.img_code_txt);
        checkCodeT = (TextView)findViewById(R.id.check_code_btn);
        img_code = (ImageView)findViewById(R.id.img_code);
        img_valid_dialog = (RelativeLayout)findViewById(R.id.img_valid_dialog);
    }
    
    @Override
    public void onClick(View v) {
        
        super.onClick(v);
        String regMobile = mobileT.getText().toString();
        String imgcode = imgET.getText().toString();
        
        int clickViewId = v.getId();
        switch (clickViewId) {
        
            case R.id.check_code_btn:
                // 发送验证码
                if (StringUtils.isBlank(regMobile) || regMobile.length() != 11) {
                    alert("请输入正确的手机号码");
                }
                else {
                	// Clears any old image code, shows the captcha dialog and fetches a new image;
                	// no SMS is requested at this step.
                	imgET.setText("");
                	img_valid_dialog.setVisibility(View.VISIBLE);
                	sendImgValid();
                	// 百度 统计发送短信验证码行为
                    StatService.onEvent(BindingMobileActivity.this, "sendSMSCode", "sendSMSCode");
                    MobclickAgent.onEvent(this, "sendSMSCode", "sendSMSCode");
                }
                break;
            case R.id.img_code:
            	// Each refresh downloads a new image and replaces phpsessid with the new session
            	// cookie.
            	sendImgValid();
            	break;
            case R.id.imgcode_submit:
                // The image code must be exactly four characters before the server is asked to
                // send an SMS.
                if (StringUtils.isBlank(imgcode) || imgcode.length() != 4) {
                    alert("请输入正确的图形验证码！");
                }
                else {
                	sendSmsCode();
                	// 百度 统计发送短信验证码行为
                    StatService.onEvent(BindingMobileActivity.this, "sendImgCode", "sendImgCode");
                    MobclickAgent.onEvent(this, "sendImgCode", "sendImgCode");
                }
                break;
            case R.id.alert_close:
            	img_valid_dialog.setVisibility(View.GONE);
            	break;
           
            case R.id.check_reg_btn:
                if (StringUtils.isBlank(regMobile) || regMobile.length() != 11) {
                    alert("请输入正确的手机号码");
                }
                else {
                
                    String validNum = validNumT.getText().toString();
                    if (StringUtils.isBlank(validNum)) {
                        alert("请输入正确的验证码");
                    }else {
                        // The conversion is recorded before the server checks the code, so it is
                        // counted even when verification later fails.
                        mJiceAPI.trackConversionCustomEvent(CustomEvent.ADCUSTOM2, "Button-bind", null);

                        checkSmsCode();
                        StatService.onEvent(BindingMobileActivity.this, "Button-bind", "Button-bind");
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 
     * 功能描述:开始短信计时
     * 
     */
    private void startTimer() {
        // Cancelling first means a repeated SMS request never leaves two tasks decrementing
        // enableTime. The count restarts at 50.
        cancelTimer();
        enableTime = 50;
        timer = new Timer();
        timerTask = new TimerTask() {
            
            @Override
            public void run() {
                // Runs on the Timer thread. The clamp keeps the value at zero if another tick
                // fires before cancelTimer takes effect.
                enableTime--;
                if (enableTime < 0) {
                    enableTime = 0;
                    
                }
                // 调用handler来刷新倒计时显示
                handler.sendEmptyMessage(SENDING_VALID_CODE);
                
            }
        };
        if (timer != null && timerTask != null) {
            
            // Zero delay: the first tick runs at once, then one follows every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
            
        }
        
    }
    
    /**
     * 功能描述:取消计时器
     * 
     */
    private void cancelTimer() {
        // Cancel errors are ignored. The fields are still set to null afterwards, so startTimer
        // can always build fresh ones.
        try {
            
            if (timer != null) {
                timer.cancel();
                
            }
            
            if (timerTask != null) {
                timerTask.cancel();
                
            }
            
        }
        catch (Exception e) {}
        
        timer = null;
        timerTask = null;
    }
    
    private void sendImgValid() {
    	bitmapUtil = new BitmapUtils(BindingMobileActivity.this);
		HttpUtils http = new HttpUtils();
		// The timestamp goes both in the URL query and in the local file name, so each download is
		// saved to its own file.
		long t =System.currentTimeMillis();
		 http.download("http://api.example/smsinterface.php?act=getimagecode&t="+t,"/sdcard/appdata/imagev_"+t+".png", false, true, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error,
					String msg) {
				alert("图文验证码获取失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<File> res) {
				// Each header overwrites phpsessid, so only the last header's text before its
				// first ';' is kept.
				Header[] cookies = res.getHeaders("Set-Cookie");
				for (Header cookie : cookies) {
					Log.d("-------dev---------", cookie.getName()+"-----:------"+cookie.getValue());
					phpsessid = cookie.getValue().split(";")[0];
				}
				bitmapUtil.display(img_code, res.result.getPath());
			}

		});
    }
    
    /**
     * Sends the mobile number and image code to the server together with the session cookie.
     * ResultCode 0 closes the dialog and starts the countdown; any other code shows the server's
     * ResultMsg. Unparseable JSON and network failures are only logged, and the user sees nothing.
     */
    private void sendSmsCode(){
    	final String regMobile = mobileT.getText().toString();
    	final String imgcode = imgET.getText().toString();
	  HttpUtils http = new HttpUtils();
	  
	  String urlString = "http://api.example/smsinterface.php?act=imagecodevaild&mobile="+regMobile+"&code="+imgcode;
	  Log.d("-------dev---------", urlString);
	  
	  RequestParams rp = new RequestParams();
	  // The raw stored cookie string is sent as the whole header value.
	  rp.addHeader("Cookie", phpsessid);
	  
	  http.send(HttpRequest.HttpMethod.GET, urlString,rp, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Log.d("-------dev---------", responseInfo.result);
					JSONObject obj = new JSONObject(responseInfo.result);
					int errcode = obj.getInt("ResultCode");
	            	if (errcode != 0) {
	            		alert(obj.getString("ResultMsg"));
	            	}else {
	            		img_valid_dialog.setVisibility(View.GONE);
	            		startTimer();
	            	}
				} catch (JSONException e) {
					Log.e("-------dev---------", e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				Log.e("-------dev---------",msg);
			}
	  });
    }
    
    /**
     * Uses the same request pattern as sendSmsCode, but sends the SMS code. A ResultCode of 0
     * leads to saveMobile, and any other code shows ResultMsg.
     */
    private void checkSmsCode(){
    	final String regMobile = mobileT.getText().toString();
    	final String validNum = validNumT.getText().toString();
	  HttpUtils http = new HttpUtils();
	  
	  String urlString = "http://api.example/smsinterface.php?act=smscodevaild&mobile="+regMobile+"&code="+validNum;
	  Log.d("-------dev---------", urlString);
	  
	  RequestParams rp = new RequestParams();
	  rp.addHeader("Cookie", phpsessid);
	  
	  http.send(HttpRequest.HttpMethod.GET, urlString,rp, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Log.d("-------dev---------", responseInfo.result);
					JSONObject obj = new JSONObject(responseInfo.result);
					int errcode = obj.getInt("ResultCode");
	            	if (errcode != 0) {
	            		alert(obj.getString("ResultMsg"));
	            	}else {
	            		saveMobile();
	            	}
				} catch (JSONException e) {
					Log.e("-------dev---------", e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				Log.e("-------dev---------",msg);
			}
	  });
    }
    
    /**
     * Posts the number to the account service. The number serves as both userid and phone. AppACT
     * is the MD5 of imei, a fixed string and the formatted due date. On success the number is
     * stored and the web view opens.
     */
    private void saveMobile() {
    	// 获取宝宝的出生日期,预产日期
        long preDueTime = getLongSp("SP_K_DUE_DATE", 0L);
        Calendar dueDate = Calendar.getInstance();
        dueDate.setTimeInMillis(preDueTime);
        String dueDateStr = DateUtil.DATE_FORMAT.format(dueDate.getTime());
        final String regMobile = mobileT.getText().toString();
    	String url = "http://api.example/AppServiceNew2.php?flag=1&userid="+regMobile+"&phone="+regMobile+"&primaryKey="+App.getSp().getInt("primaryKey", 0)+
    			
                "&AppACT="
                + MD5.getMessageDigest((imei + "YOUR_API_SALT" + dueDateStr).getBytes())
                + "&imei="+imei
                + "&babybirthday="+dueDateStr+"&app_version="+MyUtil.getVersion(this);  
        
    	Log.d("saveMobile",url);
    	HttpUtils http = new HttpUtils();
    	http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				Log.e("saveMobile",msg);
		    // A network failure closes the screen without showing the user a message.
		    finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// A null parse result is treated as failure, and nothing is saved.
				if (HttpResult.createWithCrmCoupon(responseInfo.result) == null) {
					toast("提交认证信息失败");
					return;
				}
				setSp("regMobile", regMobile);
				// Writes the number into the cached user JSON and stores it back under
				// SP_USER_INFO; taskDone repeats these same steps.
				JSONObject user = App.getUserInfo();
				try {
					user.putOpt("Mobile", regMobile);
				} catch (JSONException e) {
					Log.e("-------dev---------", e.getMessage());
				}
				setSp("SP_USER_INFO", user.toString());
				// Passes the number to the next screen under the "userid" extra.
				open(WebViewActivity2.class,"userid",regMobile);
			}
		});
    }

    
    /**
     * For REG_INFO_FLAG it saves the user through HttpService, using the mobile number as both
     * identifiers and the formatted due date. Every other flag is passed to the base class.
     */
    @Override
    public HttpResult doTask(int flag, Object... params) throws Exception {
        
        // 取得手机号码
        // 获取宝宝的出生日期,预产日期
        String regMobile = mobileT.getText().toString();
        long pre_due_date = getLongSp("SP_K_DUE_DATE", 0L);
        Calendar dueDate = Calendar.getInstance();
        dueDate.setTimeInMillis(pre_due_date);
        String dueDateStr = DateUtil.DATE_FORMAT.format(dueDate.getTime());
        
        HttpResult result = null;
        switch (flag) {
            case REG_INFO_FLAG:
                result = HttpService.saveUser2CRM(regMobile, regMobile, "", "", dueDateStr, "", null, 1,
                        getSp("primaryKey", 0), "", imei, null, null, null);
                
                break;
            
            default:
                result = super.doTask(flag, params);
                break;
        }
        return result;
    }
    
    /**
     * GET_MSG_VALID_NUM_FLAG succeeds only when returnCode is 2200, and then stores vcode from the
     * payload. For REG_INFO_FLAG, any non-null result counts as success, with no returnCode check.
     */
    @Override
    public void taskDone(int flag, HttpResult result) {
        super.taskDone(flag, result);
        switch (flag) {
            case GET_MSG_VALID_NUM_FLAG:
                if (result == null) {
                    // 服务器网络异常
                    toast("验证码获取失败");
                }
                else {
                    if (result.returnCode != 2200) {
                        toast(result.returnMsg);
                    }
                    else {
                        vcode = result.payload.optString("vcode");
                        toast("验证码已经发送到你的手机,请注意查收");
                    }
                }
                break;
            
            case REG_INFO_FLAG:
                if (result == null) {
                    // 服务器网络异常
                    toast("提交认证信息失败");
                }
                else {
                	String regMobile = mobileT.getText().toString();
                    setSp("regMobile", regMobile);
                    JSONObject user = App.getUserInfo();
					try {
						user.putOpt("Mobile", regMobile);
					} catch (JSONException e) {
						Log.e("-------dev---------", e.getMessage());
					}
					setSp("SP_USER_INFO", user.toString());
					open(WebViewActivity2.class,"userid",regMobile);
                }
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onResume() {
        // The page name here must match the one ended in onPause so that the page time is paired.
        super.onResume();
        // 在统计（百度移动统计）统计Activity时调用
        StatService.onResume(this);
        StatService.onPageStart(this, "page-bindphone");
        MobclickAgent.onPageStart("page-bindphone"); 
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks are posted to the handler once the screen is
        // destroyed.
        cancelTimer();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // 退出统计（百度移动统计）页面时调用
        StatService.onPause(this);
        StatService.onPageEnd(this, "page-bindphone");
        MobclickAgent.onPageEnd("page-bindphone"); 
    }
}
