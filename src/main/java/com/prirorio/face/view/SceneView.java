/*
 * Shows one scene as stacked layers: a background, a foreground, two role heads and two body
 * images, with a loading view and a fail view over them. LoadImage stores its arguments, hides the
 * content, resets a counter and starts async image loads. Each of the six slots then adds one to
 * the counter, either straight away when it is hidden or drawn locally, or from the listener when
 * its image arrives. When the counter reaches six the content is shown. A failed image for the
 * current tag shows the fail view, and a tap on it replays LoadImage with the stored arguments.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirorio.face.R;
import com.prirorio.face.common.Conf;
import com.prirorio.face.model.FHBody;
import com.prirorio.face.model.FHBodyData;
import com.prirorio.face.model.FHScene;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class SceneView extends FrameLayout {
	// number of completion steps needed before the content is shown
	private static final int IMAGE_COUNT=6;
/**
 * Shared callback for every displayImage call. It is created only in the two-argument constructor,
 * the one used when inflating from XML.
 */
ImageLoadingListener imageLoadingListener;
/**
 * Filled in onFinishInflate, so child views are reachable only after inflation has finished.
 */
ViewHolder viewHolder;
private int completedImageCount=0;
/**
 * Cached child views, looked up once by id. The heads are public so callers can reach the
 * RoleViews directly.
 */
public static class ViewHolder{
	FrameLayout contentLayout;
	ImageView bgView;
	ImageView fgView;
	public RoleView headView;
	public RoleView headView2;
	ImageView bodyView;
	ImageView bodyView2;
	ImageView loadingView;
	ImageView failView;
}
private int viewWidth;
private int viewHeight;
/**
 * Extra pixels added on every side of a body-placed head, set to 200 dp through Util.Dp2Px in the
 * constructor.
 */
private int enlargeAround=0;
/**
 * Identifies the current LoadImage request; it is copied onto each loading ImageView so callbacks
 * from older requests can be told apart and ignored.
 */
private String tag;
private FHScene fhscene;
private float scale;
/**
 * When false, processImageUrl returns URLs unchanged.
 */
private boolean shouldProcessImgUrl=false;
public void setShouldProcessImgUrl(boolean shouldProcessImgUrl) {
	this.shouldProcessImgUrl = shouldProcessImgUrl;
}
public SceneView(Context context) {
	super(context);
}
public SceneView(Context context, AttributeSet attrs) {
	super(context, attrs);
	imageLoadingListener=new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imgurl, View view) {
			
		}

		@Override
		public void onLoadingFailed(String imgurl, View view, FailReason failReason) {
			// Any single failed image of the current tag switches the whole scene to the fail
			// view and resets the counter.
			if(view.getTag()!=null&&view.getTag().equals(SceneView.this.tag)){
				loadFailed();
			}
		}

		@Override
		public void onLoadingComplete(String imgurl, View view, Bitmap loadedImage) {
			try {
				// A non-String tag fails the cast and a null field fails the equals call; the
				// catch prints either one and the image is not counted.
				String tag=(String)view.getTag();
				// Ignores a completion whose view was tagged by an earlier request, so a stale
				// image neither replaces the new one nor adds to the counter.
				if(SceneView.this.tag.equals(tag)){
					((ImageView) view).setImageBitmap(loadedImage);
					aImageLoadingComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		@Override
		public void onLoadingCancelled(String imgurl, View view) {
		}
	};
	viewHolder=new ViewHolder();
	// The layout still has to be inflated, so the views are only looked up later in
	// onFinishInflate.
	enlargeAround=Util.Dp2Px(context, 200.0F);
}
public SceneView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
}

@Override
protected void onFinishInflate() {
	viewHolder.contentLayout=(FrameLayout) findViewById(R.id.scene_content);
	viewHolder.bgView=(ImageView) findViewById(R.id.scene_bg);
	viewHolder.fgView=(ImageView) findViewById(R.id.scene_fg);
	viewHolder.headView=(RoleView) findViewById(R.id.scene_head1);
	viewHolder.headView2=(RoleView) findViewById(R.id.scene_head2);
	viewHolder.bodyView=(ImageView) findViewById(R.id.scene_body1);
	viewHolder.bodyView2=(ImageView) findViewById(R.id.scene_body2);
	viewHolder.loadingView=(ImageView) findViewById(R.id.scene_loading);
	viewHolder.failView=(ImageView) findViewById(R.id.scene_load_failed);
	// Retry uses the fields stored by the last LoadImage call, so it needs at least one earlier
	// call.
	viewHolder.failView.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			LoadImage(fhscene,tag,scale,mainRole,otherRole);
		}
	});
	super.onFinishInflate();
}
@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
}
@Override
protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	super.onLayout(changed, left, top, right, bottom);
}
public int getViewWidth() {
	return viewWidth;
}
public int getViewHeight() {
	return viewHeight;
}
public ViewHolder getViewHolder() {
	return viewHolder;
}
/**
 * Returns the String field instead of View's own tag. setTag(String) is an overload, so tags set
 * on the child ImageViews through setTag(Object) stay separate.
 */
