/*
 * Holds the addresses of the server endpoints the app calls, as public static strings: user, club,
 * post, comment, payment, lesson, 3D-resource and maker actions. Most are built by concatenation
 * from two bases. HttpHost is a query-string interface chosen by m and a parameters, and UrlStrV3
 * is a path-style interface under /v3. Many strings end in an open parameter such as "userId=", or
 * in a bare "?", and the caller appends the value or more parameters. All concatenation runs once,
 * when the class is initialised, so each field is a fixed snapshot of the bases at that moment.
 */
package com.prirorio.face.common;

/**
 * Has no methods, only static fields, so code reads them as API.name without making an instance.
 * Java initialises static fields in the order they are written, so every base must be declared
 * above the constants that concatenate it. No field is final, so any code can reassign one, but
 * strings already built from it keep the old text.
 */
public class API {

    /**
     * Root of the path-style interfaces. UrlStrV3 appends "/v3" to it, and
     * wallet_createFhCoinOrder and animWeb append "/v4/..." and "/mall/..." directly. Assigning a
     * new value here after initialisation changes none of them, because each copied this text when
     * it was built.
     */
    public static String JavaHost = "https://api.studio.example";
    /**
     * Ends with "?", so dependents add "m=...&a=..." with no separator of their own. For example,
     * HttpHost + "m=User&a=feedBack" yields this interface with those two parameters. It is a
     * separate literal, not derived from JavaHost, so changing one host does not move the other.
     * API_reportMaterialPage appends "s=" instead of the m and a pair.
     */
    public static String HttpHost = "https://api.studio.example/v2/interface.php?";
    /**
     * Reads JavaHost during class initialisation. If this line were moved above JavaHost, it would
     * see null and hold "null/v3". Every "/v3" constant below concatenates it; deleteImageComment,
     * for example, becomes JavaHost + "/v3" + "/comment/delComment". These paths carry no "?" of
     * their own, so a query starts either with a constant that ends in "?" or "?userId=", or with
     * a "?" the caller adds.
     */
    public static String UrlStrV3 = JavaHost+"/v3";

    /**
     * Full literal that uses neither base, so changing JavaHost or HttpHost leaves it as it is. It
     * ends with "userId=", and the user id is appended straight after it.
     */
    public static String askNewMsg = "http://api.studio.example/interfacepy?a=getNewMsgCount&userId=";

    //分享用户信息
    public static String UserShare = "https://share.studio.example/usershare";

    //用户协议
    public static String userAgrermentUrl = HttpHost + "m=User&a=userProtocol";
    //关于我们
    public static String AboutApplyUrl = HttpHost + "m=User&a=aboutApply";
    //交易明细
    public static String TradeInfoUrl = HttpHost + "m=User&a=tradeInfo";
    //提现协议
    public static String PaySettingInfo = HttpHost + "m=User&a=paySettingInfo";
    //风绘币 稿费用服务协议(提现设置)
    public static String UserTradeProtocolUrl = HttpHost + "m=User&a=userTradeProtocol";


    // 广点通数据统计
    public static String tongjiGuangDianTong = "http://api.studio.example/guangdiantong/send.php?muid=";



    // 版本更新
    public static String checkAPPVersion = HttpHost + "m=Ver&a=getVer&channel=";

    //举报评论
    public static String reportComment = HttpHost + "m=User&a=reportCommentDisplay&userId=";
    //举报帖子
    public static String repostPost = HttpHost + "m=User&a=reportBbsArticleDisplay&userId=";
    //获取配置
    public static String baiduImageLibs = HttpHost + "m=Index&a=getConfig";

    //m=SpiderPlaylog&a=updatePlaylog 热门视频播放记录接口
    public static String updatePlaylog = HttpHost + "m=SpiderPlaylog&a=updatePlaylog";


    //m=Pay&a=sendRedPacket 送红包接口
    public static String sendRedPackage = HttpHost + "m=Pay&a=sendRedPacket";
    //m=Pay&a=receiveRedPacket 领取红包接口
    public static String receiveRedPackage = UrlStrV3 + "/?m=Pay&a=receiveRedPacket";
    // m=Status&a=getOldAds poster


    public static String getOldAds = HttpHost + "m=Status&a=getOldAds&userId=";


    //m=Pay&a=getRedPacket 获取红包领取状态接口
    public static String getRedPackageStatu =  HttpHost+"m=Pay&a=getRedPacket";

    //删除评论
    public static String deleteComment = HttpHost+"m=Comment&a=delVideoComment";
    /**
     * Deletes through the /v3 comment path. deleteComment just above goes through HttpHost's
     * Comment module with the delVideoComment action, so the two fields are separate addresses.
     */
    public static String deleteImageComment = UrlStrV3+"/comment/delComment";

    /**
     * 获取风绘时刻
     */
    public static String getRedPackgetPride = HttpHost+"m=RedPride&a=getPride";

    //点赞评论
    public static String commentParise = UrlStrV3+"/like/like";
    //添加做同款关联视频
    public static String addVideo = API.HttpHost+"m=Public&a=addVideoByPath";
    //删除漫画分组
    public static String deleteStoryNew = API.HttpHost+"m=Story&a=delStory";
    //修改漫画分组名称
    public static String updataStoryNew = API.HttpHost+"m=Story&a=storySetName";

    //取消点赞
    public static String cancelCommentParise = UrlStrV3+"/like/cancelLike";
    //注册
    public static String registNew = UrlStrV3 + "/register/registerByPhoneAndLogin";

    //检查用户是否存在
    public static String GET_CheckUser = UrlStrV3+"/register/checkUser?userId=";

    //添加分享记录
    public static String POST_add_share = UrlStrV3+"/user/share/add_share";

    //检查是否绑定手机
    public static String GET_checkBindPhone = UrlStrV3+"/user/checkBindPhone";

    //话题列表
    public static String gambitNames = HttpHost + "m=Topic&a=getTopics";
    //热门标签
    public static String getLabelList = HttpHost + "m=Label&a=getHotLabels";
    //帖子详情
    public static String getPostsDatailList = HttpHost + "m=Bbs&a=getBbsArticleDetail";
    // m=Bbs&a=getBbsList
    public static String getBbsList = HttpHost + "m=Bbs&a=getBbsList";
    //活动标签列表
    public static String getActivityList = HttpHost + "m=Label&a=getActivityLabels";

