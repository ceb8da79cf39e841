/*
 * Shows one recommended food from a week's group of three entries in DataCache.foodweek, and lets
 * the user mark it as a favourite in the local database, step among that week's three entries and
 * share a link to WeChat friends, WeChat Moments or Sina Weibo through ShareSDK. Each onResume
 * calls initFoodRecommendContent(-1), which reads the week and index from the launching intent,
 * fills the views, image and adapter, and builds the composite foodId that is the key for both
 * checking and toggling favourites. ShareSDK results come back through the PlatformActionListener
 * methods, which turn them into Messages for the handler that shows the toasts. Page analytics go
 * to both Baidu and Umeng, starting in onResume and ending in onPause.
 */
package com.zalvivio.t.sub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.FoodFav;
import com.zalvivio.t.DataCache;
import com.zalvivio.t.adapter.FoodRecommendAdapter;
import com.zalvivio.util.ALog;
import com.zalvivio.util.sync.image.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 美食推荐
 */
public class FoodRecommendT extends BaseT implements PlatformActionListener
{
    private ImageView foodRecommendIv;
    private TextView showWeekTv, zuoyong_txt;
    private ImageView addFavIv;
    /**
     * Index 0 to 2 within the current week's three-entry slice; stays -1 until
     * initFoodRecommendContent first runs.
     */
    int foodIdx = -1;
    List<String[]> weekFoodList;
    /**
     * Entry used here: [4] names the image, [5] is the effect text, [6] the name shown as title,
     * and [7] and [8] go to the adapter, with [8] also sent as foodCook in the share link.
     */
    String[] curfood;
    private ListView foodReList;
    private FoodRecommendAdapter foodRecommendAdapter;
    private String favId = "";
    private int showWeek;
    boolean isFav = false;
    /**
     * Favourite key in the form "week|index|curfood[4]|curfood[6]", rebuilt whenever the shown
     * entry changes.
     */
    String foodId = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_recommend);
        // ShareSDK is set up here so that the platforms requested in selectShareTypeListener are
        // available.
        ShareSDK.initSDK(this);
        // The navigation ids are not in this class's switch and are handled only by super.onClick.
        addListener(new int[]{R.id.navi_left_layout, R.id.navi_right_txt, R.id.my_fav, R.id.add_fav, R.id.btn_share,
                R.id.pre_week_iv, R.id.next_week_iv});
        ((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_food_tit);
        findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
        foodRecommendIv = (ImageView) findViewById(R.id.food_recommend_iv);
        addFavIv = (ImageView) findViewById(R.id.add_fav);
        showWeekTv = (TextView) findViewById(R.id.show_week_txt);
        zuoyong_txt = (TextView) findViewById(R.id.zuoyong_txt);
        foodReList = (ListView) findViewById(R.id.food_recommend_list);
        // The adapter starts empty; initFoodRecommendContent gives it the current entry's data.
        foodRecommendAdapter = new FoodRecommendAdapter(this);
        foodReList.setAdapter(foodRecommendAdapter);

    }

    /**
     * With selectedIdx below 0, week and index come from the intent: either the "foodIdx" and
     * "showWeek" extras or, when "favId" is set, its "week|index" prefix, so "3|1|..." gives
     * showWeek 3 and foodIdx 1. Otherwise showWeek keeps its value and only the index changes.
     */
    private void initFoodRecommendContent(int selectedIdx) {
        favId = getIntentString("favId");
        if(selectedIdx<0) {
            if ("".equals(favId) || favId == null) {
                foodIdx = getIntentInt("foodIdx");
                showWeek = getIntentInt("showWeek");
            } else {
                String[] parts = favId.split("\\|");
                foodIdx = Integer.parseInt(parts[1]);
                showWeek = Integer.parseInt(parts[0]);
            }
        }else {
            foodIdx = selectedIdx;
        }
        // Week w covers entries 3w-3 to 3w-1, so showWeek 2 gives subList(3, 6). showWeek must be
        // at least 1, and foodweek must hold at least 3*showWeek entries, or subList throws.
        weekFoodList = DataCache.foodweek.subList(showWeek * 3 - 3, showWeek * 3);
        // foodIdx must be 0, 1 or 2 here, the bounds of the three-entry slice.
        curfood = weekFoodList.get(foodIdx);
        // The first two fields have the same "week|index" layout that the favId branch above
        // parses.
        foodId = showWeek + "|" + foodIdx + "|" + curfood[4] + "|" + curfood[6];
        showWeekTv.setText(curfood[6]);
        zuoyong_txt.setText(curfood[5]); // 功效

        // The image name "rf" + curfood[4] is the same one shareUrl sends as foodImg.
        ImageCache.getInstance(this).asyncLoadImage("http://app.example/weekfoods/rf" + curfood[4] + ".jpg", foodRecommendIv);
        foodRecommendAdapter.setData(curfood[8], curfood[7]);
        // Favourites are stored per user key, so the icon reflects this user's row for this
        // foodId.
        isFav = App.dbAdapter.isFoodFav(foodId, App.getUserDeviceIDOrMobile());
        if (isFav) {
            addFavIv.setImageResource(R.drawable.food_dt_faved);
        } else {
            addFavIv.setImageResource(R.drawable.food_dt_fav);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int clickViewId = v.getId();
        switch (clickViewId)
        {
            case R.id.my_fav:
                StatService.onEvent(this, "button-myfavourite", "button-myfavourite");
                MobclickAgent.onEvent(this, "button-myfavourite", "button-myfavourite");
                open(FoodFavT.class);
                break;
            case R.id.add_fav:
                StatService.onEvent(this, "button-favourite", "button-favourite");
                MobclickAgent.onEvent(this, "button-favourite", "button-favourite");
                // The button is disabled while the database is read and written, then re-enabled;
                // the state is read again from the database rather than taken from the isFav
                // field.
                v.setEnabled(false);
                isFav = App.dbAdapter.isFoodFav(foodId, App.getUserDeviceIDOrMobile());
                if (isFav) {
                    // A count above zero means a row was deleted; zero or less is reported as a
                    // failure.
                    int res = App.dbAdapter.delFoodFav(foodId, App.getUserDeviceIDOrMobile());
                    if (res > 0) {
                        addFavIv.setImageResource(R.drawable.food_dt_fav);
                        toast("取消收藏成功");
                    } else {
                        toast("取消收藏失败");
                    }
                } else {
                    FoodFav foodFav = new FoodFav();
                    foodFav.foodId = foodId;
                    foodFav.mobile = App.getUserDeviceIDOrMobile();
                    // This local favId is the new row id and does not touch the favId field; a
                    // value above zero means the insert worked.
                    long favId = App.dbAdapter.insertFoodFav(foodFav);
                    if (favId > 0) {
                        addFavIv.setImageResource(R.drawable.food_dt_faved);
                        toast("收藏成功");
                    } else {
                        toast("收藏失败");
                    }
                }
                v.setEnabled(true);
                break;
            case R.id.btn_share:
                StatService.onEvent(this, "button-shipu-share", "button-shipu-share");
                MobclickAgent.onEvent(this, "button-shipu-share", "button-shipu-share");
                // The order of these labels must match cases 0, 1 and 2 in
                // selectShareTypeListener.
                String[] shareTypes = {"微信朋友", "微信朋友圈", "新浪微博"};
                AlertDialog shareDialog = new AlertDialog.Builder(this).setTitle("分享到").setItems(shareTypes,
                        selectShareTypeListener).setCancelable(true).setNegativeButton("取消", null).create();
                shareDialog.show();
                break;
            case R.id.pre_week_iv:
                // Previous and next move only within the current week's three entries, clamped to
                // 0..2; showWeek does not change.
                if(foodIdx>0){
                    foodIdx --;
                    initFoodRecommendContent(foodIdx);
                }

                break;
            case R.id.next_week_iv:
                if(foodIdx<2){
                    foodIdx ++;
                    initFoodRecommendContent(foodIdx);
                }
                break;
        }
    }

    /**
     * which is the index of the tapped label in shareTypes. Both WeChat targets use the prepared
     * webpage params; Weibo's params are built inline, with the link appended to the text.
     */
    DialogInterface.OnClickListener selectShareTypeListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                case 0:
                    Platform inviteWeixinPlat = ShareSDK.getPlatform(FoodRecommendT.this, Wechat.NAME);
                    inviteWeixinPlat.setPlatformActionListener(FoodRecommendT.this);
                    ShareParams inviteWeixinSp = getWechatShareParams();
                    inviteWeixinPlat.share(inviteWeixinSp);
                    break;
                case 1:
                    Platform shareWeixinPlat = ShareSDK.getPlatform(FoodRecommendT.this, WechatMoments.NAME);
                    shareWeixinPlat.setPlatformActionListener(FoodRecommendT.this);
                    ShareParams shareWeixinSp = getWechatMomentsShareParams();
                    shareWeixinPlat.share(shareWeixinSp);
                    break;
                case 2:
                    Platform weibo = ShareSDK.getPlatform(FoodRecommendT.this, SinaWeibo.NAME);
                    ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setTitle(SHARE_TITLE);
                    sp.text = SHARE_WORDS + shareUrl();
                    Log.d("shareUrl", sp.text);
                    // The optional image is share.png in the app's internal files directory; when
                    // it is missing, the share goes without an image.
                    File logoCacheDir = getFilesDir();
                    File imageFile = new File(logoCacheDir, "share.png");
                    if (imageFile.exists()) {
                        sp.setImagePath(imageFile.getAbsolutePath());

                    }
                    weibo.setPlatformActionListener(FoodRecommendT.this);
                    weibo.share(sp);
                    break;
            }
        }
    };
    private static final String SHARE_TITLE = "我的孕期食谱，每一份都是私人定制~";
    private static final String SHARE_WORDS = "自从怀了孕，我就独得私人营养师的恩宠，随时随地吃啥喝啥都有指导啦！";
    private static final String SHARE_URL = "http://app.example/share/recommend.html";

    /**
     * Shared as a webpage card to WeChat Moments; the link is rebuilt on each call, so its
     * timestamp differs every time.
     */
    private ShareParams getWechatMomentsShareParams()
    {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.title = SHARE_TITLE;
        sp.text = SHARE_WORDS;
        sp.url = shareUrl();
        sp.shareType = Platform.SHARE_WEBPAGE;
        File logoCacheDir = getFilesDir();
        File imageFile = new File(logoCacheDir, "share.png");
        if (imageFile.exists()) {
            sp.setImagePath(imageFile.getAbsolutePath());
        }
        return sp;
    }

    /**
     * Same content as the Moments params, but built with the Wechat classes for sharing to a
     * single chat.
     */
    private ShareParams getWechatShareParams()
    {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.title = SHARE_TITLE;
        sp.text = SHARE_WORDS;
        sp.url = shareUrl();
        sp.shareType = Platform.SHARE_WEBPAGE;
        File logoCacheDir = getFilesDir();
        File imageFile = new File(logoCacheDir, "share.png");
        if (imageFile.exists()) {
            sp.setImagePath(imageFile.getAbsolutePath());
        }
        return sp;
    }

    /**
     * The timestamp makes each link unique. Name and recipe are UTF-8 Base64 with NO_WRAP so they
     * add no line breaks, URL-encoded so that "+", "/" and "=" reach the page as they are. If encoding throws, whatever was appended before the failure is
     * returned.
     */
    private String shareUrl()
    {
        // The result looks like
        // SHARE_URL?t=<millis>&foodImg=rf<curfood[4]>&foodName=...&foodCook=...; foodImg is
        // appended without encoding.
        StringBuilder builder = new StringBuilder(SHARE_URL);
        builder.append("?t=").append(System.currentTimeMillis());
        builder.append("&foodImg=").append("rf" +curfood[4]);
        try
        {
            builder.append("&foodName=").append(java.net.URLEncoder.encode(Base64.encodeToString(curfood[6].getBytes("utf-8"), Base64.NO_WRAP), "utf-8"));
            builder.append("&foodCook=").append(java.net.URLEncoder.encode(Base64.encodeToString(curfood[8].getBytes("utf-8"), Base64.NO_WRAP), "utf-8"));
            Log.d("shareUrl", builder.length() + builder.toString());
        }
        catch (Exception e)
        {
            Log.e("shareUrl", e.getMessage());
        }
        return builder.toString();
    }

    /**
     * Posts what 101 with the action code in arg2 and the platform in obj, so that handleMessage
     * can show the toast.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res)
    {
        Message msg = new Message();
        msg.what = 101;
        msg.arg1 = 101;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform plat, int action)
    {
        Message msg = new Message();
        msg.what = 103;
        msg.arg1 = 103;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t)
    {
        // The Throwable itself goes in obj so that handleMessage can choose the message by
        // exception type.
        ALog.i(t.getMessage());
        Message msg = new Message();
        msg.what = 102;
        msg.arg1 = 102;
        msg.arg2 = action;
        msg.obj = t;
        handler.sendMessage(msg);

    }

    /**
     * Created when the activity is created, so handleMessage runs on that thread's looper; 101 is
     * success, 102 is error and 103 is cancel, and any other code goes to the base Handler.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg) {
            String shareResTxt;

            switch (msg.what) {
                case 101:
                    shareResTxt = actionToString(msg.arg2);
                    Platform plat = (Platform) msg.obj;
                    shareResTxt = plat.getName() + " completed at " + shareResTxt;
                    toast("分享成功");
                    break;
                case 102:
                    // A missing WeChat client and a missing Moments feature both show the same
                    // client-unavailable text.
                    if (msg.obj instanceof WechatClientNotExistException) {
                        shareResTxt = getResources().getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        shareResTxt = getResources().getString(R.string.wechat_client_inavailable);
                    } else {
                        shareResTxt = getResources().getString(R.string.share_failed);
                    }
                    toast(shareResTxt);
                    break;
                case 103:
                    toast("分享取消");
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    };

    /**
     * Maps a ShareSDK action code to a readable name; codes not listed, such as 3 or 4, give
     * "UNKNOWN".
     */
    public String actionToString(int action)
    {
        String s;
        switch (action)
        {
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

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reading from the intent on every resume also resets foodIdx to the launch value, so a
        // previous or next choice does not survive leaving the screen, while the favourite icon is
        // refreshed from the database.
        initFoodRecommendContent(-1);
        StatService.onPageStart(this, "page-recipes");
        MobclickAgent.onPageStart("page-recipes");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Closes the page timing opened in onResume for both analytics services.
        StatService.onPageEnd(this, "page-recipes");
        MobclickAgent.onPageEnd("page-recipes");
    }
}
