/*
 * Manages a vertical stack of at most four PaintLayerView rows inside layerViewGroup, with add and
 * delete buttons found at inflation, so onFinishInflate must run before addLayer or
 * deleteCurLayer. Removed rows are parked in a reuse pool and brought back by later adds instead
 * of being inflated again. curSelLayerView is the single current layer: a row click moves it, and
 * deletion always acts on it. Deletion goes through a confirm dialog, then a shrink animation,
 * then deleteCurLayer, with touches swallowed while the animation runs. Each change is reported
 * through EventListener with the layer's list position.
 */
package com.prirorio.face.customviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face3d.DialogUtil;

import java.util.ArrayList;

/**
 * 图层管理view
 */
public class PaintLayerManagerView extends LinearLayout implements View.OnClickListener
{
    /**
     * Callbacks to the owner of the layers; every index passed is the layer's current position in
     * layerViewsList.
     */
    public interface EventListener
    {
        void onSelectLayer(int layerIndex);

        /**
         * Called after a layer is added, with the new layer's index, which is always the last
         * position; the returned bitmap becomes that row's thumbnail.
         */
        Bitmap onLayerAdd(int layerIndex);

        void onLayerDelete(int layerIndex);
    }
    
    /**
     * Upper bound checked by addLayer against the number of layers in use.
     */
    private static final int maxLayerCount = 4;
    private LinearLayout     layerViewGroup;
    private ImageView        addLayerView;
    private ImageView        deleteLayerView;
    private EventListener eventListener;
    private AnimatorSet deleteAnimatorSet;
    private Dialog deleteLayerDialog;
    
    private ArrayList<PaintLayerView> layerViewsList  = new ArrayList<PaintLayerView>();                  // 使用中的图层控件
    /**
     * Pool of rows removed by deleteCurLayer; they keep their layout params and click listener, so
     * addLayer can reuse them without inflating.
     */
    private ArrayList<PaintLayerView> layerViewsNotuseList = new ArrayList<PaintLayerView>();            // 未被使用的图层控件

    /**
     * Layer that deletion acts on; null only before the first add or after every layer is removed.
     */
    private PaintLayerView curSelLayerView;                                                               // 当前图层
    private PaintLayerView.PaintLayerViewEventListener paintLayerViewEventListener;                       // 图层单元事件

    public PaintLayerManagerView(Context context)
    {
        super(context);
    }

    public PaintLayerManagerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaintLayerManagerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PaintLayerManagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 图层事件处理
     * 
     * @param paintLayerViewEventListener
     */
    public void setPaintLayerViewEventListener(PaintLayerView.PaintLayerViewEventListener paintLayerViewEventListener)
    {
        this.paintLayerViewEventListener = paintLayerViewEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // These three lookups are the only place the child views get assigned, so every other
        // method relies on inflation having finished.
        layerViewGroup = (LinearLayout) findViewById(R.id.layerviewgroup);
        addLayerView = (ImageView) findViewById(R.id.addLayerView);
        deleteLayerView = (ImageView) findViewById(R.id.deleteLayerView);
        addLayerView.setOnClickListener(this);
        deleteLayerView.setOnClickListener(this);
    }