    //发现页帖子
    public static String getPostsList = HttpHost + "m=Bbs&a=getFindPageArticles";

    //登录新的接口
    public static String login =  UrlStrV3 + "/login/loginByPhone";
    //重置密码
    public static String changePassNew = UrlStrV3 + "/register/resetPassword";

    //新评论接口
    public static String getSubComment = HttpHost + "m=CommentOther&a=getOtherComments&visitorId=";

    //添加公会印象标签
    public static String addImpress = HttpHost +"m=Club&a=addClubImpress";
    //举报用户
    public static String reportUser = HttpHost+"m=User&a=reportUserDisplay&userId=";
    //公会信息
    public static String clubInfo = HttpHost + "m=Club&a=getClub&userId=";
    //举报视频
    public static String reportVideo = HttpHost + "m=User&a=reportVideoDisplay&userId=";
    //举报动态
    public static String reportStatue = HttpHost + "m=User&a=reportStatusDisplay&userId=";
    //举报图片
    public static String reportImage = HttpHost + "m=User&a=reportImgDisplay&userId=";
    //公会印象
    public static String clubImpress = HttpHost + "m=Club&a=getClubImpress&clubId=";

    //用户素材数量
    public static String marterialCount = HttpHost + "m=VideoStore&a=getUserPanelCount&userId=";


    //意见反馈
    public static String feelBack = HttpHost + "m=User&a=feedBack";

    //m=VideoStore&a=getPanelCategory 获取素材分类列表
    public static String marterialTypes = HttpHost + "m=VideoStore&a=getPanelCategory";

    //m=Index&a=getShortVideo
    public static String getShortVideo = HttpHost + "m=Index&a=getShortVideo";

    // m=ClubMsg&a=getClubMsgByType 公会消息
    public static String getClubMsm = HttpHost + "m=ClubMsg&a=getClubMsgByType&userId=";

    //删除收藏合集
    public static String deleteCollect = UrlStrV3+"/collect/delCollect";
    //收藏视频
    public static String collectVideo = UrlStrV3 + "/collect/addCollect";
    //取消收藏视频
    public static String cancelCollectVideo = UrlStrV3 + "/collect/delCollect";

     //m=Club&a=quitClub 退出公会
    public static String outClub = HttpHost + "m=Club&a=quitClub";

    //应用信息
    public static String appAction = HttpHost + "m=App&a=getApp&type=";

    //勋章详情
    public static String medalsDetail = HttpHost + "m=Experience&a=getMedalDetail&medalId=";

    //添加私信记录
    public static String chatRecord = HttpHost + "m=Message&a=addPriLetterRecord";

    //素材出售标准
    public static String applyRole = HttpHost + "m=VideoStore&a=salePanelStandard";
    //同意加入公会

    public static String applyAgree = HttpHost + "m=Club&a=acceptJoin";

    //拒绝加入公会
    public static String applyNOtAgree = HttpHost + "m=Club&a=rejectJoin";

    //勋章列表
    public static String medals = HttpHost + "m=Experience&a=getMedals&userId=";

    //签到
    public static String sign = UrlStrV3 + "/signIn/signIn";
    //兑换经验或风绘币
    public static String addDegree = UrlStrV3 + "/experience/exchangeExperienceOrCoin";
    //使用热力值做任务
    public static String addHotValue = HttpHost + "m=Experience&a=addTaskValue";

    //获取用户热力值
    public static String getDegree = HttpHost + "m=Experience&a=getUserHeatValue&userId=";

    //每日任务
    public static String getTask = HttpHost + "m=Experience&a=getUserDailyQuest&userId=";
    //用户称号
    public static String getName = HttpHost + "m=User&a=getUserTitle";

    //我的公会
    public static String getMyClubs = HttpHost + "m=Club&a=getMyClubs&userId=";
    //获取素材列表
    public static String videoPanls = HttpHost + "m=VideoStore&a=getVideoPanel&userId=";
    //申请人物
    public static String salePanelApply = HttpHost + "m=VideoStore&a=salePanelApply";

    /**
     * Both this field and deletePanel end right after the action, so parameters such as an item id
     * are not part of the string. They have to be added as "&name=value" or sent in the request
     * body.
     */
    public static String stopVideoPanelApply = HttpHost + "m=VideoStore&a=stopSaleFodder";
    /**
     * Shares the VideoStore module with stopVideoPanelApply; only the a value differs, delFodder
     * against stopSaleFodder.
     */
    public static String deletePanel =  HttpHost + "m=VideoStore&a=delFodder";

    /**
     * Ends with "type=", so the category type is appended. For example, category + "2" gives
     * HttpHost + "m=Main&a=getCategory&type=2". Any further parameters follow with "&".
     */
    public static String category = HttpHost + "m=Main&a=getCategory&type=";

    /**
     * Reads the ArtShow module's per-user list, and the user id goes straight after "userId=". The
     * string has no page parameters, so any paging is added with "&".
     */
    public static String paint_category = HttpHost + "m=ArtShow&a=getUserArtShows&userId=";
    /**
     * Invite module, skipInvite action, with no open parameter. Any values the server needs come
     * as "&name=value" or in the body.
     */
    public static String skip = HttpHost + "m=Invite&a=skipInvite";
    /**
     * Message module, sendPriLetter action. chatRecord above uses the same module with
     * addPriLetterRecord, so the two differ only in a.
     */
    public static String sendPriMessage = HttpHost + "m=Message&a=sendPriLetter";
    /**
     * Targets delNewMsgCount under /v3, the counterpart name to the getNewMsgCount action in
     * askNewMsg. It has no query of its own.
     */
    public static String clearMsg = UrlStrV3+"/message/delNewMsgCount";
    /**
     * Goes to the RedPride module like getRedPackgetPride above, but with the showTime action
     * instead of getPride.
     */
    public static String getRedpackage = HttpHost + "m=RedPride&a=showTime";
    /**
     * Uses the InviteNew module, not the Invite module used by skip, inviteUsers and
     * getInviteCode.
     */
    public static String getJiFenNew = HttpHost + "m=InviteNew&a=invite";
    //检查手机号
    public static String getCheck = HttpHost + "m=Register&a=phonesms";
    /**
     * Uses the same action name, bindUserPhone, as bindPhoneNew below, but on the query interface
     * under the RegisterNew module. The two strings are different addresses.
     */
    public static String bindPhone = HttpHost + "m=RegisterNew&a=bindUserPhone";

