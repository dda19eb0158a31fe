/*
 * Shows the detail page of one post: a video with a player, or a drawing image, chosen by the
 * launching intent. Below it sit three pager pages for introduction, comments and praises.
 * onCreate reads the intent, inflates the matching layout and wires views and listeners. It then
 * fetches the post through IndexAction.getVideo and hands the result to the fragments and tab
 * counters. Comments are typed in a CommentPopUpWindow, and @-mentions go through
 * AtFriendsActivity via static lists, then get encoded into the posted text. Leaving a video stops
 * the player on a worker thread and finishes through handlerFinish, which also drives the feedback
 * tip.
 */
package com.prirorio.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.prirorio.Paint.DrawReplayActivity;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.CommentPopUpWindow;
import com.prirorio.face.customviews.CustomRelativeLayout;
import com.prirorio.face.customviews.MyVideoViewPlayer;
import com.prirorio.face.fragments.CommentAndPrasieFrament;
import com.prirorio.face.fragments.VideoIntroduceFragment;
import com.prirorio.face.httpRequest.FeelBack;
import com.prirorio.face.httpRequest.GetHotValueAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.IndexAction;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.model.AddCommentResult;
import com.prirorio.face.model.ArtShow;
import com.prirorio.face.model.CommentUser;
import com.prirorio.face.model.DynamicData;
import com.prirorio.face.model.DynamicInfo;
import com.prirorio.face.model.DynamicItemStatus;
import com.prirorio.face.model.FenghuiClubs;
import com.prirorio.face.model.FenghuiFansResult.FenghuiFans;
import com.prirorio.face.model.FenghuiGetCommentsResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.model.GiveGiftsResult;
import com.prirorio.face.ui.fragment.ScrollAbleFragment;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.ActsUtils;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImageUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.utils.ViewUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 点击进入视频详情的页面 - activity
 */

public class PalyerVideoActivity extends SinaShareActivityBase implements View.OnClickListener {

	public static final String VIEW_INFO_EXTRA = "view_info_extra";

	public static final String DYNAMIC_INFO_EXTRA = "dynamic_info_extra";

	/**
	 * Read from the isFlashAd extra; when true, failed loads, a finished video release and back on
	 * an image page start the main activity through ActsUtils.
	 */
	private boolean isFlashAd = false;
	public MyVideoViewPlayer myVideoViewPlayer;

	private FrameLayout witch_video;
	private LinearLayout notWifiLayout;

	public RelativeLayout commentSendLayout;// 底部发送评论layout

	private TextView gonoPlay;

	private ImageView imageCartoon;

	private View viewCartoonBg;

	private ImageView openImage;

	public DialogUtil.MyAlertDialog alertDialog;

	/**
	 * Id of the shown post, taken from the videoId or imageId extra and replaced by getNextVideo.
	 * It goes as a string to the fragments and to the feedback call.
	 */
	private int statuId = 0;

	/**
	 * Goes false when a video fetch starts and becomes true only after the response carried data
	 * and playback was requested.
	 */
	public boolean getVideoInfoSuccess = false;

	private ScrollableLayout mScrollLayout;

	private TextView talkText;
	private TextView[] textViews;
	private View[] lines;
	private Activity mActivity;
	private ImageView playerBack;
	private View view;
	private ViewPager viewPager;

	private String videoUrl;
	/**
	 * Defaults to video; getPreData clears it when the intent carries an isImage extra, and it
	 * then selects the layout and which views exist.
	 */
	private boolean isVideo = true;
	private boolean isStory;
	private int type;

	/**
	 * Set by releaseVideo so a second back press during the release does not start another release
	 * thread.
	 */
	private boolean isPressedBack = false;

	public static final int STORYALL = 0;

	public static final int COMMENT_TYPE = 0;

	public static final int PRASIE_TYPE = 1;

	public static final int DEFAULT = 10;

	public static final int SHOW_FEEDBACK_TIP = 11;
	public static final int HIDE_FEEDBACK_TIP = 12;

	public static final int FINISHED = 2;

	private Dialog dialog;

	public static int listViewStype = 0;

	private boolean isArt;

	public static boolean videoStoryIsDelete;
	public static boolean videoCarIsDelete;
	public static boolean imageIsDelete;

	private boolean isAt = false;
	public static final int ATFRIENDS = 110;

	/**
	 * Static, so it outlives this activity; overwritten with the club of each post that loads.
	 */
	public static FenghuiClubs.Club clubInfo;

	private CommentPopUpWindow commentDialog;

	/**
	 * @朋友列表
	 */
	public static ArrayList<FenghuiFans> atUserList = new ArrayList<FenghuiFans>();
	public static ArrayList<String> deleteName = new ArrayList<String>();
	/**
	 * Filled from atUserList just before the picker opens, and cleared as soon as the picker's
	 * result arrives.
	 */
	public static ArrayList<FenghuiFans> hadSelectIdList = new ArrayList<FenghuiFans>();
	/**
	 * Handle of the last comment post; while it is neither finished nor cancelled, new sends are
	 * refused with a slow-down toast.
	 */
	private RequestHandle sendCommentHandle;

	private int commentCount;
	private LinearLayout llFackBackContent;

	/**
	 * Built in a field initializer on the main thread, so the FINISHED message posted by the
	 * release thread is handled there. Any message, including the feedback-tip ones, first
	 * dismisses the loading dialog and re-enables the overlay view.
	 */
	private Handler handlerFinish = new Handler() {

		public void handleMessage(Message msg) {
			if (alertDialog != null) {
				alertDialog.dismiss();
				view.setClickable(false);
				view.setEnabled(true);
			}
			switch (msg.what) {
			/* 资源释放完成 */
				case FINISHED:
					if (PalyerVideoActivity.this.isFlashAd) {
						ActsUtils.defaultStartMainAct(PalyerVideoActivity.this, true);
						break;
					}
					finish();
					break;

				case SHOW_FEEDBACK_TIP:
					if (null != llFackBackContent) {
						llFackBackContent.setVisibility(View.VISIBLE);
					}
					break;
				case HIDE_FEEDBACK_TIP:
					if (null != llFackBackContent) {
						llFackBackContent.setVisibility(View.GONE);
					}
					break;
			}

		}

		;
	};

	private CustomRelativeLayout root;
	private DynamicItemStatus statuData;


	DynamicInfo statuInfo;

	private ArrayList<ScrollAbleFragment> fragments;

	private String atIds;

	private String curSendMsg;

	private String repContent;

	private FenghuiUser.User repliedUser;

	public int repComId = 0;

	private FenghuiGetCommentsResult.FenghuiComment comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags |= 0x0400;
		getWindow().setAttributes(lp);
		// Lets the window extend past the screen decorations, so content can sit under the status
		// bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// Must run before setContentView, because isVideo chooses the layout, and findViews,
		// initData and bindListener all branch on it.
		getPreData();
		mActivity = this;
		setContentView(isVideo ? R.layout.player_video_activity_layout : R.layout.activity_paint_layout);

