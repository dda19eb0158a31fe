/*
 * Drives the grid of choices on the video-making screens, where a `type` constant from
 * `MakeVideoActivity` picks the mode and sets what each cell shows and what a tap sends back. Most
 * modes render `itemList` (component items with codes, icons and download state), while
 * `VIDEOTYPE` renders two `Panl` lists behind a fixed "add local video" cell and loads their
 * thumbnails with `GetVideoCoverTask`. A tap builds a `FenghuiPostVideoData`, fills the field that
 * matches the mode through `setPostData`, and hands it to the `OnCreatVideoListener`. Selection
 * state lives on the item objects, and `clearSelected` keeps one item selected per list. Listeners
 * must be set before taps are to reach the activity, and the video lists must be filled through
 * the `Panl` overload of `setData`.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.GifAndVideoEditActivity;
import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.SceneListActivity;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.model.FenghuiFaceComponentType.FenghuiFaceComponentItem;
import com.prirorio.face.model.FenghuiPanls;
import com.prirorio.face.model.FenghuiPanls.Panl;
import com.prirorio.face.model.FenghuiPostVideoData;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face3d.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * In `VIDEOTYPE` the grid is driven by `mShortVideoData` and `mShortVideoTailorData`, and
 * `itemList` is not read; every other mode reads only `itemList`. Starting activities for a result
 * casts `mContext` to `Activity`, so those paths need an Activity context.
 */
public class FaceAndActionAdapter extends BaseAdapter {
    private Context mContext;
    private FenghuiFaceComponentType fenghuiFaceComponentTypes;
    /**
     * In `BGTYPE`, index 0 and 1 always hold the two fixed upload and gallery entries, and fetched
     * backgrounds are appended after them. In the other modes, `setData` replaces the whole list.
     */
    private ArrayList<FenghuiFaceComponentItem> itemList = new ArrayList<FenghuiFaceComponentItem>();
    /**
     * Drawable IDs indexed by grid position. They match the four camera items built in the
     * constructor, one for one and in the same order.
     */
    private int[] cameraIds;
    private MakeVideoActivity.OnCreatVideoListener onCreatVideoListener;
    private MakeVideoActivity.OnCustomBgAndNetClickListener onCustomClickListener;
    /**
     * Mode constant from `MakeVideoActivity`, fixed at construction. It decides list seeding, cell
     * layout, click handling and which `FenghuiPostVideoData` field receives a code.
     */
    private int type;
    /**
     * Short videos whose path does not contain "/FenghuiShortVideo". They are shown after the
     * trimmed ones.
     */
    private ArrayList<FenghuiPanls.Panl> mShortVideoData = new ArrayList<FenghuiPanls.Panl>();
    /**
     * Short videos whose path contains "/FenghuiShortVideo". They come first in the grid, right
     * after the add cell.
     */
    private ArrayList<FenghuiPanls.Panl> mShortVideoTailorData = new ArrayList<FenghuiPanls.Panl>();// 裁剪过的短视频

    /**
     * Request code for the system video picker. The hosting activity receives the picked video in
     * `onActivityResult` under this code.
     */
    public final static int CHOOSE_VIDEO_REQUEST_CODE = 1100;// 浏览视频文件