    /**
     * The /v3 form of the phone binding, which resolves to JavaHost + "/v3" +
     * "/user/bindUserPhone".
     */
    public static String bindPhoneNew = UrlStrV3 + "/user/bindUserPhone";
    /**
     * Invite module, getUserInvite action, with no open parameter, so the user and any paging
     * values are appended with "&".
     */
    public static String inviteUsers = HttpHost + "m=Invite&a=getUserInvite";
    /**
     * One of three RecVideo actions here. recVideo, recommentStatus on the next line and recImg
     * differ only in the a value.
     */
    public static String helpHome = HttpHost + "m=RecVideo&a=recVideo";//旧接口
    /**
     * Same RecVideo module as helpHome; the a value is recommentStatus.
     */
    public static String newHelpHome = HttpHost + "m=RecVideo&a=recommentStatus";
    /**
     * RecVideo module with the recImg action, beside the two video actions above.
     */
    public static String helpImageHome = HttpHost + "m=RecVideo&a=recImg";
    //m=Invite&a=getInviteCode
    public static String getInviteCode = HttpHost + "m=Invite&a=getInviteCode";
    /**
     * Built from JavaHost with "/v4", not from UrlStrV3. It is the only "/v4" address here, and it
     * does not follow any change made to UrlStrV3.
     */
    public static String wallet_createFhCoinOrder = JavaHost+"/v4/pay/order/wallet_createFhCoinOrder";
    // 使用@搜索
    public static String atSeacher = HttpHost + "m=Search&a=getAttentionByNickSearch&content=";
    //钱包余额查询
    public static String queryBalance = HttpHost + "m=Pay&a=getUserBalance&userId=";

    /**
     * Submits to the Pay module's cashApply action with no open parameter. applyCashStatue below
     * reads the applications back, with the user id appended after "userId=".
     */
    public static String applyCash = HttpHost + "m=Pay&a=cashApply";
    /**
     * Ends with "userId=", so the id completes the query, e.g. applyCashStatue + userId.
     */
    public static String applyCashStatue = HttpHost + "m=Pay&a=getCashApply&userId=";

    //全部
    public static String all = HttpHost + "m=Main&a=showAll&groupId=";
    /**
     * Ends with "groupId=" like the field above it, so both take the group id appended. This one
     * reads from the Status module's getIndexGroup, while all uses Main's showAll.
     */
    public static String allStatue = HttpHost + "m=Status&a=getIndexGroup&groupId=";
    //获得勋章
    public static String getMedal = UrlStrV3+"/medal/medalRecord/addMedalRecord";

    //加入黑名单
    public static String addBlack = UrlStrV3 + "/blacklist/addBlackUser";


    /**
     * Checks through HttpHost's User module. addBlack and delBlack write through the /v3
     * "/blacklist/" paths instead.
     */
    public static String isBlack = HttpHost + "m=User&a=isBlackUser";

    //m=Index&a=statisticsByData
    public static String userCount = HttpHost + "m=Index&a=statisticsByData";

    //移出黑名单
    public static String delBlack = UrlStrV3 + "/blacklist/removeBlackUser";

    /**
     * Abnormal module, abnormal action. It has no open parameter, so whatever is reported travels
     * as added parameters or in the body.
     */
    public static String commitException = HttpHost + "m=Abnormal&a=abnormal";


    //投稿人物列表
    public static String API_GetFaceTypes = HttpHost + "m=Material&a=getMaterial&mTypeId=";

    //删除素材
    public static String API_DeleteFace = HttpHost + "m=Figure&a=delFigure";

    //获得素材列表
    public static String API_GetFigure = HttpHost + "m=Figure&a=getFigure";

    //最新
    public static String API_getNewest = HttpHost + "m=Main&a=getNewest";

    //动态详情
    public static String dynimaInfo = HttpHost + "m=Status&a=getStatusDetail";

    //专题
    public static String API_GetSpacile = HttpHost + "m=Subject&a=getSubject";
    /**
     * Ends with "storyId=", as getNewStoryVideos does. The id is appended, giving HttpHost +
     * "m=Status&a=getStatusByStoryId&storyId=" + id.
     */
    public static String API_getNewStoryVideos = HttpHost + "m=Status&a=getStatusByStoryId&storyId=";

    /**
     * Same Status module and open "storyId=" as API_getNewStoryVideos, with the
     * getStatusMoreAtStory action.
     */
    public static String getNewStoryVideos = HttpHost + "m=Status&a=getStatusMoreAtStory&storyId=";
    //粉丝

    public static String API_Fans = HttpHost + "m=User&a=getFans";

    //第三方登录

    public static String API_Login = UrlStrV3 + "/login/loginOtherAndReg";

    //消息
    public static String API_Messages = UrlStrV3 + "/message/getMessageByType?";

    //动态更新

    public static String API_Dynamic = HttpHost + "m=Public&a=getDynamic";
    //动态新版
    public static String API_Dynamic_New = HttpHost + "m=Public&a=getNewDynamic";

    //加关注

    public static String API_Attention = UrlStrV3 + "/friendship/follow";


    //取消关注

    public static String API_CancelAttention = HttpHost + "m=User&a=cancelAttention";


    //点赞

    public static String API_Like = HttpHost + "m=Like&a=like";

    //取消点赞

    public static String API_CancelLike = HttpHost + "m=Like&a=cancelLike";

    //个人信息

    public static String API_Person = HttpHost + "m=User&a=getPerson";

    //移除用户

    public static String API_Remove_Person = UrlStrV3 +"/login/removeUser";

    //获取动画
    public static String API_Cartoon = HttpHost + "m=Index&a=getCartoon";
    //获取个人作品


