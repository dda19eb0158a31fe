/*
 * Shows an FHRole as a composed foreground image on top of the inherited circle view.
 * setBmFgByFHRole draws every unit of the role into one square bitmap and passes it to setBmFg.
 * swap trades the role and both inherited bitmaps, bmBg and bmFg, with another panel. The matrix
 * and paint fields are shared by every unit drawn.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prirorio.face.model.FHItem;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FHRolePanelView extends CircleImageView {
	FHRole role;
	Matrix matrix=new Matrix();
	Paint paint=new Paint();
	
	public FHRolePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FHRolePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FHRolePanelView(Context context) {
		super(context);
	}

	

	public FHRole getRole() {
		return role;
	}

	public void setRole(FHRole role) {
		this.role = role;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}


	/**
	 * Saves this panel's bitmaps and role before taking the other panel's, so each side ends with
	 * the other's values rather than both holding one copy.
	 */
	public void swap(FHRolePanelView rpv2){
	    Bitmap b1=this.bmBg;
	    Bitmap b2=this.bmFg;
	    FHRole r1=this.role;
	    this.role=rpv2.getRole();
	    rpv2.setRole(r1);
	    this.setTwoBm(rpv2.getBmBg(),rpv2.getBmFg());
	    rpv2.setTwoBm(b1, b2);
	}
	
	/**重新渲染bm
	 * 
	 * @param role
	 */
	public void setBmFgByFHRole(FHRole role){
		if(role==null){
			return;
		}
		this.role = role;
		// When no width is known yet, a 60dp side is assumed so the bitmap is never created with a
		// side of zero.
		if(mWidth==0){
			mWidth=Util.Dp2Px(getContext(), 60.0f);
		}
		int side=Math.max(mWidth, mHeight);
		// Unit positions and sizes are scaled from a 512-pixel square; for a 256-pixel side the
		// scale is 0.5, and an item at x=400 moves 400*0.5/4 = 50 pixels right.
		float scale=1.0f*side/512.0f;
		Bitmap roleBm = Bitmap.createBitmap(side, side,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roleBm);
		if (role != null) {
			ArrayList<FHRole.FHRoleUnit> roleUnits = role.getAllUnits();
			if (roleUnits != null) {
				// Units are drawn in list order, so later units cover earlier ones; mood id 0
				// picks each unit's item.
				for (FHRole.FHRoleUnit unit : roleUnits) {
					FHItem item=unit.getItemBymoodid(0);
					// The shared matrix is reset on each pass so one unit's scale and offset do
					// not carry into the next.
					matrix.reset();
					matrix.postScale(scale, scale);
					matrix.postTranslate(item.getX()*scale/4, item.getY()*scale/4);
					Bitmap unitBm=ImageLoader.getInstance().loadImageSync((item.isAsset() ? "assets://" : "file://" + com.prirorio.face.utils.SDCardUtil.getPackageFolder() + "/") + item.getImg());
					if (unitBm != null) {
						canvas.drawBitmap(unitBm, matrix, paint);
					}
				}
			}
		}
		super.setBmFg(roleBm);
	}
}
