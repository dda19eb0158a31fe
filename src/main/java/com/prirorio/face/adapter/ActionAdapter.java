/*
 * Binds a list of CategoryItemSource action packs to list rows in one of two modes. With
 * isSetAction set, rows are for arranging: each shows either a drag handle or a remove icon
 * depending on isDrage. Otherwise rows are for browsing: the price or a download state comes from
 * getCurrentStatus, the download controls report to OnDownListener and a row click opens
 * ActionDetialActivity. setData keeps the caller's list itself, so addData grows that same list.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirorio.face.ActionDetialActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CategoryItemSource> categoryItemSourceArrayList;
    /**
     * Chooses arrange mode (true) or browse mode (false, the default) for every row.
     */
    private boolean isSetAction=false;
    private OnDownListener onDownListener;
    /**
     * Read only in arrange mode: true shows drag handles, false shows remove icons.
     */
    private boolean isDrage=false;

    public ActionAdapter(Context context){
        this.context=context;
    }

    public void setOnDownListener(OnDownListener onDownListener){
        this.onDownListener=onDownListener;
    }

    /**
     * Does not refresh the list, so set this before setData or follow it with a call that
     * notifies.
     */
    public void setIsSetAction(boolean isSetAction){
        this.isSetAction=isSetAction;

    }

    /**
     * Notifies so visible rows are rebound and switch between drag handle and remove icon at once.
     */
    public void setIsDrag(boolean isDrage){
        this.isDrage=isDrage;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<CategoryItemSource> categoryItemSourceList){
        this.categoryItemSourceArrayList=categoryItemSourceList;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<CategoryItemSource> categoryItemSourceList){
        // Ignored until setData has supplied a list, or when the argument is null; the list is
        // still told to redraw.
        if(this.categoryItemSourceArrayList!=null&&categoryItemSourceList!=null){
            this.categoryItemSourceArrayList.addAll(categoryItemSourceList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows before setData, which keeps getView from running against a null list.
        return categoryItemSourceArrayList==null?0:categoryItemSourceArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Assumes setData has been called and the index lies within getCount.
        return categoryItemSourceArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // New rows are inflated and their child views cached in a ViewHolder kept as the view's
        // tag; recycled rows reuse that holder.
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.action_item_layout, null, false);
            viewHolder=new ViewHolder();
            viewHolder.actionIcon=(ImageView)view.findViewById(R.id.action_icon);
            viewHolder.actionName=(TextView)view.findViewById(R.id.acion_name);
            viewHolder.priceText=(TextView)view.findViewById(R.id.price_text);
            viewHolder.dragImae=(ImageView)view.findViewById(R.id.drag_image);
            viewHolder.downImage=(ImageView)view.findViewById(R.id.down_action);
            viewHolder.removeImage=(ImageView)view.findViewById(R.id.click_remove);
            viewHolder.downLayout=(LinearLayout)view.findViewById(R.id.down_layout);
            viewHolder.progressBar=(ProgressBar)view.findViewById(R.id.down_progress);
            viewHolder.progressText=(TextView)view.findViewById(R.id.progress_text);
            // The icon is sized once, when the row is created, and keeps that size across reuse.
            Uitls.setSourceImageSize(context, viewHolder.actionIcon);
            if(isSetAction){
                if(isDrage){
                    viewHolder.dragImae.setVisibility(View.VISIBLE);
                    viewHolder.removeImage.setVisibility(View.GONE);
                    viewHolder.downImage.setVisibility(View.GONE);
                    viewHolder.downLayout.setVisibility(View.GONE);
                }else{
                    viewHolder.dragImae.setVisibility(View.GONE);
                    viewHolder.removeImage.setVisibility(View.VISIBLE);
                    viewHolder.downImage.setVisibility(View.GONE);
                    viewHolder.downLayout.setVisibility(View.GONE);
                }
            }
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }

        // Arrange-mode visibility is applied on every bind, because a recycled row may have been
        // drawn before setIsDrag changed the mode.
        if(isSetAction){
            if(isDrage){
                viewHolder.dragImae.setVisibility(View.VISIBLE);
                viewHolder.removeImage.setVisibility(View.GONE);
                viewHolder.downImage.setVisibility(View.GONE);
                viewHolder.downLayout.setVisibility(View.GONE);
            }else{
                viewHolder.dragImae.setVisibility(View.GONE);
                viewHolder.removeImage.setVisibility(View.VISIBLE);
                viewHolder.downImage.setVisibility(View.GONE);
                viewHolder.downLayout.setVisibility(View.GONE);
            }
        }


        final CategoryItemSource categoryItemSource=categoryItemSourceArrayList.get(i);
        // A null entry skips all binding, so the row keeps whatever a recycled view last showed.
        if(categoryItemSource!=null){
            // A null title falls back to a fixed pack label.
            if(categoryItemSource.getTitle()!=null){
                viewHolder.actionName.setText(categoryItemSource.getTitle());
            }else{
                viewHolder.actionName.setText("动作包");
            }

            if (!TextUtils.isEmpty(categoryItemSource.getIcon())) {
                ImageLoader.getInstance().displayImage(categoryItemSource.getIcon(), viewHolder.actionIcon, FaceApplication.allOptions);
            }

            if(!isSetAction){
                // Each status shows a different set of views: 1 shows the progress row with the
                // percentage, so progress 40 gives 下载中...40%; 2 shows the downloaded label; 3 the
                // waiting text; 5 the error text; 4 changes nothing; any other value shows the
                // price with a coin icon.
                int status=categoryItemSource.getCurrentStatus();
                switch (status){
                    case 1:
                        viewHolder.downImage.setVisibility(View.VISIBLE);
                        viewHolder.priceText.setVisibility(View.GONE);
                        viewHolder.downLayout.setVisibility(View.VISIBLE);
                        viewHolder.progressText.setText("下载中..."+categoryItemSource.getProgress()+"%");
                        break;
                    case 2:
                        viewHolder.downLayout.setVisibility(View.GONE);
                        viewHolder.downImage.setVisibility(View.VISIBLE);
                        viewHolder.priceText.setVisibility(View.VISIBLE);
                        // Removes a coin icon left by the default branch on a recycled row.
                        viewHolder.priceText.setCompoundDrawables(null, null, null, null);
                        viewHolder.priceText.setText("已下载");
                        viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.text_tip_color));
                        break;
                    case 3:
                        viewHolder.priceText.setVisibility(View.GONE);
                        viewHolder.downLayout.setVisibility(View.VISIBLE);
                        viewHolder.progressText.setText("等待中...");
                        break;
                    case 4:
                        break;
                    case 5:
                        viewHolder.downImage.setVisibility(View.VISIBLE);
                        viewHolder.priceText.setVisibility(View.GONE);
                        viewHolder.downLayout.setVisibility(View.VISIBLE);
                        viewHolder.progressText.setText("下载错误");
                        break;
                    default:
                        viewHolder.priceText.setVisibility(View.VISIBLE);
                        viewHolder.downLayout.setVisibility(View.GONE);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.player_coin);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        viewHolder.priceText.setCompoundDrawables(drawable, null, null, null);
                        viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.text_cion_red));
                        viewHolder.downLayout.setVisibility(View.GONE);
                        // Appending an empty string turns the price into text, so a numeric price
                        // is not taken by setText as a resource id.
                        viewHolder.priceText.setText(categoryItemSource.getPrice()+"");
                }
            }

        }

        // The click listener is attached only in browse mode. It sends the item's id as the "id"
        // extra. The download button and progress report the row to the download listener.
        if(!isSetAction){
            // Built anew on each bind and closing over the item bound now, so a recycled row
            // reports its current item rather than the one it showed before. Nothing is sent when
            // no listener is set.
            View.OnClickListener down = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDownListener != null) {
                        onDownListener.onDownListener(categoryItemSource);
                    }
                }
            };
            viewHolder.downImage.setOnClickListener(down);
            viewHolder.downLayout.setOnClickListener(down);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ActionDetialActivity.class);
                    intent.putExtra("id",categoryItemSource.getId());
                    context.startActivity(intent);
                }
            });
        }



        return view;
    }

    /**
     * Caches the row's child views so getView looks them up only once per inflated row.
     */
    static class ViewHolder{
        public ImageView actionIcon;
        public TextView actionName;
        public TextView priceText;
        public ImageView dragImae;
        public ImageView removeImage;
        public ImageView downImage;
        public LinearLayout downLayout;
        public ProgressBar progressBar;
        public TextView progressText;
    }

    /**
     * Receives the row's item when its download button or progress area is tapped in browse mode.
     */
    public interface OnDownListener{
        public void onDownListener(CategoryItemSource categoryItemSource);
    }


}