    public static String API_Person_Story = HttpHost + "m=Index&a=getStoryByUserId&userId=";

    //获取动态漫画分组列表
    public static String API_Person_Story_New = HttpHost + "m=Story&a=getStorysByUserId&userId=";

    //添加状态
    public static String API_AddPublic = HttpHost + "m=Public&a=addPublic";

    //关注列表
    public static String API_getAttentions = HttpHost + "m=User&a=getAttention";

    //专题视频列表
    public static String API_getListSubjects = HttpHost + "m=Subject&a=getSubjectVideos&subjectId=";

    //更新用户信息
    public static String API_UpDataUserInfo = UrlStrV3 + "/user/updateUser";

    /**
     * Resolves to the same text as API_UpDataUserInfo, UrlStrV3 + "/user/updateUser". Both fields
     * reach one endpoint unless one of them is reassigned.
     */
    public static String API_NewUpDataUserInfo = UrlStrV3 + "/user/updateUser";
    //视频搜索
    public static String API_GetVideoSearch = HttpHost + "m=Search&a=getVideoSearch";

    //用户搜索

    public static String API_GetUserSearch = HttpHost + "m=Search&a=getUserSearch&content=";

    //标签
    public static String API_SearchLabel = HttpHost + "m=Search&a=getSearchLabel";

    //搜索
    public static String search = HttpHost + "m=Search&a=getSearch&userId=";

    //话题
    //name=  话题搜索参数
    public static String gambit = HttpHost + "m=Topic&a=getTopic&name=";

    //发送漫画的第二层评论
    public static String sendSubComment = UrlStrV3 + "/comment/addComment";

    //场景类素材
    public static String API_GetSceneMaterial = HttpHost + "m=Material&a=getSceneMaterial&mTypeId=31";

    //添加漫画分组
    public static String API_AddStoryName = HttpHost + "m=Story&a=addStory";

    //贡献人
    public static String API_ContributorUser = HttpHost + "m=Label&a=getLabelUsers&userId=";
    //排行榜类型
    public static String API_RankingType = HttpHost + "m=Statistics&a=getRankType";

    /**
     * Statistics module's getRankList, with the user id appended after "userId=". Other list
     * parameters follow as "&name=value".
     */
    public static String API_Rank = HttpHost + "m=Statistics&a=getRankList&userId=";
    /**
     * Label module's getActivityLabelRank, opened the same way with "userId=".
     */
    public static String API_ActivityRank = HttpHost + "m=Label&a=getActivityLabelRank&userId=";

    //电子画廊展览
    public static String API_ArtShows = HttpHost + "m=ArtShow&a=getArtShows&pageNo=";

    //风绘币明细
    public static String API_Orderlist = HttpHost + "m=Pay&a=getFhCoinDetailedAccount&userId=";

    //二级帖子
    public static String API_GetSecondArticles = HttpHost + "m=Bbs&a=getSecondArticles";

    //合订本
    public static String API_ArtShowStatuss = HttpHost + "m=ArtShow&a=getArtShowStatuss&userId=";
    //按所有者获取作品
    public static String API_TheCollection = UrlStrV3 + "/status/getStatusPageByOwnerId?ownerId=";

    /**
     * 检查提现申请
     */
    public static String API_GET_GetCheckApplyWalletCash = UrlStrV3+"/walletservice/wallet/GetCheckApplyWalletCash?userId=";

    //创建提现申请
    public static String API_Post_CreateWalletCashApply = UrlStrV3+"/walletservice/wallet/createWalletCashApply";


    //根据价格获取状态列表
    public static String API_GetStatusPageByPriceType = UrlStrV3+"/statustrade/getStatusPageByPriceType?userId=";
    //作品
    public static String API_Projects = UrlStrV3 + "/status/getUserStatuses?userId=";
    //电子画廊
    public static String API_ArtShowsDetails = HttpHost + "m=ArtShow&a=getArtShow&userId=";
    //活动最新作品
    public static String API_ACTIVE_NEW = HttpHost + "m=Label&a=getNewActivityWorks&userId=";
    //标签最新作品
    public static String API_LabelNew = HttpHost + "m=Label&a=getNewLabelWorks&userId=";
    //活动热度
    public static String API_ACTIVE_HOT = HttpHost + "m=Label&a=getHotActivityWorks&userId=";
    //标签热度
    public static String API_LabelHeat = HttpHost + "m=Label&a=getHotLabelWorks&userId=";
    //获取视频预览链接
    public static String API_GetVideoPreview = null;

    //删除视频
    public static String API_DeleteCartoon = HttpHost + "m=Index&a=delVideo";
    //删除状态  status/publish/deleteStatus
    public static String API_DeleteDyni = UrlStrV3 + "/status/publish/deleteStatus";

    //添加举报
    public static String API_AddReport = HttpHost + "m=User&a=addReport";

    ///根据标签获取活动最新作品
    public static String newGetActivite = HttpHost + "m=Status&a=getActivity&userId=";

    //推荐用户
    public static String API_getTuijian = HttpHost + "m=User&a=recommendUser&userId=";
    //获得你可能认识的人
    public static String API_GetKnow = HttpHost + "m=User&a=recognizeUser&userId=";

    //技巧页面
    public static String API_GetHelp = HttpHost + "m=WebShare&a=skillPage";

    //点击统计
    public static String API_Click = UrlStrV3 + "/statistics/eventAnalytics";

    ///编辑推送
    public static String API_EditPush = HttpHost + "m=Push&a=editPush";
    ///上传图片
    public static String API_UpdataBack = HttpHost + "m=Img&a=upImg";

    //申请认证
    public static String API_Apply = HttpHost + "m=Apply&a=vipApply";
    //申请状态
    public static String API_ApplyStatue = HttpHost + "m=Apply&a=getApply&userId=";

    //群组成员信息
    public static String API_GroupMemeber = HttpHost + "m=User&a=groupChatUsers";
    //搜索群组成员
    public static String API_GroupSearchMemeber = HttpHost + "m=Search&a=getBothAttentionByNickSearch";

