/*
 * Runs the scene-mode creation screen. It loads component categories from the server into one
 * horizontal list per category, lets the user pick a single scene item and type a caption, then
 * submits them to build a video. getData fills five index-aligned lists (types, filtered copies,
 * adapters, list views, layouts), and searchData, onItemClick and onClick walk them by that shared
 * index. Preview and generate first wrap the caption into editStr with pointEdit; loadVideo then
 * posts the data, and AskFinishVideo polls once a second until the video is ready. curRequest,
 * runnable and previewDialog are shared by these steps and released in onDestroy.
 */
package com.prirorio.face.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prirorio.face.PreVedioDialogActivity;
import com.prirorio.face.R;
import com.prirorio.face.RoleChoiceActivity;
import com.prirorio.face.SceneListActivity;
import com.prirorio.face.adapter.Adapter_rolechoose_bg;
import com.prirorio.face.common.API;
import com.prirorio.face.customviews.CustomEditText;
import com.prirorio.face.customviews.HorizontalListView2;
import com.prirorio.face.customviews.QingjingComponentLayout;
import com.prirorio.face.httpRequest.CatchVideoExceptionAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.IndexAction;
import com.prirorio.face.httpRequest.MaterialAction;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.model.FenghuiPostVideoData;
import com.prirorio.face.model.FenghuiPostVideoResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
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

import org.apache.http.Header;

/**
 * The lint suppression covers the extra constructor. When the system recreates this fragment
 * through the no-argument constructor, imgPath stays null and onCreateView loads no preview image.
 */
@SuppressLint("ValidFragment")
public class QingjingFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener{
	private LinearLayout frag_qingjing_layout;
	private ImageView cancelSearch;
	private EditText searchEdit;
	private FrameLayout qingjingSearchEdit;
	private RelativeLayout qingjingSearch;
	private ImageView qingjingClose;
	private ImageView qingjingPreview;
	private ScrollView scrollView;
	private ImageView qingjing_ok;
	private RadioButton nomalBut;
	private RadioButton qingjinBut;
	private RadioGroup  radioGroup;
	private ImageView qingJingText;
	private CustomEditText qingjingEditText;
	/**
	 * Input type the caption field has in the layout, saved before the field is switched to
	 * TYPE_NULL so it can be restored whenever the soft keyboard opens.
	 */
	private int oldType;
	/**
	 * Receives the keyboard shown and hidden callbacks from showSoftInput and
	 * hideSoftInputFromWindow, and keeps the caption field's input type and the text button's
	 * selected state in step with the keyboard.
	 */
	private NomalFragment.IMMResult textImmResult;
	
	private String qingjingEditStr = "";
	private ScrollView qingjingSv;
	private ImageView loadFailIv;
	private ProgressBar loadingPb;
	
