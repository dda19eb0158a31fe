/*
 * Lets the user assemble a short video scene from a figure (their own, one owned by a followed
 * user, or a popular one) plus a background, foreground, action, close-up feature and optional
 * text, and shows a server-rendered preview image. initData fills each horizontal list by request:
 * getData for component types 1, 2, 11 and 40, getSelfXingxiangData, getFriendData and
 * getPoupularData. Every pick goes through onItemClick into getVideoPreview, which rebuilds the
 * single postVideoData object with setPostVideoData, checks it with adjustType and fetches the
 * preview. The OK and preview buttons post the same data through loadVideo. AskFinishVideo then
 * polls once a second until the video is ready, and either downloads it for preview or stores it
 * in SceneListActivity.videoList and closes the activity. When
 * SceneListActivity.curSelFenghuiPostVideoResult is set, the screen starts from that scene's
 * codes, text and figure.
 */
package com.prirorio.face.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.CropActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.FindFriendsActivity;
import com.prirorio.face.GuideMakeActivity;
import com.prirorio.face.MakeFaceActivity;
import com.prirorio.face.PreVedioDialogActivity;
import com.prirorio.face.R;
import com.prirorio.face.RoleChoiceActivity;
import com.prirorio.face.SceneListActivity;
import com.prirorio.face.adapter.Adapter_rolechoole_friend;
import com.prirorio.face.adapter.Adapter_rolechoose_bg;
import com.prirorio.face.adapter.RolesAdapter;
import com.prirorio.face.childfragment.HostFragment;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.CustomEditText;
import com.prirorio.face.customviews.HorizontalListView;
import com.prirorio.face.customviews.PreventTouchLayer;
import com.prirorio.face.customviews.SwitchButton;
import com.prirorio.face.customviews.VideoComponentLayout;
import com.prirorio.face.httpRequest.CatchVideoExceptionAction;
import com.prirorio.face.httpRequest.FigureAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.IndexAction;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.httpRequest.UpDataBackAction;
import com.prirorio.face.httpRequest.UserAction;
import com.prirorio.face.model.FenghuiAddFaceResult;
import com.prirorio.face.model.FenghuiAddFaceResult.Figure;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.model.FenghuiFaceComponentType.FenghuiFaceComponentItem;
import com.prirorio.face.model.FenghuiFansResult;
import com.prirorio.face.model.FenghuiGetAttentionResult;
import com.prirorio.face.model.FenghuiGetFiguresResult;
import com.prirorio.face.model.FenghuiPostVideoData;
import com.prirorio.face.model.FenghuiPostVideoResult;
import com.prirorio.face.model.FenghuiVideoAskResult;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.model.UpDataBackResult;
import com.prirorio.face.utils.CropHelper;
import com.prirorio.face.utils.CropParams;
import com.prirorio.face.utils.DataSaveUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;

/**
 * The lint suppression is needed because of the extra constructor that takes an image path; the
 * platform re-creates fragments only through the no-argument one, and that path leaves imgPath
 * null.
 */