    ///更新动画
    public static String API_EditInfo = HttpHost + "m=Index&a=editVideo";
    ///获取公会数组
    public static String API_GetLeagueArray = HttpHost + "m=Club&a=getArray";
    ///创建公会申请
    public static String API_CreateClubApply = HttpHost + "m=Club&a=createClubApply";
    //写文章
    public static String API_addArticle = HttpHost + "m=Club&a=addArticle";

    //点赞帖子
    public static String API_LikeOther = UrlStrV3 + "/like/like";

    //取消点赞
    public static String API_CancelLikeOther = UrlStrV3 + "/like/cancelLike";

    //查看赞帖子的人
    public static String API_GetLikeOtherUser = HttpHost + "m=LikeOther&a=getLikeOtherUser";

    //获取帖子评论
    public static String API_GetOtherComment = HttpHost + "m=CommentOther&a=getOtherComments";

    //添加评论
    public static String API_AddOtherComment = UrlStrV3 + "/comment/addComment";
    //发帖
    public static String API_PUBLISH_POST = UrlStrV3 + "/bbs/postArticle";
    //删帖
    public static String API_DELETE_POST = UrlStrV3 + "/bbs/delBbsArticle";

    //获取购买素材用户
    public static String API_GetUserBuyPanel = HttpHost + "m=VideoStore&a=getUserBuyPanel";
    //搜索购买素材用户
    public static String API_searchUserByPanel = HttpHost + "m=VideoStore&a=searchUserBuyPanel";

    //获取当前礼物配置
    public static String API_getGifts = HttpHost + "m=Gift&a=getGifts";
    //赠送礼物
    public static String sendGifts = UrlStrV3 + "/gift/sendGift";
    //查询赠送礼物记录
    public static String API_getUserGifts = HttpHost + "m=Gift&a=getUserGifts";

    //获取当前风绘币配置
    public static String API_getCoins = HttpHost + "m=Coin&a=getCoins";

    //获取风绘币支付凭证
    public static String API_fhCoinPay = UrlStrV3 + "/gift/giftPay/giftPayByFhCoin";
    //提现钱包信息
    public static String API_GetWallet = UrlStrV3 + "/wallet/getWallet?userId=";
    //获取用户风绘币数量
    public static String API_getUserBalance = HttpHost + "m=Pay&a=getUserBalance";
    //获取风绘画板
    public static String API_getBaseImg = HttpHost + "m=Img&a=getBaseImg";
    //发布风绘画
    public static String API_publishBackImg = UrlStrV3 + "/status/publish/addPaint";
    //云端草稿
    public static String API_addCloudDrafts = UrlStrV3 + "/status/cloud_draft/addCloudDrafts";

    /**
     * One of four cloud-draft paths that share the "/status/cloud_draft" prefix under /v3, for
     * adding, updating, deleting and paging drafts.
     */
    public static String API_updateCloudDrafts = UrlStrV3 + "/status/cloud_draft/updateCloudDrafts";

    /**
     * Same prefix as API_updateCloudDrafts, with no query. The draft to delete goes in the body or
     * in a "?" query the caller adds.
     */
    public static String API_POST_delCloudDraft = UrlStrV3 + "/status/cloud_draft/delCloudDraft";

    /**
     * Has no trailing "?", so a paged request must add "?pageNo=..." or similar itself. Appending
     * "&" directly would produce a path that does not parse as a query.
     */
    public static String API_GET_GetDraftPage = UrlStrV3 + "/status/cloud_draft/getDraftPage";

    //修改图片视频作品
    public static String API_editStatus = UrlStrV3 + "/status/editStatus";

    //投稿
    public static String API_Contributing_Works = UrlStrV3 + "/status/publish/addContribute";
    //新的追剧接口
    public static String API_new_hisplay_new = HttpHost + "m=SpiderVideo&a=getNewComics";
    //参考
    public static String API_getStatusLinkDetails = UrlStrV3 + "/statuslink/getStatusLinkDetails?";


    //首页推荐
    public static String API_home_recommend = HttpHost + "m=Status&a=getIndexNoLogin";


    //通过作品ID获取所有风绘币交易成功的交易记录
    public static String API_getAllStatusTradeSuccessByStatusId = UrlStrV3 + "/transactionservice/statustrade/success/getAllStatusTradeSuccessByStatusId?statusId=";
    //获取查看风绘币交易记录，查看交易统计价格
    public static String API_getStatusTradePriceChart = UrlStrV3 + "/statustrade/success/getStatusTradePriceChart?";
    //交易成功记录
    public static String API_getStatusTradeSuccessByStatusId = UrlStrV3 + "/transactionservice/statustrade/success/getStatusTradeSuccessByStatusId?";

    //提现申请记录
    public static String API_getWalletCashApplyPage = UrlStrV3 + "/walletservice/wallet/getWalletCashApplyPage?";

    //搜索标签合集
    public static String API_search_label = HttpHost + "m=Label&a=getSearchLabels&content=";
    //预搜索标签
    public static String API_news_search_label = HttpHost + "m=Label&a=getPreSearchLabels&content=";

    //获取标签
    public static String API_label = HttpHost + "m=Label&a=getLabel&labelId=";


    //获取活动标签
    public static String API_activity = HttpHost + " m=Label&a=getActivityLabel&activityId=";

    //搜索作品
    public static String API_search_works = HttpHost + "m=Search&a=getStatussSearch&content=";
    //新用户作品
    public static String API_new_report = UrlStrV3 + "/statusgroup/plus/getNewUserWorks??loginId=";
    //全部作品
    public static String API_get_all_works = HttpHost + "m=Status&a=getStatusAll&userId=";


    //获取课程信息
    //m=Lesson&a=getLessonIndex
    public static String API_COURSE = UrlStrV3 + "/lesson/getLessonIndex?&userId=";
    //获取课程详情
    public static String API_COURSE_DETAILS = UrlStrV3 + "/lesson/getLesson?";
    //添加浏览记录
    public static String API_COURSE_ADD_RECORD = UrlStrV3 + "/lesson/addUserLessonView";
    //获取推荐课程（APP端）
    public static String API_COURSE_RECOMMD = UrlStrV3 + "/lesson/getRecommdLessons?userId=";


    //动态详情
    public static String API_dynimaInfo = UrlStrV3 + "/status/getStatusDetail?";
    //动态分类
    public static String API_getIndexStatusType = UrlStrV3 + "/status/getIndexStatusType";

