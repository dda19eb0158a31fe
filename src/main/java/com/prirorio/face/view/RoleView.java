/*
 * Draws a customised character onto an ImageView and exports its head as an avatar image. Setters
 * store the role, the background and the body posture data, sort their parts into draw order and
 * request a redraw. onDraw then paints the background, the clothing and hand sprites for each
 * visible body part, and two passes of the role's unit items placed relative to the head part. The
 * offsets and scales computed in onDraw are shared fields that DrawItem reads afterwards.
 * recordItem and recoverItem snapshot and restore one unit, and uploadToServer crops the drawn
 * view to a PNG, saves it and updates the role before uploading it.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirorio.face.R;
import com.prirorio.face.common.FHBodyPositionManager;
import com.prirorio.face.common.FHClotheManager;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.ClothsFrames;
import com.prirorio.face.model.FHBodyData;
import com.prirorio.face.model.FHBodyDataItem;
import com.prirorio.face.model.FHHeadBacks;
import com.prirorio.face.model.FHItem;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.model.MakeRoleInfo;
import com.prirorio.face.utils.DateTimeHelper;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class RoleView extends ImageView {
	/**
	 * Stays -1 until a draw runs without body data (or with showType 0) and sets it to height/512;
	 * only DrawItem's no-head branch reads it, so in body mode it keeps any earlier value.
	 */
	private float mScale = -1;
	
	private int	 moodid = 0;
	private FHHeadBacks.FHHeadBack mBack;
	private Paint mPaint = new Paint();
	/**
	 * Read from styled attribute index 0, defaulting to 1; a value of 0 makes onDraw skip body
	 * parts and use the 512-unit scale instead.
	 */
	private int	  showType = 1;
	private Matrix mMatrix = new Matrix();
	/**
	 * Margin in pixels: onDraw subtracts it twice from width and height and adds it once to every
	 * drawn position, insetting body parts and items on all sides.
	 */
	private int enlargeAround = 0;
    private PaintFlagsDrawFilter paintFlagsDrawFilter =   
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG   
                    | Paint.FILTER_BITMAP_FLAG);  
    private Rect rect = new Rect();
    private FHUser.FHUserRole userRole;
    private FHBodyData bodyData;
    /**
     * Recomputed at the start of every onDraw to centre a square area in the inset view, then read
     * by DrawItem during the same draw.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Built only in the two-argument constructor; the other constructors leave it null when it is
     * passed to the image loader.
     */
    private DisplayImageOptions optionsNotCacheOnDisc;
    
    public RoleView(Context context) {
		super(context);
	}
	
	public RoleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.role_view);
		 showType = ta.getInt(0, 1);
		 
		 // Images are kept in the memory cache only, decoded as RGB_565 and scaled exactly to the
		 // requested size.
		 optionsNotCacheOnDisc = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.transparent)
			.showImageForEmptyUri(null)
			.showImageOnFail(null)
			.cacheInMemory(true)
			.cacheOnDisc(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
		 ta.recycle();
	}
	
	public RoleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setEnlargeAround(int around){
		enlargeAround = around;
	}
	
	public int  getStyleIdByTypeId(int typeId){
		return userRole.getRole().getStyleIdByTypeId(typeId);
	}
	
	public void setHalfBodyPhotoWithBg(FHUser.FHUserRole userRole,Context ctx){
		
		// The background list is parsed from the asset JSON on every call, and the entry is picked
		// by the passed role's background id.
		FHHeadBacks  allBacks = JSonHelper.DeserializeJsonToObjectFromAsset(FHHeadBacks.class, "bg/bg.json",ctx.getApplicationContext());
		this.setRoleBackground(allBacks.getbackById(userRole.getRole().getBackgroundId()));
		
		FHBodyData   bodyData = FHBodyPositionManager.getSharedManager().getBodyDataByPositionId(0); //半身照只需要获取0号体态
		this.setBodyData(bodyData);
		// The role that is shown is RTValues.mainRole, not the userRole argument, which only
		// selects the background.
		this.setUserRole(RTValues.mainRole);
		
	}
	
	
	public void setWholeBodyPhoto(FHUser.FHUserRole userRole,Context ctx,boolean bWithBg){
	
 		if(bWithBg){
			FHHeadBacks  allBacks = JSonHelper.DeserializeJsonToObjectFromAsset(FHHeadBacks.class, "bg/bg.json",ctx.getApplicationContext());
			this.setRoleBackground(allBacks.getbackById(userRole.getRole().getBackgroundId()));
		} 
		FHBodyData   bodyData = FHBodyPositionManager.getSharedManager().getBodyDataByPositionId(1);
		this.setBodyData(bodyData);
		this.setUserRole(RTValues.mainRole);
	}
	
	public FHUser.FHUserRole getUserRole(){
		return userRole;
	}
	
	/**
	 * The role's unit list is sorted in place, so later units are painted over earlier ones in
	 * both draw passes.
	 */
	public void setUserRole(FHUser.FHUserRole uRole){
		userRole = uRole;
		
		if(uRole.getRole().getAllUnits() != null){
 			FHRole.SortComparator comp = new FHRole.SortComparator();
	        Collections.sort(uRole.getRole().getAllUnits(),comp );
 		}
		invalidate();
		
   	}
   
	public interface SaveEventListener{
		public void onFinish();
		public void onBegin();
		public void onSuccess(String path,FHUser.FHUserRole userRole);
		public void onFail(Exception ex);
	}
	
	public void setRoleBackground(FHHeadBacks.FHHeadBack back){
		mBack = back;
	}
	
	public int getShowType() {
		return showType;
	}
	
	public void setShowType(int showType) {
		this.showType = showType;
	}
	
	public int getMoodid() {
		return moodid;
	}
	
	public void setMoodid(int moodid) {
		this.moodid = moodid;
	}
	
	public FHBodyData getBodyData() {
		return bodyData;
	}
	
	/**
	 * Sorting the items in place fixes their paint order; null body data is stored as is and turns
	 * body drawing off in onDraw.
	 */
	public void setBodyData(FHBodyData bodyData_) {
		bodyData = bodyData_;
		if(bodyData != null){
			FHBodyData.BodyItemsSortComparator comp = new FHBodyData.BodyItemsSortComparator();
			Collections.sort(bodyData.getItem(),comp );
		}
	 
		
	}
	
	
	
	public void refreshView(){
		invalidate();
	}
	
	/**
	 * Copies name, sex and style onto the current role and appends its package ids; any exception,
	 * including a missing userRole, is printed and reported as false.
	 */
	public boolean saveRole(Context context,MakeRoleInfo roleinfo){
 	  	
	    boolean bResult = true;
 		  try{
			
 			  FHRole role = userRole.getRole();
 			  role.setName(roleinfo.getName());
 			  role.setSex(roleinfo.getSex());
 			  role.setType(roleinfo.getStyle());
		 
 			  role.appendPackageIdsToThemeId();
			  
 			  
		} catch (Exception e) {
			bResult = false;
			e.printStackTrace();
		}
 		return bResult;
	}
	
	private float mScaleBodyXY;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		try {
			// Example: a 500x600 view with enlargeAround 10 gives 480x580, so offsetY =
			// (580-480)/2 = 50 and offsetX stays 0.
			int width = this.getWidth() - enlargeAround*2;
			int height = this.getHeight() - enlargeAround*2;
			offsetX = 0;
			offsetY = 0;
			if(width>height){
				offsetX = (width-height)/2;
			}else if(height>width){
				offsetY = (height-width)/2;
			}
	 		FHRole role = userRole.getRole();
			mPaint.setAntiAlias(true);
			// 抗锯齿
			canvas.setDrawFilter(paintFlagsDrawFilter); 
			if(mBack!=null){
			    Bitmap bm = ImageLoader.getInstance().loadImageSync("assets://bg/" + mBack.getImg(),optionsNotCacheOnDisc);
	
			    // The background fills the inset width and height from the origin and is not
			    // shifted by offsets or the margin.
			    rect.set(0, 0, width, height);
			    canvas.drawBitmap(bm,null,rect,mPaint);
			    
			}
 			FHBodyDataItem headItem = null;
			
			// Body coordinates are in a space 2551 units high; at height 580 the factor is about
			// 0.2274.
			mScaleBodyXY = (height*1.0f/2551.0f);
			
			if(bodyData!=null && showType!=0){
				
				int  turnId = bodyData.getTurnId();
				Bitmap  bm = FHClotheManager.getSharedManager()
						                    .getClotheBitmapById(role.getClotheId(), turnId);
				

				ClothsFrames frame =  FHClotheManager.getSharedManager()
                                                     .getClotheFramesById(role.getClotheId(), turnId);
				
				ClothsFrames handFrame   =  FHClotheManager.getSharedManager().getHandFrames(); // 手的plist
				Bitmap handBm            =  FHClotheManager.getSharedManager().getHandBitmap(); // 手的bitmap
				
				
				ArrayList<FHBodyDataItem> dataitems = bodyData.getItem();
				if(dataitems != null){
					for (FHBodyDataItem dataItem : dataitems) {
						if(dataItem.getShowStatus() == 0) //是否隐藏
							continue;
						
						// The head part is not drawn here; it is kept as the anchor that DrawItem
						// positions every unit item against.
						if(dataItem.getBodyTypeId() == 0){ //头部保存
							headItem = dataItem;
							continue;
						}
						Bitmap curBm;
						ClothsFrames curFrames;
						ClothsFrames.ClothFrame curFrame = null;
							
						// Body types 4 and 7 use the shared hand sheet with frames named
						// hand_<kindId>.png; every other type uses the clothing sheet frame
						// <clotheId>_<turnId>_<bodyTypeId>.png.
						if(dataItem.getBodyTypeId() == 4 || dataItem.getBodyTypeId() == 7){
							curFrames = handFrame;
							curBm = handBm;
							for (ClothsFrames.ClothFrame fr :   curFrames.getFrames()) {
								if(fr.getFilename().equals("hand_"+dataItem.getKindId() +".png")){
									curFrame = fr;
									break;
								}
							}
							
						}else{
							curFrames = frame;
							curBm = bm;
							for (ClothsFrames.ClothFrame fr :   curFrames.getFrames()) {
								if(fr.getFilename().equals( role.getClotheId() + "_" + turnId + "_" + dataItem.getBodyTypeId() +".png")){
									curFrame = fr;
									break;
								}
							}
						} 
						
						// A part with no matching frame name is skipped without drawing anything.
						if(bm != null && curFrame != null){
							mMatrix.reset();
							canvas.save();
							// 计算scale
							float scale = dataItem.getScale() *1.0f / 100.0f *2.0f;
							
							// Example: x 1000 at factor 0.2274 with offsetX 0 and margin 10 gives
							// a left edge of 237.
							int l = (int) ((0+dataItem.getX())* mScaleBodyXY + offsetX + enlargeAround);
							int t = (int) ((dataItem.getY()) * mScaleBodyXY + offsetY + enlargeAround);
							int r = (int) (curFrame.getFrame().getW() * scale * mScaleBodyXY + l);
							int b = (int) (curFrame.getFrame().getH() * scale * mScaleBodyXY + t);
							
							 
							
 							int centerX = (l+r)/2;
							int centerY = (t+b)/2;
							
							// Rotation is about the centre of the destination rectangle; the save
							// and restore around it keep each part's rotation from affecting the
							// next one.
							canvas.rotate(dataItem.getRotate(), centerX, centerY);  
							rect.set(l, t, r, b);
							
							canvas.drawBitmap(curBm , curFrame.getFrame().GetRect(), rect, mPaint);
							
							canvas.restore();
						} //end if(bm != null && curFrame != null){
						
					} //end for (FHBodyDataItem dataItem : dataitems) 
			
				} // end if(dataitems != null){
				
			}else{
			    // Example: an inset height of 580 gives mScale of about 1.1328.
			    mScale = (height * 1.0f / 512);
			}
	
 				
			role.getRoleDetails();
			
			// The nested item of each unit is painted first over all units, and the unit items
			// themselves in the second loop, so the latter end up on top.
			for (int i = 0; i < role.getAllUnits().size(); i++) {  ////第一遍绘制item
				 FHRole.FHRoleUnit unit = role.getAllUnits().get(i);
				
				FHItem item = unit.getItemBymoodid(moodid);
				
				if (item == null || item.getItem() == null) {
					continue;
				}
				DrawItem(headItem, item.getItem(), mScaleBodyXY, unit,canvas);
		 
			}

			for (int i = 0; i < role.getAllUnits().size(); i++) {  ////第二遍绘制表情
				 FHRole.FHRoleUnit unit = role.getAllUnits().get(i);
 			 
				FHItem item = unit.getItemBymoodid(moodid);
				
				if (item == null)
					continue;
			 		DrawItem(headItem, item, mScaleBodyXY, unit,canvas);
				
				
			}
		} catch (Exception e) {
            e.printStackTrace();
		}

	}

	private void DrawItem( FHBodyDataItem headItem, FHItem item, float scaleBodyXY,FHRole.FHRoleUnit parentUnit,Canvas canvas) {
 		// Asset items load by asset URI alone; others load from the package folder on external
 		// storage, decoded to at most 600x600.
 		Bitmap bm = ImageLoader.getInstance().loadImageSync((item.isAsset() ? "assets://" : "file://" + com.prirorio.face.utils.SDCardUtil.getPackageFolder() + "/") + item.getImg(),new ImageSize(600,600),optionsNotCacheOnDisc);
		
		
		mMatrix.reset();
		// 计算形变
		float scaleW = parentUnit.getScaleX() / item.getW();
		float scaleH = parentUnit.getScaleY() / item.getH();
		if(headItem != null){
			float baseX = headItem.getX();
			float baseY = headItem.getY();
			// Head scale is a percentage; at 100 and a body factor of 0.2274 the bitmap is scaled
			// by 4 x 0.2274, about 0.91.
			float scale = headItem.getScale() / 100.0f;
	 		float scale2 = scale * scaleBodyXY;
			float w = item.getW()*scale2;
			float h = item.getH()*scale2;
			mMatrix.postScale(4.0f*scale2, 4.0f*scale2);
			// Item offsets are scaled by the head size and added to the head position in body
			// units, then converted to pixels like body parts.
			float itemX = (baseX+item.getX() * scale )* scaleBodyXY + offsetX+ enlargeAround;
			float itemY = (baseY+item.getY() * scale )* scaleBodyXY + offsetY+ enlargeAround;
			mMatrix.postTranslate(itemX,itemY);
			
			// A zero item width skips both the deformation and the unit delta shift.
			if (item.getW() != 0) {
				// Stretching is anchored at the item's top-left, so the item grows right and down,
				// then the unit's delta moves it by the head-scaled amount.
				mMatrix.postScale(1 + scaleW, 1 + scaleH, itemX, itemY);
				mMatrix.postTranslate(parentUnit.getDeltaX() * scale2, parentUnit.getDeltaY()* scale2);
			}
			
		}else{
		
			// Without a head part, item coordinates are in quarter units of mScale while the
			// bitmap itself is scaled by the full mScale; x 40 at mScale 1.1328 lands about 11.3
			// pixels in before offsets.
			float x = item.getX() * mScale / 4 + offsetX + enlargeAround;
			float y = item.getY() * mScale / 4 + offsetY + enlargeAround;
			
			float w = item.getW() * mScale / 4;
			float h = item.getH() * mScale / 4;
			
			mMatrix.postScale(mScale, mScale);
			mMatrix.postTranslate(x,y);
			mMatrix.postScale(1 + scaleW, 1 + scaleH,x, y);/// 形变矩阵
			mMatrix.postTranslate(parentUnit.getDeltaX() * mScale / 4, parentUnit.getDeltaY() * mScale / 4);
 		
		}
		 
		mPaint.setAntiAlias(true);
		canvas.drawBitmap(bm, mMatrix, mPaint);
 	
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Detaching clears the role's data, so a later draw with the same role depends on that
		// data being filled again.
		if(userRole != null && userRole.getRole()!=null){
			userRole.getRole().clear();
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Holds the snapshot made by recordItem until recoverItem writes it back.
	 */
	FHRole.FHRoleUnit unit;
	public void recordItem(int ctypeid) {
		// Negative type ids are ignored; the unit's deltas, scales, ids, items and position are
		// carried into a new unit.
		if (ctypeid >= 0) {
			unit = new FHRole.FHRoleUnit();
			FHRole.FHRoleUnit  currentUnit = userRole.getRole().getRoleUnitByTypeId(ctypeid);
 			
			unit.setDeltaX(currentUnit.getDeltaX());
			unit.setDeltaY(currentUnit.getDeltaY());
			unit.setScaleX(currentUnit.getScaleX());
			unit.setScaleY(currentUnit.getScaleY());
			unit.setUnitStyleId(currentUnit.getUnitStyleId());
			unit.setUnitTypeId(currentUnit.getUnitTypeId());
			unit.setUnitItems(currentUnit.getUnitItems());
			unit.setPostion(currentUnit.getPostion());

		}
	}
	
	public void recoverItem(int ctypeid) {
		// Writes back whatever was last recorded; with no earlier recordItem call the stored unit
		// is null.
		if(ctypeid >= 0){
			userRole.getRole().setRoleUnitByTypeId(ctypeid,unit);
		}
	}



	public void uploadToServer( String avatarId) {
		try {
 
			int y = 0;
			// The crop box is given for a 660-pixel-wide view; at a width of 330 srate is 0.5 and
			// the crop becomes 225x225 starting at x 47.
			int x = 95;
			int w = 450;
			int h = 450;
			float srate = 1.0f;


		 
			// A view not yet laid out (width 0) falls back to screen width minus 40.
			int currentWidth = this.getWidth() == 0?GlobleData.screenWidth -40:this.getWidth();
			srate = currentWidth / 660.0f;
	

			Bitmap headBm = Util.convertViewToBitmap(
					RoleView.this,
					(int) (x * srate), (int) (y * srate),
					(int) (w * srate), (int) (h * srate));
			// The head crop is always saved at 200x200 regardless of view size.
			headBm = Bitmap.createScaledBitmap(headBm, 200, 200, true);
			 
			String rootPath = SDCardUtil.getHeadsFolder();
			File folder = new File(rootPath);
			
			String fileName = DateTimeHelper.generateSequenceNo() + ".png";
			String path = folder.getPath() + "/" + fileName;  
			// The heads folder is created if missing before the file is opened for writing.
			if (!folder.exists()) {
				folder.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(path);
			headBm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			
			
			
			String cfg = JSonHelper.SerializeToJson(userRole.getRole());
			
			
			// An empty avatar id marks a new avatar: it is added to the logged-in user's list and
			// its id is temporarily the local image path.
			if (avatarId.equals("")) { // 新增
				RTValues.gLoginUser.getAvatars().add(userRole);
				userRole.setId(path);
			} else {
				userRole.setId(avatarId);
			}
			userRole.setCfg(cfg);
			userRole.setImg(path);
			userRole.setImgType(1);
			// The wait-for-upload flag is set before the upload call.
			userRole.setWaitForUpload(true);
			userRole.uploadToServer();
			
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


}
