package android.tools.socialshare;

/**
 * The platforms a user can share to or sign in with.
 */
public enum SHARE_MEDIA {
	SinaWeibo,
	/** Tencent Weibo. */
	qqWeibo,
	Renren,
	/** A WeChat chat. */
	Weixin,
	/** WeChat Moments. */
	WeixinCircle,
	QQ,
	QZone,
	/** A Yixin chat. */
	Yixin,
	/** Yixin's friends circle. */
	YixinCircle,
	/** Not a platform: the share only asks the server for a link to copy. */
	GetUrl
}