    //查询点击回放记录
    public static String API_buy_images_playback_record = UrlStrV3 + "/statustrade/buyrecord/buy_images_playback_record?";

    //查询作品交易记录:状态列表
    public static String API_getStatusTradeApplyPageByStatusId = UrlStrV3 + "/statustrade/apply/getStatusTradeApplyPageByStatusId?";
    //提交购买申请
    public static String API_addStatusTradeApply = UrlStrV3 + "/statustrade/apply/addStatusTradeApply?";
    //添加状态交易完成记录
    public static String API_addStatusTradeBuyRecord = UrlStrV3 + "/statustrade/buyrecord/addStatusTradeBuyRecord?";
    //买家取消申请
    public static String API_buyer_cancel_trade_apply = UrlStrV3 + "/statustrade/apply/buyer_cancel_trade_apply?";
    //卖家拒绝申请
    public static String API_owner_refuse_trade_apply = UrlStrV3 + "/statustrade/apply/owner_refuse_trade_apply?";
    //同意风绘币申请
    public static String API_agreeStatusTradeApply = UrlStrV3 + "/statustrade/apply/agreeStatusTradeApply?";

    //课程相关推荐
    public static String API_COURSE_REL_LESSONS = UrlStrV3 + "/lesson/getRelLessons?userId=";

    //购买课程
    public static String API_COURSE_BUY = UrlStrV3 + "/lesson/buyLesson?";
    //m=Lesson&a=getLessonsMore
    public static String API_GETLESSONSBYCATID = UrlStrV3 + "/lesson/getLessonsByCatId?";
    //m=Lesson&a=getRecommdLesson
    public static String API_GETRecommdLessons = UrlStrV3 + "/lesson/getRecommdLessons?";
    //m=Lesson&a=getUserViewLesson
    public static String API_GETUserViewLessons = UrlStrV3 + "/lesson/getUserViewLessons?";
    //m=Lesson&a=getUserBuyLesson
    public static String API_GETUserBuyLessons = UrlStrV3 + "/lesson/getUserBuyLessons?";
    //作业
    public static String API_GETHomeworks = UrlStrV3 + "/lesson/getHomeworks?";
    //m=Lesson&a=getLessonReportType
    public static String API_GETLessonReportTypes = UrlStrV3 + "/lesson/getLessonReportType";
    //m=Lesson&a=sendLessonReport
    public static String API_SendLessonReport = UrlStrV3 + "/lesson/sendLessonReport";
    //m=Status&a=getStatusType
    public static String API_GETStatusType = UrlStrV3 + "/status/getStatusType";

    //首页热门
    public static String API_GETgetIndexHot201801 = UrlStrV3 + "/statusgroup/plus/getIndexHot201801";

    //首页
    public static String API_GETgetIndex201711 = UrlStrV3 + "/statusgroup/plus/getIndex201711";


    //启动页广告
    public static String getAdByLoadingPage = UrlStrV3 + "/ads/getAdByLoadingPage?";

    //用户收藏
    public static String API_user_collection = HttpHost + "m=Collect&a=getUserFavorites&userId=";

    //用户作品
    public static String API_user_projects = HttpHost + "m=Status&a=getUserStatuss&userId=";
    //待审核作品
    public static String API_user_Works = HttpHost + "m=Label&a=getUserPendingWorks&userId=";

    //推荐标签
    public static String API_Recommended_Tags = HttpHost + "m=Label&a=getRecommendLabels";
    //举报页面
    public static String API_reportMaterialPage = HttpHost + "s=/User/reportMaterialDisplay/";

    //签到
    public static String API_SIGN_DETAIL = HttpHost + "m=Experience&a=getCheckIn";

    //论坛列表
    public static String getBbsArticles = HttpHost + "m=Bbs&a=getBbsArticles";

    //我的帖子
    public static String getMyPosts = HttpHost + "m=Bbs&a=getUserArticles&userId=";

    //h5调用获取V认证申请记录
    public static String getAddVRecoder = HttpHost + "m=Apply&a=getUserApplyRecord&userId=";

    //h5调用获取V认证信息
    public static String getVipApplyInfo = HttpHost + "m=Apply&a=getVipApplyInfo";
    //购买3D资源
    public static String apiBuySource = HttpHost + "m=ThreeD&a=buyThreeDResource";

    //热门推荐
    public static String API_hot_commend = HttpHost + "m=Statistics&a=getHotRecommend&userId=";

    //支付记录
    public static String unlockMake = HttpHost + "m=Pay&a=payRecord";
    //支付电子画廊
    public static String PaymentArt = UrlStrV3 + "/artShow/artBuyRecord/buyArtShow";
    //分享图片，视频 接口统计
    public static String API_SHARE_PROJECTS_STATISTICAL = HttpHost + "m=Status&a=shareStatus";

    /**
     * Already carries "?userId=", so only the id is appended. API_CHECK_VIP_PRICE ends with a bare
     * "?", and API_BUY_VIP has no query at all.
     */
    public static String API_GET_USER_VIP_STATUS = UrlStrV3 + "/huiyuan/getVipStatus?userId=";
    /**
     * Same "/huiyuan/" prefix under /v3 as the status and price lookups, with no query.
     */
    public static String API_BUY_VIP = UrlStrV3 + "/huiyuan/buyHuiyuan";

    /**
     * Ends with "?", so the first parameter goes in without "&", e.g. API_CHECK_VIP_PRICE +
     * "userId=" + id.
     */
    public static String API_CHECK_VIP_PRICE = UrlStrV3 + "/huiyuan/getVipPrice?";

