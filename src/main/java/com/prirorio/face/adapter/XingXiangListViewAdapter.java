/*
 * Backs a list in which each row shows up to three figure tiles: first the user's own figures,
 * then a "recommended" section of popular figures. The own-figure list starts with a blank
 * placeholder Figure, so row 0's left cell becomes an "add" tile that opens MakeFaceActivity.
 * getCount caches the row count of each section, and getView and the click handlers use those
 * cached counts to turn a row position plus a column into a list index. Tapping a tile clears
 * every other selection through clearSelect, toggles the tapped figure and passes a
 * FenghuiPostVideoData to the create-video listener. A long press on an own tile turns on delete
 * mode, whose buttons call deleteFigure, and currentId holds the chosen figure's id so that figure
 * cannot be deleted.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.MakeFaceActivity;
import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.MakeVideoActivity.OnCreatVideoListener;
import com.prirorio.face.MakeVideoActivity.OnEditeVideoListener;
import com.prirorio.face.R;
import com.prirorio.face.httpRequest.FigureAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiAddFaceResult.Figure;
import com.prirorio.face.model.FenghuiPostVideoData;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class XingXiangListViewAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, show toasts, and, after a cast to Activity, to start MakeFaceActivity
     * for a result and run the login check in deleteFigure.
     */
    private Context mContext;
    //生成视屏的回调
    private OnCreatVideoListener onCreatVideoListener;
    /**
     * Called from checkIsSelect with each preselected figure and the adapter's type.
     */
    private OnEditeVideoListener onEditeVideoListener;
    //个人制作的总行数，
    private int selftLineCount;
    //人气的出总行数
    private int popularLineCount;
    //总行数
    private int lineCount;
    //个人制作的角色列表
    private ArrayList<Figure> seftFigureList = new ArrayList<Figure>();
    //人气的角色列表
    private ArrayList<Figure> popularFigureList;
    /**
     * Delete mode, turned on by a long press on an own tile and off by the deleteFinish button;
     * getView reads it to show or hide the delete buttons.
     */
    private boolean isDelete;
    /**
     * The playType given to the constructor, passed unchanged to both listeners.
     */
    private int type;
    /**
     * Id of the figure currently chosen. It is set by setPopularData, addFigureData and the
     * setPost methods, and deleteFigure refuses to delete a figure with this id.
     */
    private int currentId;

    /**
     * The placeholder Figure at index 0 becomes the add tile in row 0, left column, so real own
     * figures start at index 1.
     */
    public XingXiangListViewAdapter(Context context, int playType) {
        mContext = context;
        type = playType;
        Figure addFigure = new Figure();
        seftFigureList.add(addFigure);
    }


    public void setCreatVideoListener(OnCreatVideoListener onCreatVideoListener) {
        this.onCreatVideoListener = onCreatVideoListener;
    }

    public void setEditeVideoListener(OnEditeVideoListener onEditeVideoListener) {
        this.onEditeVideoListener = onEditeVideoListener;
    }


    /**
     * Keeps the caller's list reference rather than a copy. currentId is updated even when data is
     * null, but a null list is otherwise ignored and the popular section keeps its previous
     * contents.
     */
    public void setPopularData(ArrayList<Figure> data, int selectFirgureId) {
        currentId = selectFirgureId;
        if (data != null) {
            popularFigureList = data;
            checkIsSelect(popularFigureList, selectFirgureId);
            notifyDataSetChanged();
        }
    }


    /**
     * Each section needs ceil(size / 3) rows. For example, a placeholder plus 4 own figures (size
     * 5) gives 2 rows, and 7 popular figures give 3 rows, so the count is 5. While
     * popularFigureList is null, popularLineCount keeps its starting value of 0.
     */
    @Override
    public int getCount() {
        if (seftFigureList != null) {
            if (seftFigureList.size() % 3 == 0) {
                selftLineCount = seftFigureList.size() / 3;
            } else {
                selftLineCount = seftFigureList.size() / 3 + 1;
            }

        }

        if (popularFigureList != null) {
            if (popularFigureList.size() % 3 == 0) {
                popularLineCount = popularFigureList.size() / 3;
            } else {
                popularLineCount = popularFigureList.size() / 3 + 1;
            }
        }

        // Cached so that getView can tell which row is the last popular row.
        lineCount = selftLineCount + popularLineCount;
        return lineCount;
    }


    //加载本地的添加数据
    public void addFigureData(ArrayList<Figure> data, int selectFirgureId) {
        currentId = selectFirgureId;
        if (data != null) {
            if (seftFigureList != null) {
                seftFigureList.clear();
                Figure addFigure = new Figure();
                seftFigureList.add(addFigure);
            }
            seftFigureList.addAll(data);
            checkIsSelect(data, selectFirgureId);
            notifyDataSetChanged();
        }
    }


    //标记选中的角色并通知编辑回调
    public void checkIsSelect(ArrayList<Figure> data, int selectFirgureId) {
        if (selectFirgureId != -1) {
            for (Figure fig : data) {
                if (selectFirgureId == fig.getId()) {
                    fig.setSelected(true);
                    if (onEditeVideoListener != null) {
                        onEditeVideoListener.onEditeVideoListener(fig, type);
                        notifyDataSetChanged();
                    }

                }
            }
        }
    }


    //更新数据添加进来的时，通知在第一条数据哪里
    public void addData(Figure figure) {
        // Inserting at index 1 keeps the placeholder at index 0, so the new figure becomes the
        // first real tile in row 0, middle column. The placeholder guarantees that index 1 is a
        // valid insert position.
        if (seftFigureList != null) {
            seftFigureList.add(1, figure);
            notifyDataSetChanged();
        }
    }


    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Own row p shows indices 3p, 3p+1 and 3p+2 of seftFigureList. Popular row p shows the same
     * offsets of popularFigureList, counted from p - selftLineCount. Any visibility set here must
     * be reset in every branch, because recycled rows keep the state of the row they showed
     * before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and kept in the tag. The selection markers are
        // positioned only here, because their placement does not change between binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xingxiang_listview_item, null, false);
            ViewHolder vh = new ViewHolder();
            vh.make_image = (ImageView) convertView.findViewById(R.id.xingxiang_image);
            vh.deleteFinish = (TextView) convertView.findViewById(R.id.delete_finish);
            vh.delete_left = (ImageView) convertView.findViewById(R.id.item_delete_left);
            vh.delete_mid = (ImageView) convertView.findViewById(R.id.item_delete_mid);
            vh.delete_right = (ImageView) convertView.findViewById(R.id.item_delete_right);
            vh.text = (TextView) convertView.findViewById(R.id.xingxiang_listview_text);
            vh.left = (ImageView) convertView.findViewById(R.id.xingxiang_item_left);
            vh.right = (ImageView) convertView.findViewById(R.id.xingxiang_item_right);
            vh.midel = (ImageView) convertView.findViewById(R.id.xingxiang_item_mid);

            vh.leftLayout = (FrameLayout) convertView.findViewById(R.id.left_layout);
            vh.midelLayout = (FrameLayout) convertView.findViewById(R.id.mid_layout);
            vh.rightLayout = (FrameLayout) convertView.findViewById(R.id.right_layout);
            vh.itemLine = convertView.findViewById(R.id.item_line);

            vh.selected_left = (ImageView) convertView.findViewById(R.id.item_selected_left);
            vh.selected_mid = (ImageView) convertView.findViewById(R.id.item_selected_mid);
            vh.selected_right = (ImageView) convertView.findViewById(R.id.item_selected_right);

            Uitls.setMakeVideoSelectedPosition(mContext, vh.selected_left);
            Uitls.setMakeVideoSelectedPosition(mContext, vh.selected_right);
            Uitls.setMakeVideoSelectedPosition(mContext, vh.selected_mid);
            convertView.setTag(vh);
        }


        ViewHolder vh = (ViewHolder) convertView.getTag();
        // Tile sizes are applied on every bind, including on recycled rows.
        Uitls.setMakeVideoFigureSize(mContext, vh.leftLayout);
        Uitls.setMakeVideoFigureSize(mContext, vh.rightLayout);
        Uitls.setMakeVideoFigureSize(mContext, vh.midelLayout);

        // Own rows use CENTER_INSIDE and popular rows use FIT_CENTER.
        if (position < selftLineCount) {
            vh.left.setScaleType(ScaleType.CENTER_INSIDE);
            vh.right.setScaleType(ScaleType.CENTER_INSIDE);
            vh.midel.setScaleType(ScaleType.CENTER_INSIDE);
            //编辑状态下显示删除按钮
            if (isDelete) {
                vh.delete_left.setVisibility(View.VISIBLE);
                vh.delete_mid.setVisibility(View.VISIBLE);
                vh.delete_right.setVisibility(View.VISIBLE);
            } else {
                vh.delete_left.setVisibility(View.GONE);
                vh.delete_mid.setVisibility(View.GONE);
                vh.delete_right.setVisibility(View.GONE);
            }
            vh.itemLine.setVisibility(View.GONE);
            // Row 0's left cell is the placeholder: it gets the add drawable and the "自制"
            // (self-made) label, with no selection or delete marker. The deleteFinish button
            // appears only on this row, and only in delete mode.
            if (position == 0) {
                if (isDelete) {
                    vh.deleteFinish.setVisibility(View.VISIBLE);
                } else {
                    vh.deleteFinish.setVisibility(View.GONE);
                }
                vh.left.setImageResource(R.drawable.make_video_add);
                vh.text.setVisibility(View.VISIBLE);
                vh.make_image.setVisibility(View.VISIBLE);
                vh.selected_left.setVisibility(View.GONE);
                vh.delete_left.setVisibility(View.GONE);
                vh.text.setText("自制");
            } else {
                vh.deleteFinish.setVisibility(View.GONE);
                vh.text.setVisibility(View.GONE);
                vh.make_image.setVisibility(View.GONE);
                // On any other row the left tile is index position*3; row 1 starts at index 3.
                ImageLoader.getInstance().displayImage(seftFigureList.get(position * 3).getUrl(), vh.left, FaceApplication.comLoadFail);

                if (seftFigureList.get(position * 3).isSelected()) {
                    vh.selected_left.setVisibility(View.VISIBLE);
                } else {
                    vh.selected_left.setVisibility(View.GONE);
                }
            }
            // On the last own row, size % 3 tells how many columns hold figures. With size 5, 5 %
            // 3 == 2, so row 1 shows indices 3 and 4 and hides the right column. INVISIBLE rather
            // than GONE keeps the columns lined up. When size % 3 is 0, the row is full and all
            // three layouts are shown again.
            if (position == selftLineCount - 1) {
                if (seftFigureList.size() % 3 == 1) {
                    vh.midelLayout.setVisibility(View.INVISIBLE);
                    vh.rightLayout.setVisibility(View.INVISIBLE);
                } else if (seftFigureList.size() % 3 == 2) {
                    ImageLoader.getInstance().displayImage(seftFigureList.get(position * 3 + 1).getUrl(), vh.midel, FaceApplication.comLoadFail);
                    vh.midelLayout.setVisibility(View.VISIBLE);
                    vh.rightLayout.setVisibility(View.INVISIBLE);
                    if (seftFigureList.get(position * 3 + 1).isSelected()) {
                        vh.selected_mid.setVisibility(View.VISIBLE);
                    } else {
                        vh.selected_mid.setVisibility(View.GONE);
                    }
                } else {
                    vh.leftLayout.setVisibility(View.VISIBLE);
                    vh.midelLayout.setVisibility(View.VISIBLE);
                    vh.rightLayout.setVisibility(View.VISIBLE);
                    if (seftFigureList.get(position * 3 + 1).isSelected()) {
                        vh.selected_mid.setVisibility(View.VISIBLE);
                    } else {
                        vh.selected_mid.setVisibility(View.GONE);
                    }
                    if (seftFigureList.get(position * 3 + 2).isSelected()) {
                        vh.selected_right.setVisibility(View.VISIBLE);
                    } else {
                        vh.selected_right.setVisibility(View.GONE);
                    }
                    ImageLoader.getInstance().displayImage(seftFigureList.get(position * 3 + 1).getUrl(), vh.midel, FaceApplication.comLoadFail);
                    ImageLoader.getInstance().displayImage(seftFigureList.get(position * 3 + 2).getUrl(), vh.right, FaceApplication.comLoadFail);
                }
            } else {
                vh.midelLayout.setVisibility(View.VISIBLE);
                vh.rightLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(seftFigureList.get(position * 3 + 1).getUrl(), vh.midel, FaceApplication.comLoadFail);
                ImageLoader.getInstance().displayImage(seftFigureList.get(position * 3 + 2).getUrl(), vh.right, FaceApplication.comLoadFail);
                if (seftFigureList.get(position * 3 + 1).isSelected()) {
                    vh.selected_mid.setVisibility(View.VISIBLE);
                } else {
                    vh.selected_mid.setVisibility(View.GONE);
                }
                if (seftFigureList.get(position * 3 + 2).isSelected()) {
                    vh.selected_right.setVisibility(View.VISIBLE);
                } else {
                    vh.selected_right.setVisibility(View.GONE);
                }
            }
        } else {
            // The popular section is reached only when popularLineCount is above 0, which needs a
            // non-null popularFigureList. Delete controls never appear here.
            vh.left.setScaleType(ScaleType.FIT_CENTER);
            vh.right.setScaleType(ScaleType.FIT_CENTER);
            vh.midel.setScaleType(ScaleType.FIT_CENTER);
            vh.deleteFinish.setVisibility(View.GONE);
            vh.delete_left.setVisibility(View.GONE);
            vh.delete_mid.setVisibility(View.GONE);
            vh.delete_right.setVisibility(View.GONE);
            // The first popular row carries the section header: a divider line, the recommend icon
            // and the "推荐" (recommended) label.
            if (position == selftLineCount) {
                vh.itemLine.setVisibility(View.VISIBLE);

                vh.text.setVisibility(View.VISIBLE);
                vh.make_image.setVisibility(View.VISIBLE);
                vh.make_image.setImageResource(R.drawable.recommend);
                vh.text.setText("推荐");
                // Indices count from the start of the section. With selftLineCount 2, position 3
                // is popular row 1 and shows popular indices 3, 4 and 5.
                ImageLoader.getInstance().displayImage(popularFigureList.get((position - selftLineCount) * 3).getUrl(), vh.left, FaceApplication.comLoadFail);
                if (popularFigureList.get((position - selftLineCount) * 3).isSelected()) {
                    vh.selected_left.setVisibility(View.VISIBLE);
                } else {
                    vh.selected_left.setVisibility(View.GONE);
                }
            } else {
                vh.itemLine.setVisibility(View.GONE);
                vh.text.setVisibility(View.GONE);
                vh.make_image.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(popularFigureList.get((position - selftLineCount) * 3).getUrl(), vh.left, FaceApplication.comLoadFail);
                if (popularFigureList.get((position - selftLineCount) * 3).isSelected()) {
                    vh.selected_left.setVisibility(View.VISIBLE);
                } else {
                    vh.selected_left.setVisibility(View.GONE);
                }
            }
            // The last row overall is the last popular row, and it uses the same remainder rule.
            // For example, 7 popular figures give 7 % 3 == 1, so only the left tile is shown.
            if (position == lineCount - 1) {
                if (popularFigureList.size() % 3 == 1) {
                    vh.midelLayout.setVisibility(View.INVISIBLE);
                    vh.rightLayout.setVisibility(View.INVISIBLE);
                } else if (popularFigureList.size() % 3 == 2) {
                    ImageLoader.getInstance().displayImage(popularFigureList.get((position - selftLineCount) * 3 + 1).getUrl(), vh.midel, FaceApplication.comLoadFail);
                    vh.rightLayout.setVisibility(View.INVISIBLE);
                    if (popularFigureList.get((position - selftLineCount) * 3 + 1).isSelected()) {
                        vh.selected_mid.setVisibility(View.VISIBLE);
                    } else {
                        vh.selected_mid.setVisibility(View.GONE);
                    }

                } else {
                    ImageLoader.getInstance().displayImage(popularFigureList.get((position - selftLineCount) * 3 + 1).getUrl(), vh.midel, FaceApplication.comLoadFail);
                    ImageLoader.getInstance().displayImage(popularFigureList.get((position - selftLineCount) * 3 + 2).getUrl(), vh.right, FaceApplication.comLoadFail);
                    if (popularFigureList.get((position - selftLineCount) * 3 + 2).isSelected()) {
                        vh.selected_right.setVisibility(View.VISIBLE);
                    } else {
                        vh.selected_right.setVisibility(View.GONE);
                    }

                    if (popularFigureList.get((position - selftLineCount) * 3 + 1).isSelected()) {
                        vh.selected_mid.setVisibility(View.VISIBLE);
                    } else {
                        vh.selected_mid.setVisibility(View.GONE);
                    }
                }
            } else {
                // A full popular row shows all three columns. The left marker is set again here,
                // though the row-start branch above has already set it.
                vh.midelLayout.setVisibility(View.VISIBLE);
                vh.rightLayout.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(popularFigureList.get((position - selftLineCount) * 3 + 1).getUrl(), vh.midel, FaceApplication.comLoadFail);
                ImageLoader.getInstance().displayImage(popularFigureList.get((position - selftLineCount) * 3 + 2).getUrl(), vh.right, FaceApplication.comLoadFail);
                if (popularFigureList.get((position - selftLineCount) * 3 + 2).isSelected()) {
                    vh.selected_right.setVisibility(View.VISIBLE);
                } else {
                    vh.selected_right.setVisibility(View.GONE);
                }

                if (popularFigureList.get((position - selftLineCount) * 3 + 1).isSelected()) {
                    vh.selected_mid.setVisibility(View.VISIBLE);
                } else {
                    vh.selected_mid.setVisibility(View.GONE);
                }

                if (popularFigureList.get((position - selftLineCount) * 3).isSelected()) {
                    vh.selected_left.setVisibility(View.VISIBLE);
                } else {
                    vh.selected_left.setVisibility(View.GONE);
                }
            }
        }


        // Listeners are attached again on every bind and capture this bind's position, so a
        // recycled view acts on the row it now shows.
        vh.leftLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position < selftLineCount) {
                    // The add tile starts MakeFaceActivity for a result with
                    // MakeVideoActivity.MAKEFACE as the request code. Nothing happens if the
                    // context is not an Activity.
                    if (position == 0) {
                        //跳到自制形象界面
                        Intent intent = new Intent(mContext, MakeFaceActivity.class);
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).startActivityForResult(intent, MakeVideoActivity.MAKEFACE);
                        }
                    } else {
                        //把选中的形象数据交给视频回调
                        if (onCreatVideoListener != null) {
                            // A size check stops the lookup from going past the end of the list.
                            if (seftFigureList.size() > position * 3) {
                                Figure figure = seftFigureList.get(position * 3);

                                setPostVideoData(figure);
                            }
                        }

                    }
                } else { //把选中的形象数据交给视频回调

                    if (onCreatVideoListener != null) {
                        // A popular left tile goes to setPostPopularData, which sends the figure's
                        // code instead of the individual part codes.
                        if (popularFigureList.size() > (position - selftLineCount) * 3) {
                            Figure figure = popularFigureList.get((position - selftLineCount) * 3);
                            setPostPopularData(figure);
                        }
                    }
                }

            }
        });


        // The right column is index 3p+2. The size check covers a last row with fewer than three
        // figures.
        vh.rightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position < selftLineCount) {

                    if (seftFigureList.size() > position * 3 + 2) {

                        Figure figure = seftFigureList.get(position * 3 + 2);
                        setPostVideoData(figure);
                    }

                } else {
                    if (popularFigureList.size() > (position - selftLineCount) * 3 + 2) {
                        Figure figure = popularFigureList.get((position - selftLineCount) * 3 + 2);
                        setPostPopularData(figure);
                    }
                }

            }
        });


        // The middle column is index 3p+1. It has the same size check and the same split between
        // own and popular figures.
        vh.midelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position < selftLineCount) {


                    if (seftFigureList.size() > position * 3 + 1) {
                        Figure figure = seftFigureList.get(position * 3 + 1);
                        setPostVideoData(figure);
                    }

                } else {


                    if (popularFigureList.size() > (position - selftLineCount) * 3 + 1) {
                        Figure figure = popularFigureList.get((position - selftLineCount) * 3 + 1);
                        setPostPopularData(figure);
                    }

                }
            }
        });


        // A long press on any own tile except the add tile turns on delete mode for the whole own
        // section. Returning false leaves the long press unconsumed, so Android may still deliver
        // the click when the press ends.
        vh.leftLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (position < selftLineCount && position != 0) {
                    isDelete = true;
                    notifyDataSetChanged();
                }
                return false;
            }
        });

        // The right and middle columns turn on delete mode from any own row.
        vh.rightLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (position < selftLineCount) {
                    isDelete = true;
                    notifyDataSetChanged();
                }
                return false;
            }
        });
        vh.midelLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (position < selftLineCount) {
                    isDelete = true;
                    notifyDataSetChanged();
                }
                return false;
            }
        });


        // Leaves delete mode. The next redraw hides every delete button and this button.
        vh.deleteFinish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isDelete = false;
                notifyDataSetChanged();
            }
        });


        // Delete buttons use the same row-to-index mapping as the tiles. The left delete button is
        // hidden on row 0, so the placeholder is never offered for deletion.
        vh.delete_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFigure(position * 3);
            }
        });

        vh.delete_mid.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFigure(position * 3 + 1);
            }
        });

        vh.delete_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFigure(position * 3 + 2);
            }
        });

        return convertView;
    }


    /**
     * Refuses to delete the figure whose id equals currentId. When the user is logged in, the
     * figure is deleted on the server first, and its local file and list entry are removed only in
     * the success callback. Otherwise only the local copy is removed. Removal is by the fetched
     * object, not by index, so other changes to the list before the callback do not change what is
     * removed. Any exception, such as an index past the end, shows the failure toast.
     */
    public void deleteFigure(int pos) {
        try {
            final Figure tag = seftFigureList.get(pos);
            if (tag.getId() == currentId) {
                Toast.makeText(mContext, "不能删除当前选中的头像", Toast.LENGTH_LONG).show();
                return;
            }
            final int id = tag.getId();
            // The cast needs an Activity context; if it fails, the ClassCastException is handled
            // by the outer catch.
            if (Uitl.adjustHasLogin(((Activity) mContext), false)) {
                FigureAction.deleteFigure(mContext, id, new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {

                        // The local copy is stored at the face folder followed by "/" and the
                        // figure's id.
                        FileUtil.DeleteFile(SDCardUtil.getFaceFolder() + "/" + id);
                        seftFigureList.remove(tag);
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();

                        notifyDataSetChanged();

                    }

                    @Override
                    public void onFail() {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();

                    }
                });
            } else {
                // The local-only path has its own catch, so a failure there shows the failure
                // toast and leaves the list unchanged.
                try {
                    FileUtil.DeleteFile(SDCardUtil.getFaceFolder() + "/" + id);
                    seftFigureList.remove(tag);
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();

                    notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();


                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Deselects every figure in both lists except newItemData, comparing by reference. This keeps
     * at most one figure selected across both sections, and the caller then toggles the one it was
     * given.
     */
    public void clearSelect(Figure newItemData) {
        if (seftFigureList != null) {
            for (Figure fig : seftFigureList) {
                if (fig != null) {
                    if (fig.isSelected() && fig != newItemData) {
                        fig.setSelected(false);
                    }
                }
            }
        }

        if (popularFigureList != null) {
            for (Figure fig : popularFigureList) {
                if (fig != null) {
                    if (fig.isSelected() && fig != newItemData) {
                        fig.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Toggles the tapped own figure. If it was already selected, it is deselected and a
     * FenghuiPostVideoData with no fields set is sent. Otherwise it is selected and its id and
     * part codes are copied, with ipCode set to null. currentId takes the new object's id, so
     * after a deselection it holds the id of an object whose id was never set.
     */
    public void setPostVideoData(Figure figure) {
        if (onCreatVideoListener != null) {
            clearSelect(figure);
            FenghuiPostVideoData postVideoData = new FenghuiPostVideoData();
            if (figure.isSelected()) {
                figure.setSelected(false);
            } else {
                figure.setSelected(true);
                postVideoData.setId(figure.getId());
                postVideoData.setClothCode(figure.getClothCode());
                postVideoData.setFaceCode(figure.getFaceCode());
                postVideoData.setHairCode(figure.getHairCode());
                postVideoData.setMouthCode(figure.getMouthCode());
                postVideoData.setNoseCode(figure.getNoseCode());
                postVideoData.setEyeCode(figure.getEyeCode());
                postVideoData.setEyeBowCode(figure.getEyeBowCode());
                postVideoData.setIpCode(null);
            }
            currentId = postVideoData.getId();

            // The listener receives the type, the new data object and a fixed 0.0f.
            onCreatVideoListener.onCreatVideoListener(type, postVideoData, 0.0f);
            notifyDataSetChanged();
        }
    }

    /**
     * Same toggle as setPostVideoData, except that selecting a popular figure copies only its id
     * and its getCode value, which goes into ipCode.
     */
    public void setPostPopularData(Figure figure) {
        if (onCreatVideoListener != null) {

            FenghuiPostVideoData postVideoData = new FenghuiPostVideoData();
            clearSelect(figure);
            if (figure.isSelected()) {
                figure.setSelected(false);
            } else {
                postVideoData.setId(figure.getId());
                figure.setSelected(true);
                postVideoData.setIpCode(figure.getCode());

            }
            currentId = postVideoData.getId();

            onCreatVideoListener.onCreatVideoListener(type, postVideoData, 0.0f);
            notifyDataSetChanged();
        }
    }


    /**
     * Holds one row's views. left, midel and right are the column images; the three layouts take
     * the clicks; each column also has a selection marker and a delete button.
     */
    public static class ViewHolder {
        TextView text;
        ImageView left;
        ImageView right;
        ImageView midel;
        FrameLayout leftLayout;
        FrameLayout rightLayout;
        FrameLayout midelLayout;
        TextView deleteFinish;
        ImageView delete_left;
        ImageView delete_mid;
        ImageView delete_right;
        ImageView make_image;
        ImageView selected_left;
        ImageView selected_mid;
        ImageView selected_right;
        View itemLine;
    }


}
