/*
 * Shows one club's detail screen: a header with the club's picture, name, folding introduction,
 * counts and impression tags, above a pull-to-refresh list of the club's posts loaded ten per
 * page. The club comes either from a static field of the launching screen or, when an inviter id
 * arrives in the intent, from a fetch by id. initData then fills the header, decides which of the
 * join, post and leave buttons show, and starts the impression and first-page post requests. Row
 * taps, like toggles and the pin, unpin and delete actions all start in the single onClick, which
 * reads the article, user or link that the list adapter stored as view tags. Network successes
 * change the shared clubArticle model in place and call notifyDataSetChanged instead of reloading,
 * while results from child screens trigger targeted refreshes in onActivityResult.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.HitDialog;
import com.prirorio.face.customviews.LeagueDetailTieziGridView;
import com.prirorio.face.fragments.FenghuiClubsFragment;
import com.prirorio.face.httpRequest.GetClubImpress;
import com.prirorio.face.httpRequest.GetClubInfo;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.OutClub;
import com.prirorio.face.model.FenghuiClubImpress;
import com.prirorio.face.model.FenghuiClubs;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.model.GetClubArticleResult;
import com.prirorio.face.model.GetClubArticleResult.ClubArticle;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 社团详情页面
 */
public class LeagueDetailInfo extends BaseActivity implements OnClickListener {
	private PullToRefreshListView listView;
	private TextView leagueFatieNumTv, leagueLikeNumTv, leagueMemberNumTv,
			titleTv, outClub, failText, failBtn, apply_join_text,
			leagueCreateTime, leagueIntroTv, leagueNameTv;
	private ImageView backIv, leagueHeadIv, postArticleBtn;
	private FrameLayout applayJoin;
	private ListViewAdapter adapter;
	/**
	 * Pages of posts loaded so far: a page 1 result replaces it, later pages are merged in through
	 * addData, and the list adapter reads its rows from it.
	 */
	private GetClubArticleResult clubArticle;
	/**
	 * Next page number for pull-up; after a successful load of page n it becomes n + 1, so after
	 * the first load it is 2.
	 */
	private int pageNo = 1;
	/**
	 * True while the introduction is clipped to three lines; each tap on the text flips it.
	 */
	private boolean isFold = false;
	/**
	 * Lets the global layout listener fold the introduction only once, after the first layout has
	 * given the text a line count.
	 */
	private boolean isFirst = true;
	private RelativeLayout loadFailLayout;
	private DialogUtil.MyAlertDialog loadingDialog;
	private LinearLayout headerView;
	private FenghuiClubs.Club club;
	/**
	 * Article of the last tapped row, shared statically with other screens and cleared in
	 * onDestroy.
	 */
	public static GetClubArticleResult.ClubArticle curSelClubArticle;
	String clubId;
	/**
	 * Forwarded to the join-request screen; it stays "0" unless the launching intent carried an
	 * inviter id.
	 */
	String inviterId = "0";
	/**
	 * Request codes that onActivityResult uses to decide what to refresh when a child screen
	 * returns RESULT_OK.
	 */
	private final int RequestCode_LeaguePostSubject = 1;
	private final int RequestCode_LeagueSubjectDetailInfo = 2;
	private final int RequestCode_ApplyJoinClubActivity = 3;
	private View view_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_league_detail_info);
		findViews();
		bindListener();
		// An intent with an inviterId extra carries only ids, so the club must be fetched before
		// initData can run; otherwise the club object left in a static field by the launching
		// screen is used directly.
		Intent intent = getIntent();
		if (intent.hasExtra("inviterId")) {
			clubId = intent.getStringExtra("clubId");
			inviterId = intent.getStringExtra("inviterId");
			getLeagueInfo();
		} else {
			boolean isFromVideo = intent.getBooleanExtra("isFromVideo", false);
			if (isFromVideo)
				club = PalyerVideoActivity.clubInfo;
			else
				club = TeamActivity.curSelCub;
			// With no club in the static field nothing is loaded and the screen stays empty.
			if (club != null) {
				clubId = club.getId() + "";
				initData();
			}
		}
	}

	// 通过id获取社团信息
	public void getLeagueInfo() {
		// Creates the dialog only on the first call and reuses it after that; showLoadingDialog
		// replaces this same field with a fresh dialog, so either one may be the dialog on screen.
		if (loadingDialog == null) {
			loadingDialog = DialogUtil.createDialog(this);
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		GetClubInfo.getClubInfo(this, clubId, new HttpRequesInterface() {

			@Override
			public void onSuccess(Object obj) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				if (obj != null) {
					FenghuiClubs fenghuiClubs = (FenghuiClubs) obj;
					club = fenghuiClubs.getClubRow();
					// initData rebuilds the header, restarts the post and impression requests and
					// installs a new adapter, so this call is also the full refresh used after
					// posting and after the member list returns.
					initData();
				}
			}

			@Override
			public void onFail() {
				// On failure only the dialog closes; the screen keeps whatever club it already
				// had, possibly none.
				if (loadingDialog != null)
					loadingDialog.dismiss();

			}
		});
	}

	/**
	 * Asks the server to remove the current user from the club; on status 1 it clears the local
	 * join and member flags, raises a static flag in the club list fragment and closes this
	 * screen.
	 */
	public void outClub() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtil.createDialog(this);
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		OutClub.outClub(this, GlobleData.G_User.getId(), club.getId() + "",
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object obj) {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						if (obj != null) {
							FenghuiResultBase resultBase = (FenghuiResultBase) obj;
							if (resultBase.getStatus() == 1) {
								ToastUtil.showMessage("退出成功");
								club.setJoinStatus(0);
								club.setIsMember(0);
								// Static flag that the club list fragment can read after this
								// screen finishes.
								FenghuiClubsFragment.isOut = true;
								finish();
							} else {
								ToastUtil.showMessage("退出失败"
										+ resultBase.getMsg());
							}
						} else {
							ToastUtil.showMessage("退出失败");
						}
					}

					@Override
					public void onFail() {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						ToastUtil.showMessage("退出失败");

					}
				});
	}

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.league_link_img_default) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.league_link_img_default)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.league_link_img_default) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.imageScaleType(ImageScaleType.EXACTLY).build(); // 构建完成

	/**
	 * Caches one post row's subviews; it is stored as the row's default tag so a recycled row
	 * skips the findViewById calls.
	 */
	private static class Holder {
		ImageView headView, topDialog;
		TextView nameView, memberTypeView, wordTv, commentNum, likeNum,
				postTime, post_time_top, deleteBtn, zhidingBtn;
		LeagueDetailTieziGridView imgGridView; // 帖子图片
		FrameLayout imgAndLinkLayout;
		// 链接部分
		LinearLayout linkLayout;
		ImageView linkImage;
		TextView linkIntro;
	}

	private HitDialog askDeleteDialog;
	private HitDialog askZhidingDialog;
	private HitDialog askCancelZhidingDialog;
	/**
	 * Request code for the member list screen; a RESULT_OK from it reloads the club and sets isZH.
	 */
	public static final int ZH = 1222;
	/**
	 * Once set, leaving by the back key or the back button returns RESULT_OK so the caller can
	 * refresh.
	 */
	boolean isZH = false;

	@Override
	public void onBackPressed() {
		// setResult has to run before the activity finishes, or the caller never receives the
		// result.
		if (isZH)
			setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {
		// Each case reads the data the adapter attached to the tapped view as a tag, so the tag
		// keys used here and in getView must stay in step.
		switch (view.getId()) {
		case R.id.user_head: // 点击会员头像
			FenghuiUser.User user = (FenghuiUser.User) view.getTag();
			getoUserCenter(user);
			break;
		case R.id.leagueIntroduce:
			// Toggles the introduction between three lines and its full height.
			resetLeagueIntroduceTextViewHeight();
			break;
		case R.id.back:
			if (isZH)
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.out:
			// Leaving the club goes through a confirmation dialog whose confirm callback calls
			// outClub.
			DialogUtil.showDeleDialog(LeagueDetailInfo.this,
					new DialogUtil.OnReloadListener() {
						public void onReload() {
							outClub();
						}
					}, "确认退出社团");
			break;
		case R.id.postArticleBtn:// 点击发帖
			goToPostArticle();
			break;
		case R.id.applay_join:// 点击申请加入社团
			// Without a loaded club the intent is built but never started.
			Intent intent = new Intent(this, ApplyJoinClubActivity.class);
			if (club != null) {
				intent.putExtra("clubId", club.getId());
				intent.putExtra("inviterId", inviterId);
				startActivityForResult(intent, RequestCode_ApplyJoinClubActivity);
			}
			break;
		case R.id.link_layout:// 点击到站外
			goToWebPageOrVideoActivity((String) view.getTag());
			break;
		case R.id.memberBtn:// 点击会员列表
			Intent intentMember = new Intent(this, ClubMembersActivity.class);
			// Only members get the isMember flag; the result comes back under ZH.
			intentMember.putExtra("clubId", club.getId());
			if (club.getIsMember() ==1 )
			intentMember.putExtra("isMember", true);
			startActivityForResult(intentMember,ZH);
			break;
		case R.id.club_tag:// 点击印象标签
			// The impression screen is told whether the user is a member and whether the current
			// user owns the club; its RESULT_OK under 10050 reloads the impression tags.
			if (club !=null){
			Intent intentIm = new Intent(this, ClubImpressActivity.class);
			if (club != null) {
				if (club.getIsMember() == 1)
					intentIm.putExtra("isMember", true);
				intentIm.putExtra("isMineClub", GlobleData.G_User.getId()
						.equals(club.getUserId() + ""));
			}
			intentIm.putExtra("clubId", club.getId());
			startActivityForResult(intentIm, 10050);
			}
			break;
		case R.id.league_tiezi_item :// 到图文详情页
			if (club != null) {
				// The row's article sits under the image_tag1 key because the row's default tag
				// already holds the Holder; both this screen's and the detail screen's static
				// fields get it before the detail screen starts.
				curSelClubArticle =  (ClubArticle) view.getTag(R.id.image_tag1);
				LeagueSubjectDetailInfo.msmAlubArticle =  (ClubArticle) view.getTag(R.id.image_tag1);
				Intent intent1 = new Intent(this, LeagueSubjectDetailInfo.class);
				intent1.putExtra("clubId", club.getId());
				startActivityForResult(intent1, this.RequestCode_LeagueSubjectDetailInfo);
			}
			break;
		case R.id.topDialog:
			final ClubArticle clubArticle = (ClubArticle) view.getTag();
			String sheetItemName;
			// An orderBy of 0 means the post is not pinned, so the first sheet item offers
			// pinning; any other value offers unpinning.
			if (clubArticle.getOrderBy() == 0){ //未置顶
				sheetItemName = "置顶";
			}else {
				sheetItemName = "取消";
			}
			new ActionSheetDialog(this).builder().setCancelable(false)
					.addSheetItem(sheetItemName, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// orderBy is read again at tap time, so the choice follows any change
							// made while the sheet was open.
							if (clubArticle.getOrderBy()==0)
							showAskZhidingDialog(clubArticle);
							else showAskCancelZhidingDialog(clubArticle);
						}
					}).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							showAskDeleteDialog((ClubArticle) view.getTag());
						}
					}).show();
			break;
		case R.id.like_number:
			// An isLike of 0 sends a like and any other value cancels it; the row is redrawn from
			// the local model after the server answers.
			ClubArticle clubArticle1 = (ClubArticle) view.getTag();
			if (clubArticle1.getIsLike() == 0)
				praiseArticle(clubArticle1);
			else
				cancelPraiseArticle(clubArticle1);
			break;
		case R.id.tixing_but:
			// Retry from the failure panel reloads page 1 with the loading dialog, as on first
			// entry.
			getCubArticles(true, 1);
			break;
		default:
			break;
		}
	}

	/** 点赞 */
	private void praiseArticle(final ClubArticle article) {
		if (article == null)
			return;
		showLoadingDialog();
		RequestParams params = new RequestParams();
		// targetType 1 with the article id as targetValue names the liked post; the cancel request
		// sends the same three parameters.
		params.put("targetType", 1);
		params.put("targetValue", article.getId());
		params.put("userId", GlobleData.G_User.getId());
		HttpUtil.post(API.API_LikeOther, params,
				new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						ToastUtil.showMessage("点赞失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						if (response != null && response.getStatus() == 1) {
							ToastUtil.showMessage("点赞成功");
							// The server's count is not read back; the local count goes up by one,
							// so 12 likes shows as 13, and the heart turns red on the next bind.
							article.setIsLike(1);
							article.setLikeCount(article.getLikeCount() + 1);
							adapter.notifyDataSetChanged();
						} else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
							ToastUtil.showMessage("点赞失败：" + response.getMsg());
						} else {
							ToastUtil.showMessage("点赞失败");
						}
					}

					@Override
					protected FenghuiResultBase parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						Log.v("praise====", rawJsonData);
						return JSonHelper.DeserializeJsonToObject(
								FenghuiResultBase.class, rawJsonData);
					}
				}, LeagueDetailInfo.this);
	}

	/** 取消点赞 */
	private void cancelPraiseArticle(final ClubArticle article) {
		if (article == null)
			return;
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("targetType", 1);
		params.put("targetValue", article.getId());
		params.put("userId", GlobleData.G_User.getId());
		HttpUtil.post(API.API_CancelLikeOther, params,
				new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						ToastUtil.showMessage("取消赞失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						if (response != null && response.getStatus() == 1) {
							ToastUtil.showMessage("取消赞成功");
							// Mirrors the like path: 13 becomes 12 locally and the heart goes back
							// to the plain icon.
							article.setIsLike(0);
							article.setLikeCount(article.getLikeCount() - 1);
							adapter.notifyDataSetChanged();
						} else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
							ToastUtil.showMessage("取消赞失败：" + response.getMsg());
						} else {
							ToastUtil.showMessage("取消赞失败");
						}
					}

					@Override
					protected FenghuiResultBase parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return JSonHelper.DeserializeJsonToObject(
								FenghuiResultBase.class, rawJsonData);
					}
				}, LeagueDetailInfo.this);
	}

	// 到会员中心
	private void getoUserCenter(final FenghuiUser.User user) {
		// A null user, as from a head view with no tag, opens nothing.
		if (user != null) {
			Intent intent = new Intent(LeagueDetailInfo.this,
					MemberCenterActivity.class);
			intent.putExtra("userId", user.getId());
			startActivity(intent);
		}
	}

	// 设置简介栏
	private void resetLeagueIntroduceTextViewHeight() {
		// When folded, restoring WRAP_CONTENT lets the text grow back to its full height.
		if (isFold) {
			ViewGroup.LayoutParams lp = leagueIntroTv.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			leagueIntroTv.setLayoutParams(lp);
			isFold = false;
		} else {
			// Text of three lines or fewer is never clipped, so isFold stays false and the next
			// tap checks again.
			if (leagueIntroTv.getLineCount() > 3) {
				Paint p = leagueIntroTv.getPaint();
				FontMetrics fm = p.getFontMetrics();
				// Line height is descent minus ascent, and ascent is negative: with ascent -40 and
				// descent 10 one line is 50 px, so the clipped height is 150 px.
				float textHeight = fm.descent - fm.ascent;
				ViewGroup.LayoutParams lp = leagueIntroTv.getLayoutParams();
				lp.height = (int) (textHeight * 3);
				leagueIntroTv.setLayoutParams(lp);
				isFold = true;
			}
		}
	}

	private void showAskCancelZhidingDialog(final ClubArticle clubArticle) {
		// Any open copy is dismissed and replaced, so only one such dialog exists at a time; both
		// buttons also clear the field, so onDestroy finds nothing left to dismiss.
		if (askCancelZhidingDialog != null)
			askCancelZhidingDialog.dismiss();
		askCancelZhidingDialog = new HitDialog(this);
		askCancelZhidingDialog.init("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								askCancelZhidingDialog.dismiss();
								askCancelZhidingDialog = null;
							}
						}, "确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								askCancelZhidingDialog.dismiss();
								askCancelZhidingDialog = null;
								cancelZhidingArticle(clubArticle);
							}
						}, "确定要取消此贴的置顶？", 0, GlobleData.screenWidth / 2,
				14, false);
		askCancelZhidingDialog.show();
	}

	private void showAskZhidingDialog(final ClubArticle clubArticle) {
		// Same single-dialog pattern as the unpin confirmation; only the confirm button calls
		// zhidingArtile.
		if (askZhidingDialog != null)
			askZhidingDialog.dismiss();
		askZhidingDialog = new HitDialog(this);
		askZhidingDialog.init("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				askZhidingDialog.dismiss();
				askZhidingDialog = null;
			}
		}, "确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				askZhidingDialog.dismiss();
				askZhidingDialog = null;
				zhidingArtile(clubArticle);
			}
		}, "确定将此贴置顶？", 0, GlobleData.screenWidth / 2, 14, false);
		askZhidingDialog.show();
	}

	private void showAskDeleteDialog(final ClubArticle clubArticle) {
		// Same single-dialog pattern; only the confirm button calls deleteArtile.
		if (askDeleteDialog != null)
			askDeleteDialog.dismiss();
		askDeleteDialog = new HitDialog(this);
		askDeleteDialog.init("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				askDeleteDialog.dismiss();
				askDeleteDialog = null;
			}
		}, "确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				askDeleteDialog.dismiss();
				askDeleteDialog = null;
				deleteArtile(clubArticle);
			}
		}, "确定将此贴删除？", 0, GlobleData.screenWidth / 2, 14, false);
		askDeleteDialog.show();
	}

	// 前往网页或视频
	private void goToWebPageOrVideoActivity(String url) {
		// 如果是站内视频分享链接
		if (url != null) {
			// Only links containing one of two share-page addresses are treated as in-app video
			// shares; every other link opens in the web page screen.
			if (url.indexOf("http://video.example/index.php?m=Index&a=sharePage") != -1||
					url.indexOf("http://203.0.113.10/wish/trunk/interface.php?m=WebShare&a=index") != -1) {
				// The video id is whatever follows the last '=', so a URL ending in "=42" plays
				// video 42; a non-numeric tail makes parseInt throw and falls back to the web
				// page.
				int pos = url.lastIndexOf("=");
				if (pos != -1) {
					String videoIdStr = url.substring(pos + 1,
							url.length());
					try {
						int videoId = Integer.parseInt(videoIdStr);
						goToVideoActivity(videoId);
					} catch (Exception e) {
						goToWebPage(url);
					}
				} else {
					goToWebPage(url);
				}
				
			} else {
				goToWebPage(url);
			}
		}
	}
	// 去网页页面
	private void goToWebPage(String url) {
		Intent intent = new Intent(this, ActiveActivity.class);
		intent.putExtra("adsType", 1);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	// 去视频播放页面
	private void goToVideoActivity(int videoId) {
		Intent intent = new Intent(this, PalyerVideoActivity.class);
		intent.putExtra("videoId", videoId);
		startActivity(intent);
	}

	// 取消置顶
	private void cancelZhidingArticle(final ClubArticle clubArticle) {
		if (clubArticle == null)
			return;
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("articleId", clubArticle.getId());
		// Pinning and unpinning send the club owner's id as userId, while deleting sends the post
		// author's id.
		params.put("userId", club.getUserId());
		HttpUtil.post(API.API_CancelStickArticle, params,
				new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						ToastUtil.showMessage("取消置顶失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						if (response != null && response.getStatus() == 1) {
							ToastUtil.showMessage("取消置顶成功");
							// Only the flag is cleared; the post keeps its current place in the
							// list until the next reload.
							clubArticle.setOrderBy(0);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showMessage("取消置顶失败");
						}
					}

					@Override
					protected FenghuiResultBase parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return JSonHelper.DeserializeJsonToObject(
								FenghuiResultBase.class, rawJsonData);
					}
				}, LeagueDetailInfo.this);
	}

	// 置顶帖子
	private void zhidingArtile(final ClubArticle clubArticle) {
		if (clubArticle == null)
			return;
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("articleId", clubArticle.getId());
		params.put("userId", club.getUserId());
		HttpUtil.post(API.API_StickClubArticle, params,
				new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						ToastUtil.showMessage("置顶失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						if (response != null && response.getStatus() == 1) {
							ToastUtil.showMessage("置顶成功");
							// 更新对象在列表的位置
							LeagueDetailInfo.this.clubArticle.putToTop(clubArticle);
							clubArticle.setOrderBy(1);
							adapter.notifyDataSetChanged();							
						} else {
							ToastUtil.showMessage("置顶失败");
						}
					}

					@Override
					protected FenghuiResultBase parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return JSonHelper.DeserializeJsonToObject(
								FenghuiResultBase.class, rawJsonData);
					}
				}, LeagueDetailInfo.this);
	}

	// 删除帖子
	private void deleteArtile(final ClubArticle clubArticle) {
		if (clubArticle == null)
			return;
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("articleId", clubArticle.getId());
		params.put("userId", clubArticle.getUserId());
		HttpUtil.post(API.API_DeleteClubArticle, params,
				new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						ToastUtil.showMessage("删除失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString,
							FenghuiResultBase response) {
						dismissLoadingDialog();
						if (response != null && response.getStatus() == 1) {
							ToastUtil.showMessage("删除成功");
							// The post is removed from the shared model and the list shrinks
							// without a reload.
							LeagueDetailInfo.this.clubArticle.deleteArticle(clubArticle);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showMessage("删除失败");
						}
					}

					@Override
					protected FenghuiResultBase parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return JSonHelper.DeserializeJsonToObject(
								FenghuiResultBase.class, rawJsonData);
					}
				}, LeagueDetailInfo.this);
	}

	// 发帖
	private void goToPostArticle() {
		if (club != null) {
			Intent intent = new Intent(this, LeaguePostSubject.class);
			intent.putExtra("clubId", club.getId());
			startActivityForResult(intent, RequestCode_LeaguePostSubject);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled child screen triggers no
		// refresh.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode_LeaguePostSubject:
				// A new post changes the club's counts, so the whole club is fetched again, not
				// just the list.
				getLeagueInfo();
				break;
			case RequestCode_LeagueSubjectDetailInfo:
				// Only a redraw happens here, picking up any changes made to the shared article
				// objects; nothing is fetched again.
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case RequestCode_ApplyJoinClubActivity:
				// A completed join request only moves the local state to 1 (applying); the server
				// state is not read back.
				club.setJoinStatus(1);
				setApplyJoinBtnState(club.getJoinStatus());
				break;
			case 10050:
				getClubImpress();
				break;
			case ZH:
				// Recorded so that leaving this screen later returns RESULT_OK.
				isZH = true;
				getLeagueInfo();
			break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Clears the static selection so it does not outlive this screen, then dismisses every
		// dialog this screen may still hold.
		curSelClubArticle = null;
		if (askDeleteDialog != null){
			askDeleteDialog.dismiss();
			askDeleteDialog = null;
		}
		if (askZhidingDialog != null){
			askZhidingDialog.dismiss();
			askZhidingDialog = null;
		}
		if (askCancelZhidingDialog != null){
			askCancelZhidingDialog.dismiss();
			askCancelZhidingDialog = null;
		}
		dismissLoadingDialog();
		super.onDestroy();
	}

	@Override
	public void findViews() {
		view_top = findViewById(R.id.view_top);
		// Status bar setup needs the content view to be set already, which onCreate does before
		// calling this.
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);

		backIv = (ImageView) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.title);
		outClub = (TextView) findViewById(R.id.out);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which asks for the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		postArticleBtn = (ImageView) findViewById(R.id.postArticleBtn);

		// 添加头部
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.league_detail_list_header, null);
		// The header is added here, before initData sets the adapter, and it scrolls with the
		// posts.
		listView.getRefreshableView().addHeaderView(headerView);
		applayJoin = (FrameLayout) findViewById(R.id.applay_join);
		apply_join_text = (TextView) findViewById(R.id.apply_join_text);

		loadFailLayout = (RelativeLayout) findViewById(R.id.loadingFailLayout);
		failText = (TextView) findViewById(R.id.text_tixing);
		failBtn = (TextView) findViewById(R.id.tixing_but);

		leagueHeadIv = (ImageView) headerView.findViewById(R.id.league_head);
		leagueNameTv = (TextView) headerView.findViewById(R.id.league_name);
		leagueIntroTv = (TextView) headerView
				.findViewById(R.id.leagueIntroduce);
		leagueMemberNumTv = (TextView) headerView.findViewById(R.id.memberBtn);
		leagueFatieNumTv = (TextView) headerView
				.findViewById(R.id.articleCount);
		leagueLikeNumTv = (TextView) headerView.findViewById(R.id.likeCount);
		leagueCreateTime = (TextView) headerView.findViewById(R.id.createTime);
		noImpress = (TextView) headerView.findViewById(R.id.no_impress);

		impressLayout = (LinearLayout) headerView
				.findViewById(R.id.impress_layout);
		impressTag = (TextView) headerView.findViewById(R.id.club_tag);
	}

	@Override
	public void bindListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 without the blocking dialog, and the returned page
				// replaces the list.
				getCubArticles(false, 1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for pageNo, the page after the last one loaded.
				getCubArticles(false, pageNo);
			}
		});
		backIv.setOnClickListener(this);
		impressTag.setOnClickListener(this);
		outClub.setOnClickListener(this);
		applayJoin.setOnClickListener(this);
		failBtn.setOnClickListener(this);
		postArticleBtn.setOnClickListener(this);
		leagueMemberNumTv.setOnClickListener(this);
		leagueIntroTv.setOnClickListener(this);
		// getLineCount is only meaningful after layout, so the first fold waits for the first
		// global layout; isFirst makes every later layout pass skip it.
		leagueIntroTv.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;
							resetLeagueIntroduceTextViewHeight();
						}
					}
				});
	}

	private boolean isProprieter() {
		// Ids are compared as strings: the club's numeric owner id is turned into text before
		// equals.
		return GlobleData.G_User.getId().equals(club.getUserId() + "");
	}

	@Override
	public void initData() {
		TextView title = (TextView) findViewById(R.id.title);
		if (club != null) {
			if (club.getName() !=null){
				title.setText(club.getName());			
			}
			ImageLoader.getInstance().displayImage(club.getImgPath(),
					leagueHeadIv, FaceApplication.allOptions);
			leagueNameTv.setText(club.getName());
			leagueIntroTv.setText(club.getContent());

			int articleCount = club.getArticleCount();
			int likeCount = club.getLikeCount();
			String articleCountStr;
			// Counts of 10000 or more are shown in thousands using integer division, so 12345
			// becomes "12k" while 9999 stays "9999".
			if (articleCount >= 10000) {
				articleCountStr = articleCount / 1000 + "k";
			} else {
				articleCountStr = String.valueOf(articleCount);
			}
			String likeCountStr;
			if (likeCount >= 10000) {
				likeCountStr = likeCount / 1000 + "k";
			} else {
				likeCountStr = String.valueOf(likeCount);
			}
			leagueFatieNumTv.setText("发帖数 " + articleCountStr);
			leagueLikeNumTv.setText("人气值 " + club.getPop());
			leagueCreateTime.setText("创建时间：" + Uitl.printTime(club.getCreateTime()));

			// setApplyJoinBtnState runs first and the member or owner branch below overrides it:
			// members and the owner see the post button, and the leave button is shown only to
			// members who are not the owner.
			setApplyJoinBtnState(club.getJoinStatus());
			if (club.getIsMember() == 1 || isProprieter()) {
				applayJoin.setVisibility(View.GONE);
				postArticleBtn.setVisibility(View.VISIBLE);
				outClub.setVisibility(View.VISIBLE);
				// The owner id is compared with the current user id parsed as an int, and on a
				// match the leave button is hidden again.
				if (club.getUserId() == Integer.parseInt(GlobleData.G_User.getId())) {
					outClub.setVisibility(View.GONE);
				}
			} else {
				outClub.setVisibility(View.GONE);
				applayJoin.setVisibility(View.VISIBLE);
				postArticleBtn.setVisibility(View.GONE);
			}

			// 请求印象数据
			getClubImpress();

			// Starts the first-page request with the blocking dialog; the adapter that its success
			// handler notifies is created further down in this method.
			getCubArticles(true, 1);
			heartNormal = getResources().getDrawable(
					R.drawable.league_tiezi_heart);
			// setCompoundDrawables draws nothing without bounds, and the red heart also takes the
			// plain heart's size, so liked and unliked rows lay out the same.
			heartNormal
					.setBounds(0, 0, heartNormal.getIntrinsicWidth(),
							heartNormal.getIntrinsicHeight());
			heartRed = getResources().getDrawable(R.drawable.league_tiezi_heart_hl);
			heartRed.setBounds(0, 0, heartNormal.getIntrinsicWidth(),
					heartNormal.getIntrinsicHeight());
			// A new adapter is made each time initData runs, including after every fetch of the
			// club by id.
			adapter = new ListViewAdapter();
			listView.setAdapter(adapter);
		}
	}

	private Drawable heartNormal;
	private Drawable heartRed;

	/**
	 * Here isFirst is the parameter, not the field: true shows the blocking dialog, hides the
	 * failure panel and lets a failure show that panel again.
	 */
	private void getCubArticles(final boolean isFirst, final int pageNumber) {
		if (club != null) {
			if (isFirst) {
				showLoadingDialog();
				hideLoadingFailLayout();
			}
			// Page size is fixed at 10, and pageNumber selects which slice the server returns.
			String url = API.API_GetClubArtical + "&userId=" + GlobleData.G_User.getId() + "&clubId=" + club.getId() + "&pageSize=10&pageNo=" + pageNumber;
			HttpUtil.get(url,
					new BaseJsonHttpResponseHandler<GetClubArticleResult>() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString, GetClubArticleResult response) {
							getCubArticlesSuccess(response, pageNumber);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								GetClubArticleResult response) {
							getCubArticlesFail(isFirst);
						}

						@Override
						protected GetClubArticleResult parseResponse(
								String rawJsonData, boolean isFailure) throws Throwable {
							Log.v("leagueArticles", rawJsonData);
							return JSonHelper.DeserializeJsonToObject(
									GetClubArticleResult.class, rawJsonData);
						}
					}, LeagueDetailInfo.this);
		}
	}

	private void getCubArticlesFail(boolean isFirst) {
		dismissLoadingDialog();
		listView.onRefreshComplete();
		// A failed pull-to-refresh load only stops the spinner; the full failure panel appears
		// only for loads that showed the dialog.
		if (isFirst) {
			showLoadingFailLayout();
		}

	}

	private void showLoadingFailLayout() {
		loadFailLayout.setVisibility(View.VISIBLE);
		failText.setText("加载失败");
		failBtn.setText("重新加载");
	}

	private void hideLoadingFailLayout() {
		loadFailLayout.setVisibility(View.GONE);
	}

	private void getCubArticlesSuccess(
			GetClubArticleResult getClubArticleResult, int pageNumber) {
		dismissLoadingDialog();
		listView.onRefreshComplete();
		// A null response leaves pageNo unchanged, so the next pull-up asks for the same page
		// again.
		if (getClubArticleResult != null) {
			// Example: a pull-up requests page 3; on success pageNo is set to 3, the page is
			// merged in, and pageNo then becomes 4.
			pageNo = pageNumber;
			if (pageNo == 1) {
				clubArticle = getClubArticleResult;
			} else {
				// Pages above 1 are requested only after a page 1 success has set clubArticle,
				// because pageNo starts at 1 and grows only on success.
				clubArticle.addData(getClubArticleResult);
			}
			adapter.notifyDataSetChanged();
			pageNo++;
		}
	}

	private void showLoadingDialog() {
		// Any dialog already held is dismissed before the field is replaced, so at most one
		// loading dialog from this method is on screen.
		dismissLoadingDialog();
		loadingDialog = DialogUtil.showLoadingDialog(this);
		loadingDialog.setText("正在加载数据");
		loadingDialog.show();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	// 请求印象数据
	public void getClubImpress() {
		GetClubImpress.getClubImpress(club.getId(), this,
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object obj) {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						if (obj != null) {
							FenghuiClubImpress clubImpress = (FenghuiClubImpress) obj;
							// A null or empty impression list shows the no-impression text, as
							// does a null result or a failure.
							if (clubImpress.getClubImpress() != null
									&& clubImpress.getClubImpress().size() > 0) {
								// 显示数据
								noImpress.setVisibility(View.GONE);
								impressLayout.setVisibility(View.VISIBLE);
								// Old tags are removed before one tag view is inflated per
								// impression, so repeated calls after the impression screen
								// returns do not duplicate tags.
								impressLayout.removeAllViews();
								for (int i = 0; i < clubImpress.getClubImpress()
										.size(); i++) {
									View v = LayoutInflater.from(
											LeagueDetailInfo.this).inflate(
											R.layout.impress_layout, null,
											false);
									TextView text = (TextView) v
											.findViewById(R.id.text);
									text.setText(clubImpress.getClubImpress()
											.get(i).getContent());
									impressLayout.addView(v);
								}
							} else {
								// 显示暂无tag
								noImpress.setVisibility(View.VISIBLE);
								impressLayout.setVisibility(View.GONE);
							}
						} else {
							// 显示暂无tag
							noImpress.setVisibility(View.VISIBLE);
							impressLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFail() {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						// 显示暂无tag
						noImpress.setVisibility(View.VISIBLE);
						impressLayout.setVisibility(View.GONE);
						ToastUtil.showToastMessage(LeagueDetailInfo.this,
								"获取社团印象失败");
					}
				});
	}

	// 0：未申请；1：正在申请；2：审核通过
	private void setApplyJoinBtnState(int joinStatus) {
		// The owner always sees the post button and never the join button, whatever joinStatus
		// holds.
		if (isProprieter()) { // 如果是社长
			applayJoin.setVisibility(View.GONE);
			postArticleBtn.setVisibility(View.VISIBLE);
			return;
		}
		switch (joinStatus) {
		case 0:
			applayJoin.setVisibility(View.VISIBLE);
			apply_join_text.setText("申请加入");
			applayJoin.setEnabled(true);
			postArticleBtn.setVisibility(View.GONE);
			break;
		case 1:
			applayJoin.setVisibility(View.VISIBLE);
			apply_join_text.setText("正在申请加入中");
			apply_join_text.setCompoundDrawables(null, null, null, null);
			// Disabling the button stops a second request from being sent while one is pending.
			applayJoin.setEnabled(false);
			postArticleBtn.setVisibility(View.GONE);
			break;
		case 2://审核通过
			applayJoin.setVisibility(View.GONE);
			postArticleBtn.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	public class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
		
			// Zero rows until the first page loads, or when the result carries no list.
			return (clubArticle == null || clubArticle.getClubArticles() == null) ? 0
					: clubArticle.getClubArticles().size();
		}

		@Override
		public Object getItem(int position) {
			// Rows find their article by position in clubArticle and through view tags, not
			// through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Holder holder;
			// Row views are built once and then recycled; listeners and the image grid's adapter
			// are attached only at creation, while data and tags are refreshed on every bind
			// below.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(LeagueDetailInfo.this).inflate(
						R.layout.league_detail_tiezi_item, null);
				holder.headView = (ImageView) view.findViewById(R.id.user_head);
				
				holder.topDialog = (ImageView) view.findViewById(R.id.topDialog);
				holder.nameView = (TextView) view.findViewById(R.id.user_name);
				holder.memberTypeView = (TextView) view
						.findViewById(R.id.user_type);

				holder.wordTv = (TextView) view.findViewById(R.id.tiezi_word);
				holder.imgAndLinkLayout = (FrameLayout) view
						.findViewById(R.id.imgAndLinkLayout);
				holder.imgGridView = (LeagueDetailTieziGridView) view
						.findViewById(R.id.img_gridview);

				holder.linkLayout = (LinearLayout) view
						.findViewById(R.id.link_layout);
				holder.linkImage = (ImageView) view
						.findViewById(R.id.link_image);
				holder.linkIntro = (TextView) view
						.findViewById(R.id.link_intro);

				holder.postTime = (TextView) view.findViewById(R.id.post_time);
				holder.commentNum = (TextView) view
						.findViewById(R.id.comment_number);
				holder.likeNum = (TextView) view
						.findViewById(R.id.like_number);

				holder.post_time_top = (TextView) view
						.findViewById(R.id.post_time_top);
				holder.post_time_top.setVisibility(View.GONE);
				holder.imgGridView.setAdapter(new ImageGridAdapter(
						LeagueDetailInfo.this));
				holder.imgGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				
				// Every row tap goes to the activity's onClick, which tells them apart by view id.
				holder.linkLayout.setOnClickListener(LeagueDetailInfo.this);
				holder.headView.setOnClickListener(LeagueDetailInfo.this);
				holder.likeNum.setOnClickListener(LeagueDetailInfo.this);
				holder.topDialog.setOnClickListener(LeagueDetailInfo.this);
				view.setOnClickListener(LeagueDetailInfo.this);
				view.setTag(holder);
				
			} else {
				holder = (Holder) view.getTag();
			}

			ClubArticle value = clubArticle.getClubArticles().get(position);
			FenghuiUser.User user = value.getUser();
			// Binding and tagging happen only when the post has a user.
			if (user != null) {
				// Stored under a key because the row's default tag holds the Holder.
				view.setTag(R.id.image_tag1, value);
				holder.topDialog.setTag(value);
				holder.linkLayout.setTag(value.getUrl());
				holder.headView.setTag(user);
				holder.likeNum.setTag(value);

				if (user.getAvatar() != null)
					ImageLoader.getInstance().displayImage(user.getAvatar(),
							holder.headView, FaceApplication.headOptions);
				holder.nameView.setText(user.getNick());

				boolean isProprieter = value.getIsProprieter() == 1 ? true
						: false;
				String typeStr = isProprieter ? "社长" : "成员";
				// 当前用户是社长时显示置顶/删除菜单
				if (isProprieter) {
					holder.topDialog.setVisibility(View.VISIBLE);
				} else
					holder.topDialog.setVisibility(View.GONE);
				// This check runs after the per-post check above, so the final visibility of the
				// pin and delete menu depends only on whether the current user owns the club.
				if (GlobleData.G_User.getId().equals(String.valueOf(club.getUserId()))){
					holder.topDialog.setVisibility(View.VISIBLE);
				}else holder.topDialog.setVisibility(View.GONE);
				holder.memberTypeView.setText(typeStr);

				holder.wordTv.setText(value.getContent());
				holder.postTime.setText(Uitl.printTime(value.getCreateTime()));
				holder.commentNum.setText(value.getCommentCount()+"");
				holder.likeNum.setText(value.getLikeCount() + "");
				// An isLike of 0 shows the plain heart; any other value shows the red one.
				if (value.getIsLike() == 0) {
					holder.likeNum.setCompoundDrawables(heartNormal, null,
							null, null);
				} else {
					holder.likeNum.setCompoundDrawables(heartRed, null, null,
							null);
				}

				ImageGridAdapter adapter = (ImageGridAdapter) holder.imgGridView
						.getAdapter();
				if (adapter != null) {
					// Type 3 is text only, 1 an image grid and 2 a link card; passing null to the
					// grid adapter empties it, so a recycled row shows no earlier images.
					if (value.getType() == 3) {
						// 无图片 无链接
						holder.imgAndLinkLayout.setVisibility(View.GONE);
						holder.linkLayout.setVisibility(View.GONE);
						holder.imgGridView.setVisibility(View.GONE);
						adapter.setData(null);
						adapter.notifyDataSetChanged();
					} else if (value.getType() == 1) {
						// 图片
						holder.imgAndLinkLayout.setVisibility(View.VISIBLE);
						holder.imgGridView.setVisibility(View.VISIBLE);
						adapter.setData(value.getImgs());
						adapter.notifyDataSetChanged();
						holder.linkLayout.setVisibility(View.GONE);
					} else if (value.getType() == 2) {
						// 链接
						holder.imgAndLinkLayout.setVisibility(View.VISIBLE);
						holder.linkLayout.setVisibility(View.VISIBLE);
						// The link card shows the link's title, or the raw URL when the title is
						// empty.
						holder.linkIntro
								.setText(TextUtils.isEmpty(value.getUrlTitle()) ? value
										.getUrl() : value.getUrlTitle());
						holder.imgGridView.setVisibility(View.GONE);
						adapter.setData(null);
						adapter.notifyDataSetChanged();
					}
				}

				
			}
			return view;
		}
	}

	public static class ImageGridAdapter extends BaseAdapter {
		/**
		 * Images of the bound post; it is null for posts without images, which makes the count
		 * zero.
		 */
		private ArrayList<GetClubArticleResult.Image> mImgList;
		/**
		 * Held weakly so the adapter, which lives inside recycled rows, does not keep the activity
		 * alive; the click handler checks get() before using it.
		 */
		private WeakReference<Activity> mActivity;

		private View.OnClickListener imgClickListener;

		public ImageGridAdapter(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);

			// One listener serves every cell; each cell's position is stored as its tag in getView
			// and read back here.
			imgClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (mActivity.get() != null) {
						ArrayList<String> imgAdrrList = new ArrayList<String>();
						// The browser receives the preview addresses of every image in the post
						// plus the tapped index, while the grid itself shows the icon addresses.
						for (int i = 0; i < mImgList.size(); i++) {
							imgAdrrList.add(mImgList.get(i).getPreview());
						}
						Intent intent = new Intent(mActivity.get(),
								LeagueImgBrowseActivity.class);
						intent.putExtra("imgAdrrList", imgAdrrList);

						intent.putExtra("position", (Integer) view.getTag());
						mActivity.get().startActivity(intent);
						mActivity.get()
								.overridePendingTransition(R.anim.scale_in, 0);
					}
				}
			};
		}

		public void setData(ArrayList<GetClubArticleResult.Image> imgList) {
			mImgList = imgList;
		}

		@Override
		public int getCount() {
			return mImgList == null ? 0 : mImgList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ImageView img = (ImageView) convertView;
			if (img == null) {
				img = new ImageView(mActivity.get());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);

				img.setOnClickListener(imgClickListener);

			}
			// Space for images is the screen width minus 92dp, converted to pixels.
			int restLen = GlobleData.screenWidth - DensityUtil.dip2px(92);
			int picLen = 0;
			if (mImgList.size() > 1) {
				// With several images each cell is a third of that space, rounded: if screenWidth
				// is 1080 and dip2px(92) returns 276, restLen is 804 and each cell is 268 px; a
				// single image gets a fixed 130dp square.
				picLen = (int) Math.floor(restLen / 3.0F + 0.5F);
			} else {
				picLen = DensityUtil.dip2px(130);
			}
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) img
					.getLayoutParams();

			// A recycled cell keeps its params object and only gets new sizes, since the image
			// count, and with it the size, can change between posts.
			if (params == null) {
				params = new AbsListView.LayoutParams(picLen, picLen);
			} else {
				params.width = picLen;
				params.height = picLen;
			}
			img.setLayoutParams(params);
			img.setTag(position);
			// The cell shows the icon address, while a tap opens the browser with the preview
			// addresses built in the click listener.
			ImageLoader.getInstance().displayImage(mImgList.get(position).getIcon(),
					img, FaceApplication.allOptions);
			return img;
		}
	}

	private LinearLayout impressLayout;
	private TextView impressTag;
	private TextView noImpress;
}