    /**
     * /v3 path under "/user/background" with no query. The next field is the HttpHost Img action
     * getPersonBackImgs.
     */
    public static String API_UP_USER_CENTER_BG = UrlStrV3 + "/user/background/setBackground";
    /**
     * Img module on the query interface, with no open parameter.
     */
    public static String API_GET_RECOGMENT_PHOTO = HttpHost + "m=Img&a=getPersonBackImgs";
    /**
     * Ends with "channel=", so the channel string is appended, the same pattern as
     * checkAPPVersion.
     */
    public static String API_GET_SHARE_ADS = HttpHost + "m=Ad&a=getAdShare&channel=";
    /**
     * Ends with "orderCode=", and the order code is appended whole. Any "&" or "=" inside the code
     * would change how the query parses.
     */
    public static String API_GET_ORDER_STATUS = HttpHost + "m=Pay&a=getOrderInfo&orderCode=";
    /**
     * Club module's removeMember action, with no open parameter, so club and member values are
     * added with "&".
     */
    public static String API_REMOVE_CLUB_MEMBER = HttpHost + "m=Club&a=removeMember";
    /**
     * This field through API_POST_PEROID_RECODER use the Lesson module on the query interface,
     * while API_COURSE and the other "/lesson/" constants use /v3. The two sets have different
     * addresses.
     */
    public static String API_FENGHUI_COURSE = HttpHost + "m=Lesson&a=getIndex&userId=";
    /**
     * Ends with "userId=", as API_FENGHUI_COURSE does, and reads the Lesson module's
     * getUserLessons.
     */
    public static String API_MINE_COURSE = HttpHost + "m=Lesson&a=getUserLessons&userId=";
    /**
     * This field and API_GET_PERIODS both end with "lessonId=", so the lesson id is appended. Only
     * the a value differs, getLessonIntro against getLessonCatalogues.
     */
    public static String API_COURSE_INTRO = HttpHost + "m=Lesson&a=getLessonIntro&lessonId=";
    public static String API_GET_PERIODS = HttpHost + "m=Lesson&a=getLessonCatalogues&lessonId=";
    /**
     * Ends with "catId=", so the category id is appended, and page parameters follow with "&".
     */
    public static String API_GET_MORE_COURSE = HttpHost + "m=Lesson&a=getLessonsMore&catId=";
    /**
     * No open parameter; the learnRecord values go as "&name=value" or in the body.
     */
    public static String API_POST_PEROID_RECODER = HttpHost + "m=Lesson&a=learnRecord";

    /**
     * Statistics module like API_HOT_RECOMMEND. This one ends with "userId="; the next has no open
     * parameter.
     */
    public static String API_USER_LOVE_CHANGE_NEXT = HttpHost + "m=Statistics&a=getUserLove&userId=";
    /**
     * Statistics module's getHotWorks, with no open parameter.
     */
    public static String API_HOT_RECOMMEND = HttpHost + "m=Statistics&a=getHotWorks";
    //我的追剧
    public static String API_HISPLAY = HttpHost + "m=Status&a=getDramaStorys&userId=";

    /**
     * Variant of API_GetSecondArticles in the same Bbs module, with getDialogueSecondArticles as
     * the a value.
     */
    public static String API_GetDialogueSecondArticles = HttpHost + "m=Bbs&a=getDialogueSecondArticles";

    /**
     * Variant of API_GetOtherComments in the same CommentOther module, with getDialogueComments as
     * the a value.
     */
    public static String API_GetDialogueComments = HttpHost + "m=CommentOther&a=getDialogueComments";

    // The home feeds, all videos and the clubs search
    public static String lastFirst = HttpHost + "m=Home&a=getHot";
    /**
     * Home module like lastFirst above and homeAll below. This field and homeAll end with
     * "userId=", while lastFirst has no open parameter.
     */
    public static String API_HOME_HOT_NEW = HttpHost + "m=Home&a=getTopic&userId=";
    /**
     * Home module's getAllVideos, completed by appending the user id.
     */
    public static String homeAll = HttpHost + "m=Home&a=getAllVideos&userId=";
    /**
     * Search module with no open parameter. The next two fields end with "name=" and "content=",
     * so their search text is appended and has to be percent-encoded for the query to parse as
     * intended.
     */
    public static String API_SearchClubLabel = HttpHost + "m=Search&a=getClubSearchLabel";
    /**
     * Search text appended after "name=", e.g. API_GetClubSearch + encodedName.
     */
    public static String API_GetClubSearch = HttpHost + "m=Search&a=getClubSearch&name=";
    /**
     * Search text appended after "content=", the same pattern as API_search_works.
     */
    public static String API_search_series = HttpHost + "m=Search&a=getSeriesSearch&content=";
    // Friends' activity
    public static String API_GET_FRIENDS_DYNAMIC = HttpHost + "m=Public&a=getFriendsDynamic";
    //番剧时刻表首页：今日推荐、最新连载、全部番剧
    public static String API_hisplay_new = HttpHost + "m=SpiderVideo&a=getHisplay";
    //全部番剧（分页，按排序、地区、类型、完结筛选）
    public static String API_all_hisplay = HttpHost + "m=SpiderVideo&a=getAllComics";
    //全部番剧的地区和类型
    public static String API_all_hisplay_type = HttpHost + "m=SpiderVideo&a=getTypeAndZone";
    //番剧详情，后接番剧id
    public static String getSpiderVideoNew = HttpHost + "m=SpiderVideo&a=getComicDetail&id=";
    //番剧的剧集列表（播放页选集），后接番剧id
    public static String getSpiderVideo = HttpHost + "m=SpiderVideo&a=getEpisodes&zlistid=";
    //剧集详情，后接&epid=
    public static String API_get_video_content_new = HttpHost + "m=SpiderVideo&a=getEpisode";
    //剧集在某播放源、清晰度下的分片地址，后接剧集id、&source=、&type=
    public static String API_get_video_download_content = HttpHost + "m=SpiderVideo&a=getEpisodeUrl&epsourceid=";
    //我的追番，后接用户id
    public static String API_get_series_collect = HttpHost + "m=SpiderVideo&a=getCollectComics&userId=";
    //分享剧集，后接剧集id
    public static String shareCartoon = "https://share.studio.example/cartoon?id=";
    //用户热度值（GET，参数 userId）
    public static String API_GetUserHeat = HttpHost + "m=Experience&a=getUserHeat";
    //学园钱包：课程锋绘币及其记录
    public static String API_GET_FENGHUI_COIN_WALLET = HttpHost + "m=Lesson&a=getLessonFhCoinRecord&userId=";
    //我的素材（自制/上传）
    public static String userVideoPanls = HttpHost + "m=VideoStore&a=getUserVideoPanel&userId=";
    //我的素材（已购买）
    public static String userBuyVideoPanls = HttpHost + "m=VideoStore&a=getUserBuyVideoPanel&userId=";
    // The face maker
    /** Saves a figure built from its seven part codes. */
    public static String API_ADDFace = HttpHost + "m=Figure&a=addFigure";
    /** The image of a figure built from the posted part codes (png). */
    public static String API_GetPreview = HttpHost + "m=Figure&a=getPreview";