public String getTag() {
	return tag;
}
public void setTag(String tag) {
	this.tag = tag;
}
public FHScene getFhscene() {
	return fhscene;
}
public void setFhscene(FHScene fhscene) {
	this.fhscene = fhscene;
}
public float getScale() {
	return scale;
}
public void setScale(float scale) {
	this.scale = scale;
}
public FHUser.FHUserRole getMainRole() {
	return mainRole;
}
public void setMainRole(FHUser.FHUserRole mainRole) {
	this.mainRole = mainRole;
}
public FHUser.FHUserRole getOtherRole() {
	return otherRole;
}
public void setOtherRole(FHUser.FHUserRole otherRole) {
	this.otherRole = otherRole;
}
private String processImageUrl(String img){
	// Null, empty, or processing turned off all return the input unchanged.
	if(!shouldProcessImgUrl||img==null||TextUtils.isEmpty(img))
		return img;
		String imgsize=String.valueOf(Conf.width)+"w.png";
		String[] strArr=img.split("@");
		if(strArr!=null&&strArr.length==2){
			img=strArr[0]+"@"+imgsize;
		}
		return img;
}
private FHUser.FHUserRole mainRole;
private FHUser.FHUserRole otherRole;
/**
 * The arguments are stored before any work so the fail view can replay the call. Any exception
 * along the way is printed, and the content stays hidden.
 */
