/*
 * Holds the app credentials, redirect address and permission scope that LoginHelper hands to each
 * platform's SDK when it builds its clients and starts logins; every value is a compile-time
 * constant.
 */
package android.tools.socialshare;

public class Common {
	// sina appkey
	/* 应用的APP_KEY */
	public static final String SinaWeiboAppId = "YOUR_SINA_WEIBO_APP_ID";
	/*
	 * 应用的回调页 https://api.weibo.com/oauth2/default.html
	 */
	public static final String SinaREDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/*
	 * 应用申请的高级权限
	 */
	public static final String SinaSCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog";

	// 腾讯微博
	public static final String qqWeiboAppId = "801000000";
	/**
	 * Passed with qqWeiboAppId to AuthHelper.register in qqweiboLoginin, where the id goes through
	 * Long.valueOf, so that id must stay all digits.
	 */
	public static final String qqWeiboAppSecret = "YOUR_QQ_WEIBO_APP_SECRET";
	public static final String qqWeiboRedictUrl = "http://sns.whalecloud.com/app/KVOJhN";

	// qq appId
	public static final String QZoneAppId = "YOUR_QZONE_APP_ID";

	// 微信Appid
	public static final String weixinAppId = "YOUR_WEIXIN_APP_ID";
	
	// 易信Appid
	public static final String yixinAppId = "YOUR_YIXIN_APP_ID";

	/**
	 * These three renren values go to RennClient.init in this order (id, key, secret) from
	 * LoginHelper.initRenren.
	 */
	public static final String renrenAppId = "YOUR_RENREN_APP_ID";
	public static final String renrenAppKey = "YOUR_RENREN_APP_KEY";
	public static final String renrenSecret = "YOUR_RENREN_SECRET";

}