    // The 3D studio's resources (module ThreeD)
    /** Categories of one kind (useType 1 scenes, 3 actions, 4 outfits). */
    public static String API_GET_CATEGORY = HttpHost + "m=ThreeD&a=getThreeDCategory";
    /** The resources of a category, a page at a time, each with the user's purchase state. */
    public static String API_GET_CATEGROY_SOURCE = HttpHost + "m=ThreeD&a=getThreeDResource";
    /** One resource with its files; the id follows. */
    public static String API_GET_CATEGROY_SOURCE_DETIAL = HttpHost + "m=ThreeD&a=getThreeDResourceDetail&resourceId=";
    /** The effects (category 13). */
    public static String API_SPECIAL = HttpHost + "m=ThreeD&a=getThreeDResource";
    /** The resources a user has bought. */
    public static String API_ALREADY_BOUGHT = HttpHost + "m=ThreeD&a=getBoughtThreeDResource";
    /** The current versions of the given resource ids. */
    public static String API_CHECK_UPDATE = HttpHost + "m=ThreeD&a=checkUpdate";
    /** The resources newer than the given JSON of downloaded ids and versions, which follows. */
    public static String API_CHECK_UPDATE_BY_VERSION = HttpHost + "m=ThreeD&a=checkUpdateByVersion&resources=";
    /** The actors of a film; the film id follows. */
    public static String API_getSourceByMoiveId = HttpHost + "m=ThreeD&a=getResourceByMovieId&movieId=";
    /** A new film id for the studio's user. */
    public static String getMovieId = HttpHost + "m=ThreeD&a=getMovieId";

    /** The face-modelling service: uploads a face photo, builds its 3D model and reports on it. */
    public static String MakeFaceModeUrl = "http://facemodel.studio.example/facemodel/service";

    /** A page of a user's collects: userId, then &pageNo= and &pageSize=. */
    public static String getCollectData = HttpHost + "m=Collect&a=getCollects&userId=";
    // Clubs
    /** A club's posts: &userId=, &clubId=, &pageSize=, &pageNo=. */
    public static String API_GetClubArtical = HttpHost + "m=Club&a=getClubArticles";
    /** Pins a post (articleId, userId). */
    public static String API_StickClubArticle = HttpHost + "m=Club&a=stickArticle";
    /** Unpins a post (articleId, userId). */
    public static String API_CancelStickArticle = HttpHost + "m=Club&a=cancelStickArticle";
    /** Deletes a post (articleId, userId). */
    public static String API_DeleteClubArticle = HttpHost + "m=Club&a=delArticle";
    /** Deletes an impression tag (impressId, userId). */
    public static String API_delClubImpress = HttpHost + "m=Club&a=delClubImpress";
    /** Applies to join a club (clubId, userId, inviterId, reason). */
    public static String appJoinClub = HttpHost + "m=Club&a=applyJoin";
    /** A club's members: clubId, then &pageNo= and &pageSize=. */
    public static String clubMember = HttpHost + "m=Club&a=getClubMembers&clubId=";
    /** The clubs ranked: userId, then &pageSize= and &pageNo=. */
    public static String clubRank = HttpHost + "m=Club&a=getClubRank&userId=";
    /** Hands a club to another member (userId, clubId, memberId). */
    public static String clubZhuanRang = HttpHost + "m=Club&a=transferClub";
    /** The topics whose name holds the text: content, then &pageNo= and &pageSize=. */
    public static String gambitSearch = HttpHost + "m=Topic&a=searchTopics&content=";
    /** All clubs: pageNo, then &pageSize=. */
    public static String getClubs = HttpHost + "m=Club&a=getClubs&pageNo=";
    /** The hot topics of the discover tab. */
    public static String getFoundPageTops = HttpHost + "m=Topic&a=getFoundTopics";
    /** The mall web page. */
    public static String animWeb = JavaHost + "/mall/index?userId=";


    // The 2D maker
    //制作：在线音乐（后接用户 id）
    public static String API_MoreMusic = HttpHost + "m=Music&a=getMusics&userId=";
    //制作：提交镜头、查询镜头生成状态（后接镜头 code）
    public static String API_PostVideo = HttpHost + "m=Video&a=postVideo";
    /**
     * Pairs with API_PostVideo: the code for a submitted shot goes after "code=", giving HttpHost
     * + "m=Video&a=askVideo&code=" + code.
     */
    public static String API_PostVideoAsk = HttpHost + "m=Video&a=askVideo&code=";
    //新年祝福模板
    public static String API_getTemplate = HttpHost + "m=Template&a=getTemplate";
    //背景库：分组（后接页码）、分组下的背景（后接分组 id）、搜索（后接分组 id）
    public static String moreBgGroup = HttpHost + "m=BackImg&a=getBackImgGroups&pageNo=";
    /**
     * This field and searchBg both end with "groupId=", so the group id comes next, and any
     * further parameter follows with "&".
     */
    public static String moreBg = HttpHost + "m=BackImg&a=getBackImgs&groupId=";
    /**
     * Same BackImg module and open "groupId=" as moreBg, with the searchBackImgs action.
     */
    public static String searchBg = HttpHost + "m=BackImg&a=searchBackImgs&groupId=";
    //我做的、我买的背景的搜索（后接用户 id）
    public static String searchMakeBg = HttpHost + "m=BackImg&a=searchUserBackImgs&userId=";
    /**
     * Pairs with searchMakeBg: the same BackImg module and open "userId=", with the
     * searchUserBuyBackImgs action against searchUserBackImgs.
     */
    public static String searchBuyBg = HttpHost + "m=BackImg&a=searchUserBuyBackImgs&userId=";
}