    /**
     * Seeds `itemList` for the two modes that have fixed entries. `BGTYPE` gets two named
     * placeholders with no code or icon. `CAMERATYPE` gets four items with codes "in", "out",
     * "left" and "right", which line up with the drawables in `cameraIds`. Any other mode starts
     * with an empty list.
     */
    public FaceAndActionAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
        if (type == MakeVideoActivity.BGTYPE) {
            itemList.add(new FenghuiFaceComponentItem());
            itemList.add(new FenghuiFaceComponentItem());
            itemList.get(0).setName("本地上传");
            itemList.get(1).setName("图片库");
        } else if (type == MakeVideoActivity.CAMERATYPE) {
            cameraIds = new int[]{R.drawable.make_lens_nearly,
                    R.drawable.make_lens_far, R.drawable.make_lens_left,
                    R.drawable.make_lens_right};
            itemList.add(new FenghuiFaceComponentItem());
            itemList.add(new FenghuiFaceComponentItem());
            itemList.add(new FenghuiFaceComponentItem());
            itemList.add(new FenghuiFaceComponentItem());
            itemList.get(0).setCode("in");
            itemList.get(1).setCode("out");
            itemList.get(2).setCode("left");
            itemList.get(3).setCode("right");
            itemList.get(0).setName("拉近");
            itemList.get(1).setName("拉出");
            itemList.get(2).setName("向左平移");
            itemList.get(3).setName("向右平移");
        }
    }

    public void setCreatVideoListener(MakeVideoActivity.OnCreatVideoListener listener) {
        onCreatVideoListener = listener;
    }

    public void setOnCustomClickListener(
            MakeVideoActivity.OnCustomBgAndNetClickListener onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }

    /**
     * Marks every item whose code equals `actionCode` as selected, then refreshes the grid. Other
     * items keep their current flag, so call `clearSelected` first if only one should stay marked.
     */
    public void setCurrentCamera(String actionCode) {
        if (itemList != null && actionCode != null) {
            for (FenghuiFaceComponentItem item : itemList) {
                if (actionCode.equals(item.getCode())) {
                    item.setSelector(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the component type, which makes `isLoad` return false, and pre-selects the item whose
     * code equals `curSelCode`. It then installs the type's items: in `BGTYPE` they are appended
     * after the two fixed entries, and in other modes they replace the list. The method always
     * returns false.
     */
    public boolean setData(FenghuiFaceComponentType tempTypes,
                           String curSelCode) {
        fenghuiFaceComponentTypes = tempTypes;
        if (tempTypes != null && curSelCode != null
                && tempTypes.getMtypes() != null) {
            for (FenghuiFaceComponentItem item : fenghuiFaceComponentTypes
                    .getMtypes()) {
                if (curSelCode.equals(item.getCode())) {
                    item.setSelector(true);
                    notifyDataSetChanged();
                }
            }
        }
        // The selection flags set above live on the same objects that are added here, so the
        // pre-selection carries into the displayed list.
        if (tempTypes != null && tempTypes.getMtypes() != null) {
            if (type != MakeVideoActivity.BGTYPE) {
                itemList = tempTypes.getMtypes();
            } else {
                itemList.addAll(tempTypes.getMtypes());
            }
        }
        notifyDataSetChanged();
        return false;
    }

    /**
     * Called only in `QingjingTYPE`, with the code of the scene that was just selected or
     * deselected.
     */
    private MoreBgListViewAdapter.OnSelectChangeListener onSelectChangeListener;

    public void setOnSelectChangeListener(
            MoreBgListViewAdapter.OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    /**
     * 短视频裁剪
     *
     * @param mLocalPanels
     */
    public void setData(ArrayList<FenghuiPanls.Panl> mLocalPanels) {
        // Rebuilds both short-video lists from scratch and splits them by path. For example,
        // "/sdcard/FenghuiShortVideo/a.mp4" goes to the trimmed list and "/DCIM/b.mp4" goes to the
        // plain list. A null argument leaves both lists untouched. This method does not call
        // `notifyDataSetChanged`, so the caller refreshes the grid.
        if (mLocalPanels != null) {
            mShortVideoData.clear();
            mShortVideoTailorData.clear();
            for (int i = 0; i < mLocalPanels.size(); i++) {
                FenghuiPanls.Panl panl = mLocalPanels.get(i);
                if (panl.getVideoPath().contains("/FenghuiShortVideo")) {
                    mShortVideoTailorData.add(panl);
                } else {
                    mShortVideoData.add(panl);
                }
            }
        }
    }

    /**
     * Same flow as the component-type overload, but takes the item list directly. It does not set
     * `fenghuiFaceComponentTypes`, so `isLoad` keeps returning true after this call unless the
     * other overload ran first. It always returns false.
     */
    public boolean setData(ArrayList<FenghuiFaceComponentItem> tempTypes,
                           String curSelCode) {
        if (tempTypes != null && curSelCode != null) {
            for (FenghuiFaceComponentItem item : tempTypes) {
                if (curSelCode.equals(item.getCode())) {
                    item.setSelector(true);
                    notifyDataSetChanged();
                }
            }
        }
        if (tempTypes != null) {
            if (type == MakeVideoActivity.BGTYPE) {
                itemList.addAll(tempTypes);
            } else {
                itemList = tempTypes;
            }
        }
        notifyDataSetChanged();
        return false;
    }

    /**
     * Appends more backgrounds to the current list in any mode, keeping the entries already there,
     * including the two fixed ones in `BGTYPE`.
     */
    public void addNetBackGround(ArrayList<FenghuiFaceComponentItem> tempTypes) {
        if ((itemList != null) && tempTypes != null) {
            itemList.addAll(tempTypes);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true while any non-camera mode has not yet received a `FenghuiFaceComponentType`
     * through `setData`. Camera mode never needs loading because its items are built in the
     * constructor.
     */
    public boolean isLoad() {
        if ((type != MakeVideoActivity.CAMERATYPE)
                && fenghuiFaceComponentTypes == null) {
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        // The +1 is the "add local video" cell at position 0. For example, 2 trimmed and 3 plain
        // videos give 6 cells.
        if (type == MakeVideoActivity.VIDEOTYPE) {
            return mShortVideoData.size() + mShortVideoTailorData.size() + 1;
        } else {
            return itemList.size();
        }
    }

    /**
     * Reads `itemList` in every mode, including `VIDEOTYPE`, where the cells are actually backed
     * by the `Panl` lists.
     */
    @Override
    public FenghuiFaceComponentType.FenghuiFaceComponentItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a zero-based video index (grid position minus one) to trimmed videos first, then plain
     * ones. With 2 trimmed and 3 plain videos, index 1 returns `mShortVideoTailorData[1]` and
     * index 2 returns `mShortVideoData[0]`. An index at or beyond the total size throws.
     */
    private FenghuiPanls.Panl getVideoItem(int position) {
        if (position < mShortVideoTailorData.size()) {
            return mShortVideoTailorData.get(position);
        } else {
            return mShortVideoData.get(position - mShortVideoTailorData.size());
        }
    }

    /**
     * 将视频毫秒数转为00:00:00
     *
     * @param maxLengthMS 视频毫秒数
     * @return 转换后的字符串
     */
    private String formatVideoLength(int maxLengthMS) {
        // Integer division drops the sub-second part. For example, 3,725,400 ms becomes 3725 s,
        // which gives hour 1, min 2 and sec 5, so the result is "01:02:05".
        String videolenString;
        int totalSecond = maxLengthMS / 1000;// 秒为单位
        // Each part is padded to two digits only when it has one digit, so 100 hours or more
        // prints in full, for example "123:00:00".
        if (totalSecond != 0) {
            int hour = totalSecond / 60 / 60;
            int min = totalSecond / 60 % 60;
            int sec = totalSecond % 60;
            String minstr = String.valueOf(min);
            if (minstr.length() == 1)
                minstr = "0" + minstr;
            String secstr = String.valueOf(sec);
            if (secstr.length() == 1)
                secstr = "0" + secstr;
            String hourstr = String.valueOf(hour);
            if (hourstr.length() == 1)
                hourstr = "0" + hourstr;

            videolenString = hourstr + ":" + minstr + ":" + secstr;
        } else {
            // Anything under one second keeps its raw millisecond count, for example 750 ms
            // becomes "750 毫秒".
            videolenString = maxLengthMS + " 毫秒";
        }
        return videolenString;
    }

    /**
     * 显示视频的详细信息
     *
     * @param ad 短视频的实体类
     */
    private void showVideoInfoDialog(Panl ad) {
        final Panl panl = ad;
        // The dialog closes only through one of its buttons, a tap outside, or a successful trim
        // or delete.
        final Dialog dialog = new Dialog(mContext, R.style.DeleteDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before the window attributes and content view are set, so the window
        // already exists when `getWindow` is called and the size applies to the visible dialog.
        dialog.show();
        Window window = dialog.getWindow();
        LayoutParams layoutParams = window.getAttributes();
        // The width is three quarters of the `GlobleData` screen width, for example 810 px on a
        // 1080 px screen.
        layoutParams.width = (int) ((float) GlobleData.screenWidth * 3 / 4);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.video_infos);
        TextView videoName = (TextView) window.findViewById(R.id.videoName); // 名称
        TextView videoPath = (TextView) window.findViewById(R.id.videoPath); // 路径
        TextView videoLength = (TextView) window.findViewById(R.id.videoLength);// 时长
        TextView videoSize = (TextView) window.findViewById(R.id.videoSize);
        TextView videoWidth = (TextView) window.findViewById(R.id.videoWidth);
        TextView videoHeight = (TextView) window.findViewById(R.id.videoHeight);

        TextView videoTalor = (TextView) window.findViewById(R.id.talor);
        // Trimming closes the dialog right after starting the edit screen. The trimmed result
        // comes back to the hosting activity under request code 2111.
        videoTalor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 裁剪
                gotoTalorActivity(panl);
                dialog.dismiss();
            }
        });
        TextView videoDelete = (TextView) window.findViewById(R.id.delete);
        videoDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A video currently marked chosen cannot be deleted, so the selected clip always
                // refers to a file that still exists.
                if (panl.isChose()) {
                    ToastUtil.showMessage("正在使用此视频，不能删除");
                } else {
                    File videoFile = new File(panl.getVideoPath());
                    // The list entry is removed only when the path names an existing regular file.
                    // Otherwise the entry stays and a failure toast is shown.
                    if (videoFile.exists() && videoFile.isFile()) {
                        videoFile.delete();
                        // 从碎片列表中移除
                        deleteShortVideo(panl);
                        dialog.dismiss();
                        ToastUtil.showMessage("已删除");
                    } else {
                        ToastUtil.showMessage("删除失败");
                    }
                }
            }
        });

        ImageView close = (ImageView) window.findViewById(R.id.close);
        // The close icon only dismisses the dialog and leaves the selection and lists unchanged.
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        videoName.setText(panl.getName());
        videoPath.setText(panl.getVideoPath());
        videoLength.setText(formatVideoLength(panl.getVideoLengthMS()));
        videoSize.setText(SDCardUtil.FormetFileSize(panl.getSize()));
        videoWidth.setText(String.valueOf(panl.getVideoWidth()) + " 像素");
        videoHeight.setText(String.valueOf(panl.getVideoHeight()) + " 像素");
    }

    /**
     * 删除短视频
     *
     * @param tempPanl 短视频实体类
     */
    private void deleteShortVideo(Panl tempPanl) {
        // Removes the first entry that `equals` the given one, searching the plain list before the
        // trimmed list. It returns after one removal, so a duplicate in the other list stays. A
        // null argument does nothing.
        if (tempPanl != null) {
            // 从碎片列表中移除
            int i;
            for (i = 0; i < mShortVideoData.size(); i++) {
                Panl panl = mShortVideoData.get(i);
                if (tempPanl.equals(panl)) {
                    mShortVideoData.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }

            // 从裁剪过的视频列表中移除
            for (i = 0; i < mShortVideoTailorData.size(); i++) {
                Panl panl = mShortVideoTailorData.get(i);
                if (tempPanl.equals(panl)) {
                    mShortVideoTailorData.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 跳转到短视频裁剪页面
     *
     * @param item 短视频列表实体类
     */
    private void gotoTalorActivity(Panl item) {
        // Opens the edit screen in short-video mode, passing the file path and pixel size. Request
        // code 2111 identifies the result in the hosting activity.
        Intent intent = new Intent(mContext, GifAndVideoEditActivity.class);
        // 表示是短视频
        intent.putExtra("type", 2);
        intent.putExtra("datapath", item.getVideoPath());
        intent.putExtra("width", item.getVideoWidth());
        intent.putExtra("height", item.getVideoHeight());

        // Caps the trimmed length at the time still free in the scene list, not counting the
        // current selection, which is the same limit `chooseShortVideo` checks against.
        intent.putExtra("maxLengthMS",
                SceneListActivity.getLeftMillisecondExceptCurSel());
        ((Activity) mContext).startActivityForResult(intent, 2111);
    }

    /**
     * 跳转到手机文件管理器选择本地视频
     */
    private void gotoSelectVideoFile() {
        // An exception when starting the picker, for example when no activity can handle
        // `ACTION_GET_CONTENT`, is turned into a toast instead of a crash.
        try {
            // 调用系统的文件管理器
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*"); // 选择视频
            ((Activity) mContext).startActivityForResult(intent,
                    CHOOSE_VIDEO_REQUEST_CODE);
        } catch (Exception e) {
            ToastUtil.showMessage("手机上没有文件查看器，请安装后重试");
        }
    }

    /**
     * Binds one cell in three stages. The first stage runs once per inflated view and sets
     * type-wide visibility. The second binds the data for this position. The third installs a
     * click listener that captures `position`. Recycled views keep the previous cell's visibility
     * and images, so each branch below resets what it changes.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Holder setup runs only for a fresh view. Its visibility choices depend on `type` alone,
        // which is constant for this adapter, so a recycled view is already set up for this mode.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.make_video_grid_item, null);
            vh = new ViewHolder();
            vh.gridItemImage = (ImageView) convertView
                    .findViewById(R.id.grid_item_image);
            vh.selected = (ImageView) convertView
                    .findViewById(R.id.grid_item_selected);
            vh.Layout = (FrameLayout) convertView
                    .findViewById(R.id.grid_layout);
            vh.name = (TextView) convertView.findViewById(R.id.grid_item_name);
            vh.roundImage = (ImageView) convertView
                    .findViewById(R.id.grid_item_roundimage);
            vh.dwonImage = (ImageView) convertView
                    .findViewById(R.id.dwon_image);
            vh.name.setVisibility(View.VISIBLE);
            vh.loadingLayout = (FrameLayout) convertView
                    .findViewById(R.id.loading_layout);
            vh.loadingProgress = (TextView) convertView
                    .findViewById(R.id.progress);
            vh.videoLength = (TextView) convertView
                    .findViewById(R.id.grid_item_videoLength);
            vh.videoInfo = (ImageView) convertView.findViewById(R.id.videoInfo);
            Uitls.setMakeVideoFigureSize(mContext, vh.Layout); // 设置Layout的大小
            // These modes draw their picture in the round image view. The other modes use the
            // square `gridItemImage`.
            if ((type == MakeVideoActivity.BGTYPE)
                    || (type == MakeVideoActivity.MOREBGTYPE)
                    || (type == MakeVideoActivity.QingjingTYPE)
                    || (type == MakeVideoActivity.VIDEOTYPE)) {
                // 这些类型初始化为圆形的ImageView
                vh.roundImage.setVisibility(View.VISIBLE);
                vh.gridItemImage.setVisibility(View.GONE);
                if (type == MakeVideoActivity.VIDEOTYPE) {
                    vh.videoLength.setVisibility(View.VISIBLE);
                    vh.videoInfo.setVisibility(View.VISIBLE);
                    // The listener is attached once per view and reads the `Panl` from the view's
                    // tag. Each bind refreshes the tag, so a recycled view opens the dialog for
                    // the cell it currently shows.
                    vh.videoInfo.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            FenghuiPanls.Panl item = (FenghuiPanls.Panl) v.getTag();
                            if (item != null) {
                                showVideoInfoDialog(item);
                            }
                        }
                    });
                } else {
                    vh.videoLength.setVisibility(View.GONE);
                    vh.videoInfo.setVisibility(View.GONE);
                }
            } else {
                vh.roundImage.setVisibility(View.GONE);
                vh.gridItemImage.setVisibility(View.VISIBLE);
            }
            // Only foreground and scene items have downloadable packages, so only they show the
            // download marker.
            if (type == MakeVideoActivity.FGTYPE
                    || type == MakeVideoActivity.QingjingTYPE) {
                // 这些类型需要下载
                vh.dwonImage.setVisibility(View.VISIBLE);
            } else {
                vh.dwonImage.setVisibility(View.GONE);
            }
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();

        // In video mode, position 0 is always the add cell and positions from 1 on map to
        // `getVideoItem(position - 1)`.
        if (type == MakeVideoActivity.VIDEOTYPE) {
            // The add cell switches to the square image view and hides the selection, length and
            // info views. The branch below turns them back on, because the same view may later be
            // reused for a video.
            if (position == 0) {
                vh.roundImage.setVisibility(View.GONE);
                vh.gridItemImage.setVisibility(View.VISIBLE);
                vh.gridItemImage.setScaleType(ScaleType.CENTER_INSIDE);
                vh.gridItemImage.setImageResource(R.drawable.make_video_add);
                vh.selected.setVisibility(View.GONE);
                vh.videoLength.setVisibility(View.GONE);
                vh.videoInfo.setVisibility(View.GONE);
                vh.name.setText("添加本地视频");
            } else {
                vh.roundImage.setVisibility(View.VISIBLE);
                vh.gridItemImage.setVisibility(View.GONE);
                vh.videoLength.setVisibility(View.VISIBLE);
                vh.videoInfo.setVisibility(View.VISIBLE);
                // The tags set here feed the info click listener and identify the item being
                // bound.
                Panl item = getVideoItem(position - 1);
                vh.roundImage.setTag(item);// 组件图片
                vh.videoInfo.setTag(item);// 信息

                if (!TextUtils.isEmpty(item.getName())) {
                    vh.name.setText(item.getName());
                } else {
                    vh.name.setText("");
                }
                // `isChose` drives the checkmark. `clearSelected(Panl)` keeps at most one video
                // chosen.
                if (item.isChose()) {
                    vh.selected.setVisibility(View.VISIBLE);
                } else {
                    vh.selected.setVisibility(View.GONE);
                }

                vh.videoLength.setText(item.getVideoLength() + "s");

                // Each round image carries the last cover task started for it under `image_tag1`.
                // This avoids reloading the same video and stops a stale cover from landing in a
                // recycled cell.
                GetVideoCoverTask coverTask = (GetVideoCoverTask) vh.roundImage
                        .getTag(R.id.image_tag1);// 该任务中保存视频的id
                if (coverTask != null) {
                    // If the tagged task belongs to the same video id, nothing new starts. If not,
                    // `checkLoading` cancels the old task when it is still running, and a new task
                    // replaces it as the tag.
                    if (!coverTask.checkLoading(item.getId())) {
                        GetVideoCoverTask task = new GetVideoCoverTask(
                                vh.roundImage, item.getId(),
                                mContext.getContentResolver());
                        task.execute();
                    }
                } else {
                    // This is the first bind for this image view, so no earlier task exists to
                    // compare or cancel.
                    GetVideoCoverTask task = new GetVideoCoverTask(
                            vh.roundImage, item.getId(), mContext
                            .getContentResolver());
                    task.execute();
                }
            }

        } else {
            // A null name leaves the text as it was, so the name view is only overwritten when the
            // item has a name.
            if (itemList.get(position).getName() != null) {
                vh.name.setText(itemList.get(position).getName());
            }
            if (itemList.get(position).isSelector()) {
                vh.selected.setVisibility(View.VISIBLE);
            } else {
                vh.selected.setVisibility(View.GONE);
            }
            if (type != MakeVideoActivity.VIDEOTYPE) {
                if (type == MakeVideoActivity.BGTYPE) {
                    // 设置自定义的背景
                    if (position < 2) {
                        // Positions 0 and 1 are the fixed upload and gallery entries, shown as
                        // local drawables in the square view with no remote icon.
                        vh.roundImage.setVisibility(View.GONE);
                        vh.gridItemImage.setVisibility(View.VISIBLE);
                        vh.gridItemImage.setScaleType(ScaleType.CENTER_INSIDE);
                        if (position == 0) {
                            vh.gridItemImage
                                    .setImageResource(R.drawable.bg_locale_upload);
                        } else if (position == 1) {
                            vh.gridItemImage.setImageResource(R.drawable.bg_photo);
                        }

                    } else {
                        // Fetched backgrounds load their icon URL into the round view through the
                        // shared `ImageLoader`, using the application's `videoOptions`.
                        vh.gridItemImage.setScaleType(ScaleType.FIT_XY);
                        vh.roundImage.setVisibility(View.VISIBLE);
                        vh.gridItemImage.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(
                                itemList.get(position).getIcon(),
                                vh.roundImage, FaceApplication.videoOptions);
                    }
                } else if ((type == MakeVideoActivity.MOREBGTYPE)
                        || (type == MakeVideoActivity.QingjingTYPE)) {
                    // 圆形的ImageView
                    ImageLoader.getInstance().displayImage(
                            itemList.get(position).getIcon(), vh.roundImage,
                            FaceApplication.videoOptions);
                } else if (type == MakeVideoActivity.CAMERATYPE) {
                    // `cameraIds` is indexed by position, so this relies on `itemList` still
                    // holding the four camera entries from the constructor, in that order.
                    vh.gridItemImage.setImageResource(cameraIds[position]);
                    vh.gridItemImage.setScaleType(ScaleType.CENTER_INSIDE);
                    vh.name.setText(itemList.get(position).getName());
                } else {
                    vh.gridItemImage.setScaleType(ScaleType.FIT_XY);

                    // An `OutOfMemoryError` while starting the icon load is caught and printed, so
                    // the cell keeps its previous image instead of crashing the list.
                    try {
                        ImageLoader.getInstance().displayImage(
                                itemList.get(position).getIcon(),
                                vh.gridItemImage, FaceApplication.comLoadFail);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Download state is re-applied on every bind because the download marker and the progress
        // overlay are shared by recycled views.
        if (type == MakeVideoActivity.FGTYPE
                || type == MakeVideoActivity.QingjingTYPE) {
            // 这些类型需要下载
            final FenghuiFaceComponentItem componentItem = itemList.get(position);
            // Download status values handled here are 1 (downloading), 2 (downloaded) and 5
            // (failed). Any other value counts as not yet downloaded.
            switch (componentItem.getDownStatus()) {
                case 1:// 下载中
                    vh.loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:// 已下载
                    vh.loadingLayout.setVisibility(View.GONE);
                    vh.dwonImage.setVisibility(View.GONE);
                    break;
                // On failure the overlay stays visible with "重新下载" (download again) in the
                // progress text.
                case 5:// 下载失败
                    vh.loadingLayout.setVisibility(View.VISIBLE);
                    vh.loadingProgress.setText("重新下载");
                    break;
                // Not downloaded: the overlay is hidden and the download marker is shown.
                default:
                    vh.loadingLayout.setVisibility(View.GONE);
                    vh.dwonImage.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            vh.dwonImage.setVisibility(View.GONE);
            vh.loadingLayout.setVisibility(View.GONE);
        }
        // A new listener is installed on every bind. It captures the current `position`, so a
        // recycled view always acts on the cell it now shows.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In video mode, the add cell opens the system picker and every other cell goes to
                // `chooseShortVideo`.
                if (type == MakeVideoActivity.VIDEOTYPE) {
                    if (position == 0) {
                        // 本地添加视频
                        gotoSelectVideoFile();
                    } else {
                        Panl item = getVideoItem(position - 1);
                        chooseShortVideo(item);
                    }
                } else {
                    // The two fixed background entries hand control to the custom listener with
                    // their position and the mode. They are then marked as the only selected item.
                    // If no custom listener is set, the tap does nothing.
                    if ((position < 2)
                            && (type == MakeVideoActivity.BGTYPE)) {
                        if (onCustomClickListener != null) {
                            onCustomClickListener.onCustomBgAndNetClick(
                                    position, type);
                            clearSelected(itemList.get(position));
                            itemList.get(position).setSelector(true);
                            notifyDataSetChanged();
                        }
                    } else if (onCreatVideoListener != null) {
                        // Every other tap needs `onCreatVideoListener`. Without it, the tap
                        // changes nothing.
                        FenghuiPostVideoData data = new FenghuiPostVideoData();
                        final FenghuiFaceComponentItem componentItem = itemList
                                .get(position);
                        data.setId(componentItem.getId());
                        // Other items are deselected first, so after this tap at most this one
                        // item is selected.
                        clearSelected(componentItem);
                        // Tapping the item that is already selected deselects it and posts an
                        // empty code. For example, tapping the selected foreground "f1" again
                        // sends `frontCode` "" and clears the selection.
                        if (componentItem.isSelector()
                                || ((type == MakeVideoActivity.FGTYPE || type == MakeVideoActivity.QingjingTYPE) && ((componentItem
                                .getDownStatus() == 2) && componentItem
                                .isSelector()))) {
                            componentItem.setSelector(false);
                            setPostData(data, ""); // 清除集合中的code
                        } else {
                            // 保存所有的code
                            componentItem.setSelector(true);
                            // A newly selected item posts its code in the field for this mode.
                            // Foreground and scene items also copy their download package details,
                            // which are needed to fetch or use the component.
                            setPostData(data, componentItem.getCode());
                            data.setPreview(componentItem.getPreview());
                            if (type == MakeVideoActivity.FGTYPE
                                    || type == MakeVideoActivity.QingjingTYPE) {
                                // 除了code以外其他的数据全部提交下去
                                setPostCompone(data, componentItem);
                                data.setDownStatu(componentItem.getDownStatus());

                            }
                        }
                        // Component taps pass length 0. Only short-video selections send a real
                        // length.
                        onCreatVideoListener.onCreatVideoListener(type, data, 0);
                        // 选择完以后，退回到上一层页面
                        if (type == MakeVideoActivity.MOREBGTYPE) {
                            // In `MOREBGTYPE` the hosting activity is closed right after the
                            // choice is reported.
                            if (mContext != null
                                    && mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        } else if (type == MakeVideoActivity.QingjingTYPE
                                && onSelectChangeListener != null) {
                            // 选择场景后通知选择变化
                            onSelectChangeListener.onSelectChangeListener(componentItem
                                    .getCode());
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 选中短视频
     *
     * @param panal 短视频的Panl实体类
     */
    private void chooseShortVideo(Panl panal) {

        // The full clip is accepted only if it fits the time still free in the scene list. For
        // example, a 120,000 ms clip with 95,000 ms left opens the trim prompt instead of being
        // selected.
        if (panal.getVideoLengthMS() > SceneListActivity
                .getLeftMillisecondExceptCurSel()) {
            int maxLengthMS = SceneListActivity
                    .getLeftMillisecondExceptCurSel();
            // This splits the remaining time for the prompt. For example, 95,000 ms gives 1 minute
            // and 35 seconds. The dialog is two thirds of the screen width, and only its trim
            // button has an action.
            int min = maxLengthMS / 1000 / 60;
            int sec = maxLengthMS / 1000 % 60;
            final Panl item = panal;
            // 裁剪
            final Dialog dialog = DialogUtil.createTwoButtonDialog(mContext,
                    null, new OnClickListener() {
                        public void onClick(View v) {
                            gotoTalorActivity(item);
                        }
                    }, "取消", "裁剪", "可制作时长还剩" + min + "分钟" + sec
                    + "秒，是否去裁剪此短视频？", GlobleData.screenWidth / 3 * 2);
            dialog.show();

        } else {
            // Selecting needs `onCreatVideoListener`. Without it, the tap leaves the selection
            // unchanged. Tapping the already chosen video re-sends it rather than deselecting it.
            if (onCreatVideoListener != null) {
                FenghuiPostVideoData data = new FenghuiPostVideoData();
                // 短视频只能选中一个
                clearSelected(panal);
                // 选中
                panal.setChose(true);
                // Fills the clip code, cover image, file path and id so the listener gets
                // everything needed to use this clip.
                setPostData(data, panal.getCode());
                data.setClipImg(panal.getPanelImg());
                data.setVideoPath(panal.getVideoPath());
                data.setId(panal.getId());
                // The stored length is text. If it cannot be parsed as a float, 0 is reported. For
                // example, "12.5" gives 12.5f and "abc" gives 0.
                float length = 0;
                try {
                    length = Float.parseFloat(panal.getVideoLength());
                } catch (Exception e) {
                }
                onCreatVideoListener.onCreatVideoListener(type, data, length);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Selects a video by exact path match, for example after the picker or the trim screen
     * returns. The plain list is searched first in any mode, and the trimmed list only in
     * `VIDEOTYPE`. The first match goes through `chooseShortVideo`, so the same length check and
     * trim prompt apply. If nothing matches, the method does nothing.
     */
    public void selectVideoByPath(String videoPath) {
        int i = 0;
        // 从碎片列表中查找
        for (i = 0; i < mShortVideoData.size(); i++) {
            Panl panl = mShortVideoData.get(i);
            if (panl.getVideoPath().equals(videoPath)) {
                chooseShortVideo(panl);
                notifyDataSetChanged();
                return;
            }
        }

        if (type == MakeVideoActivity.VIDEOTYPE) {
            // 从裁剪过的视频列表中查找
            for (i = 0; i < mShortVideoTailorData.size(); i++) {
                Panl panl = mShortVideoTailorData.get(i);
                if (panl.getVideoPath().equals(videoPath)) {
                    chooseShortVideo(panl);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

    }

    // 将组件数据写入提交对象
    public void setPostCompone(FenghuiPostVideoData data,
                               FenghuiFaceComponentItem item) {
        // Copies the package, preview, icon, name, download status and local path from the
        // component, so the listener can work with a foreground or scene that is not yet
        // downloaded.
        data.setZipFile(item.getZipFile());
        data.setPreview(item.getPreview());
        data.setIcon(item.getIcon());
        data.setName(item.getName());
        data.setDownStatu(item.getDownStatus());
        data.setLocalFilePath(item.getLocalFilePath());
    }

    /**
     * 清除选中标记 ，除了自己
     *
     * @param except 指定item
     */
    public void clearSelected(FenghuiFaceComponentItem except) {
        // Compares by reference, so only the exact object passed in keeps its flag. Passing null
        // clears every selected item.
        for (FenghuiFaceComponentItem item : itemList) {
            if (item.isSelector() && (item != except)) {
                item.setSelector(false);
            }
        }
    }

    /**
     * 清除短视频的选中标记，除了自己，说明只能选中一个
     *
     * @param except 指定item
     */
    public void clearSelected(Panl except) {
        // Also compares by reference. The trimmed list is cleared only in `VIDEOTYPE`, the mode in
        // which that list is shown.
        for (Panl item : mShortVideoData) {
            if (item.isChose() && (item != except)) {
                item.setChose(false);
            }
        }
        if (type == MakeVideoActivity.VIDEOTYPE) {
            for (Panl item : mShortVideoTailorData) {
                if (item.isChose() && (item != except)) {
                    item.setChose(false);
                }
            }
        }
    }

    /**
     * Routes the code to the single `FenghuiPostVideoData` field that matches this adapter's mode.
     * An empty string is used to clear a selection.
     */
    public void setPostData(FenghuiPostVideoData data, String code) {
        switch (type) {
            case MakeVideoActivity.BGTYPE:// 自定义背景
            case MakeVideoActivity.MOREBGTYPE:
                data.setBackgroundCode(code);
                break;
            case MakeVideoActivity.FGTYPE:
                data.setFrontCode(code);
                break;
            case MakeVideoActivity.ACTIONTYPE:
            case MakeVideoActivity.ACTIONTYPE2:
                data.setActionCode(code);
                break;
            case MakeVideoActivity.QingjingTYPE:
                data.setSceneCode(code);
                break;
            case MakeVideoActivity.FACETYPE:
            case MakeVideoActivity.FACETYPE2:
                data.setFaceActionCode(code);
                break;
            case MakeVideoActivity.CAMERATYPE:// 镜头
                data.setCameraCode(code);
                break;
            case MakeVideoActivity.VIDEOTYPE:// 短视频裁剪
                data.setClipCode(code);
                break;
            // An unlisted mode leaves `data` without a code.
            default:
                break;
        }
    }

    /**
     * Caches the child views of one grid cell. The holder is stored as the cell's tag, so
     * rebinding a recycled view skips the `findViewById` lookups.
     */
    static class ViewHolder {
        ImageView gridItemImage;
        ImageView dwonImage;
        ImageView selected;
        FrameLayout Layout;
        TextView name;
        ImageView roundImage;
        FrameLayout loadingLayout;
        TextView loadingProgress;
        TextView videoLength;
        ImageView videoInfo;
    }

    /**
     * Loads one video thumbnail off the UI thread. Weak references let the image view and resolver
     * be released while the task is still running.
     */
    private static class GetVideoCoverTask extends
            AsyncTask<Void, Void, Bitmap> {

        WeakReference<ImageView> mImageView;
        WeakReference<ContentResolver> mResolver;
        /**
         * The MediaStore row id of the video. `checkLoading` compares it to decide whether a
         * rebind needs a new task.
         */
        int mVideoId;

        /**
         * Shows the placeholder right away, so a recycled cell never shows the previous video's
         * cover while the new one loads.
         */
        @Override
        protected void onPreExecute() {
            if (mImageView.get() != null) {
                mImageView.get().setImageResource(
                        R.drawable.video_holder_image);
            }
            super.onPreExecute();
        }

        /**
         * Must be constructed on the UI thread, as `getView` does, because it writes the view tag.
         * It registers itself as the image view's current task, which replaces any earlier tag.
         */
        public GetVideoCoverTask(ImageView imageView, int videoId,
                                 ContentResolver resolver) {
            mImageView = new WeakReference<ImageView>(imageView);
            mResolver = new WeakReference<ContentResolver>(resolver);
            mVideoId = videoId;
            mImageView.get().setTag(R.id.image_tag1, this);
        }

        /**
         * Returns true when this task already targets `id`, in which case no new load is needed.
         * Otherwise it cancels the view's tagged task if that task is still pending or running,
         * and returns false so the caller starts a fresh one.
         */
        public boolean checkLoading(int id) {
            if (id == mVideoId) {
                return true;
            } else {
                GetVideoCoverTask task = (GetVideoCoverTask) mImageView.get()
                        .getTag(R.id.image_tag1);
                if (task != null && !task.isCancelled()
                        && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
                return false;
            }
        }

        /**
         * Returns null when the resolver has been released, when no thumbnail exists, or when the
         * lookup throws. A null result leaves the placeholder in place.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bp = null;

            try {
                if (mResolver.get() != null) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inDither = false;
                    // `RGB_565` with dithering off uses two bytes per pixel, which keeps memory
                    // low for the small `MICRO_KIND` thumbnails shown in a scrolling grid.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    bp = MediaStore.Video.Thumbnails.getThumbnail(
                            mResolver.get(), mVideoId,
                            MediaStore.Images.Thumbnails.MICRO_KIND, opt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bp;
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            // The bitmap is dropped if this task was cancelled or the image view has been
            // released.
            if (bm != null && !isCancelled()) {
                if (mImageView.get() != null) {
                    // Sets the bitmap only if this task is still the view's tagged task. Once the
                    // view has been rebound to another video, an older task that finishes late
                    // cannot overwrite the new cover.
                    GetVideoCoverTask task = (GetVideoCoverTask) mImageView
                            .get().getTag(R.id.image_tag1);
                    // 确保该对象就是在现实中要加载此图片的对象
                    if (task != null && task.equals(this)) {
                        mImageView.get().setImageBitmap(bm);
                    }
                }
            }
            super.onPostExecute(bm);
        }
    }
}
