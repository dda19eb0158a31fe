/*
 * Lists GIF files from the device's external image MediaStore in a three-column pull-to-refresh
 * grid and opens a preview for the tapped one. onCreateView builds the grid and a
 * SimpleCursorAdapter whose getView does all binding. getData then queries the rows and swaps the
 * cursor in, so getData needs onCreateView to have run first. Pulling down does not query anything
 * itself: it reports RefreshMedia to the host activity through OnFragmentInteractionListener, and
 * refreshComplete stops the indicator. A tapped cover starts NewPeviewGifAndVideoActivity for a
 * result, and an OK result is handed back to the host activity, which is then finished.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.NewPeviewGifAndVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link GifFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link GifFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GifFragment extends Fragment implements View.OnClickListener {
    /**
     * It has no column mapping, so it binds nothing by itself. The getView override fills each
     * cell from the current cursor row.
     */
    private SimpleCursorAdapter adapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Type code sent to the listener when the grid is pulled down.
     */
    public static final int RefreshMedia = 1;

    /**
     * Attached as the tag of each cover view to carry the file path and pixel size to onClick.
     */
    public static class GifInfo {
        public String gifPath;
        public int gifHeight;
        public int gifWidth;
    }

    private PullToRefreshGridView gridView;
    /**
     * The cursor currently shown. It belongs to this fragment and is closed when replaced and in
     * onDestroy.
     */
    private Cursor cursor;

    private OnFragmentInteractionListener mListener;
    // fields to get from media store
    static final String[] projection = new String[]{
            // image id
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            // file path
            MediaStore.Images.Media.DATA,
            //宽
            MediaStore.Images.Media.WIDTH,
            //高
            MediaStore.Images.Media.HEIGHT,
            //最后修改日期
            MediaStore.Images.Media.DATE_MODIFIED
    };

    /**
     * getData sets hasGetData to true and resets dataChanged to false.
     */
    public boolean dataChanged = false;
    public boolean hasGetData = false;
    /**
     * Read from the arguments in onCreateView and forwarded to the preview screen.
     */
    private boolean bJustUpload;

    /**
     * Create instances through this method, because onCreateView reads the "justupload" argument
     * from getArguments() without a null check.
     */
    public static GifFragment newInstance(boolean bJustUpLoad) {
        GifFragment fragment = new GifFragment();
        Bundle args = new Bundle();
        args.putBoolean("justupload", bJustUpLoad);
        fragment.setArguments(args);
        return fragment;
    }

    public GifFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * adapter is assigned in onCreateView, so this must run after the view has been created.
     */
    public void getData() {
        hasGetData = true;

        // The earlier cursor is closed before a new query replaces it.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        dataChanged = false;

        // While the fragment is not attached, no query runs, but hasGetData is still set.
        if (getActivity() != null) {
            ContentResolver cr = getActivity().getContentResolver();
            // Matches display names ending in ".gif", for example "cat.gif".
            String selection = MediaStore.Images.Media.DISPLAY_NAME + " like '%.gif'";
            // Rows are ordered by DATE_MODIFIED descending, so the newest GIF comes first.
            cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");

            adapter.swapCursor(cursor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gif, container, false);

        gridView = (PullToRefreshGridView) view.findViewById(R.id.videoAndGifCoverGridView);

        // A transparent selector hides the grid's default press highlight.
        gridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Only pulling from the start is enabled, and the pull-up callback below is left empty.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (mListener != null) {
                    mListener.onFragmentInteraction(RefreshMedia, 1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });

        // Empty from and to arrays and flag 0: no automatic binding and no requery flags. The
        // cursor arrives later through getData.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.view_and_gif_item_layout,
                null,
                new String[]{},
                new int[]{}, 0){
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                ImageView cover = (ImageView) view.findViewById(R.id.cover);

                // super.getView has already moved the cursor to this position, so c reads the row
                // for this cell.
                Cursor c = getCursor();

                // Square cells fill a third of the width left after 36 dp of spacing. Example:
                // screenWidth 1080 and dip2px(36) = 108 gives w = (1080 - 108) / 3 = 324.
                int w = (GlobleData.screenWidth - DensityUtil.dip2px(36)) / 3;
                RelativeLayout.LayoutParams coverViewLp;
                // Recycled cells reuse their existing params and only get a new size.
                if (cover.getLayoutParams() == null) {
                    coverViewLp = new RelativeLayout.LayoutParams(w, w);
                } else {
                    coverViewLp = (RelativeLayout.LayoutParams) cover.getLayoutParams();
                    coverViewLp.width = w;
                    coverViewLp.height = w;
                }

                // The column comes from position % 3. Column 0 gets an 8 dp left margin, column 2
                // an 8 dp right margin, and column 1 none. Example: position 5 gives 2, the right
                // column.
                if (position % 3 == 0) {
                    coverViewLp.leftMargin = DensityUtil.dip2px(8);
                    coverViewLp.rightMargin = 0;
                } else if (position % 3 == 2) {
                    coverViewLp.leftMargin = 0;
                    coverViewLp.rightMargin = DensityUtil.dip2px(8);
                } else {
                    coverViewLp.leftMargin = 0;
                    coverViewLp.rightMargin = 0;
                }

                cover.setLayoutParams(coverViewLp);

                if (c != null) {
                    String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                    c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));

                    ImageLoader.getInstance().displayImage("file://" + (path == null ? "" : path), cover, FaceApplication.gifAndVideoThumbsOption);

                    GifInfo gifInfo = new GifInfo();
                    gifInfo.gifPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                    gifInfo.gifHeight = c.getInt(c.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    gifInfo.gifWidth = c.getInt(c.getColumnIndex(MediaStore.Images.Media.WIDTH));

                    // The cover carries a tag and click handler only when a cursor is present, and
                    // onClick ignores views without a tag.
                    cover.setTag(gifInfo);
                    cover.setOnClickListener(GifFragment.this);
                }
                return view;
            }
        };
        gridView.setAdapter(adapter);

        bJustUpload = getArguments().getBoolean("justupload");

        return view;
    }

    /**
     * Forwards any type code to the host, always with extra 1.
     */
    public void onButtonPressed(int arg) {
        if (mListener != null) {
            mListener.onFragmentInteraction(arg, 1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // fails with a ClassCastException naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * gridView is null until onCreateView, so calls before that do nothing.
     */
    public void refreshComplete() {
        if (gridView != null) {
            gridView.onRefreshComplete();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes a pull-down after detach notify no one.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Closes the last cursor obtained by getData.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * type is a code such as RefreshMedia. extra is an extra value, sent as 1 by this
         * fragment.
         */
        public void onFragmentInteraction(int type, int extra);
    }

    @Override
    public void onClick(View v) {
        GifInfo gifInfo = (GifInfo) v.getTag();
        if (gifInfo != null) {
            switch (v.getId()) {
                case R.id.cover:
                    Intent intent = new Intent(getActivity(), NewPeviewGifAndVideoActivity.class);

                    Bundle sendData = new Bundle();
                    // The preview reads these keys from the Bundle stored under "args". type 1
                    // goes with a GIF entry.
                    sendData.putInt("type", 1);
                    sendData.putInt("width", gifInfo.gifWidth);
                    sendData.putInt("height", gifInfo.gifHeight);
                    sendData.putString("datapath", gifInfo.gifPath);
                    sendData.putBoolean("justupload", bJustUpload);

                    intent.putExtra("args", sendData);
                    // Request code 2111 is matched in onActivityResult.
                    startActivityForResult(intent, 2111);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 2111 forwards the preview's data to the host activity and
        // finishes it. Every result is still passed to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2111:
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
