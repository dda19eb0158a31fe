/*
 * Shows one episode's detail page with its play sources, its comments and a comment box. On create
 * the episode ids come from the launching intent or from saved state. The detail request then
 * runs, and the first comment page is fetched only after it succeeds, because the comment query
 * needs the loaded video id. Pull-down repeats both requests, and pull-up fetches the next comment
 * page while the server reports more. Sending a comment, mentioning users, deleting, reporting,
 * caching and sharing all read the loaded episodDetailResult and videoinfo, so they depend on the
 * first load having finished. One loading dialog, alertDialog, is shared by the page loads,
 * deletion and sending.
 */
package com.prirorio.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.EpisodDetailAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.FilterImageView;
import com.prirorio.face.httpRequest.DeleteComment;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.UpdataSpiderPlay;
import com.prirorio.face.model.AddCommentResult;
import com.prirorio.face.model.CommentUser;
import com.prirorio.face.model.EpisodDetailResult;
import com.prirorio.face.model.FenghuiFansResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.GetEpisodDetailAction;
import com.prirorio.face.model.GetVideoCommentsAction;
import com.prirorio.face.model.VideoCommentItem;
import com.prirorio.face.model.VideoCommentUser;
import com.prirorio.face.model.VideoCommentsResult;
import com.prirorio.face.model.VideoInfo;
import com.prirorio.face.model.VideoSource;
import com.prirorio.face.sns.ShareContent;
import com.prirorio.face.sns.ShareResultListener;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.videodownload.CacheVideo;
import com.prirorio.face.videodownload.M3u8Factory_local;
import com.prirorio.face.videodownload.M3u8Info;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 剧集详情页面
 */
public class EpisodDetailActivity extends BaseNormalActivity {

	/**
	 * Keys for the episode ids. onCreate reads them from the intent extras on a fresh start and
	 * from the saved bundle on recreation.
	 */
	public static final String SERIES_ID = "series_id";
	public static final String EPISOD_NO = "episod_no";
	public static final String EPISOD_ID = "episod_id";
    public static final String EPISOD_FLAG = "episod_flag";
	/**
	 * Limit on downloads in progress. cacheSelect refuses a new download once the database reports
	 * this many or more, so with 50 running the 51st is rejected.
	 */
	protected int MAX_COUNT = 50;

	private Activity mActivity;
	private EpisodDetailAdapter episodDetailAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private TextView mTvTitle;
	private FilterImageView titile_share;

	private View header;

	private TextView tv_title;
	private TextView tv_update;
	private TextView tv_play_num;
	private TextView tv_comment_num;
	private Dialog shareDialog;
	/**
	 * Set by initHeaderData when a detail load succeeds and null before then. onStart, the share
	 * and cache paths read it, so they do nothing or pass null until the first load returns.
	 */
	EpisodDetailResult episodDetailResult;
	/**
	 * The loaded episode's video info. loadCommentData, addOtherComment and the share dialog
	 * dereference it for the video id and title.
	 */
	VideoInfo videoinfo;
	private Intent preIntent;

	private String seriesId;
	private String episodNo;
	private String episodId;

	private TextView tv_cache;
	private LinearLayout ll_source_content;
	private TextView tv_comment;
	private LinearLayout bottom_content;
	private RelativeLayout spacile_send_talk;
	private TextView send_talk_image;
	private ImageView at_friends;
	private EditText send_talk_edit;
	/**
	 * Built in showShareDailog and read by showShareDialog2 for the webpage and audio urls of the
	 * share content.
	 */
	private String shareUrl = "";
	private String imagePath = "";
	/**
	 * The 1-based comment page to request next. A first load resets it to 1, and it goes up by one
	 * only after a page comes back with a non-null list.
	 */
	private int currentPageNo = 1;
	private int pageSize = 12;
	/**
	 * Copied from the server's isNextPage on each comment page. Pull-up checks it before
	 * requesting more.
	 */
	private boolean nextpage;
	/**
	 * Holds every comment page loaded so far, with locally sent comments at the front. The same
	 * list is handed to the adapter, and item positions index into it directly.
	 */
	private List<VideoCommentItem> videoCommentItemList;
	private boolean isPressedBack = false;
	private boolean isReplay = false;// 判断是否是回复
	