		findViews();
		initData();
		bindListener();
	}

	//沉浸式状态栏
	Window win;
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// win is assigned before the two vendor hooks because both read it; they adjust the
			// same window attributes that setAttributes then applies.
			win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			
			processFlyMe(true);
			processMIUI(true);

			win.setAttributes(winParams);
		}
	}

	/**
	 * Looks up a vendor-specific dark-mode flag by reflection and passes it to the window's
	 * setExtraFlags. The mask argument is the flag itself, so true sets the flag and false clears
	 * it. Where these classes or methods do not exist, the exception is swallowed and nothing
	 * changes.
	 */
	private void processMIUI(boolean lightStatusBar) {
		Class<? extends Window> clazz = win.getClass();

		try {
			int darkModeFlag = 0;

			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");

			darkModeFlag = field.getInt(layoutParams);

			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

			extraFlagField.invoke(win, lightStatusBar ? darkModeFlag : 0, darkModeFlag);

		} catch (Exception e) {
		}
	}

	/**
	 * Reads a vendor bit from a reflected static field and sets or clears it in a private flag
	 * field of the window attributes. Example: origin 0b0100 with value 0b0010 becomes 0b0110 when
	 * setting and stays 0b0100 when clearing. Missing fields throw and are ignored.
	 */
	private void processFlyMe(boolean isLightStatusBar) {

		WindowManager.LayoutParams lp = win.getAttributes();

		try {
			Class<?> instance = Class.forName("android.view.WindowManager$LayoutParams");

			int value = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);

			Field field = instance.getDeclaredField("meizuFlags");

			field.setAccessible(true);

			int origin = field.getInt(lp);

			if (isLightStatusBar) {

				field.set(lp, origin | value);

			} else {

				field.set(lp, (~value) & origin);

			}
		} catch (Exception e) {
		}
	}
	

	private void getPreData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// Only the presence of the extra matters; its value is never read.
			if (intent.hasExtra("isImage")) {
				this.isVideo = false;
			}
			// Forwarded to the introduction fragment and checked again after a successful comment.
			this.type = intent.getIntExtra("type", 0);
			this.isFlashAd = intent.getBooleanExtra("isFlashAd", false);
		}
	}

	public void findViews() {
		this.root = (CustomRelativeLayout) this.findViewById(R.id.root);
		// Both arrays are indexed by pager position: 0 introduction, 1 comments, 2 praises,
		// matching the order in which setFragments adds the fragments.
		textViews = new TextView[3];
		textViews[0] = (TextView) this.findViewById(R.id.video_intro);
		textViews[1] = (TextView) this.findViewById(R.id.video_comment);
		textViews[2] = (TextView) this.findViewById(R.id.video_prasie);
		lines = new View[3];
		lines[0] = this.findViewById(R.id.video_line);
		lines[1] = this.findViewById(R.id.video_line1);
		lines[2] = this.findViewById(R.id.video_line2);
		// Overlay that createDialog makes clickable but disabled while the loading dialog shows;
		// dismiss paths set it back to unclickable and enabled.
		this.view = this.findViewById(R.id.view);

		if (isVideo) {
			// Player views exist only in the video layout; in image mode these fields stay null,
			// which is why onPause and onConfigurationChanged test myVideoViewPlayer first.
			this.myVideoViewPlayer = (MyVideoViewPlayer) this.findViewById(R.id.player_video_video);
			this.myVideoViewPlayer.setVideoFeedBackListener(videoFeedBackListener);
			Uitls.setVideoViewSize(mActivity, myVideoViewPlayer);

			this.notWifiLayout = (LinearLayout) this.findViewById(R.id.not_wifi);

			this.llFackBackContent = (LinearLayout) findViewById(R.id.ll_feed_back_content);

			this.gonoPlay = (TextView) this.findViewById(R.id.gono_palyer);
			witch_video = (FrameLayout) findViewById(R.id.witch_video);
			ViewGroup.LayoutParams params = witch_video.getLayoutParams();
			// Sizes the player container to 16:9 of the screen width; a 1080 px wide screen gives
			// 1080 / 16 * 9 = 607.5, truncated to 607.
			params.height = (int) ((ViewUtils.getScreenWidth(mActivity) * 1.f / 16) * 9);
			witch_video.setLayoutParams(params);
		} else {
			this.openImage = (ImageView) findViewById(R.id.open_cartoon);
			this.viewCartoonBg = findViewById(R.id.view_icon_bg);
			this.imageCartoon = (ImageView) findViewById(R.id.image_cartoon);
			mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);

			//跟随手势做动画效果
			mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
				@Override
				public void onScroll(int currentY, int maxY) {
					// The image moves at half the scroll speed while the nav bar fades in with
					// progress: currentY 200 of maxY 400 shifts the image by 100 and sets alpha
					// 0.5.
					ViewHelper.setTranslationY(imageCartoon, (float) (currentY * 0.5));
					ViewHelper.setAlpha(findViewById(R.id.view_nav),(currentY * 1.0f) / maxY);
				}
			});

			// Background and image start at the same 16:9 height; resetImageSize later replaces
			// the image height with the picture's own ratio.
			ViewGroup.LayoutParams params = viewCartoonBg.getLayoutParams();
			params.height = (int) ((ViewUtils.getScreenWidth(mActivity) * 1.f / 16) * 9);
			viewCartoonBg.setLayoutParams(params);

			ViewGroup.LayoutParams params1 = imageCartoon.getLayoutParams();
			params1.height = (int) ((ViewUtils.getScreenWidth(mActivity) * 1.f / 16) * 9);
			imageCartoon.setLayoutParams(params1);
		}

		this.talkText = (TextView) this.findViewById(R.id.send_talk_text);
		this.commentSendLayout = (RelativeLayout) this.findViewById(R.id.video_send_talk);

		viewPager = (ViewPager) this.findViewById(R.id.play_video_viewpager);

		playerBack = (ImageView) this.findViewById(R.id.player_video_back);
		// Filled by setFragments during initData; the pager adapter and every index lookup in this
		// class read this list.
		fragments = new ArrayList();
	}

	/**
	 * In full-screen landscape, back only returns to portrait. Outside full screen, a video is
	 * released once, guarded by isPressedBack. Image pages finish at once. Full screen while not
	 * landscape does nothing.
	 */
	public void playBack() {
		if (isVideo) {
			if (myVideoViewPlayer.isFull()) {
				if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					myVideoViewPlayer.setIsFull(false);
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				if (!isPressedBack) {
					releaseVideo();
				}
			}
		} else {
			this.finish();
		}
	}

	/**
	 * Back is always consumed here. When an image page was opened from the flash ad, the main
	 * activity is also started; video pages start it once the release finishes.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			playBack();
			if (isFlashAd && !isVideo) {
				ActsUtils.defaultStartMainAct(this, true);
			}


		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Pauses playback along with the activity; image pages have no player.
	 */
	protected void onPause() {
		super.onPause();
		if (myVideoViewPlayer != null) {
			myVideoViewPlayer.onPause();
		}
	}

	/**
	 * 设置@用户的Image关系
	 *
	 * @param atUsers 需要显示为图片的@用户
	 */
	private void setAtImageSpan(final ArrayList<FenghuiFans> atUsers) {

		// Starts empty when the dialog or its field is missing, so the spans are then built on an
		// empty string and nothing is written back.
		String content = "";
		if (commentDialog != null && commentDialog.mEdSendText != null) {
			content = String.valueOf(commentDialog.mEdSendText.getText());
		}
		// A trailing half- or full-width @ is dropped before the chips are built, so "hi @"
		// becomes "hi ".
		if (content.endsWith("@") || content.endsWith("＠")) {
			content = content.substring(0, content.length() - 1);
		}

		final String commentText = content;

		SpannableString ss = new SpannableString(commentText);
		if (atUsers != null && atUsers != null && atUsers.size() > 0) {
			for (int i = 0; i < atUsers.size(); i++) {
				final FenghuiFans fan = atUsers.get(i);
				if (fan.getNick() != null && fan.getNick().trim().length() > 0) {
					final Bitmap bmp = Uitls.getNameBitmap(this, "@" + fan.getNick());
					// The chip covers the first "@nick", not the nick typed plainly before it.
					int nickIndex = commentText.indexOf("@" + fan.getNick()) + 1;
					// Example: in "hi @Tom" the search finds index 3, so nickIndex is 4 and the
					// span runs from 3 to 7, the whole "@Tom". A nick that is absent gives -1 + 1
					// = 0 and is skipped.
					if (nickIndex >= 1) {
						ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
							@Override
							public Drawable getDrawable() {
								BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
								drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
								return drawable;
							}
						}, nickIndex - 1, nickIndex + fan.getNick().length()
								, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}

		if (commentDialog != null && commentDialog.mEdSendText != null) {
			// setTextKeepState keeps the cursor position while the spanned text replaces the old
			// one.
			commentDialog.mEdSendText.setTextKeepState(ss);
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 returns another video, which is then loaded into this same activity.
		if (requestCode == 0) {
			// The returned id is a string, and Integer.parseInt throws if it is not numeric.
			if (resultCode == RESULT_OK) {
				if (isVideo) {
					String id = data.getStringExtra("videoId");
					if (!TextUtils.isEmpty(id)) {
						statuId = Integer.parseInt(id);
						getNextVideo(Integer.parseInt(id), true);
					}
				}
			}
		} else if (requestCode == ATFRIENDS) {
			// The list handed to the picker is dropped whether or not the user confirmed.
			hadSelectIdList.clear();
			if (resultCode == RESULT_OK) {
				String lastAtNames = data.getStringExtra("lastAtNames");
				if (lastAtNames != null && commentDialog != null && commentDialog.mEdSendText != null) {
					int currentIndex = commentDialog.mEdSendText.getSelectionStart();
					// Picked names go in at the cursor as "@names " with a trailing space, the
					// same form the removal loop below searches for.
					commentDialog.mEdSendText.getText().insert(currentIndex, "@" + lastAtNames + " ");
				}
				// Each removed name has every "@name " occurrence cut from the text. setText drops
				// the chips, which is why setAtImageSpan runs after the loop.
				for (int i = 0; i < deleteName.size(); i++) {
					String textStr = "";
					if (commentDialog != null && commentDialog.mEdSendText != null) {
						textStr = commentDialog.mEdSendText.getText().toString();
					}

					if (textStr.contains(deleteName.get(i))) {
						textStr = textStr.replace("@" + deleteName.get(i) + " ", "");
					}
					if (commentDialog != null && commentDialog.mEdSendText != null) {
						commentDialog.mEdSendText.setText(textStr);
					}

				}
				deleteName.clear();
				setAtImageSpan(atUserList);
				if (commentDialog != null && commentDialog.mEdSendText != null) {
					commentDialog.mEdSendText.requestFocus();
				}

			} else {
				// Cancelling the picker turns off mention encoding for the next send.
				isAt = false;
			}

		}
 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alertDialog != null) {
			view.setClickable(false);
			view.setEnabled(true);
			alertDialog.dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (myVideoViewPlayer == null) {
			return;
		}
		// Landscape, or an undefined orientation, enters full screen: container and player get
		// full-screen sizes and the bottom bar and back button hide. Portrait restores the 16:9
		// sizes.
		if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			myVideoViewPlayer.setIsFull(true);
			Uitls.setWitchVideoFullSize(this, witch_video);
			Uitls.setVideoViewFullSize(this, myVideoViewPlayer);
			PalyerVideoActivity.this.full(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			PalyerVideoActivity.this.full(false);
			Uitls.setWitchVideoSize(mActivity, witch_video);
			Uitls.setVideoViewSize(mActivity, myVideoViewPlayer);
		}
	}


	/**
	 * Outside full screen, the comment bar returns only when the comments page (1) is current, the
	 * same rule onPageSelected applies.
	 */
	private void full(boolean enable) {
		if (enable) {
			commentSendLayout.setVisibility(View.GONE);
			this.playerBack.setVisibility(View.GONE);
		} else {
			this.playerBack.setVisibility(View.VISIBLE);
			if (1 == currentPage) {
				commentSendLayout.setVisibility(View.VISIBLE);
			} else {
				commentSendLayout.setVisibility(View.GONE);
			}
		}
	}

	public void bindListener() {
		if (isVideo) {
			gonoPlay.setOnClickListener(this);
		} else {
			this.imageCartoon.setOnClickListener(this);
			this.openImage.setOnClickListener(this);
		}
		this.playerBack.setOnClickListener(this);
		this.textViews[0].setOnClickListener(this);
		this.textViews[1].setOnClickListener(this);
		this.textViews[2].setOnClickListener(this);
		findViewById(R.id.send_talk_image).setOnClickListener(this);
		findViewById(R.id.at_friends).setOnClickListener(this);
		this.talkText.setOnClickListener(this);

		// The root layout's callback returns true only when the comment field is not focused.
		// Otherwise it closes the comment window, hides the keyboard, clears the field and hint,
		// and returns false.
		root.setOnTextEditChangeState(new CustomRelativeLayout.OnTextEditChangeState() {
			@Override
			public boolean onTextEditChangeState() {
				boolean isFinish = false;
				if (commentDialog != null && commentDialog.mEdSendText != null && commentDialog.mEdSendText.isFocused()) {
					hideDialog();
					InputMethodManager imm = (InputMethodManager) commentDialog.mEdSendText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentDialog.mEdSendText.getWindowToken(), 0);
					commentDialog.mEdSendText.setText("");
					commentDialog.mEdSendText.setHint("输入评论");
					commentDialog.mEdSendText.clearFocus();
				} else {
					isFinish = true;
				}
				return isFinish;
			}
		});
	}

	/**
	 * Greys every tab and hides every underline; onPageSelected then highlights only the chosen
	 * one.
	 */
	public void reSet() {
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(this.getResources().getColor(R.color._909090));
			lines[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the loading dialog only if none exists yet, disabling the overlay view while it is up.
	 */
	private void createDialog() {
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(this);
			view.setEnabled(false);
			view.setClickable(true);
			alertDialog.show();
		}

	}

	@Override
	public void initData() {
		// The comment window is built here before any click can reach showCommentDialog, so later
		// calls take its show branch.
		if (commentDialog == null) {
			commentDialog = new CommentPopUpWindow(this, commentClickListener);
		}
		createDialog();
		if (getIntent().hasExtra("isTalk")) {
			this.isTalk = getIntent().getBooleanExtra("isTalk", false);
		}
		if (isVideo) {
			if (getIntent().hasExtra("isStory")) {
				isStory = getIntent().getBooleanExtra("isStory", false);
			}
			
			// The native player libraries are loaded before the player is configured or any video
			// starts.
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");

			this.myVideoViewPlayer.setAspectRation(0);

		}else {
			//友盟统计画谈看次数
			UmengAnalytics.clickEventAnalytic(this, "paint_watch_count");
		}

		// statuId must be set before setFragments, because the fragments receive it in their
		// arguments. The fragments must exist before the fetch result is passed to them. Without a
		// videoId extra, statuId stays 0.
		if (isVideo) {
			if (getIntent().hasExtra("videoId")) {
				statuId = getIntent().getIntExtra("videoId", -1);
			}
			setFragments();
			getNextVideo(statuId, true);
		} else {
			statuId = getIntent().getIntExtra("imageId", 0);
			setFragments();
			getImageDetialData();
		}

	}

	/**
	 * Needs all three pages. Page 1 loads comments and page 2 praising users for the given post
	 * id, and each also keeps the id through setTargetValue.
	 */
	public void getCommentAndPrasie(String targetValue) {
		if (fragments == null || fragments.size() < 3) {
			return;
		}
		Fragment fragment = fragments.get(1);
		if (fragment instanceof CommentAndPrasieFrament) {
			CommentAndPrasieFrament commentAndPrasieFrament = (CommentAndPrasieFrament) fragment;
			commentAndPrasieFrament.getOtherComment(true, 6, targetValue);
			commentAndPrasieFrament.setTargetValue(targetValue);
		}
		fragment = fragments.get(2);
		if (fragment instanceof CommentAndPrasieFrament) {
			CommentAndPrasieFrament commentAndPrasieFrament = (CommentAndPrasieFrament) fragment;
			commentAndPrasieFrament.getPaiseUsers(true, 6, targetValue);
			commentAndPrasieFrament.setTargetValue(targetValue);
		}
	}

	public void setFragments() {
		// Type -1 falls into the introduction branch of getFragmentInstance, giving the page order
		// introduction, comments, praises.
		fragments.add(this.getFragmentInstance(-1));
		fragments.add(this.getFragmentInstance(COMMENT_TYPE));
		fragments.add(this.getFragmentInstance(PRASIE_TYPE));

		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(viewPagerAdapter);
		// With the limit equal to the page count, none of the three fragments is destroyed when
		// the user swipes away from it.
		viewPager.setOffscreenPageLimit(fragments.size());
		// Opened with isTalk, the pager starts on comments and the scroll layout tracks that page;
		// otherwise it tracks the introduction.
		if (isTalk) {
			viewPager.setCurrentItem(1);
			if (mScrollLayout != null) {
				mScrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(1));
			}
		} else {
			if (mScrollLayout != null) {
				mScrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));
			}

		}
	}

	/**
	 * Any type other than COMMENT_TYPE or PRASIE_TYPE builds the introduction page, which gets the
	 * activity's own type field rather than the argument.
	 */
	public ScrollAbleFragment getFragmentInstance(int type) {
		ScrollAbleFragment fragment = null;
		Bundle bundle = null;
		if (type == COMMENT_TYPE || type == PRASIE_TYPE) {
			fragment = new CommentAndPrasieFrament();
			bundle = new Bundle();
			/* 0 表示评论 1 表示点赞 */
			bundle.putInt("type", type);
			bundle.putString("targetValue", "" + statuId);

			fragment.setArguments(bundle);
		} else {
			fragment = new VideoIntroduceFragment();
			bundle = new Bundle();
			bundle.putInt("type", this.type);
			bundle.putString("status_id", "" + statuId);
			fragment.setArguments(bundle);
		}

		return fragment;
	}

	/**
	 * Plays automatically only on Wi-Fi. On other networks it shows the not-Wi-Fi notice, whose
	 * gono_palyer button starts playback. Nothing happens while videoUrl is still null.
	 */
	public void playVideo() {
		if (videoUrl != null) {
			if (Uitl.isWifi(this)) {
				myVideoViewPlayer.setLoadingVideo();
				myVideoViewPlayer.setContentUri(videoUrl);
				myVideoViewPlayer.startPlayer();
			} else {
				notWifiLayout.setVisibility(View.VISIBLE);
				myVideoViewPlayer.setProgerssVisiable(View.GONE);
			}
		}
	}

	/**
	 * Shows a non-cancelable "releasing" dialog and stops the player and native profiling on a
	 * worker thread. It then posts FINISHED, so handlerFinish closes the page on the main thread.
	 */
	public void releaseVideo() {
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(this);
		}
		if (alertDialog != null) {
			alertDialog.setCancelable(false);
			alertDialog.setText("正在释放资源");
			alertDialog.show();
		}
		isPressedBack = true;

		new Thread(new Runnable() {

			@Override
			public void run() {
				myVideoViewPlayer.stop();
				IjkMediaPlayer.native_profileEnd();
				handlerFinish.sendEmptyMessage(FINISHED);
			}
		}).start();

	}

	/**
	 * A playing video is stopped and rewound before switching, so the old stream does not keep
	 * playing while the next loads. isShouleRefresh is passed through to the introduction
	 * fragment.
	 */
	public void getNextVideo(int id, final boolean isShouleRefresh) {
		if (myVideoViewPlayer.isPlaying()) {
			myVideoViewPlayer.stop();
			myVideoViewPlayer.resetCurrentPosition();
		}
		statuId = id;
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(this);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
		getVideoInfoSuccess = false;
		IndexAction.getVideo(this, String.valueOf(id), GlobleData.G_User.getId(), new HttpRequesInterface() {

			@Override
			public void onSuccess(Object o) {
				if (alertDialog != null) {
					alertDialog.hide();
					view.setClickable(false);
					view.setEnabled(true);
				}
				if (o != null) {
					// The fragment gets the data first, then counts and lists load, then the URL
					// is read and playback starts; only after that is the fetch marked successful.
					statuData = (DynamicItemStatus) o;
					setVideoDataToFragment(statuData, isShouleRefresh);
					statuInfo = statuData.getStatus();
					if (statuInfo != null) {
						getCommentAndPrasie(statuInfo.getId());
						setCommentAndPrasieCount(statuInfo.getCommentCount(), statuInfo.getLikeCount());
					}
					if (statuData != null && statuData.getStatus() != null && statuData.getStatus().getData() != null) {
						clubInfo = statuData.getStatus().getData().getClub();
						videoUrl = statuData.getStatus().getData().getFileName();
						playVideo();
						TongjiAction.tongjiAction(PalyerVideoActivity.this, 18, statuData.getStatus().getId() + "");
						if(statuData.getStatus().getData().getIntro() != null){
							String videoIntro = statuData.getStatus().getData().getIntro();
							UmengAnalytics.videoClick(PalyerVideoActivity.this, String.valueOf(statuData.getStatus().getData().getId()), videoIntro); //获取视频的intro内容以 参数的形式统计
						}

						getVideoInfoSuccess = true;
					} else {
						ToastUtil.showMessage("获取视频信息失败");
						if (isFlashAd) {
							ActsUtils.defaultStartMainAct(PalyerVideoActivity.this, true);
						} else {
							finish();
						}
					}

				} else {
					ToastUtil.showMessage("获取视频信息失败");
					if (isFlashAd) {
						ActsUtils.defaultStartMainAct(PalyerVideoActivity.this, true);
					} else {
						finish();
					}
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFail() {
				if (alertDialog != null) {
					alertDialog.hide();
					view.setClickable(false);
					view.setEnabled(true);
				}
				ToastUtil.showMessage("获取视频信息失败");
				if (isFlashAd) {
					ActsUtils.defaultStartMainAct(PalyerVideoActivity.this, true);
				} else {
					finish();
				}
			}
		});

	}

	/**
	 * 传递数据到frgraments
	 * 
	 * @param statuData
	 */
	public void setVideoDataToFragment(DynamicItemStatus statuData, boolean isShouleRefresh) {
		// Only the introduction page at index 0 receives the post data and id.
		if (fragments != null && fragments.size() > 1 && fragments.get(0) instanceof VideoIntroduceFragment) {
			VideoIntroduceFragment videoIntroduceFragment = (VideoIntroduceFragment) fragments.get(0);
			videoIntroduceFragment.setVideoData(statuData, isShouleRefresh);
			videoIntroduceFragment.setStatusId(statuId + "");
		}
	}

	/**
	 * 截图
	 */
	private Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		// Copies the decor view's drawing cache cropped to the display size, then frees the cache;
		// the copy is the base for the blurred background behind the payment dialog.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();

		// 获取屏幕长和高
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		Bitmap screenShot = Bitmap.createBitmap(drawingCache, 0, 0, width, height);
		view.destroyDrawingCache();
		return screenShot;
	}

	public void getImageDetialData() {
		IndexAction.getVideo(this, statuId + "", GlobleData.G_User.getId(), new HttpRequesInterface() {

			@Override
			public void onSuccess(Object o) {
				// A response that arrives after the activity has started finishing is ignored.
				if (PalyerVideoActivity.this == null || PalyerVideoActivity.this.isFinishing()) {
					return;
				}

				if (alertDialog != null) {
					alertDialog.dismiss();
					view.setClickable(false);
					view.setEnabled(true);
				}
				if (o != null) {
					statuData = (DynamicItemStatus) o;
					setVideoDataToFragment(statuData, true);
					if (statuData.getStatus() != null) {
						statuInfo = statuData.getStatus();
						if (statuInfo != null) {
							// The image height is set from the picture's own ratio before the
							// bitmap arrives.
							resetImageSize(statuInfo.getData());
						}
						if (!isVideo) {
							refreshVideoIntroduceFragment(statuInfo.lessonId);
						}
						getCommentAndPrasie(statuInfo.getId());
						setCommentAndPrasieCount(statuInfo.getCommentCount(), statuInfo.getLikeCount());
						if (statuInfo.getData() != null) {
							clubInfo = statuInfo.getData().getClub();
							TongjiAction.tongjiAction(PalyerVideoActivity.this, 18, statuInfo.getId() + "");
							if (statuInfo.getOriginalPic() != null) {
								// Loads the original picture as a bitmap, caching the source on
								// disk; the image view becomes visible only once a bitmap arrives.
								Glide.with(PalyerVideoActivity.this).load(statuInfo.getOriginalPic()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {

									@Override
									public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
										if (bitmap != null) {
											imageCartoon.setVisibility(View.VISIBLE);
											imageCartoon.setImageBitmap(bitmap);
										}
									}

									@Override
									public void onLoadFailed(Exception e, Drawable errorDrawable) {
										super.onLoadFailed(e, errorDrawable);
									}
								});
							}

							// For art works, isArt is set and later forwarded to the replay and
							// viewer screens. An unbought work (isBuy not 1) gets its dialog over
							// a scaled screenshot of this page.
							if (statuInfo.getIsArt() == 1) {
								if (statuData.getArtShow() != null) {
									isArt = true;
									// 未购买的画展作品弹出付费提示
									ArtShow artShow = statuData.getArtShow();
									if (artShow.getIsBuy() != 1) {
										Bitmap bgBitmap = takeScreenShot(PalyerVideoActivity.this);
										bgBitmap = ImageUtils.scaleBitmap(10, bgBitmap, bgBitmap.getWidth(), bgBitmap.getHeight());
										dialog = DialogUtil.showDialog(PalyerVideoActivity.this, "画展作品需付费观看", bgBitmap, artShow.getId());
									}
								}

							}
						}

					} else {
						ToastUtil.showMessage("获取图片信息失败");
						if (isFlashAd) {
							ActsUtils.defaultStartMainAct(PalyerVideoActivity.this, true);
						} else {
							finish();
						}
					}

				} else {
					ToastUtil.showMessage("获取图片信息失败");
					if (isFlashAd) {
						ActsUtils.defaultStartMainAct(PalyerVideoActivity.this, true);
					} else {
						finish();
					}
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFail() {
				if (alertDialog != null) {
					alertDialog.dismiss();
					view.setClickable(false);
					view.setEnabled(true);
				}
				ToastUtil.showMessage("获取图片信息失败");
				if (isFlashAd) {
					ActsUtils.defaultStartMainAct(PalyerVideoActivity.this, true);
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * VideoIntroduceFragment中刷新显示课程名称
	 * 
	 * @param lessonId
	 */
	private void refreshVideoIntroduceFragment(int lessonId) {
		try {
			if (fragments != null && fragments.size() > 0 && fragments.get(0) instanceof VideoIntroduceFragment) {
				VideoIntroduceFragment videoIntroduceFragment = (VideoIntroduceFragment) fragments.get(0);
				videoIntroduceFragment.setLessonVisibility(lessonId);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Keeps the picture's aspect ratio at full screen width, and zero sizes return early so no
	 * division by zero happens. Example: 800x1200 on a 1080 px screen gives 1080 * 1200 / 800 =
	 * 1620.
	 */
	private void resetImageSize(DynamicData data) {
		if (data != null) {
			int width = data.getWidth();
			int height = data.getHeight();
			if (width == 0 || height == 0) {
				return;
			}
			ViewGroup.LayoutParams params = imageCartoon.getLayoutParams();
			params.width = ViewUtils.getScreenWidth(mActivity);
			if (width == height) {
				params.height = params.width;
			} else {
				// 高度
				params.height = (int) (params.width * 1.f * height / width);
			}
			imageCartoon.setLayoutParams(params);
		}
	}

	/**
	 * Tab labels carry the counts; later changes rewrite textViews[1] and textViews[2] directly in
	 * the same format.
	 */
	public void setCommentAndPrasieCount(int commentCount, int prasieCount) {
		textViews[1].setText("评论 " + commentCount);
		textViews[2].setText("点赞 " + prasieCount);
	}

	public void openImageFile() {
		// Needs loaded data and a non-empty drawing file path. Paint version 4 and above opens
		// DrawReplayActivity, older ones PaintReplayActivity. Both receive author, file URL,
		// canvas size and type, and isArt.
		if (statuInfo == null) {
			ToastUtil.showMessage("数据加载失败，无法播放绘图过程");
			return;
		}
		if (TextUtils.isEmpty(statuInfo.getData().getFilePath())) {
			ToastUtil.showMessage("抱歉，此图片无法播放绘图过程");
		} else {
			Intent intent ;
			if(statuInfo.getData().getPaintVer() >= 4){
				intent = new Intent(this, DrawReplayActivity.class);
			}else{
				intent = new Intent(this, PaintReplayActivity.class);
			}
			intent.putExtra("name", statuInfo.getUser().getNick());
			intent.putExtra("fileUrl", statuInfo.getData().getFilePath());
			intent.putExtra("width", statuInfo.getData().getWidth());
			intent.putExtra("canvasType", statuInfo.getData().getRateType());
			intent.putExtra("height", statuInfo.getData().getHeight());
			intent.putExtra("isArt", isArt);
			startActivity(intent);
		}
	}

	/**
	 * Makes a Bundle that describes a View's location. Used especially for the
	 * Window Transitions.
	 * 
	 */
	private Bundle createViewInfoBundle(View view) {
		// Reads the view's on-screen position and current size into the left, top, width and
		// height keys.
		int[] screenLocation = new int[2];
		view.getLocationOnScreen(screenLocation);
		Bundle b = new Bundle();
		int left = screenLocation[0];
		int top = screenLocation[1];
		int width = view.getWidth();
		int height = view.getHeight();
		b.putInt("left", left);
		b.putInt("top", top);
		b.putInt("width", width);
		b.putInt("height", height);
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.player_video_back:
			/* 播放器返回 */
				playBack();
				// As in onKeyDown, an image page opened from a flash ad also starts the main
				// activity.
				if (isFlashAd && !isVideo) {
					ActsUtils.defaultStartMainAct(this, true);
				}
				break;

			case R.id.open_cartoon:
				openImageFile();

				break;

			case R.id.image_cartoon:
			/* 查看大图 */
				Intent intentDetail = new Intent();
				// Without loaded data the tap does nothing. The picture's on-screen rectangle goes
				// under position 0 with its size and author, and overridePendingTransition(0, 0)
				// turns off the default window animation.
				if (statuInfo != null) {
					intentDetail.setClass(this, ViewPictureActivity.class);
					ArrayList<String> originalDatas = new ArrayList<String>();
					originalDatas.add(statuInfo.getOriginalPic());
					ArrayList<String> cacheData = new ArrayList<String>();
					cacheData.add(statuInfo.getOriginalPic());

					// 记录图片在屏幕上的位置
					Map<Integer, Rect> rects = new HashMap<Integer, Rect>();
					Rect rect = new Rect();
					int[] screenLocation = new int[2];
					v.getLocationOnScreen(screenLocation);
					rect.left = screenLocation[0];
					rect.top = screenLocation[1];
					rect.right = screenLocation[0] + v.getWidth();
					rect.bottom = screenLocation[1] + v.getHeight();
					rects.put(0, rect);

					intentDetail.putStringArrayListExtra("originalDatas", originalDatas);
					intentDetail.putStringArrayListExtra("cacheData", cacheData);
					intentDetail.putExtra("position", 0);
					intentDetail.putExtra("rects", (Serializable) rects);
					intentDetail.putExtra("imgHith", statuInfo.getData().getHeight());
					intentDetail.putExtra("imgWith", statuInfo.getData().getWidth());
					intentDetail.putExtra("isFullforWindow", true);
					intentDetail.putExtra("author", statuInfo.getUser().getNick());
					intentDetail.putExtra("iswork", true);
					intentDetail.putExtra("isArt", isArt);
					startActivity(intentDetail);
					overridePendingTransition(0, 0);
				}
				break;

			case R.id.video_intro:
			/* 简介 */
				this.viewPager.setCurrentItem(0);
				break;

			case R.id.video_comment:
			/* 评论 */
				this.viewPager.setCurrentItem(1);
				break;

			case R.id.video_prasie:
				this.viewPager.setCurrentItem(2);
				break;

			case R.id.gono_palyer:
				// Plays over a non-Wi-Fi connection once the user confirms, skipping the check in
				// playVideo.
				notWifiLayout.setVisibility(View.GONE);
				myVideoViewPlayer.setProgerssVisiable(View.GONE);
				myVideoViewPlayer.setLoadingVideo();
				myVideoViewPlayer.setContentUri(videoUrl);
				myVideoViewPlayer.startPlayer();

				break;

			case R.id.send_talk_text:
				showCommentDialog();
				break;

			case R.id.send_talk_image:
				/* 发送评论 */

				if (Uitl.adjustHasLogin(this)) {
					// A send still in flight blocks another one.
					if (sendCommentHandle != null && !sendCommentHandle.isFinished() && !sendCommentHandle.isCancelled()) {
						ToastUtil.showToastMessage(PalyerVideoActivity.this, "你说话太快了，歇息下吧- -");
					} else {
						String content = "";
						if (commentDialog != null && commentDialog.mEdSendText != null) {
							if (TextUtils.isEmpty(commentDialog.mEdSendText.getText().toString().trim())) {
								ToastUtil.showMessage("评论不能为空");
								// break leaves the switch, so a blank comment sends nothing and
								// keeps the text.
								break;
							}
							content = commentDialog.mEdSendText.getText().toString();
						}

						if (statuInfo != null) {
							// Replies use the stored repliedUser; repComId is reset to 0 after the
							// call so the next comment is not a reply.
							addOtherComment(content, repliedUser, 6, Integer.parseInt(statuInfo.getId()));
							repComId = 0;
						}
						if (commentDialog != null && commentDialog.mEdSendText != null) {
							InputMethodManager imm = (InputMethodManager) commentDialog.mEdSendText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(commentDialog.mEdSendText.getWindowToken(), 0);
							commentDialog.mEdSendText.setText("");
							commentDialog.mEdSendText.setHint("输入评论");
							commentDialog.mEdSendText.clearFocus();
						}
					}
				}
				break;
			case R.id.at_friends:

				// Prunes mentions no longer in the text, hands the rest to the picker through
				// hadSelectIdList, and reopens the comment window after 500 ms.
				if (Uitl.adjustHasLogin(this)) {
					// if NikName also has at need delete
					isAt = true;

					String content = "";
					if (commentDialog != null && commentDialog.mEdSendText != null) {
						content = commentDialog.mEdSendText.getText().toString();
					}
					removeMissingAtUsers(atUserList);
					hadSelectIdList.addAll(atUserList);
					Intent intent3 = new Intent(PalyerVideoActivity.this, AtFriendsActivity.class);
					if (content != null) {
						intent3.putExtra("content", content);
					}
					startActivityForResult(intent3, ATFRIENDS);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showCommentDialog();
						}
					}, 500);
				}

				break;

			default:
				break;
		}

	}

	/**
	 * Reuses an existing dialog and shows it again; unlike createDialog it does not touch the
	 * overlay view.
	 */
	public void showLoadingDialog() {
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(this);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
	}

	/**
	 * 去掉已不在输入内容中的@用户
	 */
	private void removeMissingAtUsers(ArrayList<FenghuiFans> atUsers) {
		// Drops each mentioned user whose nick no longer occurs in the current input; removals are
		// collected first so the list is not changed while it is walked.
		String content = "";
		if (commentDialog != null && commentDialog.mEdSendText != null) {
			content = String.valueOf(commentDialog.mEdSendText.getText());
		}
		List<FenghuiFans> removeFans = new ArrayList<FenghuiFans>();
		for (int i = 0; i < atUsers.size(); i++) {
			FenghuiFans fan = atUsers.get(i);
			if (content.indexOf(fan.getNick()) < 0 || content.indexOf(fan.getNick()) + fan.getNick().length() > content.length()) {
				removeFans.add(fan);
			}
		}
		for (FenghuiFans fan : removeFans) {
			if (atUsers.contains(fan))
				atUsers.remove(fan);
		}
	}

	public void dismissLoadingDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			view.setClickable(false);
			view.setEnabled(true);
		}
	}

	private void addOtherComment(String content, FenghuiUser.User replyUser, int targetType, int targetValue) {
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("userId", GlobleData.G_User.getId());
		
		// With mentions on, each remaining user's id joins atIds (ids 5 and 7 give "5,7"), and
		// each nick in the text becomes a JSON token. So "hi Tom" becomes hi
		// {"uid":5,"nick":"Tom"}. The server gets this content; curSendMsg, used for the local
		// copy, also carries the reply prefix when replying.
		if (isAt) {
			isAt = true;
			removeMissingAtUsers(atUserList);
			for (int i = 0; i < atUserList.size(); i++) {

				if (atIds == null) {
					atIds = atUserList.get(i).getId() + "";
				} else {
					atIds += "," + atUserList.get(i).getId();
				}
				if (content.contains(atUserList.get(i).getNick())) {
					CommentUser user = new CommentUser();
					user.setNick(atUserList.get(i).getNick());
					user.setUid(atUserList.get(i).getId());
					content = content.replace(atUserList.get(i).getNick(), "{\"uid\":" + atUserList.get(i).getId() + ",\"nick\":\"" + atUserList.get(i).getNick() + "\"}");
					
				}
			}
			curSendMsg = content;
			if (replyUser != null) {
				curSendMsg = "回复 @{\"uid\":" + replyUser.getId() + ",\"nick\":\"" + replyUser.getNick() + "\"}:" + content;
			}
		}else{
			if(replyUser != null){
				curSendMsg = "回复 @{\"uid\":" + replyUser.getId() + ",\"nick\":\"" + replyUser.getNick() + "\"}:" + content;
			}else{
				curSendMsg = content;
			}
		}
		// A reply sends the replied user's id and the comment id, then clears repComId.
		if(repComId!=0){
			params.put("repliedId",replyUser.getId());
			params.put("repComId",repComId);
			repComId=0;
		}

		// atIds is cleared after use, so the next send builds a fresh list.
		if (atIds != null) {
			params.put("atIds", atIds);
			atIds = null;
		}
		params.put("content", content);

		params.put("targetType", targetType);
		params.put("targetValue", targetValue);
		params.put("ver", Uitl.getVersionName(this));
		// The handle is kept so that both send buttons refuse new comments until this request
		// ends.
		sendCommentHandle = HttpUtil.post(API.API_AddOtherComment, params, new BaseJsonHttpResponseHandler<AddCommentResult>() {

			@Override
			protected AddCommentResult parseResponse(String s,
													 boolean b) throws Throwable {
				return JSonHelper.DeserializeJsonToObject(AddCommentResult.class, s);
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s, AddCommentResult fenghuiResultBase) {
				dismissLoadingDialog();
				// Status 1 means success: the local comment list and count update and a hot-value
				// action is reported, with a different code when type is 3.
				if (fenghuiResultBase != null && fenghuiResultBase.getStatus() == 1) {
					ToastUtil.showMessage("评论成功");
					addCommentSuccess(COMMENT_TYPE,fenghuiResultBase.getComId());
					if (type == 3) {
						GetHotValueAction.getHotVlaueAction(mActivity, 37);
					} else {
						GetHotValueAction.getHotVlaueAction(mActivity, 13);
					}
				} else {
					if (fenghuiResultBase != null) {
						ToastUtil.showMessage("评论失败" + fenghuiResultBase.getMsg());
					} else {
						ToastUtil.showMessage("评论失败");
					}

				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, String s, AddCommentResult fenghuiResultBase) {
				dismissLoadingDialog();
				ToastUtil.showMessage("评论失败");
			}
		}, this);
	}

	/**
	 * A gift counts as a comment: the count rises by one and the comments page receives the gift
	 * along with the new count.
	 */
	public void giveGift(GiveGiftsResult o) {
		if (statuInfo != null) {
			statuInfo.setCommentCount(statuInfo.getCommentCount() + 1);
			textViews[1].setText("评论 " + statuInfo.getCommentCount());
		}

		if (fragments == null || fragments.size() < 3) {
			return;
		}
		Fragment fragment = fragments.get(1);
		if (fragment != null && fragment instanceof CommentAndPrasieFrament) {
			CommentAndPrasieFrament frament = (CommentAndPrasieFrament) fragment;
			((CommentAndPrasieFrament) fragment).givegift(o, statuInfo.getCommentCount());
		}
	}

	/**
	 * Whether the current user is added to or removed from the praise list follows statuInfo's
	 * isLike flag, so the flag must hold the new state before this call.
	 */
	public void setPrasieCount(int count) {
		textViews[2].setText("点赞 " + count);
		if (fragments == null || fragments.size() < 3) {
			return;
		}
		Fragment fragment = fragments.get(2);
		if (fragment != null && fragment instanceof CommentAndPrasieFrament) {
			CommentAndPrasieFrament commentAndPrasieFrament = (CommentAndPrasieFrament) fragment;
			if (statuInfo.getIsLike() == 1) {
				commentAndPrasieFrament.addPrasieUser();
			} else {
				commentAndPrasieFrament.deletePrasieUser();
			}

		}
	}

	/**
	 * Lowers the count and posts the changed statuData on EventBus so other subscribers can
	 * refresh this post.
	 */
	public void deleComment() {

		commentCount--;
		statuInfo.setCommentCount(statuInfo.getCommentCount() - 1);
		EventBus.getDefault().post(statuData);
		textViews[1].setText("评论 " + statuInfo.getCommentCount());
	}

	/**
	 * Stores the reply target for the next send: repComId and repliedUser feed addOtherComment,
	 * and repContent feeds the local copy. The hint shows the replied nick and the comment window
	 * opens.
	 */
	public void repliedComment(FenghuiUser.User repliedUser, FenghuiGetCommentsResult.FenghuiComment comment) {
		repComId = comment.getId();
		repContent = comment.getContent();
		this.comment = comment;
		this.repliedUser = repliedUser;


		if (commentDialog != null && commentDialog.mEdSendText != null) {
			commentDialog.mEdSendText.requestFocus();

			InputMethodManager inputMethodManager = (InputMethodManager) commentDialog.mEdSendText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			commentDialog.mEdSendText.setHint("回复:" + repliedUser.getNick());
			showCommentDialog();
		}
	}

	/**
	 * Builds the new comment locally so the list updates without refetching. The count rises by
	 * one and is broadcast on EventBus, the floor equals the new count, and the author comes from
	 * the signed-in user; the result goes to the comments page. Reply state is cleared here.
	 */
	private void addCommentSuccess(int commentType, String comId) {
		if (commentType != PRASIE_TYPE) {
			ToastUtil.showToastMessage(PalyerVideoActivity.this, "发送成功");
		}
		FenghuiGetCommentsResult.FenghuiComment coment = new FenghuiGetCommentsResult.FenghuiComment();
		statuInfo.setCommentCount(statuInfo.getCommentCount() + 1);
		EventBus.getDefault().post(statuData);
		textViews[1].setText("评论 " + String.valueOf(statuInfo.getCommentCount()));
		coment.setContent(curSendMsg);

		if (repContent != null) {
			// The quoted reply uses the same uid/nick token format as the sent text.
			coment.setRepContent("@{\"uid\":" + repliedUser.getId() + ",\"nick\":\"" + repliedUser.getNick() + "\"}:" + repContent);
		}
		repliedUser = null;
		repContent = null;

		coment.setCommentType(commentType);
		coment.setCreateTime("刚刚");
		coment.setUserId(Integer.valueOf(GlobleData.G_User.getId()));
		// Video posts store the data id as the video id; image posts store it as the target value.
		if (isVideo) {
			coment.setVideoId(statuInfo.getData().getId());
		} else {
			coment.setTargetValue(statuInfo.getData().getId());
		}
		coment.setId(Integer.valueOf(comId));
		FenghuiUser.User user = new FenghuiUser.User();

		try {
			int id = Integer.valueOf(GlobleData.G_User.getId());
			user.setId(id);
			user.setAvatar(GlobleData.G_User.getAvatar());
			user.setNick(GlobleData.G_User.getNick());
			user.setVip(GlobleData.G_User.getVip());
			user.setUserRank(GlobleData.G_User.getUserRank());
			user.setUserRankIcon(GlobleData.G_User.getUserRankIcon());
			user.setIsHuiyuan(GlobleData.G_User.getIsHuiyuan());
			user.setUserRankListIcon(GlobleData.G_User.getUserRankListIcon());

			coment.setUser(user);

			coment.setFloor(statuInfo.getCommentCount());

			if (fragments != null && fragments.size() > 2) {
				Fragment fragment = fragments.get(1);
				if (fragment instanceof CommentAndPrasieFrament) {
					CommentAndPrasieFrament commentAndPrasieFrament = (CommentAndPrasieFrament) fragment;
					commentAndPrasieFrament.sendCommentDate(coment);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// 视频反馈回调
	MyVideoViewPlayer.VideoFeedBackListener videoFeedBackListener = new MyVideoViewPlayer.VideoFeedBackListener() {

		@Override
		public void onFeedBack() {
			// Reporting needs a network connection and a signed-in user; the post id, network type
			// and fixed values go to FeelBack.
			if (!NetWorkConnectUtil.isNetworkConnected(PalyerVideoActivity.this)) {
				ToastUtil.showMessage("网络异常~");
				return;
			}
			if (Uitl.adjustHasLogin(PalyerVideoActivity.this)) {
				String network = NetWorkConnectUtil.GetNetworkType(PalyerVideoActivity.this);

				FeelBack.feelBack(PalyerVideoActivity.this, statuId + "", "reasion", network, "1", new HttpRequesInterface() {

					@Override
					public void onSuccess(Object o) {
						if (o != null) {
							FenghuiResultBase result = (FenghuiResultBase) o;
							int status = result.getStatus();
							if (1 == status) {

								// Removing the pending hide first means a repeat report within two
								// seconds keeps the tip up for a full 2000 ms again.
								handlerFinish.removeMessages(HIDE_FEEDBACK_TIP);
								handlerFinish.sendEmptyMessage(SHOW_FEEDBACK_TIP);
								handlerFinish.sendEmptyMessageDelayed(HIDE_FEEDBACK_TIP, 2000);

							}
						}
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFail() {
						ToastUtil.showMessage("反馈失败~");

					}
				});
			}

		}
	};



	private boolean isTalk;
	/**
	 * Pager position last selected; full() uses it to decide whether the comment bar returns after
	 * full screen.
	 */
	private int currentPage = 0;

	//显示评论弹框
	private void showCommentDialog() {
		// Building the window alone does not call show; since initData builds it first, later
		// calls take the show branch.
		if (commentDialog == null) {
			commentDialog = new CommentPopUpWindow(this, commentClickListener);
		} else {
			commentDialog.show();
		}
	}


	private void hideDialog() {
		// Closes the window, and hides the keyboard only if the field still has focus.
		if (commentDialog != null) {
			commentDialog.dismiss();
		}
		if (commentDialog != null && commentDialog.mEdSendText != null && commentDialog.mEdSendText.isFocused()) {
			InputMethodManager imm = (InputMethodManager) commentDialog.mEdSendText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentDialog.mEdSendText.getWindowToken(), 0);
		}
	}

	/**
	 * 评论弹框 回调
	 */
	View.OnClickListener commentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Handles the send and @ buttons inside the popup like onClick does, except that
			// sending also closes the window and the picker does not reopen it afterwards.
			switch (v.getId()) {
				case R.id.send_talk_image:
					if (Uitl.adjustHasLogin(PalyerVideoActivity.this)) {
						if (sendCommentHandle != null && !sendCommentHandle.isFinished() && !sendCommentHandle.isCancelled()) {
							ToastUtil.showToastMessage(PalyerVideoActivity.this, "你说话太快了，歇息下吧- -");
						} else {
							String content = "";
							if (commentDialog != null && commentDialog.mEdSendText != null) {
								if (TextUtils.isEmpty(commentDialog.mEdSendText.getText().toString().trim())) {
									ToastUtil.showMessage("评论不能为空");
									break;
								}
								content = commentDialog.mEdSendText.getText().toString();
							}

							if (statuInfo != null) {
								addOtherComment(content, repliedUser, 6, Integer.parseInt(statuInfo.getId()));
							}
							if (commentDialog != null && commentDialog.mEdSendText != null) {
								InputMethodManager imm = (InputMethodManager) commentDialog.mEdSendText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(commentDialog.mEdSendText.getWindowToken(), 0);
								commentDialog.mEdSendText.setText("");
								commentDialog.mEdSendText.setHint("输入评论");
								commentDialog.mEdSendText.clearFocus();
								hideDialog();
							}
						}
					}
					break;
				case R.id.at_friends:
					if (Uitl.adjustHasLogin(PalyerVideoActivity.this)) {
						isAt = true;

						String content = "";
						if (commentDialog != null && commentDialog.mEdSendText != null) {
							content = commentDialog.mEdSendText.getText().toString();
						}
						removeMissingAtUsers(atUserList);
						hadSelectIdList.addAll(atUserList);
						Intent intent = new Intent(PalyerVideoActivity.this, AtFriendsActivity.class);
						if (content != null) {
							intent.putExtra("content", content);
						}
						startActivityForResult(intent, ATFRIENDS);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Serves the prebuilt fragments from the list and reacts to page changes.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the prebuilt instance from the list instead of creating a new one.
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int i) {
			// Highlights the selected tab and underline, shows the comment bar only on page 1, and
			// in image mode points the scroll layout at the selected page so it scrolls with that
			// list.
			reSet();
			textViews[i].setTextColor(getResources().getColor(R.color.second_title_selcet_color));
			lines[i].setVisibility(View.VISIBLE);
			currentPage = i;
			if (1 == currentPage) {
				commentSendLayout.setVisibility(View.VISIBLE);
			} else {
				commentSendLayout.setVisibility(View.GONE);
			}
			if (mScrollLayout != null) {
				mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(i));
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	}
}