@SuppressLint("ValidFragment")
public class NomalFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Preference key read together with HostFragment.guide in onCreateView; when that flag is
	 * true, the guide activity is started before the views are built.
	 */
	public static String makeGuide = "makeGuide";

	/**
	 * True while the own-figure list is in delete mode, which a long press starts. onItemClick
	 * skips figure selection for that list while this is set, and exitDeleteMode or a tap on
	 * view_all clears it.
	 */
	private boolean isDeleteMakeFace;
	/**
	 * Handle of the latest video post, poll or download request. onDestroy cancels it if it has
	 * not finished, so a late response does not reach a destroyed fragment.
	 */
	private RequestHandle curRequest;

	public boolean getIsdeleteMakeFace() {
		return this.isDeleteMakeFace;
	}

	private RadioGroup rg_rolechoice_bottom;
	private RadioGroup rg_rolechoose_scene;
	private RadioButton nomalBut;
	private RadioButton qingjingBut;
	private LinearLayout faceActionLinear;
	/**
	 * Static adapters outlive the instance. onDestroy sets both to null, which is why choiceBack,
	 * setPostVideoData and onItemClick null-check them before use.
	 */
	public static RolesAdapter rolesAdapter = null;
	public static Adapter_rolechoole_friend friendAdapter = null;

	/**
	 * Read in onActivityResult when the crop screen returns CROP_IMAGE. If it is null, the upload
	 * is skipped and the failure toast is shown. onDestroy clears it.
	 */
	public static Bitmap resultBitmap = null;
	/**
	 * Used both as the request code for CropActivity and as the result code that the crop screen
	 * must return for the upload branch to run.
	 */
	public static final int CROP_IMAGE = 1111;
	/**
	 * Request code for the gallery pick started from the dialog's top option; its returned Uri is
	 * forwarded to CropActivity.
	 */
	public static final int RESULT_PICK_PHOTO_NORMAL = 1112;
	private Dialog dialog;
	private ImageView bgImage;
	private ImageView rolueImage;
	private ImageView resultImage;
	private EditText searchEdit;
	private ImageView rv_rolechoose;
	private RelativeLayout beijingSearch;
	private FrameLayout beijingSearchEdit;
	private ImageView deleteEdit;
	private ImageView addBeijing;
	private ImageView addXingXiang;
	private ImageView addHaoyouXingxiang;
	private VideoComponentLayout compo_bg;
	private VideoComponentLayout compo_poupular;
	private VideoComponentLayout compo_fg;
	private VideoComponentLayout compo_action;
	private VideoComponentLayout compo_featrue;
	private VideoComponentLayout compo_friend;
	private VideoComponentLayout compo_friendXingxiang;
	private VideoComponentLayout compo_make;
	private HorizontalListView horizontalListViewBack;
	private HorizontalListView horizontalListViewFg;
	private HorizontalListView hl_rolechoose_action;
	private HorizontalListView hl_rolechoose_feature;
	private HorizontalListView hl_rolechoose_make;
	private HorizontalListView hl_rolechoose_friend;
	private HorizontalListView hl_rolechoose_friend_xingxiang;
	private HorizontalListView poupularListView;
	private Adapter_rolechoose_bg bgAdapter;
	private Adapter_rolechoose_bg fgAdapter;
	private RolesAdapter poupularAdapter;
	private RolesAdapter friendXingxiangAdapter;
	/**
	 * Id of the followed user whose figures are shown; kept so the retry button on
	 * compo_friendXingxiang can repeat getUserFigures for the same user.
	 */
	private int curFriendId;
	private Adapter_rolechoose_bg actionAdapter;
	private Adapter_rolechoose_bg featureAdapter;
	private LinearLayout ll_rolechoose_renwucontent;
	private LinearLayout ll_rolechoose_bgcontent;
	private LinearLayout ll_rolechoose_chooserole;
	private LinearLayout choiceXingXiang;
	private ImageView choiceBack;
	private ImageView iv_rolechoose_close;
	private ImageView iv_rolechoose_ok;
	private ImageView iv_rolechoose_preview;
	private ImageView iv_rolechoose_text;
	private CustomEditText noamlEditText;
	private TextView xingXiangCheck;
	private TextView texie;
	private TextView dongzuo;
	private TextView qianjing;
	private TextView beijing;
	private TextView zizhi;
	private TextView haoyou;
	private TextView poupular;

	private ImageView imageXiangxiang;
	private ImageView roleSelected;

	private SwitchButton sb_rolechoose_role;
	private RelativeLayout roleChoiceBut;
	private RelativeLayout bgChoiceBut;

	/**
	 * True while the figure chooser panel replaces the role content, so that switching back to the
	 * role tab reopens the chooser and not the content panel.
	 */
	private boolean isChoiceXingxiang = false;

	private View deleteAllView;
	private View topAllView;
	private View midelAllView;
	/**
	 * Mirrors the SwitchButton and is persisted through DataSaveUtil. When true, adjustType
	 * ignores figure codes and accepts only a background or text (type 4).
	 */
	private boolean switchButtonOn = false;

	/**
	 * Holds the three figure lists: popular, friend figures and own figures, added in findViews.
	 * Picking a figure in one list clears the selection in the other two, so at most one figure
	 * source is active.
	 */
	private ArrayList<HorizontalListView> xingxiangHLList = new ArrayList<HorizontalListView>();

	/**
	 * Complete, unfiltered component lists from the last getData for types 1 and 2. search()
	 * filters copies of these, and delete_search hands them back to the adapters.
	 */
	private FenghuiFaceComponentType searchBg;
	private FenghuiFaceComponentType searchFg;

	private ArrayList<FenghuiFaceComponentType> searchBgList = new ArrayList<FenghuiFaceComponentType>();
	private ArrayList<FenghuiFaceComponentType> searchFgList = new ArrayList<FenghuiFaceComponentType>();
	private ArrayList<FenghuiFaceComponentType> comSearchBgList = new ArrayList<FenghuiFaceComponentType>();
	private ArrayList<FenghuiFaceComponentType> comSearchFgList = new ArrayList<FenghuiFaceComponentType>();

	private FenghuiFaceComponentType comSearchBg;
	private FenghuiFaceComponentType comSearchFg;

	/**
	 * handler and runnable drive the one-second poll in AskFinishVideo. totalSeconds counts polls;
	 * beginLoadVideo resets it to zero and the poll gives up at 15.
	 */
	private Handler handler = new Handler();
	private Runnable runnable;
	private int totalSeconds = 0;
	ArrayList<FenghuiAddFaceResult.Figure> urls = new ArrayList<FenghuiAddFaceResult.Figure>();

	/**
	 * Single request object reused for every preview and submit. setPostVideoData writes its
	 * fields and adjustType sets its type before it is serialized to JSON.
	 */
	private FenghuiPostVideoData postVideoData = new FenghuiPostVideoData();
	private DialogUtil.MyAlertDialog previewDialog;
	private PreventTouchLayer preventTouchLayer;

	private View actionView;
	/**
	 * Figure id to preselect when figure adapters receive data; -1 means no figure. It is updated
	 * on every figure tap and restored from an edited scene or from the saved selection.
	 */
	private int curSelFaceFigurId = -1;
	/**
	 * User id passed to getFriendData so the friend adapter can mark the owner of the edited
	 * scene's figure; -1 selects nobody.
	 */
	private int curSelXingxiangUserId;
	/**
	 * Adapter whose selected figure went into the last request, set by setPostVideoData.
	 * AskFinishVideo copies that figure's id, user id and url onto the finished video result.
	 */
	private RolesAdapter curXingxiangSelAdapter;

	@SuppressLint("ValidFragment")
	public NomalFragment() {
		super();
	}

	/**
	 * imgPath, when given, is shown in the preview area by initData. While it is non-null, the
	 * automatic preview after own figures or the feature list load is skipped.
	 */
	public NomalFragment(String imgPath) {
		super();
		this.imgPath = imgPath;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The layout is inflated without a parent; the fragment manager attaches the returned
		// view.
		View mView = inflater.inflate(R.layout.fragment_nomal, null, false);
		// First-run check: if the guide flag is set, the guide activity opens on top of this
		// screen.
		boolean isNewUser = SharePreferenceUtils.getSharePreference(getActivity(), HostFragment.guide,
				makeGuide);
		if (isNewUser) {
			SharePreferenceUtils.startGuide(getActivity(), GuideMakeActivity.class);
		}
		// findViews must run first because initData and bindListener use the fields it assigns.
		findViews(mView);
		initData();
		bindListener();
		return mView;
	}

	public void startGuide() {
		Intent intent = new Intent(getActivity(), GuideMakeActivity.class);
		startActivity(intent);
	}

	public void bindListener() {
		this.beijingSearch.setOnClickListener(this);
		this.deleteEdit.setOnClickListener(this);
		this.addBeijing.setOnClickListener(this);
		this.addXingXiang.setOnClickListener(this);
		this.addHaoyouXingxiang.setOnClickListener(this);
		this.iv_rolechoose_close.setOnClickListener(this);
		this.iv_rolechoose_preview.setOnClickListener(this);
		this.iv_rolechoose_ok.setOnClickListener(this);
		this.iv_rolechoose_text.setOnClickListener(this);
		this.hl_rolechoose_action.setOnItemClickListener(this);
		this.horizontalListViewBack.setOnItemClickListener(this);
		this.hl_rolechoose_feature.setOnItemClickListener(this);
		this.horizontalListViewFg.setOnItemClickListener(this);
		this.hl_rolechoose_friend_xingxiang.setOnItemClickListener(this);

		this.hl_rolechoose_friend.setOnItemClickListener(this);
		this.hl_rolechoose_make.setOnItemClickListener(this);
		poupularListView.setOnItemClickListener(this);
		// The state is saved and the touch-blocking layer toggled first. switchButtonOn is then
		// updated, and only after that is the preview refreshed, because adjustType reads the
		// field.
		this.sb_rolechoose_role.setOnChangeListener(new SwitchButton.OnChangeListener() {

			@Override
			public void onChange(SwitchButton sb, boolean state) {
				switchBtnClick(state);
				switchButtonOn = state;
				getVideoPreview();
			}
		});

		this.rg_rolechoose_scene.setOnCheckedChangeListener(this);

		choiceBack.setOnClickListener(this);
		choiceXingXiang.setOnClickListener(this);
		qingjingBut.setOnClickListener(this);
		roleChoiceBut.setOnClickListener(this);
		bgChoiceBut.setOnClickListener(this);

		imageXiangxiang.setOnClickListener(this);
		// A long press enters delete mode for the own-figure list. The adapter is kept in
		// makeRolesAdapter so the overlays can end the mode, and taps on the overlays call
		// exitDeleteMode.
		hl_rolechoose_make.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The adapter is remembered so that exitDeleteMode and the view_all tap can
					// end delete mode. This is the same object as rolesAdapter, which initData
					// attaches to this list. Returning true consumes the press, so no item click
					// follows.
					makeRolesAdapter = (RolesAdapter) parent.getAdapter();
					isDeleteMakeFace = true;
					rolesAdapter.setDelete(isDeleteMakeFace);
					deleteAllView.setVisibility(View.VISIBLE);
					topAllView.setVisibility(View.VISIBLE);
					midelAllView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

		});

		deleteAllView.setOnClickListener(this);
		topAllView.setOnClickListener(this);
		midelAllView.setOnClickListener(this);

		// Retry for the followed-users list, using the same preselected user id as the first load.
		compo_friend.setFailIvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFriendData(curSelXingxiangUserId);

			}
		});
		// Only the ENTER key's up event runs the search and reports it handled; the down event and
		// every other key fall through to the default handling.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean reasult = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					if (event.getAction() == KeyEvent.ACTION_UP) {
						search();
						searchEdit.requestFocus();
						InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
						reasult = true;
					}
					break;

				default:
					break;
				}

				return reasult;
			}
		});
	}

	/**
	 * Filters the stored background and foreground lists by a substring match on item names, into
	 * new FenghuiFaceComponentType objects, and keeps the current selection codes. Items with a
	 * null name are dropped. An empty key matches every named item. For example, key "sea" keeps
	 * "seaside" and drops "forest". If a full list has not loaded yet, null is passed to that
	 * adapter.
	 */
	public void search() {
		String key = searchEdit.getText().toString();
		FenghuiFaceComponentType bgType = null;
		if (searchBg != null) {
			ArrayList<FenghuiFaceComponentItem> items = searchBg.getMtypes();
			ArrayList<FenghuiFaceComponentItem> searchItems = new ArrayList<FenghuiFaceComponentItem>();
			for (FenghuiFaceComponentItem item : items) {
				if (item.getName() != null && item.getName().contains(key)) {
					searchItems.add(item);
				}
			}
			bgType = new FenghuiFaceComponentType();
			bgType.setMtypes(searchItems);

		}
		FenghuiFaceComponentType fgType = null;
		if (searchFg != null) {
			ArrayList<FenghuiFaceComponentItem> items = searchFg.getMtypes();
			ArrayList<FenghuiFaceComponentItem> searchItems = new ArrayList<FenghuiFaceComponentItem>();
			for (FenghuiFaceComponentItem item : items) {
				if (item.getName() != null && item.getName().contains(key)) {
					searchItems.add(item);
				}
			}
			fgType = new FenghuiFaceComponentType();
			fgType.setMtypes(searchItems);
		}
		bgAdapter.setData(bgType, curBgCode);
		fgAdapter.setData(fgType, curFgCode);

	}

	/**
	 * Persists the switch so initData can restore it next time, and shows preventTouchLayer while
	 * the switch is on.
	 */
	private void switchBtnClick(boolean state) {
		DataSaveUtil.saveStatuSwitch(getActivity(), state);
		if (!state) {
			preventTouchLayer.setVisibility(View.GONE);
		} else {
			preventTouchLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Besides looking up views, this registers the three figure lists in xingxiangHLList, in the
	 * order popular, friend, own. It also makes the text box refuse typing (TYPE_NULL) until the
	 * keyboard is opened through the text button.
	 */
	public void findViews(View mView) {
		actionView = mView.findViewById(R.id.actionView);
		faceActionLinear = (LinearLayout) mView.findViewById(R.id.face);
		bgImage = (ImageView) mView.findViewById(R.id.backgroudimg);
		rolueImage = (ImageView) mView.findViewById(R.id.rolueImage);
		this.beijingSearch = (RelativeLayout) mView.findViewById(R.id.beijing_search);
		this.beijingSearchEdit = (FrameLayout) mView.findViewById(R.id.beijing_search_edit);
		this.searchEdit = (EditText) mView.findViewById(R.id.search_editText);
		this.deleteEdit = (ImageView) mView.findViewById(R.id.delete_search);
		this.addBeijing = (ImageView) mView.findViewById(R.id.beijing_add);
		resultImage = (ImageView) mView.findViewById(R.id.resultImage);
		compo_poupular = (VideoComponentLayout) mView.findViewById(R.id.poupular_make_layout);
		poupularListView = (HorizontalListView) compo_poupular.findViewById(R.id.video_com_listview);
		xingxiangHLList.add(poupularListView);
		this.poupular = (TextView) mView.findViewById(R.id.poupular);
		this.addXingXiang = (ImageView) mView.findViewById(R.id.xingxiang_add);
		this.addHaoyouXingxiang = (ImageView) mView.findViewById(R.id.haoyouxingxiang_add);
		this.haoyouChoosehead = (ImageView) mView.findViewById(R.id.haoyou_choose_head);
		haoyouChoosehead.setVisibility(View.GONE);
		imageXiangxiang = (ImageView) mView.findViewById(R.id.image_xingxiang);

		ll_rolechoose_renwucontent = (LinearLayout) mView.findViewById(R.id.ll_rolechoose_renwucontent);
		ll_rolechoose_bgcontent = (LinearLayout) mView.findViewById(R.id.ll_rolechoose_bgcontent);
		ll_rolechoose_chooserole = (LinearLayout) mView.findViewById(R.id.ll_rolechoose_chooserole);
		choiceXingXiang = (LinearLayout) mView.findViewById(R.id.choiceXingXiang);
		choiceBack = (ImageView) mView.findViewById(R.id.choiceBack);
		xingXiangCheck = (TextView) mView.findViewById(R.id.xingXiangCheck);
		iv_rolechoose_close = (ImageView) mView.findViewById(R.id.iv_rolechoose_close);
		iv_rolechoose_ok = (ImageView) mView.findViewById(R.id.iv_rolechoose_ok);
		iv_rolechoose_preview = (ImageView) mView.findViewById(R.id.iv_rolechoose_preview);
		iv_rolechoose_text = (ImageView) mView.findViewById(R.id.iv_rolechoose_text);
		iv_rolechoose_text.setSelected(false);
		noamlEditText = (CustomEditText) mView.findViewById(R.id.nomal_editText);
		// The original input type is saved so the IMM callbacks can restore typing when the
		// keyboard appears.
		oldType = noamlEditText.getInputType();
		noamlEditText.setInputType(InputType.TYPE_NULL);
		noamlEditText.setBackgroundColor(getResources().getColor(R.color.twhite));
		// A back press that closes the keyboard bypasses the IMM result callbacks, so the box is
		// disabled and the text button deselected here as well.
		noamlEditText.setOnKeyPreImeListener(new CustomEditText.OnKeyPreImeListener() {
			@Override
			public void onKeyPre(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					noamlEditText.clearFocus();
					noamlEditText.setInputType(InputType.TYPE_NULL);
					iv_rolechoose_text.setSelected(false);
				}
			}
		});
		// IMMResult is built with no Handler, so its callbacks arrive on a binder thread. That is
		// why each one switches to the UI thread before touching views. Shown restores typing and
		// moves the cursor to the end; hidden disables typing again.
		textImmResult = new IMMResult(new immEventListener() {
			@Override
			public void onImmShown() {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						noamlEditText.setInputType(oldType);
						noamlEditText.setSelection(noamlEditText.getText().toString().length());
						iv_rolechoose_text.setSelected(true);
					}
				});
			}

			@Override
			public void onImmHidden() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						noamlEditText.setInputType(InputType.TYPE_NULL);
						iv_rolechoose_text.setSelected(false);
					}
				});
			}
		});
		sb_rolechoose_role = (SwitchButton) mView.findViewById(R.id.sb_rolechoose_role);

		roleChoiceBut = (RelativeLayout) mView.findViewById(R.id.roleBut);
		bgChoiceBut = (RelativeLayout) mView.findViewById(R.id.backgroundBut);
		roleChoiceBut.setSelected(true);
		rolueImage.setSelected(true);

		rv_rolechoose = (ImageView) mView.findViewById(R.id.rv_rolechoose);
		rg_rolechoose_scene = (RadioGroup) mView.findViewById(R.id.rg_rolechoose_scene);
		nomalBut = (RadioButton) mView.findViewById(R.id.nomal);
		qingjingBut = (RadioButton) mView.findViewById(R.id.qingjing);
		compo_featrue = (VideoComponentLayout) mView.findViewById(R.id.feature_layout);
		hl_rolechoose_feature = (HorizontalListView) compo_featrue.findViewById(R.id.video_com_listview);
		compo_action = (VideoComponentLayout) mView.findViewById(R.id.action_layout);
		hl_rolechoose_action = (HorizontalListView) compo_action.findViewById(R.id.video_com_listview);
		compo_bg = (VideoComponentLayout) mView.findViewById(R.id.bg_layout);
		horizontalListViewBack = (HorizontalListView) compo_bg.findViewById(R.id.video_com_listview);

		compo_fg = (VideoComponentLayout) mView.findViewById(R.id.fg_layout);
		horizontalListViewFg = (HorizontalListView) compo_fg.findViewById(R.id.video_com_listview);

		compo_friend = (VideoComponentLayout) mView.findViewById(R.id.friend_layout);
		hl_rolechoose_friend = (HorizontalListView) compo_friend.findViewById(R.id.video_com_listview);

		compo_friendXingxiang = (VideoComponentLayout) mView.findViewById(R.id.friend_xingxiang_layout);
		hl_rolechoose_friend_xingxiang = (HorizontalListView) compo_friendXingxiang
				.findViewById(R.id.video_com_listview);

		xingxiangHLList.add(hl_rolechoose_friend_xingxiang);
		compo_friendXingxiang.setVisibility(View.GONE);
		preventTouchLayer = (PreventTouchLayer) mView.findViewById(R.id.preventTouchLayer);
		compo_make = (VideoComponentLayout) mView.findViewById(R.id.make_layout);
		hl_rolechoose_make = (HorizontalListView) compo_make.findViewById(R.id.video_com_listview);
		xingxiangHLList.add(hl_rolechoose_make);

		this.texie = (TextView) mView.findViewById(R.id.texie);
		this.dongzuo = (TextView) mView.findViewById(R.id.dongzuo);
		this.qianjing = (TextView) mView.findViewById(R.id.qianjing);
		this.beijing = (TextView) mView.findViewById(R.id.beijing);
		this.zizhi = (TextView) mView.findViewById(R.id.zizhi);
		this.haoyou = (TextView) mView.findViewById(R.id.haoyou);
		haoyou.setVisibility(View.VISIBLE);
		this.roleSelected = (ImageView) mView.findViewById(R.id.image_xingxiang_select);
		deleteAllView = mView.findViewById(R.id.view_all);
		topAllView = mView.findViewById(R.id.top_all_view);
		midelAllView = mView.findViewById(R.id.midel_all_view);
		initRadioBut();
	}

	/**
	 * Loads every file in the face folder as a JSON Figure, shows a toast with the path of each
	 * file that fails to load, and gives the rest to rolesAdapter with curSelFaceFigurId
	 * preselected. It returns true whenever the folder holds at least one file, even if none of
	 * them load.
	 */
	private boolean getSelfLocalXingxiangData() {
		boolean hasData = false;
		String folderPath = SDCardUtil.getFaceFolder();
		File file = new File(folderPath);
		if (file.exists()) {
			File[] faceFiles = file.listFiles();
			if (faceFiles != null && faceFiles.length > 0) {
				ArrayList<Figure> figurs = new ArrayList<>();
				for (int i = 0; i < faceFiles.length; i++) {
					Figure figure = JSonHelper.LoadFromFile(faceFiles[i].getAbsolutePath(), Figure.class);
					if (figure != null) {
						figurs.add(figure);
					} else {
						ToastUtil.showToastMessage(getActivity(), "无效文件:" + faceFiles[i].getAbsolutePath());
					}
				}
				// setData reports whether the preselected id was found; the own-figures label is
				// highlighted to match.
				boolean hasSelection = rolesAdapter.setData(figurs, curSelFaceFigurId);
				if (hasSelection) {
					zizhi.setSelected(true);
				} else {
					zizhi.setSelected(false);
				}
				hasData = true;
			}
		}
		return hasData;
	}

	/**
	 * Requests the component list for type 4 and converts each item into a Figure, using the
	 * item's icon as url and keeping its id and code. The code later becomes ipCode in
	 * setPostVideoData. A null body, a missing list or a failed request shows the retry state.
	 */
	public void getPoupularData() {
		compo_poupular.onLoadBegin();
		String ver = Uitl.getVersionName(getActivity());
		HttpUtil.get(API.API_GetFaceTypes + 4,
				new BaseJsonHttpResponseHandler<FenghuiFaceComponentType>() {

					@Override
					protected FenghuiFaceComponentType parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						FenghuiFaceComponentType type = null;
						try {
							type = JSonHelper.DeserializeJsonToObject(FenghuiFaceComponentType.class, rawJsonData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return type;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiFaceComponentType response) {
						if (response != null) {
							if (response.getMtypes() != null) {
								ArrayList<Figure> figureList = new ArrayList<>();
								for (int i = 0; i < response.getMtypes().size(); i++) {
									Figure figure = new Figure();
									figure.setUrl(response.getMtypes().get(i).getIcon());
									figure.setId(response.getMtypes().get(i).getId());
									figure.setCode(response.getMtypes().get(i).getCode());
									figureList.add(figure);
								}
								compo_poupular.onLoadSuccess();
								boolean hasSelection = poupularAdapter.setData(figureList, curSelFaceFigurId);
								if (hasSelection) {
									poupular.setSelected(true);
								} else {
									poupular.setSelected(false);
								}
							} else {
								compo_poupular.onLoadFailed();
							}
						} else {
							compo_poupular.onLoadFailed();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							FenghuiFaceComponentType errorResponse) {
						compo_poupular.onLoadFailed();
					}
				}, getActivity());
	}

	/**
	 * Shows the current figure's thumbnail in roleSelected. When editing a scene whose storyboard
	 * type is not "3", that scene's figure image is used; otherwise the figure saved by
	 * DataSaveUtil is used. If neither exists, nothing is shown.
	 */
	private void selfXingxiangLoadSuccess() {
		FenghuiPostVideoResult ret = SceneListActivity.curSelFenghuiPostVideoResult;
		if (ret != null) {
			if (!"3".equals(ret.getStoryboard().getType())) {
				ImageLoader.getInstance().displayImage(ret.getFaceFigureImg(), roleSelected,
						FaceApplication.comLoadFail);
				xingXiangCheck.setSelected(true);
			} else {
				Figure figure = DataSaveUtil.getSelectedXingxiang(getActivity());
				if (figure != null) {
					ImageLoader.getInstance().displayImage(figure.getUrl(), roleSelected,
							FaceApplication.comLoadFail);
					xingXiangCheck.setSelected(true);
				}
			}
		} else {
			Figure figure = DataSaveUtil.getSelectedXingxiang(getActivity());
			if (figure != null) {
				ImageLoader.getInstance().displayImage(figure.getUrl(), roleSelected, FaceApplication.comLoadFail);
				xingXiangCheck.setSelected(true);
			}
		}
	}

	/**
	 * Fills the own-figure list. When logged in, the local cache is tried first and the network is
	 * used only when the folder is empty; each downloaded figure is written to the face folder
	 * under its id, so the next load is local. When not logged in, only local files are used. The
	 * retry button calls this again.
	 */
	private void getSelfXingxiangData() {
		compo_make.onLoadBegin();
		addXingXiang.setVisibility(View.GONE);
		if (Uitl.adjustHasLogin(getActivity(), false)) {
			boolean hasLocalData = getSelfLocalXingxiangData();
			if (hasLocalData) {
				selfXingxiangLoadSuccess();
				compo_make.onLoadSuccess();
				addXingXiang.setVisibility(View.VISIBLE);
			} else {
				FigureAction.getFigures(getActivity(), Integer.valueOf(GlobleData.G_User.getId()),
						new HttpRequesInterface() {

							@Override
							public void onSuccess(Object obj) {
								if (obj != null) {
									try {
										FenghuiGetFiguresResult data = (FenghuiGetFiguresResult) obj;
										ArrayList<Figure> figures = data.getFigures();
										if (figures != null) {
											for (int i = 0; i < figures.size(); i++) {
												if (figures.get(i) != null) {
													// The file name is the figure id, so a later fetch
													// of the same figure overwrites its cached file.
													JSonHelper
															.SaveToFile(SDCardUtil.getFaceFolder() + "/" + figures
																	.get(i).getId(), figures.get(i));
												}
											}
										}
										boolean hasSelection = rolesAdapter.setData(data.getFigures(), curSelFaceFigurId);
										if (hasSelection) {
											zizhi.setSelected(true);
										} else {
											zizhi.setSelected(false);
										}
										selfXingxiangLoadSuccess();
										compo_make.onLoadSuccess();
										addXingXiang.setVisibility(View.VISIBLE);
										if (imgPath == null) {
											getVideoPreview();
										}
									} catch (Exception e) {
										e.printStackTrace();
										compo_make.onLoadSuccess();
									}
								} else {
									compo_make.onLoadFailed();
								}

							}

							@Override
							public void onFail() {
								compo_make.onLoadFailed();

							}
						});
			}
		} else {
			getSelfLocalXingxiangData();
			selfXingxiangLoadSuccess();
			compo_make.onLoadSuccess();
			addXingXiang.setVisibility(View.VISIBLE);
			// A preview is requested here only when no image path was handed in, so the handed-in
			// image stays visible until the user picks something.
			if (imgPath == null) {
				getVideoPreview();
			}
		}

	}

	/**
	 * Loads followed users and marks the one whose id equals userId. The four values are passed by
	 * position to UserAction.getAttention: the logged-in user's id twice, then "1" and "1000". The
	 * add button stays hidden until the load succeeds.
	 */
	private void getFriendData(final int userId) {
		final ArrayList<String> values = new ArrayList<>();
		values.add(GlobleData.G_User.getId());
		values.add(GlobleData.G_User.getId());
		values.add("1");
		values.add("1000");
		compo_friend.onLoadBegin();
		addHaoyouXingxiang.setVisibility(View.GONE);
		UserAction.getAttention(getActivity(), values, new HttpRequesInterface() {

			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					try {
						FenghuiGetAttentionResult data = (FenghuiGetAttentionResult) obj;
						boolean hasSelection = friendAdapter.setData(data, userId);
						if (hasSelection) {
							haoyou.setSelected(true);
						} else {
							haoyou.setSelected(false);
						}
						compo_friend.onLoadSuccess();
						addHaoyouXingxiang.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
						compo_friend.onLoadFailed();
					}
				} else {
					compo_friend.onLoadFailed();
				}

			}

			@Override
			public void onFail() {
				compo_friend.onLoadFailed();

			}
		});
	}

	/**
	 * Loads the figures of the followed user with the given id into the friend-figure list,
	 * preselecting curSelFaceFigurId. It is triggered by tapping a user in the friend list and by
	 * that panel's retry button.
	 */
	private void getUserFigures(int id) {
		compo_friendXingxiang.onLoadBegin();

		FigureAction.getFigures(getActivity(), id, new HttpRequesInterface() {

			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					FenghuiGetFiguresResult data = (FenghuiGetFiguresResult) obj;
					compo_friendXingxiang.onLoadSuccess();
					friendXingxiangAdapter.setData(data.getFigures(), curSelFaceFigurId);
				} else {
					compo_friendXingxiang.onLoadFailed();
				}

			}

			@Override
			public void onFail() {
				compo_friendXingxiang.onLoadFailed();

			}
		});
	}

	/**
	 * Fetches one component list; the type id selects the target panel: 1 background, 2
	 * foreground, 11 action, 40 feature. Any other id still sends the request but has no panel to
	 * show loading state. The request carries the type id, the user id and the app version.
	 * curSelCode is the code to preselect, or null for none.
	 */
	public void getData(final int mTypeId, final String curSelCode) {
		VideoComponentLayout viewTmp = null;
		switch (mTypeId) {
		case 1:
			viewTmp = compo_bg;
			break;
		case 2:
			viewTmp = compo_fg;
			break;
		case 11:
			viewTmp = compo_action;
			break;
		case 40:
			viewTmp = compo_featrue;
			break;
		default:
			break;
		}
		// Copied into a final local because the anonymous response handler below needs it.
		final VideoComponentLayout loadView = viewTmp;
		if (loadView != null) {
			loadView.onLoadBegin();
		}
		String ver = Uitl.getVersionName(getActivity());
		HttpUtil.get(API.API_GetFaceTypes + mTypeId + "&userId=" + GlobleData.G_User.getId() + "&ver=" + ver,

				new BaseJsonHttpResponseHandler<FenghuiFaceComponentType>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiFaceComponentType response) {
						if (response != null) {
							switch (mTypeId) {
							case 1:
								// The full list is kept for search() before the adapter gets it;
								// setData returns whether curSelCode matched, and the tab label is
								// highlighted accordingly.
								searchBg = response;
								if (bgAdapter.setData(response, curSelCode)) {
									beijing.setSelected(true);
								} else {
									beijing.setSelected(false);
								}
								break;
							case 2:
								searchFg = response;
								if (fgAdapter.setData(response, curSelCode)) {
									qianjing.setSelected(true);
								} else {
									qianjing.setSelected(false);
								}
								break;
							case 11:
								if (actionAdapter.setData(response, curSelCode)) {
									dongzuo.setSelected(true);
								} else {
									dongzuo.setSelected(false);
								}
								break;
							case 40:
								// With no code given and the type not "5", the first feature
								// becomes the default. For example, with items A and B and a null
								// curSelCode, A's code is passed and A is selected. Only this type
								// requests a preview once loaded.
								String code = curSelCode;
								if (TextUtils.isEmpty(code) && response.getMtypes() != null
										&& response.getMtypes().size() > 0 && response.getMtypes().get(0) != null
										&& !NomalFragment.this.type.equals("5")) {
									code = response.getMtypes().get(0).getCode();
								}
								if (featureAdapter.setData(response, code)) {
									texie.setSelected(true);
								} else {
									texie.setSelected(false);
								}
								if(imgPath == null){
									getVideoPreview();
								}
								break;
							default:
								break;
							}
							if (loadView != null) {
								loadView.onLoadSuccess();
							}
						} else {
							if (loadView != null) {
								loadView.onLoadFailed();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							FenghuiFaceComponentType errorResponse) {
						if (loadView != null) {
							loadView.onLoadFailed();
						}
					}

					// A parse error yields null, which onSuccess treats like a failed load.
					@Override
					protected FenghuiFaceComponentType parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						FenghuiFaceComponentType type = null;
						try {
							type = JSonHelper.DeserializeJsonToObject(FenghuiFaceComponentType.class, rawJsonData);
						} catch (Exception e) {
						}
						return type;
					}

				}, getActivity());

	}

	/**
	 * Creates every adapter and attaches it, then restores the switch. Next it decides the
	 * starting selection: when an existing scene whose storyboard type is not "3" is being edited,
	 * its codes, text and figure are used; otherwise nothing is preselected except the saved own
	 * figure. After that it starts the own-figure and popular loads and sets up retry buttons that
	 * reuse the current codes.
	 */
	@SuppressWarnings("unchecked")
	public void initData() {

		poupularAdapter = new RolesAdapter(null, getActivity(), -1);
		bgAdapter = new Adapter_rolechoose_bg(getActivity());
		fgAdapter = new Adapter_rolechoose_bg(getActivity());
		actionAdapter = new Adapter_rolechoose_bg(getActivity());
		featureAdapter = new Adapter_rolechoose_bg(getActivity());
		friendAdapter = new Adapter_rolechoole_friend(getActivity());
		friendXingxiangAdapter = new RolesAdapter(null, getActivity(), -1);
		rolesAdapter = new RolesAdapter(null, getActivity(), curSelFaceFigurId);
		poupularListView.setAdapter(poupularAdapter);
		horizontalListViewBack.setAdapter(bgAdapter);

		horizontalListViewFg.setAdapter(fgAdapter);
		hl_rolechoose_action.setAdapter(actionAdapter);
		hl_rolechoose_feature.setAdapter(featureAdapter);
		hl_rolechoose_friend.setAdapter(friendAdapter);
		hl_rolechoose_friend_xingxiang.setAdapter(friendXingxiangAdapter);
		hl_rolechoose_make.setAdapter(rolesAdapter);

		switchButtonOn = DataSaveUtil.getStatuSwitch(getActivity());
		this.sb_rolechoose_role.setSwitchState(switchButtonOn);
		switchBtnClick(switchButtonOn);

		FenghuiPostVideoResult ret = SceneListActivity.curSelFenghuiPostVideoResult;
		// From here on the storyboard is read without a null check, so an edited scene is expected
		// to have one.
		if (ret != null && !"3".equals(ret.getStoryboard().getType())) {
			FenghuiPostVideoResult.StoryBoard sb = ret.getStoryboard();
			// Keeps an uploaded background from the edited scene; setPostVideoData keeps the
			// stored background code instead of clearing it while this flag is true.
			isCustomBack = ret.isCustomBack();

			curBgCode = sb.getBackgroundCode();
			curFgCode = sb.getFrontCode();
			curActionCode = sb.getActionCode();
			curFeatureCode = sb.getFaceActionCode();
			postVideoData.setBackgroundCode(curBgCode);
			getData(1, curBgCode);
			getData(2, curFgCode);
			getData(11, curActionCode);

			// A type "5" scene loads features with no preselection, then
			// selectDefaultFeature(true) clears any feature and picks the first action if the
			// action list already has items. Other scenes preselect their stored feature.
			if ("5".equals(ret.getStoryboard().getType())) {
				type = "5";
				getData(40, null);
				selectDefaultFeature(true);
			} else {
				getData(40, curFeatureCode);
				type = "";
			}

			if (sb != null) {
				String msg = sb.getMessage();
				if (msg != null) {
					// Stored text uses "<br/>" for line breaks; this undoes the replacement made
					// in setPostVideoData.
					msg = msg.replace("<br/>", "\n");
					noamlEditText.setText(msg);
				}
			}
			curSelFaceFigurId = ret.getFaceFigurId();
			curSelXingxiangUserId = ret.getUserId();
			// Scenes of type "4" start with no figure and no figure owner selected.
			if (ret != null && "4".equals(ret.getStoryboard().getType())) {
				curSelFaceFigurId = -1;
				curSelXingxiangUserId = -1;
			}
			// The followed-users list is requested only when logged in, since it needs the user's
			// id.
			if (Uitl.adjustHasLogin(getActivity(), false)) {
				getFriendData(curSelXingxiangUserId);
			}
		} else {
			getData(1, null);
			getData(2, null);
			getData(11, null);
			getData(40, null);
			if (Uitl.adjustHasLogin(getActivity(), false)) {
				getFriendData(-1);
			}
			// The saved figure only sets the preselection id; the own-figure adapter applies it
			// when its data arrives.
			Figure f = DataSaveUtil.getSelectedXingxiang(getActivity());
			if (f != null) {
				curSelFaceFigurId = f.getId();
			}
		}
		getSelfXingxiangData();
		getPoupularData();
		compo_poupular.setFailIvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPoupularData();
			}
		});
		compo_featrue.setFailIvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData(40, curFeatureCode);
			}
		});
		compo_action.setFailIvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData(11, curActionCode);
			}
		});
		compo_fg.setFailIvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData(2, curFgCode);
			}
		});
		compo_bg.setFailIvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData(1, curBgCode);
			}
		});
		compo_friendXingxiang.setFailIvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getUserFigures(curFriendId);
			}
		});
		compo_make.setFailIvClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSelfXingxiangData();
			}
		});

		// The passed-in image is shown in the preview area until the first preview request
		// replaces it.
		if (imgPath != null) {
			ImageLoader.getInstance().displayImage(imgPath, rv_rolechoose);
		}

	}

	/**
	 * Called from onCheckedChanged for both buttons, so the group always snaps back to nomal.
	 * Moving to the scenario screen goes through the qingjing click in onClick.
	 */
	public void initRadioBut() {
		nomalBut.setChecked(true);
		qingjingBut.setChecked(false);
	}

	/**
	 * Hides all three content panels so the tab handlers can show exactly one.
	 */
	public void reSetContent() {
		ll_rolechoose_bgcontent.setVisibility(View.GONE);
		ll_rolechoose_chooserole.setVisibility(View.GONE);
		ll_rolechoose_renwucontent.setVisibility(View.GONE);
	}

	/**
	 * Single click handler for every view bound in bindListener. The bottom, top and midle cases
	 * call dialog.dismiss(), and dialog is assigned only by the beijing_add case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom:
			dialog.dismiss();
			break;
		case R.id.qingjing:
			// Before switching fragments the keyboard is hidden with textImmResult, so its hidden
			// callback puts the text box back to TYPE_NULL.
			RoleChoiceActivity parent = (RoleChoiceActivity) getActivity();
			parent.switchQingjingFragment();
			InputMethodManager imm = (InputMethodManager) noamlEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			noamlEditText.clearFocus();
			imm.hideSoftInputFromWindow(noamlEditText.getWindowToken(), 0, textImmResult);
			break;
		case R.id.iv_rolechoose_close:
			DialogUtil.showBackDialog(getActivity());
			break;
		case R.id.iv_rolechoose_ok: {
			// editStr is set from the raw text first; pointEdit replaces it only when the text is
			// 13 characters or longer. Then the video is submitted without a preview step.
			editStr = noamlEditText.getText().toString();
			char[] edits2 = editStr.toCharArray();
			pointEdit(edits2);
			loadVideo(false);
			break;
		}
		case R.id.iv_rolechoose_preview: {
			// Hides the keyboard, wraps the text the same way, then submits with preview, so the
			// finished video is downloaded and shown before it is kept.
			InputMethodManager imm1 = (InputMethodManager) noamlEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			noamlEditText.clearFocus();
			imm1.hideSoftInputFromWindow(noamlEditText.getWindowToken(), 0, textImmResult);
			editStr = noamlEditText.getText().toString();
			char[] edits1 = editStr.toCharArray();
			pointEdit(edits1);
			loadVideo(true);

			break;
		}
		case R.id.iv_rolechoose_text: {
			final InputMethodManager imm2 = (InputMethodManager) noamlEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The button's selected state follows keyboard visibility through textImmResult, so
			// selected means the keyboard is open and a tap closes it.
			if (iv_rolechoose_text.isSelected()) {
				noamlEditText.clearFocus();
				imm2.hideSoftInputFromWindow(noamlEditText.getWindowToken(), 0, textImmResult);
			} else {
				noamlEditText.requestFocus();
				imm2.showSoftInput(noamlEditText, 0, textImmResult);
			}

			// The text is wrapped on every toggle, so editStr is current even if the next action
			// reads it without going through the OK button.
			editStr = noamlEditText.getText().toString();
			char[] edits = editStr.toCharArray();
			pointEdit(edits);
			break;
		}
		case R.id.top_all_view:
			exitDeleteMode();
			break;
		// Swaps the search button for the search field and forces the keyboard open for typing.
		case R.id.beijing_search:
			beijingSearchEdit.setVisibility(View.VISIBLE);
			beijingSearch.setVisibility(View.GONE);
			searchEdit.requestFocus();
			InputMethodManager imm5 = (InputMethodManager) searchEdit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm5.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

			break;
		// Clears the search and gives the adapters their full lists back with the current
		// selection codes.
		case R.id.delete_search:
			beijingSearchEdit.setVisibility(View.GONE);
			beijingSearch.setVisibility(View.VISIBLE);
			searchEdit.setText("");
			searchEdit.requestFocus();
			InputMethodManager imm3 = (InputMethodManager) searchEdit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm3.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			bgAdapter.setData(searchBg, curBgCode);
			fgAdapter.setData(searchFg, curFgCode);
			break;
		case R.id.beijing_add:
			// Clears the list selection before the user picks their own picture, because
			// setPostVideoData prefers a selected list item over an uploaded background.
			this.bgAdapter.setCurSelItem(null);
			this.bgAdapter.setCurSelView(null);
			dialog = Uitls.showDialog(getActivity(), this);
			break;
		// Opens the figure chooser in place of the role content; choiceBack reverses this.
		case R.id.image_xingxiang:
			this.ll_rolechoose_renwucontent.setVisibility(View.GONE);
			this.ll_rolechoose_chooserole.setVisibility(View.VISIBLE);
			isChoiceXingxiang = true;
			break;
		case R.id.choiceBack:
			choiceBack();
			break;
		case R.id.midel_all_view:
			exitDeleteMode();
			break;
		case R.id.xingxiang_add:
			Intent intentMakeface = new Intent(getActivity(), MakeFaceActivity.class);
			startActivity(intentMakeface);
			break;
		case R.id.haoyouxingxiang_add:
			// Selected means a followed user's figures are showing; a tap returns to the
			// followed-users list. Otherwise the friend finder opens with request code 1000 and
			// fragmentType 0.
			if (v.isSelected()) {
				haoyou.setVisibility(View.VISIBLE);
				haoyouChoosehead.setVisibility(View.GONE);
				v.setSelected(false);
				compo_friend.setVisibility(View.VISIBLE);
				compo_friendXingxiang.setVisibility(View.GONE);
			} else {
				Intent findIntent = new Intent(getActivity(), FindFriendsActivity.class);
				findIntent.putExtra("userId", GlobleData.G_User.getId());
				findIntent.putExtra("fragmentType", 0);
				startActivityForResult(findIntent, 1000);
			}
			break;
		// Same steps as exitDeleteMode, using the adapter stored by the long-press handler.
		case R.id.view_all:
			makeRolesAdapter.setDelete(false);
			isDeleteMakeFace = false;
			deleteAllView.setVisibility(View.GONE);
			topAllView.setVisibility(View.GONE);
			midelAllView.setVisibility(View.GONE);
			break;
		// Role tab: shows the chooser if it was left open, otherwise the role content.
		case R.id.roleBut:
			roleChoiceBut.setSelected(true);
			bgChoiceBut.setSelected(false);
			reSetContent();
			if (isChoiceXingxiang) {
				ll_rolechoose_chooserole.setVisibility(View.VISIBLE);
			} else {
				ll_rolechoose_renwucontent.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.backgroundBut:
			roleChoiceBut.setSelected(false);
			bgChoiceBut.setSelected(true);
			reSetContent();
			ll_rolechoose_bgcontent.setVisibility(View.VISIBLE);
			break;
		case R.id.top:
			// Gallery pick for a custom background; onActivityResult sends the returned Uri to
			// CropActivity.
			Intent intentG = new Intent(Intent.ACTION_GET_CONTENT);
			intentG.setType("image/*");
			startActivityForResult(intentG, RESULT_PICK_PHOTO_NORMAL);
			dialog.dismiss();
			break;
		case R.id.midle:
			// Camera capture writes to CropHelper.buildUri(); request 128 in onActivityResult
			// passes the same Uri on to CropActivity.
			CropParams mCameraParams = new CropParams();
			Intent pickImageIntent = CropHelper.buildCaptureIntent(CropHelper.buildUri());
			startActivityForResult(pickImageIntent, 128);
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.nomal:
			initRadioBut();

			break;
		case R.id.qingjing:
			initRadioBut();

			break;

		default:
			break;
		}
	}

	/**
	 * Highlights the tab label of the list that changed. The three figure labels exclude each
	 * other, so picking from one source clears the other two labels.
	 */
	private void changeSelectionState(View parent, boolean selected) {
		if (parent == hl_rolechoose_feature) {
			texie.setSelected(selected);
		} else if (parent == hl_rolechoose_action) {
			dongzuo.setSelected(selected);
		} else if (parent == horizontalListViewFg) {
			qianjing.setSelected(selected);
		} else if (parent == horizontalListViewBack) {
			beijing.setSelected(selected);
		} else if (parent == hl_rolechoose_make) {
			zizhi.setSelected(selected);
			haoyou.setSelected(false);
			poupular.setSelected(false);
		} else if (parent == hl_rolechoose_friend_xingxiang) {
			haoyou.setSelected(selected);
			zizhi.setSelected(false);
			poupular.setSelected(false);
		} else if (parent == poupularListView) {
			poupular.setSelected(selected);
			haoyou.setSelected(false);
			zizhi.setSelected(false);
		}

	}

	/**
	 * Three kinds of list share this handler. A figure list selects a figure, the friend list
	 * opens that user's figures, and component lists toggle an item. A tap on the own-figure list
	 * in delete mode matches no branch and only refreshes the preview at the end.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ((parent == hl_rolechoose_make && !isDeleteMakeFace) || parent == hl_rolechoose_friend_xingxiang
				|| parent == poupularListView) {
			RolesAdapter adapter = (RolesAdapter) parent.getAdapter();
			Figure figure = (Figure) adapter.getItem(position);
			// Tapping the figure that is already selected does not deselect it; it only closes the
			// chooser and returns without a preview request.
			if (figure.equals(adapter.getCurSelFigure())) {
				choiceBack();
				return;
			} else {
				adapter.setCurSelFigure(figure);
				curSelFaceFigurId = Integer.valueOf(figure.getId());
				if (parent == hl_rolechoose_make) {
					// Only own figures are saved as the remembered selection; friend and popular
					// picks are not.
					DataSaveUtil.saveSelectedXingxiang(getActivity(), curSelFaceFigurId);
				}
				// Only the row views the adapter has built are updated; rows built later take
				// their state from the adapter's current selection.
				Iterator<View> iterator = adapter.getViewList().iterator();
				while (iterator.hasNext()) {
					View v = iterator.next();
					RolesAdapter.RolesAdapter_ViewHolder vh = (RolesAdapter.RolesAdapter_ViewHolder) v.getTag();
					Figure rowFigure = (Figure) v.getTag(R.id.action_settings);
					if (rowFigure.equals(figure)) {
						vh.selectImg.setVisibility(View.VISIBLE);
					} else {
						vh.selectImg.setVisibility(View.INVISIBLE);
					}
				}

				// Clears selection in the other two figure lists so setPostVideoData sees only
				// this figure.
				for (HorizontalListView listView : xingxiangHLList) {
					if (listView != parent) {
						RolesAdapter a = (RolesAdapter) listView.getAdapter();
						a.clearSelection();
					}
				}
				if (friendAdapter != null) {
					friendAdapter.refreshCurSelFans(figure.getUserId());
				}
				changeSelectionState(parent, true);
				choiceBack();
			}

		} else if (parent == hl_rolechoose_friend) {
			// The followed user is read from the tapped row's tag. The list swaps to that user's
			// figures and the header shows their avatar. It returns early, so no preview is
			// requested.
			FenghuiFansResult.FenghuiFans f = (FenghuiFansResult.FenghuiFans) view.getTag(R.id.about_icon);
			compo_friend.setVisibility(View.GONE);
			compo_friendXingxiang.setVisibility(View.VISIBLE);
			addHaoyouXingxiang.setSelected(true);
			haoyou.setVisibility(View.GONE);
			haoyouChoosehead.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(f.getAvatar(), haoyouChoosehead, FaceApplication.headOptions);
			curFriendId = f.getId();
			getUserFigures(curFriendId);
			return;
		} else if (parent != hl_rolechoose_make) {

			Adapter_rolechoose_bg adapter = (Adapter_rolechoose_bg) parent.getAdapter();

			FenghuiFaceComponentItem itemTemp = adapter.getItem(position);
			if (parent == hl_rolechoose_feature) {
				// Usage statistics: feature taps report 5 and action taps report 6, with the item
				// id.
				TongjiAction.tongjiAction(getActivity(), 5, "" + itemTemp.getId());
			} else if (parent == hl_rolechoose_action) {
				TongjiAction.tongjiAction(getActivity(), 6, "" + itemTemp.getId());
			}

			// Choosing a listed background drops any uploaded one.
			if (bgAdapter == adapter) {
				isCustomBack = false;
			}
			// Tapping the selected item deselects it: every row's marker is hidden, the label is
			// cleared, and the preview is refreshed without that component.
			if (adapter.getCurSelItem() == itemTemp) {
				Iterator<View> iterator = adapter.getViewsList().iterator();
				while (iterator.hasNext()) {
					View v = iterator.next();
					Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder vh = (Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder) v
							.getTag();
					vh.iv_item_rolechoose_selected.setVisibility(View.INVISIBLE);
				}
				changeSelectionState(parent, false);
				adapter.setCurSelItem(null);
				adapter.setCurSelView(null);
				getVideoPreview();
				return;
			} else {
				adapter.setCurSelItem(itemTemp);
				adapter.setCurSelView(view);
				Iterator<View> iterator = adapter.getViewsList().iterator();
				while (iterator.hasNext()) {
					View v = iterator.next();
					FenghuiFaceComponentItem item = (FenghuiFaceComponentItem) v.getTag(R.id.action_settings);
					Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder vh = (Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder) v
							.getTag();
					if (itemTemp.equals(item)) {
						vh.iv_item_rolechoose_selected.setVisibility(View.VISIBLE);
					} else {
						vh.iv_item_rolechoose_selected.setVisibility(View.INVISIBLE);
					}
				}
				changeSelectionState(parent, true);

			}
		}
		getVideoPreview();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private IMMResult textImmResult;
	private int oldType;

	/**
	 * Receives the keyboard show or hide result from InputMethodManager and forwards it to the
	 * listener. Because super(null) gives it no Handler, onReceiveResult runs on the calling
	 * binder thread, and listeners must move UI work to the main thread.
	 */
	public static class IMMResult extends ResultReceiver {
		private NomalFragment.immEventListener listener;

		public IMMResult(NomalFragment.immEventListener listener) {
			super(null);
			this.listener = listener;
		}

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {

			switch (resultCode) {
			case InputMethodManager.RESULT_SHOWN: {
				if (listener != null) {
					listener.onImmShown();
				}
				break;
			}
			case InputMethodManager.RESULT_HIDDEN: {
				if (listener != null) {
					listener.onImmHidden();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Callbacks used by IMMResult for the keyboard-shown and keyboard-hidden results.
	 */
	public static interface immEventListener {
		public void onImmShown();

		public void onImmHidden();
	}

	/**
	 * Polls the server once a second about the posted storyboard. Each call checks the counter,
	 * increments it and schedules one request. Status 2 calls this method again, status 1
	 * completes, and anything else reports the video code and fails. Starting from 0, calls 1 to
	 * 15 each schedule a poll, and the 16th call sees 15 and fails as a timeout.
	 */
	private void AskFinishVideo(final FenghuiPostVideoResult ret, final boolean preview) {
		if (totalSeconds >= 15) {
			getVideoFail();
			CatchVideoExceptionAction.catchException(getActivity(), 2, null, ret.getStoryboard().getVideoCode(),
					"轮询超时");
			return;
		}
		runnable = new Runnable() {
			@Override
			public void run() {
				String ver = Uitl.getVersionName(getActivity());
				curRequest = HttpUtil.get(API.API_PostVideoAsk + ret.getStoryboard().getCode() + "&ver=" + ver,
						new BaseJsonHttpResponseHandler<FenghuiVideoAskResult>() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiVideoAskResult response) {

								if (response != null) {
									if (response.getStatus() == 1) {
										// A missing length is stored as "0" so the scene always
										// carries a length value.
										if (response.getVideoLength() != null) {
											ret.getStoryboard().setVideoLength(response.getVideoLength());
										} else {
											ret.getStoryboard().setVideoLength("0");
										}
										// In preview mode the finished video is downloaded and
										// played; otherwise the result is added to the scene list.
										if (preview) {
											downloadVideo(ret.getStoryboard().getVideoCode());
										} else {
											getVideoSuccess();
											// When editing, the matching entry in videoList is
											// replaced with the new result, carrying over the
											// chosen figure's id, owner and image and the
											// custom-background flag.
											if (SceneListActivity.curSelFenghuiPostVideoResult != null) {
												for (int i = 0; i < SceneListActivity.videoList.size(); i++) {
													if (SceneListActivity.videoList.get(i)
															.equals(SceneListActivity.curSelFenghuiPostVideoResult)) {
														if (curXingxiangSelAdapter != null
																&& curXingxiangSelAdapter.getCurSelFigure() != null) {
															ret.setFaceFigurId(
																	curXingxiangSelAdapter.getCurSelFigure().getId());
															ret.setUserId(curXingxiangSelAdapter.getCurSelFigure()
																	.getUserId());
															ret.setFaceFigureImg(
																	curXingxiangSelAdapter.getCurSelFigure().getUrl());
														}
														ret.setCustomBack(isCustomBack);
														SceneListActivity.videoList.set(i, ret);
														break;
													}
												}
											} else {
												// A new scene is appended. The figure fields are set
												// after the add, which works because the list holds
												// the same object. SceneListActivity is started only
												// if no instance exists.
												ret.setCustomBack(isCustomBack);
												SceneListActivity.videoList.add(ret);
												if (curXingxiangSelAdapter != null
														&& curXingxiangSelAdapter.getCurSelFigure() != null) {
													ret.setFaceFigurId(
															curXingxiangSelAdapter.getCurSelFigure().getId());
													ret.setUserId(curXingxiangSelAdapter.getCurSelFigure().getUserId());
													ret.setFaceFigureImg(
															curXingxiangSelAdapter.getCurSelFigure().getUrl());
												}
												if (!SceneListActivity.existInstance) {
													Intent intent = new Intent(getActivity(), SceneListActivity.class);
													startActivity(intent);
												}
											}
											// The whole scene list is written to its file before
											// this activity finishes.
											SecentListFile secentListFile = new SecentListFile();
											secentListFile.setSecnetList(SceneListActivity.videoList);
											JSonHelper.SaveToFile(SDCardUtil.getSecentListFile(), secentListFile);
											if (getActivity() != null) {
												getActivity().finish();
											}
										}
									} else if (response.getStatus() == 2) {
										AskFinishVideo(ret, preview);
									} else {
										CatchVideoExceptionAction.catchException(getActivity(), 2, null,
												ret.getStoryboard().getVideoCode(), "轮询失败");
										getVideoFail();
									}
								} else {
									CatchVideoExceptionAction.catchException(getActivity(), 2, null,
											ret.getStoryboard().getVideoCode(), "轮询失败");
									getVideoFail();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
									FenghuiVideoAskResult errorResponse) {
								CatchVideoExceptionAction.catchException(getActivity(), 2, null,
										ret.getStoryboard().getVideoCode(), "轮询失败");
								getVideoFail();
							}

							@Override
							protected FenghuiVideoAskResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
								FenghuiVideoAskResult result = null;
								try {
									result = JSonHelper.DeserializeJsonToObject(FenghuiVideoAskResult.class, rawJsonData);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return result;
							}
						}, getActivity());
			}
		};
		totalSeconds++;
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Existence check only; an empty or partial file at the path still counts as present.
	 */
	private boolean checkLocalVideo(String savePath) {
		File file = new File(savePath);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * The local file name is the part of the video code after its last '/'; for example
	 * "a/b/clip.mp4" is saved as "clip.mp4" in the video folder. An existing file is reused
	 * without downloading. The player is started with request code 1001, and an OK from it submits
	 * the real video in onActivityResult.
	 */
	private void downloadVideo(String url) {
		final String savePath = SDCardUtil.getVideoFolder() + "/"
				+ url.substring(url.lastIndexOf("/") + 1, url.length());
		boolean exist = checkLocalVideo(savePath);
		if (exist) {
			getVideoSuccess();
			Intent preVedioIntent = new Intent(getActivity(), PreVedioDialogActivity.class);
			preVedioIntent.putExtra("path", savePath);
			startActivityForResult(preVedioIntent, 1001);
		} else {
			curRequest = HttpUtil.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					getVideoSuccess();
					if (responseBody != null) {
						boolean ret = FileUtil.saveFile(responseBody, savePath);
						if (ret) {
							Intent preVedioIntent = new Intent(getActivity(), PreVedioDialogActivity.class);
							preVedioIntent.putExtra("path", savePath);
							startActivityForResult(preVedioIntent, 1001);
						} else {
							ToastUtil.showMessage("视频保存失败，请检查SD卡是否已经满了");
						}
					} else {
						ToastUtil.showMessage("视频加载失败");
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Failure also calls getVideoSuccess, which only hides the progress dialog;
					// the toast reports the error.
					getVideoSuccess();
					ToastUtil.showMessage("视频加载失败");
				}
			}, getActivity());
		}
	}

	/**
	 * Wrapped text that setPostVideoData sends; callers assign the raw text before pointEdit runs,
	 * and pointEdit overwrites it only for input of 13 or more characters.
	 */
	private String editStr = "";
	private int editLine = 0;

	// Inserts line breaks so the text wraps at about 13 characters per line
	public void pointEdit(char[] edits) {
		// Shorter text is left as is. Otherwise the newline positions are collected, at most one
		// break is inserted per segment in a pass, and the method recurses on the result until a
		// pass inserts nothing, which then becomes editStr.
		if (edits.length >= 13) {
			boolean hasPOint = false;
			ArrayList<Character> editList = new ArrayList<>();
			for (int i = 0; i < edits.length; i++) {
				editList.add(edits[i]);
			}
			ArrayList<Integer> pos = new ArrayList<>();
			for (int i = 0; i < edits.length; i++) {
				if (edits[i] == '\n') {
					pos.add(i);
				}
			}

			if (pos.size() == 0) {
				// Text with no newline is wrapped in a single pass: each insert adds one
				// character, so the step is 14. For 30 characters, breaks go in at 13 and 27,
				// giving lines of 13, 13 and 4 characters. hasPOint stays false, so no recursion
				// follows.
				for (int i = 13; i < editList.size(); i += 14) {
					editList.add(i, '\n');
				}
			} else if (pos.size() == 1) {
				// With one newline, a break is added at 13 if the first line is longer than 13,
				// and one after the newline if the rest is longer than 14.
				if (pos.get(0) > 13) {
					editList.add(13, '\n');
					hasPOint = true;
				}
				if (edits.length - pos.get(0) > 14) {
					editList.add(pos.get(0) + 14, '\n');
					hasPOint = true;
				}
			} else {
				// With several newlines, the first segment and each gap between newlines are
				// checked, as is the tail after the last newline; each overlong segment gets one
				// break, and the recursion handles what remains.
				for (int i = 0; i < pos.size(); i++) {
					if (i == 0) {
						if (pos.get(i) > 13) {
							editList.add(13, '\n');
							hasPOint = true;
						}
					}
					if (i + 1 < pos.size()) {
						if (pos.get(i + 1) - pos.get(i) > 14) {
							editList.add(pos.get(i) + 14, '\n');
							hasPOint = true;
						}
					} else {
						if (edits.length - pos.get(i) > 14) {
							editList.add(pos.get(i) + 14, '\n');
							hasPOint = true;
						}
					}
				}
			}

			char[] chars = new char[editList.size()];
			for (int i = 0; i < editList.size(); i++) {
				chars[i] = editList.get(i);
			}
			if (!hasPOint) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < chars.length; i++) {
					sb.append(chars[i]);
				}
				editStr = sb.toString();
			} else {
				pointEdit(chars);
			}
		}
	}

	/**
	 * Stops a pending poll and an unfinished request, closes both dialogs and clears the static
	 * adapters and bitmap before the fragment goes away.
	 */
	@Override
	public void onDestroy() {
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		if (curRequest != null && !curRequest.isCancelled() && !curRequest.isFinished()) {
			curRequest.cancel(true);
		}
		if (previewDialog != null) {
			previewDialog.dismiss();
		}
		friendAdapter = null;
		rolesAdapter = null;
		resultBitmap = null;
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private String curFeatureCode = null;
	private String curActionCode = null;
	private String curBgCode = null;
	private String curFgCode = null;
	private String imgPath = null;
	private ImageView haoyouChoosehead;

	/**
	 * Checks that the built request has enough to render and sets its type. With the switch off, a
	 * cloth code needs a feature and gives type 1 with an action or 2 without; an ipCode gives
	 * type 5 and needs an action; otherwise a background or text is needed and gives type 4. With
	 * the switch on, only the last rule applies. For example, cloth "c1", feature "f1" and an
	 * empty action give type 2. showHit turns on the toasts; previews pass false.
	 */
	private boolean adjustType(boolean showHit) {
		boolean result = true;
		if (!switchButtonOn) {
			if (!TextUtils.isEmpty(postVideoData.getClothCode())) {
				if (TextUtils.isEmpty(postVideoData.getFaceActionCode())) {
					if (showHit) {
						ToastUtil.showToastMessage(getActivity(), "请选择特写");
					}
					result = false;
				} else {
					if (TextUtils.isEmpty(postVideoData.getActionCode())) {
						postVideoData.setType(2);
					} else {
						postVideoData.setType(1);
					}
				}
			} else if (!TextUtils.isEmpty(postVideoData.getIpCode())) {
				postVideoData.setType(5);
				if (TextUtils.isEmpty(postVideoData.getActionCode())) {
					if (showHit) {
						ToastUtil.showToastMessage(getActivity(), "请选择动作");
					}
					result = false;
				}
			} else {
				if (TextUtils.isEmpty(postVideoData.getBackgroundCode()) && TextUtils.isEmpty(postVideoData.getMessage())) {
					if (showHit) {
						ToastUtil.showToastMessage(getActivity(), "请选择形象或者背景，或者添加文字");
					}
					result = false;
				} else {
					postVideoData.setType(4);
				}
			}

		} else {
			if (TextUtils.isEmpty(postVideoData.getBackgroundCode()) && TextUtils.isEmpty(postVideoData.getMessage())) {
				if (showHit) {
					ToastUtil.showToastMessage(getActivity(), "请选择形象或者背景，或者添加文字");
				}
				result = false;
			} else {
				postVideoData.setType(4);
			}
		}
		return result;
	}

	/**
	 * Relies on makeRolesAdapter, which the long-press handler assigns, so it is reached only
	 * after delete mode has been entered.
	 */
	public void exitDeleteMode() {
		isDeleteMakeFace = false;
		this.deleteAllView.setVisibility(View.GONE);
		makeRolesAdapter.setDelete(isDeleteMakeFace);
		topAllView.setVisibility(View.GONE);
		midelAllView.setVisibility(View.GONE);
	}

	private RolesAdapter makeRolesAdapter;
	private boolean isCustomBack;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the video player; OK there submits the same data without preview.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				loadVideo(false);
			}
		} else if (requestCode == 128 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(getActivity(), CropActivity.class);
			intent.putExtra("CropImagePath", CropHelper.buildUri());
			intent.putExtra("isCamera", true);
			startActivityForResult(intent, CROP_IMAGE);
		} else if (requestCode == CROP_IMAGE) {
			// The upload runs only when the crop screen returns CROP_IMAGE and resultBitmap is
			// set. The bitmap is scaled and encoded at quality 100. A status 1 reply stores the
			// new background code, sets isCustomBack and refreshes the preview.
			if (resultCode == CROP_IMAGE && resultBitmap != null) {
				if (previewDialog == null) {
					previewDialog = DialogUtil.createDialog(getActivity());
				}
				if (previewDialog != null) {
					previewDialog.show();
				}
				Bitmap bitmap = Uitls.scaleBitmap(resultBitmap);
				UpDataBackAction.upDataBackImage(getActivity(), GlobleData.G_User.getId(), API.API_UpdataBack,
						Uitls.Bitmap2InputStream(bitmap, 100), new HttpRequesInterface() {

							@Override
							public void onSuccess(Object obj) {
								// The reply can arrive after the fragment has left its activity,
								// and the toast and preview need one.
								if (getActivity() == null) return;
								if (previewDialog != null) {
									previewDialog.dismiss();
								}
								UpDataBackResult result = (UpDataBackResult) obj;
								if (result != null && result.getStatus() == 1) {
									ToastUtil.showToastMessage(getActivity(), "上传成功");
									postVideoData.setBackgroundCode(result.getImage().getCode());
									isCustomBack = true;
									getVideoPreview();
								}

							}

							@Override
							public void onFail() {
								if (getActivity() == null) return;
								if (previewDialog != null) {
									previewDialog.dismiss();
								}
								ToastUtil.showToastMessage(getActivity(), "上传失败");
							}
						});
			} else {
				ToastUtil.showToastMessage(getActivity(), "获取图片失败");
			}

		} else if (requestCode == RESULT_PICK_PHOTO_NORMAL && data != null) {
			Uri uri = data.getData();
			Intent cropIntent = new Intent(getActivity(), CropActivity.class);
			cropIntent.putExtra("isCamera", false);
			cropIntent.putExtra("CropImagePath", uri);
			startActivityForResult(cropIntent, CROP_IMAGE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies the current selections into postVideoData and returns false only when the text is too
	 * long. Figure codes come from the first source with a selection: own, friend, popular, then
	 * the edited scene's storyboard when its type is not "3"; with none of these, they become
	 * empty strings. Background falls back to the uploaded code while isCustomBack is true, and to
	 * "" otherwise. Foreground, action and feature fall back to "".
	 */
	public boolean setPostVideoData() {
		boolean result = false;
		FenghuiPostVideoResult ret = SceneListActivity.curSelFenghuiPostVideoResult;
		/** 加载房人物的造型 */
		if (rolesAdapter != null && rolesAdapter.getCurSelFigure() != null) {
			Figure figure = rolesAdapter.getCurSelFigure();
			postVideoData.setClothCode(figure.getClothCode());
			postVideoData.setFaceCode(figure.getFaceCode());
			postVideoData.setHairCode(figure.getHairCode());
			postVideoData.setMouthCode(figure.getMouthCode());
			postVideoData.setNoseCode(figure.getNoseCode());
			postVideoData.setEyeCode(figure.getEyeCode());
			postVideoData.setEyeBowCode(figure.getEyeBowCode());
			// Recorded so AskFinishVideo can copy this figure's details onto the finished result.
			curXingxiangSelAdapter = rolesAdapter;
		} else if (friendXingxiangAdapter != null && friendXingxiangAdapter.getCurSelFigure() != null) {
			Figure figure = friendXingxiangAdapter.getCurSelFigure();
			postVideoData.setClothCode(figure.getClothCode());
			postVideoData.setFaceCode(figure.getFaceCode());
			postVideoData.setHairCode(figure.getHairCode());
			postVideoData.setMouthCode(figure.getMouthCode());
			postVideoData.setNoseCode(figure.getNoseCode());
			postVideoData.setEyeCode(figure.getEyeCode());
			postVideoData.setEyeBowCode(figure.getEyeBowCode());
			curXingxiangSelAdapter = friendXingxiangAdapter;
		} else if (poupularAdapter != null && poupularAdapter.getCurSelFigure() != null) {
			// A popular figure sends only its code as ipCode and nulls every appearance code,
			// which makes adjustType choose type 5.
			Figure figure = poupularAdapter.getCurSelFigure();
			postVideoData.setIpCode(figure.getCode());
			postVideoData.set_faceActionCode(null);
			postVideoData.setClothCode(null);
			postVideoData.setFaceCode(null);
			postVideoData.setHairCode(null);
			postVideoData.setMouthCode(null);
			postVideoData.setNoseCode(null);
			postVideoData.setEyeCode(null);
			postVideoData.setEyeBowCode(null);
			curXingxiangSelAdapter = poupularAdapter;
		} else if (ret != null && !"3".equals(ret.getStoryboard().getType())) {// 当前修改视频
			if (ret.getStoryboard() != null) {
				FenghuiPostVideoResult.StoryBoard sb = ret.getStoryboard();
				postVideoData.setClothCode(sb.getClothCode());
				postVideoData.setFaceCode(sb.getFaceCode());
				postVideoData.setHairCode(sb.getHairCode());
				postVideoData.setMouthCode(sb.getMouthCode());
				postVideoData.setNoseCode(sb.getNoseCode());
				postVideoData.setEyeCode(sb.getEyeCode());
				postVideoData.setEyeBowCode(sb.getEyeBowCode());
			}
		} else {
			postVideoData.setClothCode("");
			postVideoData.setFaceCode("");
			postVideoData.setHairCode("");
			postVideoData.setMouthCode("");
			postVideoData.setNoseCode("");
			postVideoData.setEyeCode("");
			postVideoData.setEyeBowCode("");
		}

		/** 加入背景Code */
		Adapter_rolechoose_bg adpater_back = (Adapter_rolechoose_bg) horizontalListViewBack.getAdapter();
		if (adpater_back != null && adpater_back.getCurSelItem() != null) {
			postVideoData.setBackgroundCode(adpater_back.getCurSelItem().getCode());
		} else if (!isCustomBack) {// 默认背景
			postVideoData.setBackgroundCode("");
		}

		/** 加入前景Code */
		Adapter_rolechoose_bg adpater_fg = (Adapter_rolechoose_bg) horizontalListViewFg.getAdapter();
		if (adpater_fg != null && adpater_fg.getCurSelItem() != null) {
			postVideoData.setFrontCode(adpater_fg.getCurSelItem().getCode());
		} else {
			postVideoData.setFrontCode("");
		}

		/** 加入动作Code */
		Adapter_rolechoose_bg adpater_action = (Adapter_rolechoose_bg) hl_rolechoose_action.getAdapter();
		if (adpater_action != null && adpater_action.getCurSelItem() != null) {
			postVideoData.setActionCode(adpater_action.getCurSelItem().getCode());
		} else {
			postVideoData.setActionCode("");
		}

		/** 加入人物表情动作Code */
		Adapter_rolechoose_bg adpater_faceAction = (Adapter_rolechoose_bg) hl_rolechoose_feature.getAdapter();
		if (adpater_faceAction != null && adpater_faceAction.getCurSelItem() != null) {
			postVideoData.setFaceActionCode(adpater_faceAction.getCurSelItem().getCode());
		} else {
			postVideoData.setFaceActionCode("");
		}

		/** 加入文字内容 */
		String words = editStr;
		// Text over the 140 limit stops the call with a toast; the figure and component codes set
		// above stay in postVideoData.
		if (!Uitls.isAllow(words, 140, 0)) {
			ToastUtil.showToastMessage(getActivity(), "超出140字上限");
		} else {
			// Line breaks are sent as "<br/>"; initData turns them back into newlines when a scene
			// is reopened.
			words = words.replace("\n", "<br/>");
			postVideoData.setMessage(words);
			result = true;
		}

		return result;
	}

	/**
	 * "5" only when editing a scene whose storyboard type is "5"; getData uses it to skip the
	 * default feature.
	 */
	private String type = "";

	/**
	 * isPopular false: if no feature is selected, the action view is hidden and the first feature
	 * is selected and marked. isPopular true: the action view is shown, any feature selection is
	 * cleared, and the first action is selected if the action list has items, since a popular
	 * figure needs an action in adjustType.
	 */
	private void selectDefaultFeature(boolean isPopular) {
		Adapter_rolechoose_bg adapter = (Adapter_rolechoose_bg) hl_rolechoose_feature.getAdapter();
		Adapter_rolechoose_bg adapater_action = (Adapter_rolechoose_bg) hl_rolechoose_action.getAdapter();
		if (adapter != null && adapter.getCurSelItem() == null && !isPopular) {
			actionView.setVisibility(View.GONE);
			faceActionLinear.setEnabled(true);
			if (adapter.getCount() > 0) {
				adapter.setCurSelItem(adapter.getItem(0));
				adapter.notifyDataSetChanged();
				changeSelectionState(hl_rolechoose_feature, true);
				Iterator<View> iterator = adapter.getViewsList().iterator();
				while (iterator.hasNext()) {
					View v = iterator.next();
					FenghuiFaceComponentItem tag = (FenghuiFaceComponentItem) v.getTag(R.id.action_settings);
					if (adapter.getItem(0).equals(tag)) {
						Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder holder = (Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder) v
								.getTag();
						holder.iv_item_rolechoose_selected.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
		if (isPopular) {
			actionView.setVisibility(View.VISIBLE);
			faceActionLinear.setSelected(false);
			if (adapter != null && adapter.getCurSelItem() != null) {
				FenghuiFaceComponentItem item = adapter.getCurSelItem();
				adapter.setCurSelItem(null);
				adapter.notifyDataSetChanged();
				Iterator<View> iterator = adapter.getViewsList().iterator();
				while (iterator.hasNext()) {
					View v = iterator.next();
					FenghuiFaceComponentItem tag = (FenghuiFaceComponentItem) v.getTag(R.id.action_settings);
					if (item.equals(tag)) {
						Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder holder = (Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder) v
								.getTag();
						holder.iv_item_rolechoose_selected.setVisibility(View.GONE);
						break;
					}
				}
				changeSelectionState(hl_rolechoose_feature, false);
			}

			// The feature selection was cleared just above, so this picks the first action
			// whenever the action adapter exists.
			if (adapater_action != null && adapter.getCurSelItem() == null) {
				if (adapater_action.getCount() > 0) {
					adapater_action.setCurSelItem(adapater_action.getItem(0));
					adapater_action.notifyDataSetChanged();
					changeSelectionState(hl_rolechoose_action, true);
					Iterator<View> iterator = adapater_action.getViewsList().iterator();
					while (iterator.hasNext()) {
						View v = iterator.next();
						FenghuiFaceComponentItem tag = (FenghuiFaceComponentItem) v.getTag(R.id.action_settings);
						if (adapater_action.getItem(0).equals(tag)) {
							Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder holder = (Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder) v
									.getTag();
							holder.iv_item_rolechoose_selected.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		}

	}

	/**
	 * Builds the request and, if adjustType passes without toasts, posts it and shows the returned
	 * bytes as the preview bitmap. Failed validation clears the preview image. A text over the
	 * limit leaves the old image in place. Decode errors, including out of memory, are caught and
	 * reported with the request JSON, and the progress dialog is hidden in every case.
	 */
	private void getVideoPreview() {
		if (setPostVideoData()) {
			if (adjustType(false)) {
				if (previewDialog == null) {
					previewDialog = DialogUtil.createDialog(getActivity());
				}
				if (previewDialog != null) {
					previewDialog.show();
				}
				System.out.println("===postVideoData====nomal==" + postVideoData.toString());
				final String jsonData = JSonHelper.SerializeToJson(postVideoData);
				IndexAction.getPreview(getActivity(), jsonData, new HttpRequesInterface() {

					@Override
					public void onSuccess(Object obj) {
						try {
							byte[] byteArray = null;
							byteArray = (byte[]) obj;
							if (obj != null) {
								Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
								rv_rolechoose.setImageBitmap(bm);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToastMessage(getActivity(), "获取视频预览图失败");
							CatchVideoExceptionAction.catchException(getActivity(), 3, null, null,
									"生成bitmap异常" + jsonData);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							ToastUtil.showToastMessage(getActivity(), "outOfMemoryError,获取视频预览图失败");
							CatchVideoExceptionAction.catchException(getActivity(), 3, null, null, "OOM" + jsonData);
						}
						if (previewDialog != null) {
							previewDialog.hide();
						}
					}

					@Override
					public void onFail() {
						ToastUtil.showToastMessage(getActivity(), "获取视频预览图失败");
						CatchVideoExceptionAction.catchException(getActivity(), 3, null, null, "请求失败" + jsonData);
						if (previewDialog != null) {
							previewDialog.hide();
						}
					}
				});
			} else {
				rv_rolechoose.setImageBitmap(null);
			}
		}
	}

	/**
	 * Same build and check as the preview, but with toasts on. The JSON is posted with the stored
	 * push device token (empty if none) and the app version. A reply with a storyboard starts
	 * polling with beginLoadVideo's counter; a reply without one fails at once.
	 */
	private void loadVideo(final boolean preview) {
		if (setPostVideoData()) {
			if (adjustType(true)) {
				beginLoadVideo();
				RequestParams params = new RequestParams();

				final String jsonData = JSonHelper.SerializeToJson(postVideoData);
				params.put("jsonData", jsonData);
				String deviceToken = getActivity().getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("deviceToken", "");
				params.add("deviceToken", deviceToken);
				String ver = Uitl.getVersionName(getActivity());
				params.add("ver", ver);
				curRequest = HttpUtil.post(API.API_PostVideo, params,
						new BaseJsonHttpResponseHandler<FenghuiPostVideoResult>() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiPostVideoResult ret) {
								if (ret != null && ret.getStoryboard() != null) {
									AskFinishVideo(ret, preview);
								} else {
									System.out.println("====nomal==111===");
									getVideoFail();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
									FenghuiPostVideoResult errorResponse) {
								getVideoFail();
								ToastUtil.showToastMessage(getActivity(), "提交信息失败");
								if (errorResponse != null && errorResponse.getStoryboard() != null) {
									CatchVideoExceptionAction.catchException(getActivity(), 2, null,
											errorResponse.getStoryboard().getVideoCode(), "提交code异常");
								}
							}

							@Override
							protected FenghuiPostVideoResult parseResponse(String rawJsonData, boolean isFailure)
									throws Throwable {
								FenghuiPostVideoResult result = null;
								try {
									result = JSonHelper.DeserializeJsonToObject(FenghuiPostVideoResult.class, rawJsonData);
									System.out.println("====rawJsonData=ret===" + rawJsonData);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return result;
							}
						}, getActivity());
			}
		}

	}

	/**
	 * Resets the poll counter; AskFinishVideo depends on this to allow its 15 polls.
	 */
	private void beginLoadVideo() {
		totalSeconds = 0;
		if (previewDialog == null) {
			previewDialog = DialogUtil.createDialog(getActivity());
		}
		if (previewDialog != null) {
			previewDialog.show();
		}
	}

	private void getVideoFail() {
		ToastUtil.showToastMessage(getActivity(), "视频生成失败");
		if (previewDialog != null) {
			previewDialog.hide();
		}
	}

	private void getVideoSuccess() {
		if (previewDialog != null) {
			previewDialog.hide();
		}
	}

	/**
	 * Closes the figure chooser and shows the thumbnail of the selected figure, using the same
	 * source order as setPostVideoData: own, friend, popular. Own and friend figures get a default
	 * feature; a popular figure clears the feature and gets a default action. With no selection
	 * the thumbnail is left unchanged.
	 */
	private void choiceBack() {
		this.ll_rolechoose_renwucontent.setVisibility(View.VISIBLE);
		this.ll_rolechoose_chooserole.setVisibility(View.GONE);
		isChoiceXingxiang = false;
		if (rolesAdapter != null && rolesAdapter.getCurSelFigure() != null) {
			roleSelected.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(rolesAdapter.getCurSelFigure().getUrl(), roleSelected,
					FaceApplication.comLoadFail);
			xingXiangCheck.setSelected(true);
			selectDefaultFeature(false);
		} else if (friendXingxiangAdapter != null && friendXingxiangAdapter.getCurSelFigure() != null) {
			roleSelected.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(friendXingxiangAdapter.getCurSelFigure().getUrl(), roleSelected,
					FaceApplication.comLoadFail);
			xingXiangCheck.setSelected(true);
			selectDefaultFeature(false);
		} else if (poupularAdapter != null && poupularAdapter.getCurSelFigure() != null) {
			roleSelected.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(poupularAdapter.getCurSelFigure().getUrl(), roleSelected,
					FaceApplication.comLoadFail);
			xingXiangCheck.setSelected(true);
			selectDefaultFeature(true);
		}
	}

}