	/**
	 * One listener for the send button, the mention button, cache, the comment opener and share,
	 * dispatched by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

            case R.id.send_talk_image:
                // Network and login are checked before the keyboard is hidden. On either failure
                // the input panel stays open and the typed text is kept.
                if (!NetWorkConnectUtil
                        .isNetworkConnected(mActivity)) {
                    ToastUtil.showMessage("网络出现异常~~");
                    return;
                }
                if(!Uitl.adjustHasLogin(mActivity)){
                    return;
                }
                // Hides the keyboard and swaps the input panel back for the bottom bar before the
                // text is read.
                InputMethodManager imm = (InputMethodManager) send_talk_edit
                        .getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        send_talk_edit.getWindowToken(), 0);
                bottom_content.setVisibility(View.VISIBLE);
                spacile_send_talk.setVisibility(View.INVISIBLE);
                send_talk_edit.clearFocus();
                String contentStr = send_talk_edit.getText().toString();
                // Empty text only shows a prompt and sends nothing. addOtherComment gets the
                // current repliedUser, so a non-null one turns the send into a reply.
                if (!TextUtils.isEmpty(contentStr)) {
                    if (Uitl.adjustHasLogin(EpisodDetailActivity.this)) {
                        addOtherComment(contentStr,repliedUser);
                    }
                } else {
                    ToastUtil.showMessage("请输入评论");
                }
                break;
                case R.id.at_friends:
                    // Drops mentioned users whose nick is no longer in the text and sets isAt so
                    // the next send encodes mentions. It copies the rest into hadSelectIdList,
                    // then opens the friend picker with the current text. The picker's result
                    // comes back under ATFRIENDS.
                    String content = send_talk_edit.getText().toString();
                    removeMissingAtUsers(atUserList);
                    isAt = true;
                    hadSelectIdList.addAll(atUserList);
                    Intent intent = new Intent(mActivity, AtFriendsActivity.class);
                    if (content != null) {
                        intent.putExtra("content", content);
                    }
                    intent.putExtra("isEpiso", true);
                    startActivityForResult(intent, ATFRIENDS);
                    break;
                // Caching needs a login, and cacheSelect decides between a message and the episode
                // selection screen.
                case R.id.tv_cache:
                    if (Uitl.adjustHasLogin(EpisodDetailActivity.this)) {
                        cacheSelect();
                    }
                    break;
                case R.id.tv_comment:
                    if (Uitl.adjustHasLogin(EpisodDetailActivity.this)) {
                        // Opens the input panel over the bottom bar and shows the keyboard, so the
                        // send case above is what closes it again.
                        spacile_send_talk.setVisibility(View.VISIBLE);
                        bottom_content.setVisibility(View.INVISIBLE);
                        InputMethodManager imms = (InputMethodManager) send_talk_edit
                                .getContext().getSystemService(INPUT_METHOD_SERVICE);
                        imms.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        send_talk_edit.requestFocus();
                    }
                    break;
                case R.id.titile_share:
                    if (Uitl.adjustHasLogin(EpisodDetailActivity.this)) {
                        showShareDailog();
                    }
                    break;
                default:
                    break;
            }
		}
	};

	/**
	 * The ids are written as serializable strings, so onCreate's getString calls read them back on
	 * recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(SERIES_ID, seriesId);
		outState.putSerializable(EPISOD_NO, episodNo);
		outState.putString(EPISOD_ID, episodId);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With adjust-resize the window shrinks when the keyboard opens, so the comment input at
		// the bottom stays visible above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mActivity = this;
		setContentView(R.layout.activity_episod_detail);
		if(savedInstanceState==null){
            preIntent = mActivity.getIntent();
            seriesId = preIntent.getStringExtra(SERIES_ID);
            episodNo = preIntent.getStringExtra(EPISOD_NO);
            episodId = preIntent.getStringExtra(EPISOD_ID);
        }else{
            seriesId = savedInstanceState.getString(SERIES_ID);
            episodNo = savedInstanceState.getString(EPISOD_NO);
            episodId = savedInstanceState.getString(EPISOD_ID);
        }
		// The loading dialog is created before any request starts, so dimissDialog has something
		// to close when a load ends.
		alertDialog = DialogUtil.createDialog(mActivity);
		initView();
		bindListener();
		// 统计 进入视频页面次数
		UmengAnalytics.clickEventAnalytic(mActivity, "video_play_count");
		// initData runs last because its callbacks write into the header views and adapter that
		// initView has just created.
		initData();

	}

	@Override
	public void bindListener() {
		titile_share.setOnClickListener(clickListener);

		// Pull-down passes true, which reloads the detail and restarts the comment list from page
		// 1. Pull-up passes false and appends the next page.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refrash(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (nextpage) {
							refrash(false);
						} else {
							// 延时300毫秒调用
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									dimissDialog();
									ToastUtil.showMessage("没有更多了~~");
								}
							}, 300);
						}
					}
				});

		send_talk_image.setOnClickListener(clickListener);
		at_friends.setOnClickListener(clickListener);
		tv_comment.setOnClickListener(clickListener);
		tv_cache.setOnClickListener(clickListener);

	}

    /**
     * 缓存选择
     */
    private void cacheSelect()  {

        // Looks this episode up in the download database by episodId. Status 2 counts as fully
        // cached, the same test initSourceContent uses for the local play icon, and any other
        // status is reported as still caching. An episode not in the database opens
        // SelectDownEpiseActivity with the loaded detail, unless the running-download cap is
        // reached.
        CacheVideo cacheVideo = FaceApplication.db_download.getById(episodId);

        if (cacheVideo != null) {

            if (2 == cacheVideo.getStatus()) {

                ToastUtil.showMessage("已缓存过");

            } else {

                ToastUtil.showMessage("正在缓存");
            }

        } else {

            if (getDownloadingCount() >= MAX_COUNT) {

                ToastUtil.showMessage("主人，已超过能力范围~~   最多只能下载"
                        + MAX_COUNT + "集");
            } else {

                Intent intent = new Intent();
                intent.setClass(mActivity, SelectDownEpiseActivity.class);
                intent.putExtra("video_detail_flag",episodDetailResult);
                startActivity(intent);

            }

        }

    }

