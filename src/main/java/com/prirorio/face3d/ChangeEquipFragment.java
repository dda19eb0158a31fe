/*
 * Hosts the Unity player's view above a tab strip and pager made of one skin page plus one
 * equipment page per category fetched from the server, and saves the edited 3D face under a name
 * the user types. onCreateView sets bInit, finds the views, moves the Unity view into its
 * container and applies the activity's intent data, which tells Unity to show the avatar; 500 ms
 * later initData loads the categories and builds fragmentList and the tabs, which the adapter and
 * selectTab keep in step by index. Saving goes tv_save, then the name panel, then iv_confirm
 * sending saveFaceModelIcon to Unity, then saveFaceModelIconComplete storing the record and
 * opening PlayerLibsActivity.
 */
package com.prirorio.face3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.PlayerLibsActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.MyFragmentStatePagerAdapter;
import com.prirorio.face.fragments.EquipFragment;
import com.prirorio.face.fragments.SkinFragment;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CategoryInfo;
import com.prirorio.face.model.CategoryResult;
import com.prirorio.face.model.GetCategoryResultAction;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class ChangeEquipFragment extends StatedFragment implements View.OnClickListener{
	/**
	 * Shared by every instance; saveFaceModelIconComplete stores it with the face and replaces
	 * null or empty with "0".
	 */
	public static String selectSuitId;
	private String apiUrl;
	private String userId;
    private  String faceModlePath;
    private  String oldActorName;
    /**
     * -1 means no existing actor, so saveFaceModelIconComplete makes a new id from the current
     * time.
     */
    private long oldActorId=-1;
    private  String oldIconPath;
    /**
     * Passed to PlayerLibsActivity as the "movieId" extra when leaving.
     */
    private  long moiveId=-1;
    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    private Activity mActivity;
    private HorizontalScrollView mScrollView;
    private LinearLayout mLlContent;
    private ViewPagerAdapter viewPageAdapter;
    private List<View> lineList;
    private TextView mTvCancle,mTvSave;
    private InputMethodManager inputMethodManager;
    private TextView mTvCount;//输入框输入数量
    private EditText mEdName;//输入框
    private ImageView mIvCancle,mIvConfrim;
    private LinearLayout mLlComplete;//显示输入框
    private String faceName;
    private UnityPlayer mUnityPlayer;
    private View unityView;
    private RelativeLayout unityViewContainer;
    private View zhezhao;
    /**
     * 高斯模糊的半径
     */
    private int mBlurRadius = 10;
    /**blur层*/
    private ImageView mBlurImage;
    private RelativeLayout mRlContent;
    private String gender="m";
    /**
     * -1 means no value received yet; a value is scaled by 1000 into seek bar progress, so 0.35
     * becomes 350.
     */
    private float brightDegree=-1;
    private float mopiDegree=-1;
    /**
     * Set at the start of onCreateView; addUnityPlayerView and updateData return early until then
     * because the views they touch do not exist yet.
     */
    private boolean bInit=false;
    
    /**
     * The player is kept only in a field, not in the arguments, so after recreation it is null and
     * addUnityPlayerView falls back to the activity's player.
     */
    public static  ChangeEquipFragment newInstance(UnityPlayer unityPlayer){
    	ChangeEquipFragment f=new ChangeEquipFragment();
    	f.mUnityPlayer=unityPlayer;
    	return f;
    }
    /**
     * 把unity 3d 的view 添加进去
     */
    public  void addUnityPlayerView(MakeSceneActivity.IntentData intentData){
    	if(bInit==false){
    		return;
    	}
    	if(mUnityPlayer==null){
			// This fallback needs the host to be a UnityPlayerActivity, while onCreateView also
			// casts it to MakeSceneActivity.
			mUnityPlayer=((UnityPlayerActivity)mActivity).mUnityPlayer;
    	}
		 unityView = mUnityPlayer.getView();
		// A view can have only one parent, so it is detached from wherever it was before being
		// added here.
		if (unityView.getParent() != null) {
			((ViewGroup) unityView.getParent()).removeView(unityView);
		}
	 	 FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(  
	        	  ViewGroup.LayoutParams.MATCH_PARENT,  
	        	  ViewGroup.LayoutParams.MATCH_PARENT);  
	      unityView.setLayoutParams(layoutParams);
	     unityViewContainer.addView(unityView);
	     // The cover stays visible until switchFragmentComplete hides it.
	     zhezhao.setVisibility(View.VISIBLE);
	     SendMsgToUnityHelper.sendMsg("switchFragment","3");
	     updateData(intentData);
    }
	public void switchFragmentComplete(){
		// Goes through runOnUiThread, so callers need not be on the UI thread to hide the cover.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				zhezhao.setVisibility(View.GONE);
			}
		});
		
	    
	}
		@Override
		protected void onSaveState(Bundle outState) {
			  // Writes the same seven keys that onRestoreState and onCreateView read back; gender,
			  // faceName and the beauty degrees are not saved.
			  super.onSaveState(outState);  
			  outState.putString("apiUrl", apiUrl);
			  outState.putString("userId", userId);
			  outState.putString("faceModlePath", faceModlePath);
			  outState.putString("oldActorName", oldActorName);
			  outState.putLong("oldActorId", oldActorId);
			  outState.putString("oldIconPath", oldIconPath);
			  outState.putLong("moiveId", moiveId);
		}
		 @Override  
		protected void onRestoreState(Bundle savedInstanceState) { 
			super.onRestoreState(savedInstanceState); 
			 apiUrl=savedInstanceState.getString("apiUrl");
			 userId= savedInstanceState.getString("userId");
			 faceModlePath=savedInstanceState.getString("faceModlePath");
			  oldActorName=savedInstanceState.getString("oldActorName");
			  oldActorId=savedInstanceState.getLong("oldActorId");
			  oldIconPath=savedInstanceState.getString("oldIconPath");
			  moiveId=savedInstanceState.getLong("moiveId");
		} 
    /**
     * Copies every field from the intent data, but only a non-null model path changes gender,
     * reloads the equipment page and asks Unity for the new avatar.
     */
    public void updateData(MakeSceneActivity.IntentData intentData){
    	if(intentData==null||bInit==false){
    		return;
    	}
		this.apiUrl=intentData.apiUrl;
        this.userId=intentData.userId;
         faceModlePath=intentData.faceModlePath;
         oldActorName=intentData.actorName;
        oldActorId=intentData.actorId;
        oldIconPath=intentData.iconPath;
        moiveId=intentData.moiveId;
		if(faceModlePath!=null){
			 gender=intentData.gender;
			 // Index 1 is the first equipment page, because initFragments puts the skin page at
			 // index 0.
			 if(fragmentList!=null && fragmentList.size()>=2){
					 Fragment f=fragmentList.get(1);
					 if(f instanceof EquipFragment){
						 EquipFragment currentFragment=(EquipFragment) f;
							if(currentFragment!=null){
								currentFragment.setSex(gender);
								currentFragment.loadDataFromNet(true);
							}
					 }

			 }
			//通知unity加载新人物
		   SendMsgToUnityHelper.sendMsg("ShowAvatar", faceModlePath+"&"+gender);
		}
    }
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	bInit=true;
		mActivity=getActivity();
		inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);//显示键盘
		// Reads the same keys as onRestoreState, for when the fragment's view is rebuilt.
		if (savedInstanceState != null ) {
			apiUrl=savedInstanceState.getString("apiUrl");
			userId= savedInstanceState.getString("userId");
			faceModlePath=savedInstanceState.getString("faceModlePath");
			  oldActorName=savedInstanceState.getString("oldActorName");
			  oldActorId=savedInstanceState.getLong("oldActorId");
			  oldIconPath=savedInstanceState.getString("oldIconPath");
			  moiveId=savedInstanceState.getLong("moiveId");
		}
		   ViewGroup rootView=(ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.activity_change_equip, null);
			findViews(rootView);
			// Requires the host activity to be a MakeSceneActivity; this also runs updateData with
			// the activity's current intent data.
			addUnityPlayerView(((MakeSceneActivity)mActivity).getIntentData());
		   bindListener();
		   Handler handler=new Handler();
		   // The category request is started 500 ms after the view is created, if the fragment is
		   // still added then.
		   handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//延迟0.5秒 初始化
				if(isAdded()){
				   initData();  
				}
			}
		}, 500);
		   
		   
	        return rootView;
	}
	  public void bindListener(){
		  mTvSave.setOnClickListener(this);
		  mTvCancle.setOnClickListener(this);
		  mLlComplete.setOnClickListener(this);
		  mIvCancle.setOnClickListener(this);
		  mIvConfrim.setOnClickListener(this);
		  mEdName.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Shows the current length, so typing "abc" shows 3.
					mTvCount.setText(s.length()+"");
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
	    }
	public void findViews(ViewGroup rootView) {
		mTvCancle=(TextView) rootView.findViewById(Util.getViewId("tv_cancle", mActivity));
		mTvSave=(TextView) rootView.findViewById(Util.getViewId("tv_save", mActivity));
		mScrollView=(HorizontalScrollView) rootView.findViewById(Util.getViewId("scrollview", mActivity));
		mLlContent=(LinearLayout) rootView.findViewById(Util.getViewId("ll_content", mActivity));
		mViewPager=(ViewPager) rootView.findViewById(Util.getViewId("viewpager",mActivity));
		unityViewContainer=(RelativeLayout)rootView.findViewById(Util.getViewId("unityContailerLayout",mActivity));
		int width = GlobleData.screenWidth;
		// Height follows the configured ratio: with width 1080, width rate 3 and height rate 4, it
		// is 1080 / 3 * 4 = 1440.
		int height= (int) (width *1.0f / GlobleData.screenWidthRate * GlobleData.screenHeightRate );
		unityViewContainer.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		zhezhao=rootView.findViewById(Util.getViewId("zhezhao",mActivity));
		// The cover gets the same size as the Unity container so it hides exactly that area.
		zhezhao.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		mLlComplete=(LinearLayout) rootView.findViewById(Util.getViewId("ll_complete", mActivity));
		mTvCount=(TextView) rootView.findViewById(Util.getViewId("tv_count", mActivity));
		mEdName=(EditText) rootView.findViewById(Util.getViewId("tv_name", mActivity));
		mIvCancle=(ImageView) rootView.findViewById(Util.getViewId("iv_cacle", mActivity));
		mIvConfrim=(ImageView) rootView.findViewById(Util.getViewId("iv_confirm", mActivity));
		mRlContent=(RelativeLayout) rootView.findViewById(Util.getViewId("rl_content", mActivity));
		
	}

	public void initData() {
		 ((MakeSceneActivity)getActivity()).showLoadingDialog();
	    	// The parameters are appended with '&', so apiUrl must already carry a query string.
	    	String url=apiUrl+"&useType=4&userId="+userId;
	    	GetCategoryResultAction.getCategoryResultAction(mActivity, url, new HttpRequesInterface() {
				
				@Override
				public void onSuccess(Object obj) {
		    		 ((MakeSceneActivity)mActivity).dismissLoadingDialog();
					// A null result leaves the pager empty, and a failure only shows a toast. The
					// pages are built only while the fragment is still added.
					if(obj!=null && isAdded()){
						CategoryResult mCategoryResult=(CategoryResult) obj;
						 ArrayList<CategoryInfo> list= mCategoryResult.getThreeDCategory();
						// initFragments inserts the skin title at index 0 of this same list, so it
						// must run before initScrollView for tab indexes to match page indexes.
						initFragments(list);
						initScrollView(list);
					}
				}
				
				@Override
				public void onFail() {
		    		 ((MakeSceneActivity)mActivity).dismissLoadingDialog();
					ToastUtil.showMessage("获取数据失败~");
				}
			});
		
		 
	}

	private SkinFragment.SkinFragmentInterface skinFragmentInterface;
	/**
	 * Empties or creates fragmentList, adds one EquipFragment per non-null category with the
	 * category under "category_info", then puts a SkinFragment first and inserts a matching skin
	 * title into the caller's list.
	 */
	private void initFragments(List<CategoryInfo> list) {
		if(fragmentList==null){
			fragmentList=new ArrayList<>();
		}else{
			fragmentList.clear();
		}
		if(list!=null){
			int size=list.size();
			for(int i=0;i<size;i++){
				CategoryInfo category=list.get(i);
				if(category!=null){
					EquipFragment fragment=new EquipFragment();
					Bundle data=new Bundle();
					data.putSerializable("category_info", category);
					fragment.setArguments(data);
					fragmentList.add(fragment);
				}
			}
			CategoryInfo category=new CategoryInfo();//皮肤的
			category.setTitle("皮肤");
			list.add(0, category);
			// Applies degrees that arrived before the skin page was ready; getFaceBeautyData
			// covers pages that are already initialized.
			skinFragmentInterface=new SkinFragment.SkinFragmentInterface() {
				
				@Override
				public void onInitFinish(SeekBar buffingSeekBar, SeekBar skinCareSeekBar) {
					if(brightDegree!=-1){
			    		skinCareSeekBar.setProgress((int) (brightDegree*1000));
			    	}
					if(mopiDegree!=-1){
			    		buffingSeekBar.setProgress((int) (mopiDegree*1000));
			    	}
				}
			};
			fragmentList.add(0,  SkinFragment.newInstance(skinFragmentInterface));
			
		}
		
		
	}

	private void initScrollView(List<CategoryInfo> list) {
		if(list!=null){
			 viewPageAdapter=new ViewPagerAdapter(getChildFragmentManager());
			mViewPager.setOnPageChangeListener(viewPageAdapter);
			// A limit equal to the page count keeps every page alive, so none is destroyed while
			// swiping.
			mViewPager.setOffscreenPageLimit(fragmentList.size());
			mViewPager.setAdapter(viewPageAdapter);
			viewPageAdapter.notifyDataSetChanged();
			

			mLlContent.removeAllViews();
			int len=list.size();
			
			lineList=new ArrayList<View>();
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			for (int i = 0; i < len; i++) {
				final CategoryInfo category=list.get(i);
				if(category!=null){
	            	final	View view=inflater.inflate(R.layout.equip_titles, null);
	            	final View line=view.findViewById(Util.getViewId("line", mActivity));
	            	line.setVisibility(View.INVISIBLE);
	            	// lineList holds one underline per tab in tab order; onPageSelected takes the
	            	// first one's width as every tab's width.
	            	lineList.add(line);
	            	TextView textView=(TextView) view.findViewById(Util.getViewId("text", mActivity)); 
	            	ViewGroup.LayoutParams params=textView.getLayoutParams();
	            	// Each tab is half the screen wide, so two tabs fill the screen.
	            	int width=GlobleData.screenWidth/2;
	            	params.width=width;
	            	textView.setText(category.getTitle());
	            	final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
	            	// Before each draw the underline is sized to the tab's measured width and 2 dp
	            	// high; returning true lets the draw go ahead.
	            	viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						
						@Override
						public boolean onPreDraw() {
							int w=view.getMeasuredWidth();//包括内边距
							Uitls.setLineViewSize(line, w, Uitls.dip2px(mActivity, 2));
							return true;
						}
					});
	            	// Copied to a final local so the click listener scrolls to this tab's page.
	            	final int current=i;
	            	view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mViewPager.setCurrentItem(current);
						}
					});
	            	
					mLlContent.addView(view);
				}
			}
			// Highlights the first tab, which matches the pager's first page.
			selectTab(0);
		}
	}

    
	/**
	 * Feeds fragmentList to the pager and also listens to page changes, so swiping moves the tab
	 * highlight and scrolls the strip.
	 */
	class ViewPagerAdapter extends MyFragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			selectTab(position);
			if(mScrollView!=null){
				// Scrolls by one tab width per page: with 540 px tabs, page 2 scrolls to x = 1080.
				mScrollView.smoothScrollTo(lineList.get(0).getWidth()*position, 0);
			}
		}
		
	}
     public  void goBack(){
         // Hands the return to the UI thread, since backPlayerLibs starts an activity and
         // dismisses a dialog.
         getActivity().runOnUiThread(new Runnable() {
 			
 			@Override
 			public void run() {
 				backPlayerLibs();
 			}
 		});
    }
 	public  void backPlayerLibs(){
 		// Tells Unity to remove the character, opens PlayerLibsActivity for moiveId and closes the
 		// loading dialog that commit may have opened; this activity is not finished here.
 		SendMsgToUnityHelper.sendMsg("removeCharacter");
		//跳转到放映厅
		Intent intent=new Intent(getActivity(), PlayerLibsActivity.class);
		intent.putExtra("movieId", moiveId);
		startActivity(intent);
		((MakeSceneActivity)getActivity()).dismissLoadingDialog();
		getActivity().overridePendingTransition(R.anim.anim_enter,R.anim.anim_exit);
		}
    @Override
    public   void onClick(View v) {
		// ll_complete also uses this listener but has no case, so taps on the name panel do
		// nothing.
		switch (v.getId()) {
		case R.id.tv_cancle:
			backPlayerLibs();
			break;
		case R.id.tv_save:
			showAddName();
			break;
		case R.id.iv_cacle:
			dimissAddName();
			break;
			
		case R.id.iv_confirm:
			commit();
			break;
		default:
			break;
		}
	}
	/**
	 * 设置选中的所有子类的属性-背景和颜色值
	 * @param index 选中的位置
	 */
	private void selectTab(int index) {
		// Only the backgrounds differ; every tab gets the same text color.
		int count=mLlContent.getChildCount();
		for(int i=0;i<count;i++){
			View child=mLlContent.getChildAt(i);
			if(child!=null){
				TextView textView=(TextView) child.findViewById(Util.getViewId("text", mActivity));
				if(i==index){
					textView.setBackgroundResource(R.drawable.equip_shape_select);
				}else{
					textView.setBackgroundResource(R.drawable.equip_shape_unselect);
				}
				textView.setTextColor(getResources().getColor(R.color.draft_text_blue));
				
			}
		}
		
	}
	/**
	 * Blurs a snapshot of mRlContent with radius 10 once and caches it, so later calls re-add the
	 * first blurred image, not a fresh snapshot; a failed snapshot adds nothing.
	 */
	private void addBlurImage(Context context){
    	if(mRlContent==null){
    		return;
    	}
    	if(mBlurImage==null){
        	Bitmap bmp=Uitl.getViewBitmap(mRlContent);//给图层截屏
        	if(bmp==null){
        		return;
        	}
            Bitmap blurBmp = Uitl.apply(context, bmp, mBlurRadius);
            ImageView blurView = new ImageView(context);
            blurView.setImageBitmap(blurBmp);
            mBlurImage = blurView;
    	}
		mRlContent.addView(mBlurImage);
    }
	    
	private void showAddName() {
		SendMsgToUnityHelper.sendMsg("pauseFaceModelAnim");
		SendMsgToUnityHelper.sendMsg("setCameraEffect","blur");
		// Removed first so the cached image is never added while it still has a parent.
		if(mBlurImage!=null){
    		mRlContent.removeView(mBlurImage);
    	}
		addBlurImage(mActivity);
		mLlComplete.setVisibility(View.VISIBLE);
		mEdName.requestFocus();
		// When editing an existing actor, its name is filled in as the default.
		if(oldActorName!=null){
			mEdName.setText(oldActorName);
		}
		inputMethodManager.showSoftInput(mEdName, InputMethodManager.SHOW_FORCED);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * Undoes showAddName: resumes the animation, drops the camera effect and blur, hides the
	 * panel, clears the text and hides the keyboard.
	 */
	private void dimissAddName() {
		SendMsgToUnityHelper.sendMsg("resumeFaceModelAnim");
		SendMsgToUnityHelper.sendMsg("cancleCameraEffect");
		if(mBlurImage!=null){
    		mRlContent.removeView(mBlurImage);
    	}
		mLlComplete.setVisibility(View.GONE);
		mEdName.setText("");
		hideSoftKeyboard();
	}
	 private  void commit(){
	    	String faceName=mEdName.getText().toString();
	    	this.faceName=faceName;
	    	// An empty name leaves the panel open and shows a toast; nothing is sent to Unity.
	    	if(TextUtils.isEmpty(faceName)){
	    		ToastUtil.showMessage("名字不能为空哦~");
	    	}else{
		    	((MakeSceneActivity)getActivity()).showLoadingDialog();
	    		dimissAddName();
	    		String iconPath=null;
	    		// An existing actor keeps its icon path; a new one gets a file named by the
	    		// current time inside the model folder, so "a/b" becomes "a/b/123.jpg" with or
	    		// without a trailing slash.
	    		if(oldIconPath==null){
	    			if(faceModlePath.endsWith("/")){
	    				iconPath=faceModlePath+System.currentTimeMillis()+".jpg";
	    			}else{
	    				iconPath=faceModlePath+"/"+System.currentTimeMillis()+".jpg";
	    			}
	    		}else{
	    			iconPath=oldIconPath;
	    		}
	    		SendMsgToUnityHelper.sendMsg("saveFaceModelIcon", iconPath);
	    	}
	    }
	 
	 /**
	  * unity 保存完缩略图后
	  * @param iconPath 缩略图路径 不带file://
	  */
	 public void saveFaceModelIconComplete(String iconPath){
			mEdName.getText().toString();
				// Takes the last path segment, so "a/b/c" gives "c", while a path ending in "/"
				// gives an empty name.
				String folderName = faceModlePath.substring(faceModlePath.lastIndexOf("/") + 1);

				String actorId;
				if (oldActorId == -1) {
					actorId = String.valueOf(System.currentTimeMillis());
				} else {
					actorId = String.valueOf(oldActorId);
				}

				if (!iconPath.startsWith("file://")) {
					iconPath = "file://"+iconPath;
				}
				
				if(TextUtils.isEmpty(selectSuitId)){
					selectSuitId="0";
				}

				// faceName is the value commit captured, not the text now in the field, which
				// dimissAddName has cleared.
				FaceApplication.sceneDownModel.insertFaceModel(actorId, folderName, faceModlePath, iconPath,  faceName,
						userId,gender,selectSuitId);

				//返回到播放页
				backPlayerLibs();
			
	 }
	 
	    /**
	     * 隐藏键盘
	     * 
	     * @return 如果键盘已经是隐藏的, 则返回false
	     */
	    private boolean hideSoftKeyboard() {
	        // Any exception, such as having no focused view, is printed and the result stays
	        // false.
	        boolean isHidden = false;
	        try {
	            if (inputMethodManager != null && inputMethodManager.isActive()) {
	                // 关闭键盘
	                inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
	                isHidden = true;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        return isHidden;
	    }
       /**
        * get beauty data
        * @param brightDegree 美白strength
        * @param mopiDegree 磨皮strength
        */
	    public void getFaceBeautyData(float brightDegree,float mopiDegree){
	    	 // Stores the degrees, then sets the seek bars of every skin page that has finished
	    	 // initializing; pages not yet ready get them through onInitFinish.
	    	 this.brightDegree=brightDegree;
	      	 this.mopiDegree=mopiDegree;
	      	if(fragmentList!=null){
	      	for(int i=0;i<fragmentList.size();i++){
  	             Fragment f= fragmentList.get(i);
  	             if(f instanceof SkinFragment){
  	            	 SkinFragment skinFragment=(SkinFragment) f;
  	            	 if(skinFragment.hasInit){
  	            		skinFragment.mBuffingSeekBar.setProgress((int) (mopiDegree*1000));
  		      		    skinFragment.mSkinCareSeekBar.setProgress((int) (brightDegree*1000));
  	            	 }
  	             }
	      	}
	      	}
      		
	    }
		
}
