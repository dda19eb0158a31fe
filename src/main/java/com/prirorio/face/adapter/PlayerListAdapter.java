/*
 * Binds a list of CategoryItemSource entries to rows that show an icon, a title, download progress
 * and a "selected" check mark. setData swaps in the list and refreshes; setAllActorsPath supplies
 * a string that getView searches for each item's path marker, and a match sets the item's sign
 * flag, which drives the check mark. getView builds or reuses a row, resets its overlays, then
 * picks which ones to show from the item's made flag and download state. Taps on the icon go to
 * the OnCheckedListener and long presses go to the OnDeleteClickListener, each carrying the bound
 * item.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class PlayerListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Searched with contains() for each item's path marker; null or empty disables the match. The
     * setter does not refresh, so a new value shows only on the next bind.
     */
    private String allActorsPath;
    public void setAllActorsPath(String allActorsPath){
        this.allActorsPath=allActorsPath;
    }

    /**
     * Stored by reference as passed to setData; getView and getItem read it directly.
     */
    ArrayList<CategoryItemSource> categoryItemSources;

    public PlayerListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<CategoryItemSource> categoryItemSources) {
        this.categoryItemSources = categoryItemSources;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the list view from calling getView or getItem before
        // setData has run.
        return null != categoryItemSources ? categoryItemSources.size() : 0;
    }

    @Override
    public CategoryItemSource getItem(int position) {
        // Needs setData to have supplied a non-null list and a position below getCount().
        return categoryItemSources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // child lookups are cached in a ViewHolder stored as the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.player_libs_items, null, false);
            h = new ViewHolder();
            h.playerIcon = (ImageView) convertView.findViewById(R.id.player_icon);
            h.playerName = (TextView) convertView.findViewById(R.id.player_name);
            h.priceText = (TextView) convertView.findViewById(R.id.price_text);
            h.progressText = (TextView) convertView.findViewById(R.id.progress_text);
            h.priceLayout = (RelativeLayout) convertView.findViewById(R.id.price_layout);
            h.downLayout = (RelativeLayout) convertView.findViewById(R.id.down_layout);
            h.progressBar = (ProgressBar) convertView.findViewById(R.id.down_progress);
            h.selectIcon = (ImageView) convertView.findViewById(R.id.select_iamge);
            h.icon_layout = (FrameLayout) convertView.findViewById(R.id.icon_layout);
            // Runs only at inflation, so a reused row keeps the size it was given when first
            // built.
            Uitls.setPlayerListItemViewSize(context, h.icon_layout);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep the visibility from their previous item, so every overlay is hidden
        // first and only the ones for this item are switched back on.
        h.priceLayout.setVisibility(View.GONE);
        h.downLayout.setVisibility(View.GONE);
        h.selectIcon.setVisibility(View.GONE);
        h.progressText.setVisibility(View.GONE);

        CategoryItemSource itemSource = categoryItemSources.get(position);
        if (null != itemSource) {

            String name = itemSource.getTitle();
            if (TextUtils.isEmpty(name)) {
                h.playerName.setText("未命名形象");
            } else {
                h.playerName.setText(name);
            }

            // Icons whose URI starts with "file" load with makingFaceOptions, which caches
            // nothing; all others use the shared application options.
            if (!TextUtils.isEmpty(itemSource.getIcon())) {
                if (itemSource.getIcon().startsWith("file")) {
                    ImageLoader.getInstance().displayImage(itemSource.getIcon(), h.playerIcon, makingFaceOptions);
                } else {
                    ImageLoader.getInstance().displayImage(itemSource.getIcon(), h.playerIcon, FaceApplication.allOptions);
                }


            } else {
                // With a null URI the loader shows the empty-URI placeholder set in
                // makingFaceOptions.
                ImageLoader.getInstance().displayImage(null, h.playerIcon, makingFaceOptions);
            }

            // When the made flag is 0, the download state chooses the overlay. Any other value
            // skips the download UI and matches on the item's own local path instead.
            int isMaked = itemSource.getIsMaked();
            if (isMaked == 0) {
                //下载进度
                int state = itemSource.getState();
                int progress = itemSource.getProgress();
                // States 1, 3, 4 and any unlisted value show the progress bar with the item's
                // progress. State 2 hides the download overlay and checks for a path match, and
                // state 5 shows the retry text.
                switch (state) {
                    case 1:
                        h.downLayout.setVisibility(View.VISIBLE);
                        h.priceText.setVisibility(View.GONE);
                        h.progressBar.setProgress(progress);
                        break;
                    case 2:
                        //下载完成
                        h.downLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(allActorsPath)) {
                            // For example, id 42 gives "player/42/" on a "/" separator. The
                            // trailing separator keeps id 4 ("player/4/") from matching a path
                            // that contains "player/42/".
                            String localPath = "player/" + itemSource.getId() + File.separator;
                            if (!TextUtils.isEmpty(localPath)) {
                                if (allActorsPath.contains(localPath)) {
                                    itemSource.setIsSign(true);
                                }
                            }
                        }
                        break;
                    case 3:
                    case 4:
                        h.downLayout.setVisibility(View.VISIBLE);
                        h.priceText.setVisibility(View.GONE);
                        h.progressBar.setProgress(progress);
                        break;
                    case 5:
                        //下载失败
                        h.downLayout.setVisibility(View.VISIBLE);
                        h.priceText.setVisibility(View.VISIBLE);
                        h.progressText.setVisibility(View.VISIBLE);
                        // The progress bar keeps whatever value it last had; only the retry text
                        // is added.
                        h.progressText.setText("重新下载");
                        break;
                    default:
                        h.downLayout.setVisibility(View.VISIBLE);
                        h.priceText.setVisibility(View.GONE);
                        h.progressBar.setProgress(progress);
                        break;
                }
            }else {
                if (!TextUtils.isEmpty(allActorsPath)) {
                    String localPath=itemSource.getLocalPath();
                    if (!TextUtils.isEmpty(localPath)) {
                        if (allActorsPath.contains(localPath)) {
                            itemSource.setIsSign(true);
                        }
                    }
                }

            }

            // The adapter only ever sets the sign flag to true, so once an item is marked it stays
            // marked on that object until other code clears it.
            if (itemSource.isSign()) {
                //当前已选中
                h.selectIcon.setVisibility(View.VISIBLE);
            }

            // New listeners are built on every bind so a recycled row forwards events for the item
            // it now shows, not the one it was first built for.
            h.icon_layout.setOnClickListener(new ClickListener(itemSource));
            h.icon_layout.setOnLongClickListener(new DeleteClick(itemSource));
        }


        return convertView;
    }

    /**
     * Caches the findViewById results for one row so rebinding a recycled row skips the lookups.
     */
    static class ViewHolder {
        ImageView playerIcon;
        TextView playerName;
        TextView priceText;
        ImageView selectIcon;
        RelativeLayout downLayout;
        ProgressBar progressBar;
        TextView progressText;
        RelativeLayout priceLayout;
        FrameLayout icon_layout;
    }

    /*
     * 选中某个对象
     */
    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.mOnCheckedListener = onCheckedListener;
    }

    private OnCheckedListener mOnCheckedListener;

    public interface OnCheckedListener {
        void onChecked(CategoryItemSource item);
    }

    /**
     * Forwards a tap to the checked listener if one is set; otherwise the tap does nothing.
     */
    class ClickListener implements View.OnClickListener {

        CategoryItemSource cache;

        public ClickListener(CategoryItemSource code) {
            cache = code;
        }

        @Override
        public void onClick(View view) {
            if (mOnCheckedListener != null) {
                mOnCheckedListener.onChecked(cache);
            }
        }
    }

    /*
     * 删除动作
     */
    public void setOnDeleteClickListener(OnDeleteClickListener onClickListener) {
        this.mOnDeleteClickListener = onClickListener;
    }

    private OnDeleteClickListener mOnDeleteClickListener;

    public interface OnDeleteClickListener {
        void onDelte(CategoryItemSource item);
    }

    /**
     * Returns true even when no delete listener is set, which consumes the long press so the click
     * listener does not also fire.
     */
    class DeleteClick implements View.OnLongClickListener {
        CategoryItemSource cache;

        public DeleteClick(CategoryItemSource code) {
            cache = code;
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onDelte(cache);
            }
            return true;
        }
    }

    /**
     * Disables memory and disk caching and decodes to RGB_565, which uses 2 bytes per pixel.
     * EXACTLY scales the decoded bitmap to the target view size, and one placeholder covers
     * loading, an empty URI and failure.
     */
    private DisplayImageOptions makingFaceOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.video_holder_image).showImageForEmptyUri(R.drawable.video_holder_image) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.video_holder_image) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY) // 裁剪
            .build(); // 构建完成
}