    /**
     * 获取正在下载的数量
     */
    private int getDownloadingCount() {

        return FaceApplication.db_download.countDownloading();
    }
    private void removeMissingAtUsers(ArrayList<FenghuiFansResult.FenghuiFans> atUsers) {
        String content = String.valueOf(send_talk_edit.getText());
        List<FenghuiFansResult.FenghuiFans> removeFans = new ArrayList<>();
        for(int i=0; i<atUsers.size(); i++){
            FenghuiFansResult.FenghuiFans fan = atUsers.get(i);
            if(!(content.indexOf(fan.getNick())<0 || content.indexOf(fan.getNick()) + fan.getNick().length() > content.length() )){

            }else{
                removeFans.add(fan);
            }
        }

        for(FenghuiFansResult.FenghuiFans fan : removeFans){
            if(atUsers.contains(fan)){
                atUsers.remove(fan);
            }
        }

    }


	/**
	 * Views are looked up in initView instead.
	 */
	@Override
	public void findViews() {

	}

	/**
	 * Sets the title to the episode number and wires the back button to finish. The header is
	 * added to the list before setAdapter, and Mode.BOTH enables both the pull-down and pull-up
	 * callbacks.
	 */
	private void initView() {
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(episodNo);
		findViewById(R.id.titile_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		bottom_content = (LinearLayout) findViewById(R.id.bottom_content);
		spacile_send_talk = (RelativeLayout) findViewById(R.id.spacile_send_talk);
		send_talk_image = (TextView) findViewById(R.id.send_talk_image);
		at_friends = (ImageView) findViewById(R.id.at_friends);
		send_talk_edit = (EditText) findViewById(R.id.send_talk_edit);

		titile_share = (FilterImageView) findViewById(R.id.titile_share);
		titile_share.setVisibility(View.VISIBLE);

		header = LayoutInflater.from(mActivity).inflate(
				R.layout.episod_detail_header, null);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.episode_detail_listView);
		mPullToRefreshListView.getRefreshableView().addHeaderView(header);

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		episodDetailAdapter = new EpisodDetailAdapter(mActivity);
		episodDetailAdapter.setItemCheckedListener(itemCheckedListener);
		mPullToRefreshListView.setAdapter(episodDetailAdapter);

		initHeader(header);
	}

	/**
	 * Caches the header's text views and the source row so later loads can fill them without
	 * further lookups.
	 */
	private void initHeader(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_update = (TextView) view.findViewById(R.id.tv_update);
		tv_play_num = (TextView) view.findViewById(R.id.tv_play_num);
		tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
		ll_source_content = (LinearLayout) view
				.findViewById(R.id.ll_source_content);
	}