    /**
     * 添加图层
     */
    public void addLayer()
    {
        // 判断当前图层数
        if (!(layerViewsList.size() < maxLayerCount))
        {
            ToastUtil.showMessage("最多只能创建" + maxLayerCount + "层图层");
            return;
        }
        
        // A recycled row keeps its earlier width, so only its top margin is recomputed for its new
        // position.
        PaintLayerView layerView = null;
        if (layerViewsNotuseList.size() != 0)
        { // 复用图层
            layerView = layerViewsNotuseList.remove(0);
            LayoutParams lp = (LayoutParams) layerView.getLayoutParams();
            // Overlap is about 8% of the row's width: a 186 px row gives (int)(186 * 0.08018868) =
            // 14, so each row after the first sits 14 px up into the row above.
            int oneOfFourMarginZoom = (int) (lp.width * 0.08018868f);   // 依赖图层view的宽度
            // 设置边距
            if (layerViewsList.size() >= 1)
            {
                lp.setMargins(0, -oneOfFourMarginZoom, 0, 0);
            }
            else
            {
                lp.setMargins(0, 0, 0, 0);
            }
            layerView.setLayoutParams(lp);
        }
        else
        { // 产生新的图层
            // Fresh rows get the per-row visibility listener only here; recycled rows keep
            // whatever listener they were given when first inflated.
            layerView = (PaintLayerView) LayoutInflater.from(getContext()).inflate(R.layout.paint_layer_view, null);
            if(paintLayerViewEventListener != null){
                layerView.setEventListener(paintLayerViewEventListener);
            }
            ViewGroup.LayoutParams myLayoutParams = getLayoutParams();
            // Row size comes from this view's own layout width: 200 px gives (int)(200 *
            // 0.93410856) = 186, so each row is a 186 x 186 square.
            int width = (int) ((myLayoutParams.width) * 0.93410856f);
            int oneOfFourMarginZoom = (int) (width * 0.08018868f);     // 依赖图层view的宽度
            LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            // 设置边距
            if (layerViewsList.size() >= 1)
            {
                lp.setMargins(0, -oneOfFourMarginZoom, 0, 0);
            }
            else
            {
                lp.setMargins(0, 0, 0, 0);
            }
            layerView.setLayoutParams(lp);

            // 添加点击事件
            layerView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // 当前图层为选中图层
                    if(!curSelLayerView.equals(v)){
                        for (int i = 0; i < layerViewsList.size(); i++)
                        {
                            if (layerViewsList.get(i).equals(v))
                            {
                                layerViewsList.get(i).selectLayer();
                                curSelLayerView = (PaintLayerView) v;
                                if(eventListener != null){
                                    eventListener.onSelectLayer(layerViewsList.get(i).getIndex());
                                }
                            }
                            else
                            {
                                layerViewsList.get(i).cancleSelectLayer();
                            }
                        }
                    }
                }
            });
        }
        layerViewGroup.addView(layerView);
        layerViewsList.add(layerView);
        // 更新图层index
        resetLayerIndex();
        // Restores scale to 1 after the delete animation shrank a recycled row to 0, and clears
        // its selected look.
        layerView.reset();
        // 如果当前图层为第一个图层，则默认选中
        if (layerViewsList.size() == 1)
        {
            curSelLayerView = layerView;
            layerView.selectLayer();
        }
        if(eventListener != null){
            // 获取图层预览图
            Bitmap bm = eventListener.onLayerAdd(layerViewsList.size() - 1);
            layerView.showLayerThumbnail(bm);
        }
        checkShouldShowDeleteLayerView();
    }

    /**
     * 删除图层
     */
    private void deleteLayer()
    {
        // The last remaining layer can never be deleted.
        if (curSelLayerView == null || getLayerCount() <= 1)
        {
            return;
        }
        // The loop only finds the current layer's position, so the dialog can name it with a
        // 1-based number.
        for (int i = 0; i < layerViewsList.size(); i++)
        {
            if (layerViewsList.get(i).equals(curSelLayerView))
            {
                // Dismissing any earlier dialog first keeps only one confirmation on screen.
                if(null != deleteLayerDialog){
                    deleteLayerDialog.dismiss();
                }
                deleteLayerDialog = DialogUtil.createTwoButtonDialog(getContext(), new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        deleteLayerDialog.dismiss();
                        deleteLayerDialog = null;
                    }
                }, new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        deleteLayerDialog.dismiss();
                        deleteLayerDialog = null;
                        // The layer is not removed here; removal happens when the animation ends
                        // or is cancelled.
                        startDeleteAnim();
                    }
                }, "取消", "删除", "是否删除第"+(i+1)+"层图层？删除后无法恢复。", GlobleData.screenWidth / 3 * 2);
                deleteLayerDialog.show();
                break;
            }
        }
        // 重新定位
        resetLayerIndex();
    }

    /**
     * 是否显示删除图层按钮
     */
    private void checkShouldShowDeleteLayerView()
    {
        // Hides the delete button whenever a delete would be refused, that is with zero or one
        // layer.
        if (getLayerCount() <= 1)
        {
            deleteLayerView.setVisibility(View.GONE);
        }
        else
        {
            deleteLayerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新设置图层编号
     */
    private void resetLayerIndex()
    {
        for (int i = 0; i < layerViewsList.size(); i++)
        {
            layerViewsList.get(i).setIndex(i);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Dismisses a pending confirmation so it is not left showing after this view leaves the
        // window.
        if(null != deleteLayerDialog){
            deleteLayerDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 动画时屏蔽事件
		if (deleteAnimatorSet != null && deleteAnimatorSet.isRunning()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
     * 显示删除当前图层动画
     */
    private void startDeleteAnim()
    {
        // 动画
        ObjectAnimator deleteAnimScaleX = ObjectAnimator.ofFloat(curSelLayerView, "scaleX",curSelLayerView.getScaleX(), 0f);
        deleteAnimScaleX.setDuration(300);
        ObjectAnimator deleteAnimScaleY = ObjectAnimator.ofFloat(curSelLayerView, "scaleY",curSelLayerView.getScaleY(), 0f);
        deleteAnimScaleY.setDuration(300);
        deleteAnimatorSet = new AnimatorSet();
        deleteAnimatorSet.playTogether(deleteAnimScaleX, deleteAnimScaleY);
        deleteAnimatorSet.addListener(new Animator.AnimatorListener()
        {
            
            @Override
            public void onAnimationStart(Animator animation)
            {
                
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(eventListener != null){
                    // The index is looked up before deleteCurLayer runs; once the row is removed,
                    // indexOf would return -1.
                    eventListener.onLayerDelete(layerViewsList.indexOf(curSelLayerView));
                }
                deleteCurLayer();
                deleteAnimatorSet = null;
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                // A cancelled animation still completes the deletion, so a confirmed delete is
                // never left half done.
                if(eventListener != null){
                    eventListener.onLayerDelete(layerViewsList.indexOf(curSelLayerView));
                }
                deleteCurLayer();
                deleteAnimatorSet = null;
            }
        });
        deleteAnimatorSet.start();
    }
    
    /**
     * Requires a non-null curSelLayerView. Moves it to the reuse pool with its thumbnail cleared,
     * then makes the first remaining row current. Calling this directly skips the confirm dialog
     * and the onLayerDelete callback.
     */
    public void deleteCurLayer(){
        layerViewsList.remove(curSelLayerView);
        layerViewsNotuseList.add(curSelLayerView);
        curSelLayerView.clearLayerThumbnail();
        layerViewGroup.removeView(curSelLayerView);
        // 设置选中图层
        if (layerViewsList.size() != 0)
        {
            curSelLayerView = layerViewsList.get(0);
            curSelLayerView.selectLayer();
        }
        else
        {
            curSelLayerView = null;
        }
        // 设置边距
        for (int i = 0; i < layerViewsList.size(); i++)
        {
            LayoutParams lp = (LayoutParams) layerViewsList.get(i).getLayoutParams();
            if (i == 0)
            {
                lp.setMargins(0, 0, 0, 0);
            }
            else
            {
                int oneOfFourMarginZoom = (int) (0.08018868f * lp.width);
                lp.setMargins(0, -oneOfFourMarginZoom, 0, 0);
            }
            layerViewsList.get(i).setLayoutParams(lp);
        }
        // 重新设置编号
        resetLayerIndex();
        // 判断是否显示删除按钮
        checkShouldShowDeleteLayerView();
    }
    
    /**
     * Each deleteCurLayer call removes the current row and makes the first remaining row current,
     * so the loop empties the list without onLayerDelete callbacks. One fresh layer is then added
     * only if any layers existed, which reports onLayerAdd(0).
     */
    public void reset(){
        // 检查图层数量
        int count = getLayerCount();
        while(layerViewsList.size() > 0){
            deleteCurLayer();
        }
        if(count > 0){
            addLayer();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Layer rows have their own click listeners, so only the add and delete buttons reach this
        // method.
        if (v.equals(addLayerView))
        {
            addLayer();
        }else if(v.equals(deleteLayerView))
        {
            deleteLayer();
        }
    }
    
    public int getLayerCount(){
        return layerViewsList.size();
    }
    
}
