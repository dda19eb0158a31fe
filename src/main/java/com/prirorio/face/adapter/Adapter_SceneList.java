/*
 * Backs a draggable grid of scenes, with one cell per FenghuiPostVideoResult in the shared list
 * plus one trailing add cell. getView fills each data cell's thumbnail, length label and delete
 * and copy buttons, whose visibility follows isShowDelete. Delete runs an animation, then
 * removeShortVideo drops the item and removes its draft folder when no other entry uses the same
 * short-video id. Copy inserts a field-by-field duplicate right after the item, checked against
 * the remaining time and a 100-item cap. Tapping a thumbnail opens MakeVideoActivity with the
 * project id and, for an existing item, its short-video id.
 */
package com.prirorio.face.adapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.SceneListActivity;
import com.prirorio.face.customviews.DragGridView;
import com.prirorio.face.model.FenghuiPostVideoResult;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class Adapter_SceneList extends BaseAdapter {

    /**
     * When true, every data cell shows its delete and copy buttons; the trailing add cell never
     * does.
     */
    private  boolean isShowDelete = false;
    /**
     * Held by reference from the constructor, so removals and inserted copies made here also
     * change the caller's list.
     */
    private ArrayList<FenghuiPostVideoResult> list;
    private Context context;
    private DragGridView gv_scenelist ;
    private DisplayMetrics dm;
    public boolean isShowDelete() {
        return isShowDelete;
    }

    /**
     * Rebinds all visible cells so the buttons appear or vanish together.
     */
    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged(); 
    }

    /**
     * The context must be an Activity, since it is cast to read display metrics; the thumbnail
     * click handler further casts it to SceneListActivity.
     */
    public Adapter_SceneList(Context context, ArrayList<FenghuiPostVideoResult> list ,DragGridView gv_scenelist){
        this.context =context;
        this.list = list;
        this.gv_scenelist = gv_scenelist;
        dm = new DisplayMetrics();
        ((Activity)context).getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
    }
    @Override
    public int getCount() {
        // One more than the list size: the extra last position is the add cell, which getView
        // renders in its else branch.
        return list.size()+1;
    }
    @Override
    public Object getItem(int position) {

        return list.get(position);
    }
    @Override
    public long getItemId(int position) {

        return position;
    }


    /**
     * Builds a new result by passing each of ten getter values to the matching setter; any field
     * not listed keeps the default of a fresh instance.
     */
    public  FenghuiPostVideoResult copyItem(FenghuiPostVideoResult item){

        FenghuiPostVideoResult copyItem = new FenghuiPostVideoResult();
        copyItem.setCustomBack(item.isCustomBack());
        copyItem.setFaceFigureImg(item.getFaceFigureImg());
        copyItem.setFaceFigurId(item.getFaceFigurId());
        copyItem.setFaceFigurId2(item.getFaceFigurId2());
        copyItem.setMsg(item.getMsg());
        copyItem.setPy(item.getPy());
        copyItem.setSecenPath(item.getSecenPath());
        copyItem.setStatus(item.getStatus());
        copyItem.setStoryboard(item.getStoryboard());
        copyItem.setUserId(item.getUserId());

        return  copyItem;

    }



    /**
     * Caches one cell's child views and is stored as the cell's tag, so recycled views skip the
     * lookups.
     */
    class  ViewHolder{

        ImageView iv_item_scenelist,ivItemDelete;
        TextView tv_item_scenelist;
        TextView ivItemCopy;
    }



    /**
     * Does nothing when pos is outside the current list. The draft folder is deleted only for a
     * non-empty short-video id that no other entry not equal to pvr also carries, so duplicates
     * keep files they share.
     */
    private void removeShortVideo(int pos,FenghuiPostVideoResult pvr,View parentView){

        if(list.size() > pos){

            String videoPrjId = pvr.getStoryboard().getVideoPrjId();
            String videoShortId = pvr.getStoryboard().getVideoShortId();
            if(!TextUtils.isEmpty(videoShortId)){
                boolean useFlag = false;
                // Example: two entries both carry short id s1; deleting one finds the other, sets
                // useFlag and keeps the folder, while deleting the remaining one removes
                // draftsFolder/videoPrjId/s1.
                for(int i =0;i < list.size();i++){

                    if(!pvr.equals(list.get(i))){
                        if(videoShortId.equals(list.get(i).getStoryboard().getVideoShortId())){
                            useFlag = true;
                            break;
                        }

                    }

                }

                if(!useFlag){
                    FileUtil.deleteDir(new File(SDCardUtil.getVideoDraftsFolder()+"/" + videoPrjId+"/"+videoShortId));
                }
            }


            // The host activity is notified only after the list has shrunk.
            list.remove(pos);
            if (context instanceof  SceneListActivity){
                ((SceneListActivity) context).setLeavTime();
            }
            // Scale is reset to 1 before the rebind because this cell view is reused for other
            // positions.
            if(parentView != null){
                parentView.setScaleX(1);
                parentView.setScaleY(1);
            }
            notifyDataSetChanged();


        }

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView,ViewGroup parent) {
        // A final copy captured by the click listeners below; it holds the position at bind time.
        final int pos = position;
        ViewHolder mHolder ;
        View childView = convertView;
        if (childView == null) {
            mHolder = new ViewHolder();
            childView = LayoutInflater.from(context).inflate(R.layout.item_scenelist, null);
            mHolder.iv_item_scenelist = (ImageView) childView.findViewById(R.id.iv_item_scenelist);
            mHolder.tv_item_scenelist = (TextView) childView.findViewById(R.id.tv_item_scenelist);
            mHolder.ivItemDelete = (ImageView) childView.findViewById(R.id.item_delete);
            mHolder.ivItemCopy = (TextView) childView.findViewById(R.id.item_copy);
            // Sizes are applied once at inflation; recycled cells keep them.
            Uitls.setSecenImageSize(context, mHolder.iv_item_scenelist);
            Uitls.setSecenViewSize(context, childView);
            childView.setTag(mHolder);

            // One shared listener is attached at inflation only; it reads the item from the
            // image's tag, which every bind overwrites, so recycled cells act on their current
            // item.
            mHolder.iv_item_scenelist.setOnClickListener(clickListener);


        } else {
            mHolder = (ViewHolder) childView.getTag();
        }
        // Positions below the list size are data cells; position equal to the size is the add
        // cell.
        if (position < list.size()) {
            mHolder.iv_item_scenelist.setScaleType(ImageView.ScaleType.FIT_XY);
            final FenghuiPostVideoResult pvr = list.get(position);
            String path = "";
            // With no storyboard the path stays empty, so no image load is started.
            if(pvr.getStoryboard() != null){
                path = pvr.getStoryboard().getImg();
                String videoLength = pvr.getStoryboard().getVideoLength();
                mHolder.tv_item_scenelist.setText(videoLength + "s");
            }

            if(!TextUtils.isEmpty(path)){
                ImageLoader.getInstance().displayImage(path, mHolder.iv_item_scenelist);
            }


            // clickListener uses this tag to tell a data cell from the add cell.
            mHolder.iv_item_scenelist.setTag(pvr);
            mHolder.tv_item_scenelist.setVisibility(View.VISIBLE);
            mHolder.ivItemDelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            mHolder.ivItemCopy.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

            // A new listener is set on every bind, replacing the one from this view's previous
            // position.
            mHolder.ivItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The item is removed when the animation ends or is cancelled, so either
                    // outcome removes it; with no parent it is removed at once and the scale reset
                    // is skipped.
                    final View parent = (View) view.getParent();
                    if(parent != null){

                        Uitl.playDeleteSceneAnimator(parent, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                removeShortVideo(pos,pvr,parent);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                removeShortVideo(pos,pvr,parent);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }, 300);
                    }else{
                        removeShortVideo(pos,pvr,parent);
                    }




                }
            });
            mHolder.ivItemCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: 5000 ms left and an 8000 ms item gives -3000, so a toast is shown
                    // and nothing is added.
                    if(SceneListActivity.getLeftMillisend() - list.get(pos).getStoryboard().getVideoLengthMilli()<0){
                        ToastUtil.showToastMessage(context,"亲！一个视频不能超过10分钟");

                    }else {
                        // At 99 items a copy goes in at pos + 1; at 100 a toast is shown instead.
                        // The scroll to the end and the refresh run in both cases.
                        if(list.size()<100) {
                            FenghuiPostVideoResult pvrCopy  = copyItem(list.get(pos));
                            list.add(pos + 1, pvrCopy);

                            if (context instanceof  SceneListActivity){
                                ((SceneListActivity) context).setLeavTime();
                            }
                        }else{
                            ToastUtil.showToastMessage(context,"亲！一个视频不能超过100个镜头");
                        }
                        gv_scenelist.setSelection(list.size());
                        notifyDataSetChanged();
                    }

                }
            });

        }else {

            mHolder.iv_item_scenelist.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage("drawable://2130838947", mHolder.iv_item_scenelist);
            // A null tag marks the add cell for clickListener.
            mHolder.iv_item_scenelist.setTag(null);
            mHolder.ivItemCopy.setVisibility(View.GONE);
            mHolder.tv_item_scenelist.setVisibility(View.GONE);
            mHolder.ivItemDelete.setVisibility(View.GONE);
        }
        return childView;

    }

    /**
     * Hides the delete buttons first, then builds the intent; the context must be a
     * SceneListActivity.
     */
    private  View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setShowDelete(false);
            Intent   IntentMake = new Intent(context, MakeVideoActivity.class);
            IntentMake.putExtra("videoPrjId",((SceneListActivity) context).getVideoPrjId());
            if(v.getTag() == null){
                SceneListActivity.curSelFenghuiPostVideoResult = null;
                // The add cell refuses at 100 items or when less than one whole second remains:
                // 999 ms gives sec 0 by integer division.
                int leftMilli = SceneListActivity.getLeftMillisend();
                int sec = leftMilli/1000;
                if(SceneListActivity.curSelFenghuiPostVideoResult ==  null && (list.size() >= 100 || sec == 0)){
                    ToastUtil.showToastMessage(context, "亲！您做的视频太长了！！");
                    return;
                }

            }else {
                // Stores the tapped item in SceneListActivity's static field and passes its
                // short-video id along.
                SceneListActivity.curSelFenghuiPostVideoResult = (FenghuiPostVideoResult) v.getTag();
                IntentMake.putExtra("videoShortId", SceneListActivity.curSelFenghuiPostVideoResult.getStoryboard().getVideoShortId());
            }
            context.startActivity(IntentMake);

        }
    };

}