	/**
	 * Rebuilds the source row each time the page becomes visible, so a download that finished
	 * elsewhere shows its local play icon on return. Before the first load the result is null and
	 * nothing is drawn.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initSourceContent(episodDetailResult);
	}

	@Override
	public void initData() {
		loadHeaderData(true);

	}

	/**
	 * Offline pulls end the refresh spinner at once and only show a toast. Online, a first load
	 * goes through the detail request, which chains the comment request itself.
	 */
	private void refrash(boolean isFirst) {
		if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
			if (isFirst) {
				loadHeaderData(isFirst);
			} else {
				loadCommentData(isFirst);
			}
		} else {
			ToastUtil.showMessage("网络出现异常~~");
			dimissDialog();
		}

	}

	/**
	 * Appends the episode id to the detail url. A non-null result fills the header and then loads
	 * comments with the same isFirst flag, so the comment list resets only after the detail, and
	 * with it videoinfo, is in place.
	 */
	private void loadHeaderData(final boolean isFirst) {
		String url = API.API_get_video_content_new;
		url += "&epid=" + episodId;
		GetEpisodDetailAction.getEpisodDetailAction(mActivity, url,
				new HttpRequesInterface() {
					@Override
					public void onFail() {
						dimissDialog();
						ToastUtil.showMessage("获取数据失败~~");
					}

					@Override
					public void onSuccess(Object obj) {
						EpisodDetailResult result = (EpisodDetailResult) obj;
						if (result != null) {
							initHeaderData(result);
							loadCommentData(isFirst);
						} else {
							dimissDialog();
							ToastUtil.showMessage("获取数据失败~~");
						}
					}
				});
	}

	/**
	 * Stores the result for later use and fills the header from its video info. An empty create
	 * time shows a placeholder text instead of a blank.
	 */
	private void initHeaderData(EpisodDetailResult result) {
		if (result != null) {
			episodDetailResult = result;
			videoinfo = result.getVideoinfo();
			if (videoinfo != null) {

				tv_title.setText(videoinfo.getTitle());
				tv_play_num.setText("播放量：" + videoinfo.getPlaynum());
				// The comment count is stored as raw text. deleteComment and addCommentSuccess
				// later parse it back as an int, so it must stay numeric.
				tv_comment_num.setText(videoinfo.getComment());
				String update_time = videoinfo.getCreatetime();
				if (TextUtils.isEmpty(update_time)) {
					tv_update.setText("未知");
				} else {
					tv_update.setText(update_time);
				}

			}
			initSourceContent(result);
		}

	}

	/**
	 * Clears the source row first, so repeated calls from onStart and initHeaderData do not
	 * duplicate icons. A cached episode (status 2) gets a local play icon that carries its
	 * CacheVideo as the view tag. Then every source with a non-null source value gets its own
	 * icon.
	 */
	private void initSourceContent(EpisodDetailResult result) {
		if (result != null && result.getSources() != null) {
			if (result != null && result.getSources() != null) {
				if (ll_source_content.getChildCount() != 0) {
					ll_source_content.removeAllViews();
				}

				CacheVideo cacheVideo = FaceApplication.db_download
						.getById(episodId);

				if (cacheVideo != null) {

					if (2 == cacheVideo.getStatus()) {

						final View itemView = LayoutInflater.from(mActivity)
								.inflate(R.layout.item_video_source, null);
						ImageView sourceImage = (ImageView) itemView
								.findViewById(R.id.iv_source);

						sourceImage.setImageResource(R.drawable.video_local);

						sourceImage.setTag(cacheVideo);

						sourceImage.setOnClickListener(videoLocalClick);

						ll_source_content.addView(itemView);
					}

				}

				for (int i = 0; i < result.getSources().size(); i++) {
					final VideoSource videoSource = result.getSources().get(i);
					if (videoSource != null && videoSource.getSource() != null) {
						View itemView = LayoutInflater.from(mActivity).inflate(
								R.layout.item_video_source, null);

						ImageView sourceImage = (ImageView) itemView
								.findViewById(R.id.iv_source);

						// Without an icon url the inflated default image is left in place.
						if (!TextUtils.isEmpty(videoSource.getIcon())) {
							ImageLoader.getInstance().displayImage(
									videoSource.getIcon(), sourceImage,
									FaceApplication.videoSourceOption);
						}
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A source without a url does nothing on tap. Otherwise the play
								// is reported first, then the player opens with the ids it
								// expects.
								if (!TextUtils.isEmpty(videoSource.getUrl())) {
									UpdataSpiderPlay.updataSpiderPlay(EpisodDetailActivity.this, result
											.getVideoinfo().getZlistid(), result
											.getVideoinfo().getId());
									Intent intent = new Intent(
											EpisodDetailActivity.this,
											PlayCartoonVideoActivity.class);
									intent.putExtra("adsType", 1);
									intent.putExtra("isFanju", true);
									intent.putExtra("playerType", videoSource.getPlayerType());
									intent.putExtra("zclistid", result
											.getVideoinfo().getId());
									intent.putExtra("zlistid", result
											.getVideoinfo().getZlistid());
									intent.putExtra("sourceid",
											videoSource.getSourceid());
									intent.putExtra("url", videoSource.getUrl());
									startActivity(intent);
								}
							}
						});

						ll_source_content.addView(itemView);
					}
				}
			} else {
				if (ll_source_content.getChildCount() != 0) {
					ll_source_content.removeAllViews();
				}

				CacheVideo cacheVideo = FaceApplication.db_download
						.getById(episodId);

				if (cacheVideo != null) {

					if (2 == cacheVideo.getStatus()) {

						final View itemView = LayoutInflater.from(mActivity)
								.inflate(R.layout.item_video_source, null);
						ImageView sourceImage = (ImageView) itemView
								.findViewById(R.id.iv_source);

						sourceImage.setImageResource(R.drawable.video_local);

						sourceImage.setTag(cacheVideo);

						sourceImage.setOnClickListener(videoLocalClick);

						ll_source_content.addView(itemView);
					}

				}
			}

		}
	}

	/**
	 * Reads the CacheVideo from the tapped view's tag and parses its local m3u8 by id. A null
	 * parse result shows a damaged-file message. Otherwise the info is converted, serialized to
	 * JSON and passed to the player with the video name, series id and cache id.
	 */
	View.OnClickListener videoLocalClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			CacheVideo cacheVideo = (CacheVideo) v.getTag();

			if (cacheVideo != null) {

				M3u8Factory_local factory = new M3u8Factory_local();
				// 解析m3u8
				M3u8Info m3u8Info = factory.getM3u8FromLocal(
						cacheVideo.getId());

				if (m3u8Info != null) {

					Intent intent = new Intent(EpisodDetailActivity.this,
							PlayCartoonVideoActivity.class);

					String m3u8infoStr = JSonHelper.SerializeToJson(Uitl
							.convertToVideoType(m3u8Info));

					intent.putExtra("videoName", m3u8Info.video_name);
					intent.putExtra("m3u8infoStr", m3u8infoStr);
					intent.putExtra("seriesId", seriesId);
					intent.putExtra("id", cacheVideo.getId());
					startActivity(intent);
				} else {
					ToastUtil.showMessage("文件被损坏，无法为您播放");
				}
			}
		}
	};

	/**
	 * Builds an action sheet for the comment at the given position. Report is always offered and
	 * opens a web page whose url carries the current user id, the comment id and report type 5.
	 */
	EpisodDetailAdapter.ItemCheckedListener itemCheckedListener = new EpisodDetailAdapter.ItemCheckedListener(){
		@Override
		public void itemChecked(final int position) {

			ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mActivity).builder().setCancelable(false)
					.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {

									int repotType = 5;
									VideoCommentItem commentItem = videoCommentItemList
											.get(position);
									Intent intent = new Intent(mActivity,
											ActiveActivity.class);
									intent.putExtra(
											"url",
											API.reportComment
													+ GlobleData.G_User.getId()
													+ "&commentId="
													+ commentItem.getId()
													+ "&reportType=" + repotType);
									intent.putExtra("adsType", 1);
									intent.putExtra("name", "举报");
									startActivity(intent);
								}
							});


			VideoCommentUser videoCommentUser = videoCommentItemList.get(position).getUser();

			if(videoCommentUser != null) {
				// Delete is added only when the comment's author id equals the logged-in user's
				// id, parsed from its string form.
				if( videoCommentUser.getId() == Integer.parseInt(GlobleData.G_User.getId()) ){

					actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									deleteComment(videoCommentItemList.get(position));
								}
							});
				}
			}

			actionSheetDialog.show();

		}

	};


	/**
	 * A first load replaces the list with a new one and restarts at page 1. For example, after the
	 * first success currentPageNo is 2, so the next pull-up requests page 2 with 12 items.
	 */
	private void loadCommentData(boolean isFirst) {
		if (isFirst) {
			videoCommentItemList = new ArrayList<VideoCommentItem>();
			currentPageNo = 1;

		}
		String url = API.API_GetOtherComment;

		url += "&targetType=5&targetValue=" + videoinfo.getId() + "&visitorId="
				+ GlobleData.G_User.getId();
		url += "&pageNo=" + currentPageNo + "&pageSize=" + pageSize;
		GetVideoCommentsAction.getVideoCommentsAction(mActivity, url,
				new HttpRequesInterface() {
					@Override
					public void onFail() {
						dimissDialog();
						ToastUtil.showMessage("获取数据失败~~");
					}

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							VideoCommentsResult result = (VideoCommentsResult) obj;
							if (result != null) {
								// nextpage is updated even when the page carries no comment list,
								// and in that case the page number stays where it is.
								nextpage = result.isNextPage();
								if (result.getOtherComments() != null) {
									currentPageNo++;
									videoCommentItemList.addAll(result
											.getOtherComments());
									episodDetailAdapter
											.setData(videoCommentItemList);
								}
							}
						}
						// The dialog and refresh state are cleared on every success, including a
						// null or empty result.
						dimissDialog();

					}
				});
	}

	/**
	 * Ends both the loading dialog and the pull-to-refresh state. Every load end path calls it,
	 * success or failure.
	 */
	private void dimissDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Stores the current screen size in global fields each time the page resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobleData.screenWidth = dm.widthPixels;
		GlobleData.screenHeight = dm.heightPixels;
	}

	/**
	 * Does nothing until the detail has loaded. The share url is the share prefix plus the video
	 * id. The cover image loads asynchronously, and failure or cancellation falls back to the
	 * launcher icon. Each callback checks isFinishing, since it can arrive after the page has
	 * closed.
	 */
	private void showShareDailog() {
		final View.OnClickListener deleteClickListener = null;
		if (episodDetailResult != null) {
			shareUrl = API.shareCartoon
					+ episodDetailResult.getVideoinfo().getId();
			if (TextUtils.isEmpty(shareUrl)) {
				shareUrl = "http://www.baidu.com";

			}
			if (!TextUtils.isEmpty(shareUrl)) {
				ImageLoader.getInstance().loadImage(
						episodDetailResult.getVideoinfo().getImg(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								if (!isFinishing()) {
									showShareDialog2(
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.ic_launcher),
											deleteClickListener);
								}
							}

							@Override
							public void onLoadingComplete(final String imgUrl,
									View view, final Bitmap bitmap) {

								if (!isFinishing()) {

									showShareDialog2(bitmap, deleteClickListener);

								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								if (!isFinishing()) {
									showShareDialog2(
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.ic_launcher),
											deleteClickListener);
								}
							}
						});
			} else {
				ToastUtil.showToastMessage(this, "空连接");
			}
		}
	}

	/**
	 * A null bitmap is replaced by the launcher icon. The title and the shareSinaContent template
	 * use the shortened video title, and the template's "#content" marker becomes an empty string
	 * when the title is null. The video id must parse as an int.
	 */
	private void showShareDialog2(Bitmap bitmap, View.OnClickListener listener) {

		ShareContent content = new ShareContent();
		Bitmap bitmap1 = null;
		if (bitmap == null) {

			bitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
		} else {

			bitmap1 = bitmap;
		}
		content.setTitle("我在星河卡通APP里发现一个很棒的视频《"
				+ Uitls.getSubString(videoinfo.getTitle()) + "》，推荐给你看看。");
		content.setContent(videoinfo.getTitle());
		content.setWebpageUrl(shareUrl);
		content.setAudioUrl(shareUrl);
		content.setBitmap(bitmap1);
		content.setImageUrl(episodDetailResult.getVideoinfo().getImg());
		content.setVideoId(Integer.parseInt(videoinfo.getId()));

		String sinaShareContent = ShareContent.shareSinaContent;
		sinaShareContent = sinaShareContent.replace("#content",
				videoinfo.getTitle() == null ? "" : Uitls.getSubString(videoinfo
						.getTitle()));
		content.setSinaShareContent(sinaShareContent);

		View.OnClickListener longClickListener = null;

		// Dismisses shareDialog on any click, and the switch has no specific cases.
		longClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				switch (v.getId()) {
					default:
						break;
				}
			}
		};

		// The returned dialog is kept in shareDialog. Result toasts appear only while the page is
		// still open.
		shareDialog = DialogUtil.showShareDialog(this, content,
				new ShareResultListener() {
					@Override
					public void onSuccess() {
						if (!isFinishing()) {
							ToastUtil
									.showToastMessage(EpisodDetailActivity.this,
											"分享成功");
						}
					}

					@Override
					public void onFail() {
						if (!isFinishing()) {
							ToastUtil
									.showToastMessage(EpisodDetailActivity.this,
											"分享失败");
						}
					}

					@Override
					public void onCancel() {
						if (!isFinishing()) {
							ToastUtil
									.showToastMessage(EpisodDetailActivity.this,
											"取消分享");
						}
					}

				}, 1, null, null, null, false,
				"");
	}

    /**
     * Request code for the friend picker, matched in onActivityResult.
     */
    public static final int ATFRIENDS = 110;
    /**
     * The mention lists are public static, so they are shared by every instance of this page and
     * outlive it. atUserList holds the users mentioned in the current draft.
     */
    public static ArrayList<FenghuiFansResult.FenghuiFans> atUserList = new ArrayList<FenghuiFansResult.FenghuiFans>();
    public static ArrayList<FenghuiFansResult.FenghuiFans> hadSelectIdList = new ArrayList<FenghuiFansResult.FenghuiFans>();
    public static ArrayList<String> deleteName = new ArrayList<String>();
    /**
     * Comma-joined mention ids, built in addOtherComment and reset to null once sent.
     */
    private String atIds;
    private String atNames;
    /**
     * Set when the friend picker opens and cleared when a different or cancelled result arrives.
     * addOtherComment encodes mentions only when it is set.
     */
    private boolean isAt;
    /**
     * The text of the last sent comment. addCommentSuccess shows it in the locally added item.
     */
    private String curSendMsg;
    private VideoCommentUser repliedUser;
    private boolean isReplied;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ATFRIENDS && resultCode == RESULT_OK) {
            String lastAtNames = data.getStringExtra("lastAtNames");
            if(lastAtNames!=null) {
                int currentIndex = send_talk_edit.getSelectionStart();
                send_talk_edit.getText().insert(currentIndex, "@" + lastAtNames + " ");
                for (int i = 0; i < deleteName.size(); i++) {
                    String textStr = send_talk_edit.getText().toString();
                    if (textStr.contains(deleteName.get(i))) {
                        textStr = textStr.replace("@" + deleteName.get(i) + " ", "");
                    }
                    send_talk_edit.setText(textStr);
                }
                deleteName.clear();
                setAtImageSpan(atUserList);
                bottom_content.setVisibility(View.INVISIBLE);
                spacile_send_talk.setVisibility(View.VISIBLE);
                send_talk_edit.requestFocus();
            }
        } else {
            isAt = false;
        }

    }

    /**
     * Shows the loading dialog, creating it if needed, and sends the author id, target value and
     * comment id. A status of 1 removes the item, refreshes the adapter and lowers the count,
     * never below 0, so "3" becomes "2" and "0" stays "0".
     */
    public void deleteComment(final VideoCommentItem comment) {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(this);
        }

        if(alertDialog!=null){
            alertDialog.show();
        }

        String url = API.deleteImageComment;
        DeleteComment.deleteComment(this, false, url, ""+comment.getUser().getId(),
                ""+comment.getTargetValue(), ""+comment.getId(), new HttpRequesInterface() {
                    @Override
                    public void onFail() {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        ToastUtil.showToastMessage(EpisodDetailActivity.this, "删除失败");
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        if (obj != null) {
                            FenghuiResultBase resultBase = (FenghuiResultBase) obj;
                            if (resultBase.getStatus() == 1) {
                                videoCommentItemList.remove(comment);
                                episodDetailAdapter.setData(videoCommentItemList);
                                int count = Integer.parseInt(tv_comment_num.getText().toString());
                                count--;
                                if (count < 0) {
                                    count = 0;
                                }
                                tv_comment_num.setText("" + count);
                                ToastUtil.showToastMessage(EpisodDetailActivity.this, "删除成功");
                            } else {
                                ToastUtil.showToastMessage(EpisodDetailActivity.this, "删除失败");
                            }
                        } else {
                            ToastUtil.showToastMessage(EpisodDetailActivity.this, "删除失败");
                        }
                    }
                });
    }
    /**
     * There are three paths: a reply to repliedUser, a send with mentions, and plain text. Each
     * one sets curSendMsg for the local echo.
     */
    private void addOtherComment(String content,VideoCommentUser replyUser) {

        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        if(replyUser != null){
            params.put("repliedId",replyUser.getId());
            // The nick comes from the repliedUser field, which is cleared here so the next send is
            // not a reply.
            curSendMsg = "回复 "+repliedUser.getNick()+":"+content;
            repliedUser = null;
        }else {
            if(isAt){
                isAt = true;
                removeMissingAtUsers(atUserList);
                for (int i = 0; i < atUserList.size(); i++) {

                    // atIds builds a comma-separated id list, e.g. ids 7 and 9 give "7,9". It is
                    // sent with the comment and then reset.
                    if (atIds == null) {
                        atIds = ""+atUserList.get(i).getId();
                    }else {

                        atIds = atIds + "," + atUserList.get(i).getId();
                    }
                    if (content.contains(atUserList.get(i).getNick())) {

                        CommentUser user = new CommentUser();
                        user.setNick(atUserList.get(i).getNick());
                        user.setUid(atUserList.get(i).getId());
                        content = content.replace("@" + atUserList.get(i).getNick(), "@" + JSonHelper.SerializeToJson(user));
                    }

                }

                // In the mention path the local echo shows the encoded content, not the typed
                // text.
                curSendMsg = content;

            } else {
                curSendMsg = content;
            }
        }

        if (atIds != null) {
            params.put("atIds", atIds);
            atIds = null;
        }
        params.put("content", content);
        // Target type 5 matches the type used to query the comment list, so the new comment
        // belongs to this video.
        params.put("targetType", 5);
        params.put("targetValue", videoinfo.getId());
        params.put("ver", Util.getAppVersion(this));

        // A status of 1 counts as success: it clears the input and prepends the comment with the
        // id the server returned. Other statuses show the server message when a result exists.
        HttpUtil.post(API.API_AddOtherComment, params,
                new BaseJsonHttpResponseHandler<AddCommentResult>() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s, AddCommentResult fenghuiResultBase) {
                        dismissLoadingDialog();
                        if (fenghuiResultBase != null
                                && fenghuiResultBase.getStatus() == 1) {
                            ToastUtil.showMessage("评论成功");

                            send_talk_edit.setText("");
                            addCommentSuccess(0,fenghuiResultBase.getComId());

                        } else if (fenghuiResultBase != null) {
                            ToastUtil.showMessage("评论失败"
                                    + fenghuiResultBase.getMsg());
                        } else {
                            ToastUtil.showMessage("评论失败");
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers,
                                          Throwable throwable, String s, AddCommentResult fenghuiResultBase) {
                        dismissLoadingDialog();
                        ToastUtil.showMessage("评论失败");

                    }

                    // Turns the raw response body into AddCommentResult before onSuccess or
                    // onFailure receives it.
                    @Override
                    protected AddCommentResult parseResponse(String s, boolean b)
                            throws Throwable {
                        return JSonHelper.DeserializeJsonToObject(AddCommentResult.class,
                                s);
                    }
                }, this);

    }
    /**
     * Type 1 skips the extra toast, and the send path passes 0. The item gets a just-now time
     * text, the current user's id and profile, and goes to index 0 so it appears first. An empty
     * count text becomes "1", otherwise it goes up by one.
     */
    private void addCommentSuccess(int commentType, String comId) {

        if(commentType!=1) {

            ToastUtil.showToastMessage(this, "发送成功");
        }

        VideoCommentItem coment = new VideoCommentItem();
        coment.setContent(curSendMsg);
        coment.setCommentType(commentType);
        coment.setCreateTime("刚刚");
        coment.setUserId(GlobleData.G_User.getId());
        coment.setTargetValue(videoinfo.getId());
        coment.setId(comId);
        VideoCommentUser user = new VideoCommentUser();


        // A user id that does not parse as an int throws here. The catch then skips adding the
        // item and updating the count.
        try {
            int id = Integer.valueOf(GlobleData.G_User.getId());
            user.setId(id);
            user.setAvatar(GlobleData.G_User.getAvatar());
            user.setNick(GlobleData.G_User.getNick());
            user.setVip(GlobleData.G_User.getVip());
            user.setUserRank(GlobleData.G_User.getUserRank());

            coment.setUser(user);


            if (videoCommentItemList == null) {
                videoCommentItemList = new ArrayList<VideoCommentItem>();
            }
            videoCommentItemList.add(0, coment);
            episodDetailAdapter.setData(videoCommentItemList);
            if(TextUtils.isEmpty(tv_comment_num.getText())){
                tv_comment_num.setText("1");
            }else {
                int count = Integer.parseInt(tv_comment_num.getText().toString());
                count++;
                tv_comment_num.setText("" + count);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void setAtImageSpan(ArrayList<FenghuiFansResult.FenghuiFans> atUsers) {

        String content = String.valueOf(send_talk_edit.getText());
        if (content.endsWith("@") || content.endsWith("＠")) {
            content = content.substring(0, content.length() - 1);
        }
        final String tmp = content;
        final SpannableString ss = new SpannableString(tmp);
        if (atUsers != null && atUsers != null) {
            if (atUsers.size() > 0) {
                for (int i = 0; i < atUsers.size(); i++) {
                    final FenghuiFansResult.FenghuiFans fan = atUsers.get(i);
                    if (fan.getNick() != null
                            && fan.getNick().trim().length() > 0) {
                        // The bitmap is created before the nick's presence is checked, and the
                        // span's drawable wraps it at its own pixel size.
                        final Bitmap bmp = Uitls.getNameBitmap(this, "@"
                                + fan.getNick());
                        // Only the first occurrence of each "@nick" gets a chip, covering the "@"
                        // and the nick. For "hi @Ann x", "@Ann" is at 3, so the span runs from 3
                        // to 7 and covers "@Ann".
                        if (!(tmp.indexOf("@" + fan.getNick()) < 0 || tmp.indexOf("@" + fan
                                .getNick())
                                + fan.getNick().length() + 1 > tmp.length())) {

                                ss.setSpan(new DynamicDrawableSpan(
                                                DynamicDrawableSpan.ALIGN_BASELINE) {
                                    @Override
                                    public Drawable getDrawable() {
                                        BitmapDrawable drawable = new BitmapDrawable(
                                                getResources(), bmp);
                                        drawable.setBounds(
                                                0,
                                                0,
                                                bmp.getWidth(),
                                                bmp.getHeight());

                                        return drawable;
                                    }

                                }, tmp.indexOf("@" + fan.getNick()), tmp
                                                .indexOf("@" + fan.getNick())
                                                + fan.getNick().length() + 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }

                }
            }

        }

        // Keeps the cursor and selection while the spanned text replaces the editor content.
        send_talk_edit.setTextKeepState(ss);
    }
    /**
     * The shared loading dialog, used by page loads, deletion and sending. It is created in
     * onCreate and again lazily if it is null.
     */
    private DialogUtil.MyAlertDialog alertDialog;
    public void showLoadingDialog() {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(this);
        }
        if(alertDialog!=null){
            alertDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }



}