public void LoadImage(FHScene fhscene,String tag,float scale,FHUser.FHUserRole mainRole,FHUser.FHUserRole otherRole){
	try {
	
	this.tag=tag;
	this.fhscene=fhscene;
	this.scale=scale;
	this.mainRole=mainRole;
	this.otherRole=otherRole;
	// Must run before the first aImageLoadingComplete, since a completion can arrive during
	// displayImage and has to count from zero.
	beginLoading();
	 if (fhscene.getBackImg()!=null) {
	 	// The tag must be set before displayImage so the listener can match the callback to this
	 	// request.
	 	viewHolder.bgView.setTag(tag);
	 	 ImageLoader.getInstance().displayImage(processImageUrl(fhscene.getBackImg()), viewHolder.bgView, imageLoadingListener);
	 	viewHolder.bgView.setVisibility(View.VISIBLE);
	 }else{
		 // A missing image counts as done so the total can still reach six.
		 aImageLoadingComplete();
		 viewHolder.bgView.setVisibility(View.GONE);
	 }
	 if (fhscene.getFrontImg()!=null) {
	 	viewHolder.fgView.setTag(tag);
	 	ImageLoader.getInstance().displayImage(processImageUrl(fhscene.getFrontImg()), viewHolder.fgView, imageLoadingListener);
	 	viewHolder.fgView.setVisibility(View.VISIBLE);
	 }else{
		 aImageLoadingComplete();
		 viewHolder.fgView.setVisibility(View.GONE);
	 }
	 FHBody[] bodys=fhscene.getBodys();
	 FHBodyData[] bodysData=fhscene.getBodydatas();
	 
	 // Body data takes priority over bodys. Here the heads fill the whole view, and both body
	 // image slots are hidden.
	 if (bodysData!=null&&bodysData.length>=1) {
		if (bodysData.length>=2) {
			// Copies this view's own width and height onto both heads, with no offset.
			FrameLayout.LayoutParams flp2=(LayoutParams) viewHolder.headView2.getLayoutParams();
		 	ViewGroup.LayoutParams vlp=getLayoutParams();
		 	flp2.width=vlp.width;
		 	flp2.height=vlp.height;
		 	flp2.leftMargin=0;
		 	flp2.topMargin=0;
			FrameLayout.LayoutParams flp=(LayoutParams) viewHolder.headView.getLayoutParams();
		 	flp.width=vlp.width;
		 	flp.height=vlp.height;
		 	flp.leftMargin=0;
		 	flp.topMargin=0;
		 	
		 	viewHolder.headView.setUserRole(mainRole);
		 	viewHolder.headView.setMoodid(fhscene.getMoodId());
		 	viewHolder.headView.setVisibility(View.VISIBLE);
		 	viewHolder.headView.setBodyData(bodysData[0]);
		 	// Heads drawn from body data use show type 2; heads placed on a body image use 0.
		 	viewHolder.headView.setShowType(2);
		 	viewHolder.headView.refreshView();
			aImageLoadingComplete();
			
			viewHolder.headView2.setUserRole(otherRole);
			viewHolder.headView2.setMoodid(fhscene.getMoodId());
			viewHolder.headView2.setVisibility(View.VISIBLE);
			viewHolder.headView2.setBodyData(bodysData[1]);
			viewHolder.headView2.setShowType(2);
			viewHolder.headView2.refreshView();
			aImageLoadingComplete();
			
		}else if(bodysData.length>=1){
			FrameLayout.LayoutParams flp=(LayoutParams) viewHolder.headView.getLayoutParams();
		 	ViewGroup.LayoutParams vlp=getLayoutParams();
		 	flp.width=vlp.width;
		 	flp.height=vlp.height;
		 	flp.leftMargin=0;
		 	flp.topMargin=0;
		 	
		 	viewHolder.headView.setUserRole(mainRole);
		 	viewHolder.headView.setMoodid(fhscene.getMoodId());
		 	viewHolder.headView.setVisibility(View.VISIBLE);
		 	viewHolder.headView.setBodyData(bodysData[0]);
		 	viewHolder.headView.setShowType(2);
		 	viewHolder.headView.refreshView();
			aImageLoadingComplete();
			// The hidden second head still counts, so this branch adds four, the same as the
			// two-head branch.
			viewHolder.headView2.setVisibility(View.GONE);
			aImageLoadingComplete();
		}
		
		// Body images are not used with body data, but both slots must still be counted.
		viewHolder.bodyView.setVisibility(View.GONE);
		aImageLoadingComplete();
		viewHolder.bodyView2.setVisibility(View.GONE);
	 	aImageLoadingComplete();
	} else if (bodys!=null&&bodys.length>=1) {
		boolean mainBodyShown=false;
		boolean otherBodyShown=false;
		// A missing role or role object leaves the sex at 0.
		int mainRoleSex=0;
		int otherRoleSex=0;
		if(mainRole!=null&&mainRole.getRole()!=null)
			mainRoleSex=mainRole.getRole().getSex();
		if(otherRole!=null&&otherRole.getRole()!=null)
			otherRoleSex=otherRole.getRole().getSex();
		if (bodys!=null) {boolean mainSexBodyFound=false;
		boolean otherSexBodyFound=false;
		// First pass only checks whether any body at position 1 fits the main sex and any at
		// position 2 fits the other sex.
		for (int i = 0; i < bodys.length; i++) {
			if (bodys[i].getSex()==mainRoleSex&&bodys[i].getPosition()==1) {
				mainSexBodyFound=true;
			}
			if (bodys[i].getSex()==otherRoleSex&&bodys[i].getPosition()==2) {
				otherSexBodyFound=true;
			}
		}
		// fall back to the other sex when no body matches the role's sex
		if (!mainSexBodyFound) {
			// Swaps 0 and 1, so a role with no body of its own sex can use a body of the opposite
			// one.
			mainRoleSex=1-mainRoleSex;
		}
		if (!otherSexBodyFound) {
			otherRoleSex=1-otherRoleSex;
		}
		 // Second pass: the first body per position with a matching sex and a non-zero head size
		 // wins. mainBodyShown and otherBodyShown stop later matches from loading again. A body
		 // with headW or headH of 0 is skipped, so a later match can still be used.
		 for (int i = 0; i < bodys.length; i++) {
			 if (bodys[i].getPosition()==1&&bodys[i].getSex()==mainRoleSex&&!mainBodyShown) {
					if (bodys[i].getHeadH()==0||bodys[i].getHeadW()==0) {
					}else{
						viewHolder.bodyView.setTag(tag);
						ImageLoader.getInstance().displayImage(processImageUrl(bodys[i].getImg()), viewHolder.bodyView, imageLoadingListener);
						viewHolder.bodyView.setVisibility(View.VISIBLE);
						FrameLayout.LayoutParams flp=(LayoutParams) viewHolder.headView.getLayoutParams();
						// Worked example: with headW 100, scale 2 and enlargeAround 400, width is
						// 200 + 800 = 1000. With headX 50, leftMargin is 100 - 400 = -300, so the
						// head box grows equally on both sides.
						flp.width=(int) (bodys[i].getHeadW()*scale+enlargeAround*2);
						flp.height=(int) (bodys[i].getHeadH()*scale+enlargeAround*2);
						flp.leftMargin=(int) (bodys[i].getHeadX()*scale-enlargeAround);
						flp.topMargin=(int) (bodys[i].getHeadY()*scale-enlargeAround);
						viewHolder.headView.setLayoutParams(flp);
						viewHolder.headView.setEnlargeAround(enlargeAround);
						viewHolder.headView.setUserRole(mainRole);
						viewHolder.headView.setMoodid(fhscene.getMoodId());
						viewHolder.headView.setVisibility(View.VISIBLE);
						viewHolder.headView.setShowType(0);
						// The head turns to the angle stored on the chosen body.
						viewHolder.headView.setRotation(bodys[i].getAngle());
						
						viewHolder.headView.refreshView();
						
						mainBodyShown=true;
						// Counts the head now; the body image is counted later by the listener
						// when displayImage completes.
						aImageLoadingComplete();
					}
			}
			 if (bodys[i].getPosition()==2&&bodys[i].getSex()==otherRoleSex&&!otherBodyShown) {
					if (bodys[i].getHeadH()==0||bodys[i].getHeadW()==0){
					}else{
						viewHolder.bodyView2.setTag(tag);
						ImageLoader.getInstance().displayImage(processImageUrl(bodys[i].getImg()), viewHolder.bodyView2, imageLoadingListener);
						
						viewHolder.bodyView2.setVisibility(View.VISIBLE);
						FrameLayout.LayoutParams flp=(LayoutParams) viewHolder.headView2.getLayoutParams();
						flp.width=(int) (bodys[i].getHeadW()*scale+enlargeAround*2);
						flp.height=(int) (bodys[i].getHeadH()*scale+enlargeAround*2);
						flp.leftMargin=(int) (bodys[i].getHeadX()*scale-enlargeAround);
						flp.topMargin=(int) (bodys[i].getHeadY()*scale-enlargeAround);
						viewHolder.headView2.setLayoutParams(flp);
						viewHolder.headView2.setEnlargeAround(enlargeAround);
						viewHolder.headView2.setMoodid(fhscene.getMoodId());
						viewHolder.headView2.setUserRole(otherRole);
						viewHolder.headView2.setVisibility(View.VISIBLE);
						viewHolder.headView2.setShowType(0);
						viewHolder.headView2.setRotation(bodys[i].getAngle());
						
						viewHolder.headView2.refreshView();
						aImageLoadingComplete();
						otherBodyShown=true;
					}
			}

		} 
		 // A slot with no usable body still adds its head and body counts, so every branch adds
		 // four in total.
		 if (!mainBodyShown) {
			viewHolder.headView.setVisibility(View.GONE);
			aImageLoadingComplete();
			viewHolder.bodyView.setVisibility(View.GONE);
		 	aImageLoadingComplete();
		}
		 if (!otherBodyShown) {
			viewHolder.headView2.setVisibility(View.GONE);
			aImageLoadingComplete();
			viewHolder.bodyView2.setVisibility(View.GONE);
		 	aImageLoadingComplete();
		 }
		}
		
	}else{
		// No body data and no bodies: all four role slots are hidden and counted.
		viewHolder.headView.setVisibility(View.GONE);
		aImageLoadingComplete();
		viewHolder.headView2.setVisibility(View.GONE);
		aImageLoadingComplete();
		viewHolder.bodyView.setVisibility(View.GONE);
		aImageLoadingComplete();
		viewHolder.bodyView2.setVisibility(View.GONE);
		aImageLoadingComplete();
	}
	} catch (Exception e) {
		e.printStackTrace();
	}
	 
}
/**
 * Public, so outside code can also add to the count. Only the step that reaches exactly six shows
 * the content.
 */
