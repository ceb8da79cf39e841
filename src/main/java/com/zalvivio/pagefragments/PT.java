/*
 * Plays a timed slideshow of fragments with background music and offers sharing to three social
 * platforms. init builds a list of fragment and delay pairs, then ptNext posts one fragment to
 * PageHandler after its delay; the handler swaps it into the container and calls ptNext again, so
 * the steps form a chain. The shared App.pauseing flag halts the chain: a step that arrives while
 * it is set is dropped, and onActivityResult queues it again after the pause screen returns. Share
 * outcomes from the SDK listener are forwarded as messages to shareHandler, which shows toasts.
 */
package com.zalvivio.pagefragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.core.AppT;
import com.zalvivio.model.PTMode;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.pt.P1_0T;
import com.zalvivio.t.pt.P2_0T;
import com.zalvivio.util.ALog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PT extends AppT implements PlatformActionListener, Handler.Callback{
	private List<PTMode>ptTsList ;
	private boolean fromNotify;
	private boolean backMode;
	private final String SHARE_TEXT = "我的宝贝，妈妈经过了40周的辛苦与甜蜜，终于迎来了你的呱呱坠地！感谢暖芽一路的陪伴！\n【我正在使用暖芽出品的  “大肚皮助手”—  全方位规划孕期健康，一个APP就够！】";
	private final String SHARE_URL = "https://m.babyapp.example/BeingMomAndroid/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pt);
		if(getIntent()!=null){
			fromNotify=getIntent().getBooleanExtra("fromNotify", false);
		}
		ShareSDK.initSDK(this);
		init();
	}

	private void init() {
		App.pauseing=false;
		mHandler=new PageHandler();
		shareHandler = new Handler(this);
		ptTsList=new ArrayList<PTMode>();
		initPtTs();
		App.playGiftBackgroundMusic();
		ptNext();
	}
	/**
	 * Index of the last step queued; it starts at -1 so the first ptNext queues entry 0.
	 * restartPlay resets it, and the resume path steps it back by one.
	 */
	private int ptIndex=-1;
	/**
	 * Each call queues only the following step, so a delay counts from when the previous fragment
	 * was shown, not from the start. Once the index passes the end of the list nothing is queued
	 * and the last fragment stays on screen.
	 */
	private void ptNext(){
		ptIndex++;
		ALog.e("---"+ptIndex);
		if(ptIndex<ptTsList.size()){
			PTMode pt=ptTsList.get(ptIndex);
			Message md=new Message();
			md.obj=pt.fragment;
			md.what=1;
			float ts=pt.ts;
				ALog.e(pt.fragment.getClass().getSimpleName()+"::"+pt.ts+"----"+App.durationTs+"----"+ts);
				// Seconds become milliseconds here: 6.6 gives a delay of 6600 ms.
				mHandler.sendMessageDelayed(md, (long) (ts*1000));
		
		}
	}
	@Override
	public void finish() {
		// When opened from a notification, IndexT is started before closing so the user lands on
		// that screen.
		if(fromNotify){
			Intent in=new Intent();
			in.setClass(this, IndexT.class);
			startActivity(in);
			super.finish();
		}else{
			super.finish();
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Delays add up along the chain: P2_0T shows 6.6 s after start, P2_1T at 13.1 s, P4_0T at 20.1
	 * s, and P8_0T at 75.6 s.
	 */
	private void initPtTs() {
		ptTsList.add(new PTMode(new P1_0T(), 0));
		ptTsList.add(new PTMode(new P2_0T(),6.6f));
		ptTsList.add(new PTMode(new P2_1T(), 6.5f));
		ptTsList.add(new PTMode(new P4_0T(), 7));
		ptTsList.add(new PTMode(new P4_1T(), 6.5f));
		ptTsList.add(new PTMode(new P6_0T(), 6.5f));
		ptTsList.add(new PTMode(new P7_0T(), 28.5f));
		ptTsList.add(new PTMode(new P8_0T(), 14f));


	}
	public void changePause(){
		// In return mode pause() ends playback and closes instead of opening the pause screen.
		backMode=true;
		ImageView iv=(ImageView)findViewById(R.id.btn_right_bottom_img);
		iv.setImageResource(R.drawable.pt_return);
	}
	public void pause(View v){
		if(backMode){
			stopPlay();
			finish();
		}else{
			// The flag is set before the pause screen opens so any step falling due meanwhile is
			// dropped by PageHandler; request code 300 is matched in onActivityResult.
			App.pauseing=true;
			App.pauseGiftMusic();
			open(PauseT.class, 300);
		}
	}
	public void restartPlay(View v){
		Log.d("restartPlay","-----------restartPlay");
		stopPlay();
		// Index, button mode and image go back to their starting state before init rebuilds the
		// list and queues entry 0 again.
		ptIndex=-1;
		backMode=false;
		((ImageView)findViewById(R.id.btn_right_bottom_img)).setImageResource(R.drawable.gift_gray);
		init();
	}
	public void share(View v){
		String[] msgs = new String[] {
				"微信朋友",
				"微信朋友圈",
				"新浪微博"
		};
		// The item positions in this dialog are the indexes share(int) tests: 0, 1 and 2.
		new AlertDialog.Builder(this).setTitle("分享到")
				.setItems(msgs, selectShareTypeListener)
				.setCancelable(true)
				.setNegativeButton("取消", null).create()
				.show();
	}

	DialogInterface.OnClickListener selectShareTypeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			share(which);
		}
	};
	/**
	 * Any other index does nothing. The listener set on the platform routes the outcome to
	 * onComplete, onCancel or onError.
	 */
	private void share(int index){
		if(index == 0){ // 微信好友
			Platform inviteWeixinPlat = ShareSDK.getPlatform(this,  Wechat.NAME);
			inviteWeixinPlat.setPlatformActionListener(this);
			Wechat.ShareParams inviteWeixinSp = getWechatShareParams();
			inviteWeixinPlat.share(inviteWeixinSp);
			inviteWeixinPlat.setPlatformActionListener(this);
		}else if(index == 1){ // 微信朋友圈
			Platform shareWeixinPlat = ShareSDK.getPlatform(this,  WechatMoments.NAME);
			shareWeixinPlat.setPlatformActionListener(this);
			WechatMoments.ShareParams shareWeixinSp = getWechatMomentsShareParams();
			shareWeixinPlat.share(shareWeixinSp);
			shareWeixinPlat.setPlatformActionListener(this);
		}else if(index == 2){ // 新浪微博
			Platform shareSinaPlat = ShareSDK.getPlatform(this,  SinaWeibo.NAME);
			shareSinaPlat.setPlatformActionListener(this);
			SinaWeibo.ShareParams shareSinaSp = getSinaShareParams();
			shareSinaPlat.share(shareSinaSp);
			shareSinaPlat.setPlatformActionListener(this);
		}
	}
	protected WechatMoments.ShareParams getWechatMomentsShareParams(){
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.text = SHARE_TEXT;
		sp.title = "生命的奇妙，与你分享";
		sp.url = SHARE_URL;
		sp.shareType = Platform.SHARE_WEBPAGE;
		// The image is attached only when share.png already exists in the app's files directory;
		// otherwise the share goes out without it.
		File logoCacheDir = getFilesDir();
		File imageFile = new File(logoCacheDir, "share.png");
		if(imageFile.exists()){
			sp.setImagePath(imageFile.getAbsolutePath());
		}

		return sp;
	}

	protected Wechat.ShareParams getWechatShareParams(){
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.text = SHARE_TEXT;
		sp.title = "生命的奇妙，与你分享";
		sp.url = SHARE_URL;
		sp.shareType = Platform.SHARE_WEBPAGE;
		File logoCacheDir = getFilesDir();
		File imageFile = new File(logoCacheDir, "share.png");
		if(imageFile.exists()){
			sp.setImagePath(imageFile.getAbsolutePath());
		}

		return sp;
	}
	protected SinaWeibo.ShareParams getSinaShareParams(){
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// These params carry no separate url field, so the link is appended to the text.
		sp.text = SHARE_TEXT+SHARE_URL;
		File logoCacheDir = getFilesDir();
		File imageFile = new File(logoCacheDir, "share.png");
		if(imageFile.exists()){
			sp.setImagePath(imageFile.getAbsolutePath());
		}

		return sp;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		stopPlay();
	}
	private void stopPlay(){
		// Setting pauseing to true holds the chain, and the delayed fragment message that is still
		// queued is removed, so a replay's init cannot let it run beside the new chain.
		App.pauseing=true;
		if(mHandler!=null){
			mHandler.removeMessages(1);
		}
		mHandler=null;
		App.stopGiftMusic();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==300){
			App.pauseing=false;
			if(resultCode==200){
				// A step that fell due during the pause arrived while pauseing was true and was
				// dropped: stepping the index back makes ptNext queue the same fragment again. A
				// step still waiting in the queue runs on its own.
				if(!mHandler.hasMessages(1)){
					ptIndex--;
					ptNext();
				}
				App.resumeGiftMusic();
			}else{
				// Any other result, such as 201 from the return button, ends playback and closes
				// this screen.
				stopPlay();
				finish();
			}
		}
	}
	/**
	 * Created in init on the activity's thread, so the share callbacks posted to it are handled on
	 * that thread, where toasts can be shown.
	 */
	private Handler shareHandler;
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		ALog.e("--onComplete--");
		Message msg=new Message();
		// arg1 holds the outcome code read by handleMessage (1 success, 2 error, 3 cancel) and
		// arg2 the SDK action code.
		msg.arg1=1;
		msg.arg2=action;
		msg.obj=plat;
		shareHandler.sendMessage(msg);
	}
	@Override
	public void onCancel(Platform plat, int action) {
		ALog.e("--onCancel--");
		Message msg=new Message();
		msg.arg1=3;
		msg.arg2=action;
		msg.obj=plat;
		shareHandler.sendMessage(msg);
	}
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		ALog.e("--onError--");
		t.printStackTrace();
		Message msg=new Message();
		msg.arg1=2;
		msg.arg2=action;
		// For errors obj is the Throwable, not the platform, so handleMessage can test its type.
		msg.obj=t;
		shareHandler.sendMessage(msg);
	}
	@Override
	public boolean handleMessage(Message msg) {
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			// 成功
			Platform plat = (Platform) msg.obj;
			String str = plat.getName() + " completed at " + text;
			toast("分享成功");
		}
			break;
		case 2: {
			// 失败
			if (msg.obj instanceof WechatClientNotExistException) {
				text = getResources().getString(R.string.wechat_client_inavailable);
			} else if (msg.obj instanceof WechatTimelineNotSupportedException) {
				text = getResources().getString(R.string.wechat_client_inavailable);
			}else{
				text="分享失败";
			}
			toast(text);
		}
			break;
		// A cancelled share shows no toast.
		case 3: {
			// 取消
			Platform plat = (Platform) msg.obj;
			String str = plat.getName() + " canceled at " + text;
		}
			break;
		}
		return false;
	}
	/**
	 * Maps an SDK action code to a readable name; any code not listed gives UNKNOWN.
	 */
	public String actionToString(int action) {
		String s;
		switch (action) {
		case 1:
			s = "ACTION_AUTHORIZING";
			break;
		case 2:
			s = "ACTION_GETTING_FRIEND_LIST";
			break;
		case 5:
			s = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case 6:
			s = "ACTION_FOLLOWING_USER";
			break;
		case 7:
			s = "ACTION_TIMELINE";
			break;
		case 8:
			s = "ACTION_USER_INFOR";
			break;
		case 9:
			s = "ACTION_SHARE";
			break;
		default:
			s = "UNKNOWN";
			break;
		}
		return s;
	}
	private Handler mHandler;
	private class PageHandler extends Handler{

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Steps arriving while paused or after stopPlay are dropped, not deferred; resuming
			// depends on onActivityResult queuing them again.
			if(!App.pauseing){
				try{
					Fragment f=(Fragment)msg.obj;
					ALog.e("fragment name:"+f.getClass().getSimpleName());
					FragmentTransaction t=getFragmentManager().beginTransaction();
					t.replace(R.id.container_layout, f);
					t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					// Unlike commit(), this does not throw when the activity's state has already
					// been saved.
					t.commitAllowingStateLoss();
					// The chain continues only after a successful swap; if anything above throws,
					// the exception is logged and no further step is queued.
					ptNext();
				}catch(Exception e){
					ALog.e(e);
				}

			}
		}

	}
}
