// Stand-in for the ShareSDK error reported when the WeChat client cannot post to Moments.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