public void aImageLoadingComplete() {
	completedImageCount++;
	if (isLoadAll()) {
		showContent();
	}
}
/**
 * Uses ==, so a count above six does not count as loaded.
 */
public boolean isLoadAll(){
	return completedImageCount==IMAGE_COUNT;
}
private void showContent(){
	viewHolder.contentLayout.setVisibility(View.VISIBLE);
	viewHolder.loadingView.setVisibility(View.GONE);
	viewHolder.failView.setVisibility(View.GONE);
}
/**
 * Hides the content and the fail view and shows the loading view; the counter is reset for the new
 * request.
 */
private void beginLoading(){
	viewHolder.contentLayout.setVisibility(View.GONE);
	viewHolder.loadingView.setVisibility(View.VISIBLE);
	viewHolder.failView.setVisibility(View.GONE);
	completedImageCount=0;
	
}
/**
 * Resets the counter so a retry through the fail view counts from zero.
 */
private void loadFailed(){
	viewHolder.contentLayout.setVisibility(View.GONE);
	viewHolder.loadingView.setVisibility(View.GONE);
	viewHolder.failView.setVisibility(View.VISIBLE);
	completedImageCount=0;

}
@Override
protected void onDetachedFromWindow() {
	// Clears the child views before the detach is passed on.
	clearViewHolder();
	super.onDetachedFromWindow();
}
public void clearViewHolder() {
	clearView(viewHolder.bgView);
	clearView(viewHolder.fgView);
	clearView(viewHolder.bodyView);
	clearView(viewHolder.bodyView2);
	clearView(viewHolder.headView);
	clearView(viewHolder.headView2);
	clearView(viewHolder.loadingView);
	clearView(viewHolder.failView);
}
public void clearView(ImageView view) {
}
}