	private ImageView qingjingPreVideo;
	private DialogUtil.MyAlertDialog previewDialog;
	/**
	 * Request body reused for every preview and submit; setPostVideoData overwrites its type,
	 * scene code and message each time.
	 */
	private FenghuiPostVideoData postVideoData = new FenghuiPostVideoData();
	/**
	 * Number of one-second polls scheduled since the last submit; beginLoadVideo resets it, and
	 * AskFinishVideo gives up once it reaches 15.
	 */
	private int totalSeconds = 0;
	private Handler handler = new Handler();
	private String imgPath;
	/**
	 * Code of the currently selected item, or "" after a deselect; it is handed to the adapters
	 * whenever their data is reset.
	 */
	private String curSceneCode = null;
	/**
	 * These five lists are appended together in getData, so index i in each refers to the same
	 * component category; searchData and the delete_search handler rely on that alignment.
	 */
	private ArrayList<FenghuiFaceComponentType> comTypeList = new ArrayList<>();
	/**
	 * Holds one initially empty type per category, whose item list searchData replaces with the
	 * filtered items.
	 */
	private ArrayList<FenghuiFaceComponentType> comTypeSearchList = new ArrayList<>();
	private ArrayList<Adapter_rolechoose_bg> comTypeAdapterList = new ArrayList<>();
	private ArrayList<HorizontalListView2> comTypeHLViewList = new ArrayList<>();
	private ArrayList<QingjingComponentLayout> qingjingComponentLayoutList = new ArrayList<>();
	/**
	 * Caption text after pointEdit has wrapped it; setPostVideoData reads this field, not the edit
	 * field directly.
	 */
	private String editStr = "";
	/**
	 * Handle of the most recent network request. Each new request overwrites it, so onDestroy can
	 * cancel only the latest one.
	 */
	private RequestHandle curRequest;
	/**
	 * Most recently scheduled poll, removed from handler in onDestroy.
	 */
	private Runnable runnable;
	public QingjingFragment(){
	};
	public QingjingFragment(String imgPath){
		this.imgPath = imgPath;
	};
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initView must run before initListener and getData, because both use the views it looks
		// up.
		View view = inflater.inflate(R.layout.fragment_qingjing, null);
		initView(view);
		initListener();
		//判断全局变量，是否已经选择选择准备发送的场景
		FenghuiPostVideoResult ret = SceneListActivity.curSelFenghuiPostVideoResult;
		if(ret != null){//如果已经选择，根据选择的结果获取预览图
			FenghuiPostVideoResult.StoryBoard sb = ret.getStoryboard();
			curSceneCode = sb.getSceneCode();
			getData(curSceneCode);//获得组件列表
			if(sb != null){
				String msg = sb.getMessage();
				if(msg != null){
					// Reverses the conversion in setPostVideoData, which stores line breaks as
					// <br/>; a saved message "a<br/>b" shows as two lines.
					msg = msg.replaceAll("<br/>","\n");
					qingjingEditText.setText(msg);
				}
			}
		}else{//还未选择
			// With no scene chosen earlier, the categories load with a null scene code.
			getData(null);
		}
		if(imgPath != null){
			ImageLoader.getInstance().displayImage(imgPath, qingjingPreview);
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Before teardown, removes a pending poll, cancels the latest request if it is still
		// running, and dismisses the progress dialog.
		if(runnable != null){
			handler.removeCallbacks(runnable);
		}
		if(curRequest != null){
			if(!curRequest.isCancelled() && !curRequest.isFinished()){
				curRequest.cancel(true);
			}
		}
		if(previewDialog != null){
			previewDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Keeps in each category only the items whose name contains the search text, matched
	 * case-sensitively by String.contains; an empty search string matches every item. A category
	 * left with no matches is hidden, and the others get the filtered list. A category whose item
	 * list is null is skipped and keeps its current state. For example, searching "sea" in a
	 * category holding "sea", "seaside" and "forest" shows two items.
	 */
	public void searchData() {
		String searchStr = searchEdit.getText().toString();
		for(int i = 0;i < comTypeList.size();i++){
			FenghuiFaceComponentType type = comTypeList.get(i);
			if(type.getMtypes() != null){
				//过滤列表数据
				ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> searchItems = new ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem>();
				for(FenghuiFaceComponentType.FenghuiFaceComponentItem item : type.getMtypes()){
					if(item.getName().contains(searchStr)){
						searchItems.add(item);
					}
				}
				// The filtered items go into the parallel search copy, so comTypeList keeps the
				// full items for delete_search to restore.
				comTypeSearchList.get(i).setMtypes(searchItems);
				if(comTypeSearchList.get(i).getMtypes() != null && comTypeSearchList.get(i).getMtypes().size() != 0){
					qingjingComponentLayoutList.get(i).setVisibility(View.VISIBLE);
					comTypeAdapterList.get(i).setData(comTypeSearchList.get(i),curSceneCode);//设置item中展示的数据（过滤后的）
				}else{
					qingjingComponentLayoutList.get(i).setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Shows the spinner, then requests the scene material. On success, each category gets its own
	 * adapter and an inflated QingjingComponentLayout appended to frag_qingjing_layout, and it is
	 * recorded at the same index in all five parallel lists. This fragment is the item click
	 * listener for every list. A failed request adds nothing and shows the retry image, whose
	 * click calls getData again. An exception while building the views is printed, and the content
	 * is still shown.
	 */
	public void getData(final String sceneCode){
		loadBegin();
		MaterialAction.getSceneMaterial(getActivity(), new HttpRequesInterface() {

			@Override
			public void onSuccess(Object obj) {
				if(obj != null){
					try {
						ArrayList<FenghuiFaceComponentType> comTypes = (ArrayList<FenghuiFaceComponentType>) obj;
						if (comTypes != null) {
							LayoutInflater inf = LayoutInflater.from(getActivity());
							for (int i = 0; i < comTypes.size(); i++) {
								final FenghuiFaceComponentType comType = comTypes.get(i);
								Adapter_rolechoose_bg adapter = new Adapter_rolechoose_bg(getActivity());
								// The scene code passed to getData goes to every adapter.
								adapter.setData(comType, sceneCode);
								QingjingComponentLayout layout = (QingjingComponentLayout) inf.inflate(R.layout.layout_qingjing_component, null);
								layout.setName(comType.getName());
								layout.setContent(adapter);
								frag_qingjing_layout.addView(layout);
								comTypeList.add(comType);
								comTypeHLViewList.add(layout.getContent());
								layout.getContent().setOnItemClickListener(QingjingFragment.this);
								comTypeAdapterList.add(adapter);
								qingjingComponentLayoutList.add(layout);
								// Starts empty; searchData fills its items later.
								FenghuiFaceComponentType searchComType = new FenghuiFaceComponentType();
								comTypeSearchList.add(searchComType);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				loadSuccess();
			}
			
			@Override
			public void onFail() {
				loadFail();
			}
			
		});
	}
	
	//初始化视图
	public void initView(View view){

		scrollView = (ScrollView)view.findViewById(R.id.qingjing_scrollView);
		cancelSearch = (ImageView)view.findViewById(R.id.delete_search);
		searchEdit = (EditText)view.findViewById(R.id.search_editText);
		qingjingSearchEdit = (FrameLayout)view.findViewById(R.id.qingjing_search_edit);
		qingjingSearch = (RelativeLayout)view.findViewById(R.id.qingjing_search);
		frag_qingjing_layout = (LinearLayout)view.findViewById(R.id.frag_qingjing_layout);
		qingjingClose = (ImageView) view.findViewById(R.id.qingjing_close);
		qingjingPreVideo = (ImageView)view.findViewById(R.id.qingjing_preview);
		qingjing_ok = (ImageView)view.findViewById(R.id.qingjing_ok);
		nomalBut = (RadioButton)view.findViewById(R.id.nomal);
		qingjinBut = (RadioButton)view.findViewById(R.id.qingjing);
		radioGroup = (RadioGroup)view.findViewById(R.id.qingjing_scene);
		qingJingText = (ImageView)view.findViewById(R.id.qingjing_text);
		// Starts unselected because the keyboard starts closed; its selected state stands for
		// "keyboard open" from here on.
		qingJingText.setSelected(false);
		qingjingEditText = (CustomEditText)view.findViewById(R.id.qingjing_editText);
		oldType = qingjingEditText.getInputType();
		qingjingEditText.setBackgroundColor(getResources().getColor(R.color.twhite));
		// TYPE_NULL keeps a tap on the caption from opening the keyboard. The keyboard opens only
		// through the text button, and onImmShown then restores oldType.
		qingjingEditText.setInputType(InputType.TYPE_NULL);
		textImmResult = new NomalFragment.IMMResult(new NomalFragment.immEventListener() {
			
			@Override
			public void onImmShown() {
				// Both callbacks post to the UI thread before touching views.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						qingjingEditText.setInputType(oldType);
						// Puts the cursor after the last character so typing continues the
						// caption.
						qingjingEditText.setSelection(qingjingEditText.getText().toString().length());
						qingJingText.setSelected(true);
					}
				});
			}
			
			@Override
			public void onImmHidden() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						qingjingEditText.setInputType(InputType.TYPE_NULL);
						qingJingText.setSelected(false);
					}
				});
			}
		});
		// A back key released before the IME handles it ends editing: focus is dropped, the input
		// type returns to TYPE_NULL and the text button is unselected.
		qingjingEditText.setOnKeyPreImeListener(new CustomEditText.OnKeyPreImeListener() {
			@Override
			public void onKeyPre(int keyCode, KeyEvent event) {
			    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					qingjingEditText.clearFocus();
					qingjingEditText.setInputType(InputType.TYPE_NULL);
					qingJingText.setSelected(false);
			    }
			}
		});
		qingjingPreview = (ImageView)view.findViewById(R.id.qingjing_rolechoose);
		loadFailIv = (ImageView) view.findViewById(R.id.qingjing_loadFail);
		loadFailIv.setOnClickListener(this);
		loadingPb = (ProgressBar) view.findViewById(R.id.qingjing_pb);
		qingjingSv = (ScrollView) view.findViewById(R.id.qingjing_scrollView);
	}


	/**
	 * The three load-state methods each show exactly one of the spinner, the retry image and the
	 * scroll view.
	 */
	private void loadBegin() {
		loadFailIv.setVisibility(View.INVISIBLE);
		loadingPb.setVisibility(View.VISIBLE);
		qingjingSv.setVisibility(View.INVISIBLE);
	}


	private void loadFail() {
		loadFailIv.setVisibility(View.VISIBLE);
		loadingPb.setVisibility(View.INVISIBLE);
		qingjingSv.setVisibility(View.INVISIBLE);
	}


	private void loadSuccess() {
		loadFailIv.setVisibility(View.INVISIBLE);
		loadingPb.setVisibility(View.INVISIBLE);
		qingjingSv.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the scene radio button checked whatever the group reports; switching to normal mode
	 * goes through the nomal click handler instead.
	 */
	private void initRaduioBut(){
		nomalBut.setChecked(false);
		qingjinBut.setChecked(true);
	}


	//初始化监听器
	public void initListener(){
		// Any touch on the list collapses the search field back to the search button and empties
		// it. Returning false lets the scroll view still handle the touch. Clearing the text here
		// does not rerun searchData, so filtered lists stay as they are.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				qingjingSearch.setVisibility(View.VISIBLE);
				qingjingSearchEdit.setVisibility(View.GONE);
				searchEdit.setText("");
				return false;
			}
		});
		qingjingSearchEdit.setOnClickListener(this);
		qingjingSearch.setOnClickListener(this);
		qingjing_ok.setOnClickListener(this);
		nomalBut.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		qingJingText.setOnClickListener(this);

		qingjingPreVideo.setOnClickListener(this);
		qingjingClose.setOnClickListener(this);
		cancelSearch.setOnClickListener(this);
		
		// Enter released in the search field hides the keyboard, runs the filter and consumes the
		// event; other keys return false and reach the field.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean retVal = false;
			    if (keyCode == KeyEvent.KEYCODE_ENTER 
			    		&& event.getAction() == KeyEvent.ACTION_UP) {
			        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        if (imm.isActive()) {
			            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			        }
			        searchData();
			        searchEdit.clearFocus();
			        retVal = true;
			    }
			    return retVal;
			}
		});
	}
	
	//发布文本自动换行 
	//每一行不能超过14个字，如果超过，自动换行
	public void pointEdit(char[] edits){
		// Input shorter than 13 characters returns without touching editStr, so the unwrapped text
		// the caller stored stays. Each pass that sets hasPOint recurses on the new text, and only
		// a pass that leaves it false writes editStr.
		boolean hasPOint = false;
		if(edits.length >= 13){
			ArrayList<Character> editList = new ArrayList<Character>();
			for(int i = 0; i < edits.length; i++){   
		    	editList.add(edits[i]);
		    }
			ArrayList<Integer> pos = new ArrayList<Integer>();
			for(int i = 0;i < edits.length;i++){
				if(edits[i] == '\n'){
					pos.add(i);
				}
			}
			if(pos.size() == 0){//没有回车符
				// Example: 30 characters with no breaks get breaks at 13 and 27, giving lines of
				// 13, 13 and 4 characters. hasPOint stays false in this branch, so the result is
				// written straight to editStr.
				for(int i = 13;i < editList.size();i=i+14){
					editList.add(i,'\n');
				}
			}else if(pos.size() == 1){//一个回车符
				if(pos.get(0) > 13){
					editList.add(13,'\n');
					hasPOint = true;
				}
				if(edits.length - pos.get(0) > 14){
					editList.add(pos.get(0) + 14,'\n');
					hasPOint = true;
				}
			}else{//多个回车符
				// With several breaks, the first line is split at 13 if it is too long. Each gap
				// after a break that is longer than 14, including the tail, gets a break 14 places
				// after that break.
				for(int j = 0;j < pos.size();j++){
					if(j == 0 && pos.get(j) > 13){
						editList.add(13,'\n');
						hasPOint = true;
					}
					if(j+1 < pos.size()){
						if(pos.get(j+1) - pos.get(j) > 14){
							editList.add(pos.get(j) + 14,'\n');
							hasPOint = true;
						}
					}else{
						if(edits.length - pos.get(j) > 14){
							editList.add(pos.get(j) + 14,'\n');
							hasPOint = true;
						}
					}
				}
			}
			char[] chars = new char[editList.size()];
			for(int i = 0; i < editList.size(); i++){   
		    	chars[i] = editList.get(i);
		    }
			// Only a pass that added nothing is stored; otherwise the new array goes through the
			// same checks again.
			if(!hasPOint){
				StringBuffer sb = new StringBuffer();
				for(int i = 0; i < chars.length; i++){   
			    	sb.append(chars[i]);
			    }
				editStr = sb.toString();
			}else{
				pointEdit(chars);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Asks the hosting RoleChoiceActivity to switch to normal mode, then closes the caption
		// keyboard through textImmResult so the field returns to TYPE_NULL.
		case R.id.nomal:
			RoleChoiceActivity parent = (RoleChoiceActivity) getActivity();
			parent.switchNormalFragment();
			InputMethodManager imm =  (InputMethodManager)qingjingEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			qingjingEditText.clearFocus();
			imm.hideSoftInputFromWindow(qingjingEditText.getWindowToken(), 0, textImmResult);
			break;
		case R.id.delete_search:
			// Closing the search restores every category: all layouts are shown again and each
			// adapter is reset to the full item list from comTypeList.
			qingjingSearch.setVisibility(View.VISIBLE);
			qingjingSearchEdit.setVisibility(View.GONE);
			searchEdit.setText("");
			for(int i = 0;i < comTypeAdapterList.size();i++){
				qingjingComponentLayoutList.get(i).setVisibility(View.VISIBLE);
				comTypeAdapterList.get(i).setData(comTypeList.get(i),curSceneCode);
			}
			break;
		case R.id.qingjing_close:
			DialogUtil.showBackDialog(getActivity());
			break;
		case R.id.qingjing_ok:
			// Generate wraps the current caption into editStr before loadVideo reads it through
			// setPostVideoData.
			editStr = qingjingEditText.getText().toString();
			char[] edits2 = editStr.toCharArray();
			pointEdit(edits2);
			loadVideo(false);
			break;
		case R.id.qingjing_preview:
			// Preview does the same as generate but first closes the keyboard; loadVideo(true)
			// then downloads the finished video instead of saving it to the list.
			InputMethodManager im =  (InputMethodManager)qingjingEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			qingjingEditText.clearFocus();
			im.hideSoftInputFromWindow(qingjingEditText.getWindowToken(), 0,textImmResult);
			editStr = qingjingEditText.getText().toString();
			char[] edits1 = editStr.toCharArray();
			pointEdit(edits1);
			loadVideo(true);
			break;
		case R.id.qingjing_text://点击打开文本编辑器
			// The text button toggles the keyboard, and its selected state, kept by textImmResult,
			// tells whether the keyboard is open. The caption is rewrapped into editStr on each
			// toggle.
			InputMethodManager imm1 = (InputMethodManager) qingjingEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(qingJingText.isSelected()){
				qingjingEditText.clearFocus();
				imm1.hideSoftInputFromWindow(qingjingEditText.getWindowToken(), 0, textImmResult);
			}else{
				qingjingEditText.requestFocus();
				imm1.showSoftInput(qingjingEditText, 0, textImmResult);
			}
			editStr = qingjingEditText.getText().toString();
			char[] edits = editStr.toCharArray();
			pointEdit(edits);
			break;
		case R.id.qingjing_search:
			// Swaps the search button for the input field, moves focus there from the caption and
			// toggles the keyboard.
			qingjingSearch.setVisibility(View.GONE);
			qingjingSearchEdit.setVisibility(View.VISIBLE);
			qingjingEditText.clearFocus();
			searchEdit.requestFocus();
			InputMethodManager searchImm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			searchImm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.qingjing_loadFail:
			// Retries a failed category load with the current scene code.
			getData(curSceneCode);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills postVideoData and reports whether the caption passed the length check. The type is
	 * always 3. The scene code comes from the first adapter in list order that has a selected
	 * item, or is "" when none has one, which adjustType treats as no scene. Line breaks in
	 * editStr are sent as <br/>. When Uitls.isAllow called with 140 and 0 returns false, a toast
	 * reports the 140-character limit and postVideoData keeps its previous message.
	 */
	public boolean setPostVideoData(){
		boolean ok = true;
		postVideoData.setType(3);

		boolean bChoose = false;	
		// onItemClick clears the selection in every other list, so after a tap only the tapped
		// list holds a selection and the break picks it.
		for(int i = 0;i < comTypeAdapterList.size();i++){
			FenghuiFaceComponentType.FenghuiFaceComponentItem item = 
					comTypeAdapterList.get(i).getCurSelItem();
			if(item != null){
				postVideoData.setSceneCode(item.getCode());
				bChoose = true;
				break;
			}
		}
		if(!bChoose){
			postVideoData.setSceneCode("");
		}
		String words = editStr.replace("\n", "<br/>");
		if(!Uitls.isAllow(words, 140, 0)){
			ToastUtil.showToastMessage(getActivity(), "超出140字上限");
			ok = false;
		}else{
			postVideoData.setMessage(words);
		}
		
		return ok;
	}
	
	/**
	 * Returns false when no scene code is set. showHit decides whether the user sees a toast
	 * asking for a scene, so the automatic preview check stays silent.
	 */
	private boolean adjustType(boolean showHit){
		boolean ok = true;
		if("".equals(postVideoData.getSceneCode())){
			if(showHit){
				ToastUtil.showToastMessage(getActivity(), "请选择一个场景");
			}
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Resets the poll counter so each submit gets the full 15-poll budget. The progress dialog is
	 * created once and reused afterwards.
	 */
	private void beginLoadVideo(){
		totalSeconds = 0;
		if(previewDialog == null){
			previewDialog = DialogUtil.createDialog(getActivity());
		}
		if (previewDialog != null) {
			previewDialog.show();
		}
	}
	
	private void getVideoFail(){
		ToastUtil.showToastMessage(getActivity(), "视频生成失败");
		if (previewDialog != null) {
			// hide keeps the dialog for reuse; onDestroy dismisses it.
			previewDialog.hide();
		}
	}
	
	private void getVideoSuccess(){
		if (previewDialog != null) {
			previewDialog.hide();
		}
	}
	
	private boolean checkLocalVideo(String savePath){
		File file = new File(savePath);
		return file.exists();
	}
	
	/**
	 * The local file name is the last path segment of the URL, so a URL ending in "/abc.mp4" maps
	 * to the video folder plus "/abc.mp4", and an existing file is played without downloading.
	 * Both paths open PreVedioDialogActivity with that path under request code 1002, which
	 * onActivityResult answers.
	 */
	private void downloadVideo(String url){
		final String savePath = SDCardUtil.getVideoFolder() +"/"+ url.substring(url.lastIndexOf("/") + 1, url.length());
		boolean exist = checkLocalVideo(savePath);
		if(exist){
			getVideoSuccess();
			Intent preVedioIntent = new Intent(getActivity(),PreVedioDialogActivity.class);
			preVedioIntent.putExtra("path", savePath);
			startActivityForResult(preVedioIntent, 1002);
		}else{
			curRequest = HttpUtil.get(url, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					// Both callbacks hide the dialog first; a failure then only shows a toast.
					getVideoSuccess();
					if(bytes != null){
						boolean ret = FileUtil.saveFile(bytes, savePath);
						if(ret){
							Intent preVedioIntent = new Intent(getActivity(),PreVedioDialogActivity.class);
							preVedioIntent.putExtra("path", savePath);
							startActivityForResult(preVedioIntent, 1002);			
						}else{
							// The message asks the user to check whether the SD card is full.
							ToastUtil.showMessage("视频保存失败，请检查SD卡是否已经满了");
						}
					}else{
						ToastUtil.showMessage("视频加载失败");
					}
				}
				
				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					getVideoSuccess();
					ToastUtil.showMessage("视频加载失败");
				}
			}, getActivity());
		}
	}
	
	//ret:提交视频接口返回的结果
	//preview:有预览和生成两个操作，true代表是预览，false代表是生成
	private void AskFinishVideo(final FenghuiPostVideoResult ret,final boolean preview){
		// Schedules one status poll after one second and reschedules while the server reports
		// status 2, so a submit allows 15 polls before a timeout is reported. Status 1 ends the
		// wait: a preview downloads the file named by the storyboard's video code. A generate
		// hides the dialog, records the video in SceneListActivity's list, saves that list and
		// finishes the activity. Any other status, a null response or a request failure is
		// reported through CatchVideoExceptionAction and shown as a failure.
		if(totalSeconds >= 15){
			getVideoFail();
			CatchVideoExceptionAction.catchException(getActivity(), 2, null, ret.getStoryboard().getVideoCode(), "轮询超时");
		}else{
			runnable = new Runnable() {
				public void run() {
					// The poll URL is API_PostVideoAsk followed by the storyboard code and the app
					// version.
					String ver = Uitl.getVersionName(QingjingFragment.this.getActivity());
					curRequest = HttpUtil.get(API.API_PostVideoAsk + ret.getStoryboard().getCode()+"&ver="+ver,
							new BaseJsonHttpResponseHandler<FenghuiResultBase>() {
								@Override
								public void onFailure(int statusCode,Header[] headers,Throwable throwable,String rawJsonData,FenghuiResultBase errorResponse) {
									CatchVideoExceptionAction.catchException(getActivity(), 2, null, ret.getStoryboard().getVideoCode(), "轮询失败");
									getVideoFail();
								}

								@Override
								public void onSuccess(int statusCode,Header[] headers,String rawJsonResponse,FenghuiResultBase response) {
									if(response != null){
										if(response.getStatus() == 1){//视频已经生成
											if(preview){//如果是预览
												// The storyboard's video code is used as the
												// download URL.
												downloadVideo(ret.getStoryboard().getVideoCode());
											}else{//如果是生成
												getVideoSuccess();
												//将生成好的视频插入到列表中
												if(SceneListActivity.curSelFenghuiPostVideoResult == null){
													//说明是从上一个页面直接跳转过来，主界面列表中不存在这个item
													SceneListActivity.videoList.add(ret);
													//如果SceneListActivity存活，则不需要跳转
													//如果SceneListActivity已经被回收,需要跳回去
													if(!SceneListActivity.existInstance){
														Intent intent = new Intent(getActivity(), SceneListActivity.class);
														startActivity(intent);
													}
												}else{//如果是选中的场景创作,替换列表中对应的item
													// The match is made with equals against the selected
													// result, so the new video takes the old one's place
													// in the list order.
													for(int i = 0;i < SceneListActivity.videoList.size();i++){
														FenghuiPostVideoResult result = SceneListActivity.videoList.get(i);
														if(result.equals(SceneListActivity.curSelFenghuiPostVideoResult)){
															SceneListActivity.videoList.set(i, ret);
															break;
														}
													}
												}
												// After either change, the whole list is written to
												// the SD-card file so it persists.
												SecentListFile secentListFile = new SecentListFile();
												secentListFile.setSecnetList(SceneListActivity.videoList);
												JSonHelper.SaveToFile(SDCardUtil.getSecentListFile(), secentListFile);
												//销毁创建页面
												getActivity().finish();
											}
										}else if(response.getStatus() == 2){//视频还没有生成，继续轮询
											// This recursion only schedules the next poll;
											// totalSeconds keeps counting across the calls.
											AskFinishVideo(ret,preview);
										}else{
											CatchVideoExceptionAction.catchException(getActivity(), 2, null, ret.getStoryboard().getVideoCode(), "轮询失败");
											getVideoFail();
										}
									}else{
										CatchVideoExceptionAction.catchException(getActivity(), 2, null, ret.getStoryboard().getVideoCode(), "轮询失败");
										getVideoFail();
									}
								}

								@Override
								protected FenghuiResultBase parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
									FenghuiResultBase response = null;
									try {
										response = JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, rawJsonData);
									} catch (Exception e) {
										e.printStackTrace();
									}
									return response;
								}
							}, getActivity());
				}
			};
			// The counter grows when a poll is scheduled, not when it completes.
			totalSeconds++;
			handler.postDelayed(runnable, 1000);
		}
	}
	
	//preview:有预览和生成两个操作，true代表是预览，false代表是生成
	private void loadVideo(final boolean preview){
		// setPostVideoData runs first, so the scene code that adjustType checks is freshly taken
		// from the adapters. Preview and generate share this request; only AskFinishVideo acts on
		// the flag.
		if(setPostVideoData() && adjustType(true)){
			beginLoadVideo();
			RequestParams params = new RequestParams();
			String jsonData = JSonHelper.SerializeToJson(postVideoData);
			params.put("jsonData",jsonData);
			// The body carries the JSON of postVideoData, a device token from the "umeng_push"
			// preferences (empty when absent) and the app version.
			SharedPreferences pushPref = QingjingFragment.this.getActivity().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
			String deviceToken = pushPref.getString("deviceToken", "");
			params.add("deviceToken", deviceToken);
			String ver = Uitl.getVersionName(QingjingFragment.this.getActivity());
			params.add("ver",ver);
			curRequest = HttpUtil.post(API.API_PostVideo,params,new BaseJsonHttpResponseHandler<FenghuiPostVideoResult>() {
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,
						FenghuiPostVideoResult errorResponse) {
					if(errorResponse != null && errorResponse.getStoryboard() != null){
						// errorResponse can be non-null here only when the error body parsed;
						// without it or its storyboard there is no video code to report.
						CatchVideoExceptionAction.catchException(getActivity(), 2, null, errorResponse.getStoryboard().getVideoCode(), "提交code异常");
					}
					getVideoFail();
				}

				@Override
				public void onSuccess(int statusCode,Header[] headers,String rawJsonResponse,FenghuiPostVideoResult response) {
					// A response without a storyboard fails at once, because polling needs its
					// code.
					if (response == null || response.getStoryboard() == null) {
						getVideoFail();
					}else{
						AskFinishVideo(response,preview);
					}
				}

				@Override
				protected FenghuiPostVideoResult parseResponse(String rawJsonData, boolean isFailure)throws Throwable {
					FenghuiPostVideoResult response = null;
					try {
						response = JSonHelper.DeserializeJsonToObject(FenghuiPostVideoResult.class, rawJsonData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return response;
				}
			}, getActivity());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any check change forces the scene button back on.
			initRaduioBut();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the selected item again clears it: markers are hidden, the preview image is
		// removed and curSceneCode becomes "". Otherwise the item becomes selected, and only views
		// tagged under R.id.action_settings with an equal item show the marker. The selection in
		// every other category is cleared, so one item is chosen across all lists, and a preview
		// is requested.
		Adapter_rolechoose_bg adapter = (Adapter_rolechoose_bg) parent.getAdapter();
		FenghuiFaceComponentType.FenghuiFaceComponentItem itemTemp = adapter.getItem(position);
		//如果选择的和原来一直，就认为是取消选择
		if(adapter.getCurSelItem() == itemTemp){
			for (View v : adapter.getViewsList()) {
				Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder vh = (Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder)v.getTag();
				vh.iv_item_rolechoose_selected.setVisibility(View.INVISIBLE);
			}
			adapter.setCurSelItem(null);
			qingjingPreview.setImageBitmap(null);
			curSceneCode = "";
		}else{
			adapter.setCurSelItem(itemTemp);
			curSceneCode = itemTemp.getCode();
			for (View v : adapter.getViewsList()) {
				FenghuiFaceComponentType.FenghuiFaceComponentItem item = (FenghuiFaceComponentType.FenghuiFaceComponentItem)v.getTag(R.id.action_settings);
				Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder vh = (Adapter_rolechoose_bg.Adapter_rolechoose_ViewHolder)v.getTag();
				if(itemTemp.equals(item)){
					vh.iv_item_rolechoose_selected.setVisibility(View.VISIBLE);
				}else{
					vh.iv_item_rolechoose_selected.setVisibility(View.INVISIBLE);
				}
			}
			for(HorizontalListView2 lv : comTypeHLViewList){
				if(!lv.equals(parent)){
					Adapter_rolechoose_bg lvAdapter = (Adapter_rolechoose_bg) lv.getAdapter();
					lvAdapter.clearSelection();
				}
			}
			//获取场景预览图
			getVideoPreview();
		}
	}
	
	/**
	 * If setPostVideoData rejects the caption, nothing happens. With no scene code, the preview is
	 * cleared without a toast. Otherwise the shared progress dialog is shown while
	 * IndexAction.getPreview returns image bytes, which are decoded into the preview view. The
	 * dialog is hidden on both outcomes.
	 */
	private void getVideoPreview(){
		if(setPostVideoData()){
			if(!adjustType(false)){
				qingjingPreview.setImageBitmap(null);
			}else{
				if(previewDialog == null){
					previewDialog = DialogUtil.createDialog(getActivity());
				}
				if (previewDialog != null) {
					previewDialog.show();
				}
				String jsonData = JSonHelper.SerializeToJson(postVideoData);
				IndexAction.getPreview(getActivity(),jsonData , new HttpRequesInterface() {
					@Override
					public void onSuccess(Object obj) {
						try {
							byte[] byteArray = (byte[])obj;
							if (byteArray != null) {
								Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
								qingjingPreview.setImageBitmap(bm);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						if(previewDialog != null){
							previewDialog.hide();
						}
					}
					
					@Override
					public void onFail() {
						ToastUtil.showToastMessage(getActivity(), "获取视频预览图失败");
						if(previewDialog != null){
							previewDialog.hide();
						}
					}
				});
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Request code 1002 comes from the preview player opened in downloadVideo. RESULT_OK there
		// submits again as a generate, using postVideoData rebuilt from the current editStr.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 1002){
				loadVideo(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
