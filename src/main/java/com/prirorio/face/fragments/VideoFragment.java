/*
 * Lists the device's videos longer than 2000 ms in a three-column pull-to-refresh grid, newest
 * first, and opens a preview screen when a cover is tapped. onCreateView builds the grid and a
 * cursor adapter, then calls getData, which queries the media store and swaps the new cursor into
 * the adapter. Each bound cell carries a VideoInfo tag for the click handler and starts a
 * background task that loads a micro thumbnail; the task tags itself on the ImageView, so a
 * recycled cell can cancel a stale load and ignore its late result. Pull-down only notifies the
 * host activity, which must implement OnFragmentInteractionListener, and a RESULT_OK from the
 * preview finishes the host with the returned data.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.NewPeviewGifAndVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link VideoFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class VideoFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * getView reads _ID, WIDTH, HEIGHT and DATA by name, so dropping one of them here would make
     * getColumnIndex return -1 for it.
     */
    static final String[] projection
            = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT};
    private String mParam1;
    private String mParam2;
    /**
     * Reset to false by every getData call; no other code in this class sets it.
     */
    public boolean dataChanged = false;
    private PullToRefreshGridView gridView;
    private Cursor cursor;
    private SimpleCursorAdapter adapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Cleared on each reload in getData.
     */
    private SparseArray<String> thumbPathList = new SparseArray<String>();
    /**
     * Read from the arguments in onCreateView and passed on to the preview screen under the same
     * "justupload" key.
     */
    private boolean bJustUpLoad;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VideoFragment.
     */

    public static VideoFragment newInstance(boolean bJustUpLoad) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        // The key must match the one onCreateView reads back.
        bundle.putBoolean("justupload",bJustUpLoad);
        fragment.setArguments(bundle);
        return fragment;
    }

    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance stores neither of these keys, so for fragments built through it getString
        // yields null for both.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * 获取录制视频的时候允许的时长。
     * 允许的时长与屏幕宽度有关系
     */
    private int getLongestVideoDuration() {
        // Takes the screen width less a 73 dp margin, divides it into 25 px steps and allows 30000
        // per step; for example, 500 px left over gives 500 / 25 = 20 steps, and 20 × 30000 =
        // 600000.
        return (int) ((GlobleData.screenWidth - DensityUtil.dip2px(73)) / 25f * 30000);
    }

    public void getData() {
        dataChanged = false;
        thumbPathList.clear();
        // swapCursor hands back the old cursor without closing it, so the previous cursor is
        // closed here before it is replaced.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Skipped while detached, since the content resolver comes from the activity; adapter must
        // already exist, so this runs only after onCreateView.
        if (getActivity() != null) {
            ContentResolver contentResolver = getActivity().getContentResolver();
            cursor = contentResolver.
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.VideoColumns.DURATION + ">2000", null,
                            MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc");
            adapter.swapCursor(cursor);

        }
    }

    /**
     * Null check lets this be called before the view has been created.
     */
    public void refreshComplete() {
        if (gridView != null) {
            gridView.onRefreshComplete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.videoAndGifCoverGridView);
        // A transparent selector hides the default press highlight on grid cells.
        gridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down does not reload here; it only sends (1, 2) to the host activity.
                if (mListener != null) {
                    mListener.onFragmentInteraction(1, 2);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });
        // The empty from/to arrays mean the superclass binds no views, and flags 0 registers no
        // content observer; all binding happens in getView.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.view_and_gif_item_layout, null, new String[]{}, new
                int[]{}, 0) {



            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // CursorAdapter.getView moves the cursor to this position, so the getCursor reads
                // below come from this cell's row.
                View view = super.getView(position, convertView, parent);
                ImageView coverView = (ImageView) view.findViewById(R.id.cover);
                final Cursor cursor = getCursor();
                // Three equal cells across the screen minus 36 dp; for example, 1044 px left over
                // gives 348 px per side, with integer division dropping any remainder.
                final int width = (GlobleData.screenWidth - DensityUtil.dip2px(36)) / 3;
                RelativeLayout.LayoutParams coverViewLp = null;
                if (coverView.getLayoutParams() == null) {

                    coverViewLp = new RelativeLayout.LayoutParams(width, width);
                } else {
                    coverViewLp = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                    coverViewLp.width = width;
                    coverViewLp.height = width;

                }
                // Only the outer columns get an 8 dp edge margin: position 3 is the left column (3
                // % 3 = 0), position 5 the right (5 % 3 = 2), and position 4 the middle, with no
                // margins.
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
                coverView.setLayoutParams(coverViewLp);



                if (cursor != null) {
                    final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                    final VideoInfo videoInfo = new VideoInfo();
                    videoInfo.videoWidth = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                    videoInfo.videoHeight = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                    videoInfo.videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // onClick reads this tag back to build the preview intent.
                    coverView.setTag(videoInfo);
                    coverView.setOnClickListener(VideoFragment.this);
                    // A recycled cell may still hold a task; if that task is for the same video id
                    // it is kept, otherwise checkLoading cancels it and a new task is started, and
                    // its constructor replaces the tag.
                    GetVideoCoverTask task =(GetVideoCoverTask) coverView.getTag(R.id.image_tag1);
                    if(task!=null){
                        if(!task.checkLoading(id)){
                            task = new GetVideoCoverTask(coverView, id, getActivity().getContentResolver());
                            task.execute();
                        }
                    }else {
                        task = new GetVideoCoverTask(coverView, id, getActivity().getContentResolver());
                        task.execute();
                    }

                }
                return view;
            }

        };
        gridView.setAdapter(adapter);
        bJustUpLoad =getArguments().getBoolean("justupload");
        // Must follow the adapter's creation, because getData swaps the cursor into it.
        getData();
        return view;
    }

    public void onButtonPressed(int arg) {
        if (mListener != null) {
            // The second argument is always 2 for calls from this fragment.
            mListener.onFragmentInteraction(arg, 2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a message naming it.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a pull-down after detaching sends nothing.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        if (cursor != null&&!cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

    /**
     * Held through weak references, so a pending load does not keep the cell or the resolver
     * alive.
     */
    private static class GetVideoCoverTask extends AsyncTask<Void, Void, Bitmap> {
        WeakReference<ImageView> mImageView;
        WeakReference<ContentResolver> mResolver;
        int mVideoId;

        @Override
        protected void onPreExecute() {
            if(mImageView.get()!=null){
                // The placeholder replaces whatever thumbnail a recycled cell was still showing
                // while the new one loads.
                mImageView.get().setImageResource(R.drawable.video_holder_image);
            }

            super.onPreExecute();
        }

        public GetVideoCoverTask(ImageView imageview, int videoId, ContentResolver resolver) {
            mImageView = new WeakReference<>(imageview);
            mResolver = new WeakReference<>(resolver);
            mVideoId = videoId;
            // Tagging the view with the newest task is what lets onPostExecute and checkLoading
            // tell the current load from a stale one.
            mImageView.get().setTag(R.id.image_tag1,this);
        }

        /**
         * Returns true when this task already loads the requested id; otherwise it cancels the
         * view's tagged task if it is still running and returns false so the caller starts a new
         * one.
         */
        public boolean checkLoading(int videoId){
            if(videoId==mVideoId){
                return true;
            }
            GetVideoCoverTask task = (GetVideoCoverTask) mImageView.get().getTag(R.id.image_tag1);
            if(task!=null){
                if(!task.isCancelled()&&task.getStatus()!= Status.FINISHED){
                    task.cancel(true);
                }
            }
            return false;
        }
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bm = null;
            try {
                if (mResolver.get() != null) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inDither = false;
                    // RGB_565 uses two bytes per pixel for the micro-size thumbnail; any exception
                    // is printed and null is returned.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    bm = MediaStore.Video.Thumbnails.getThumbnail(mResolver.get(), mVideoId, MediaStore.Images.Thumbnails.MICRO_KIND, opt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }


        @Override
        protected void onPostExecute(Bitmap bm) {
            // A result is shown only if the task was not cancelled and is still the task tagged on
            // the view, so a slow load for a recycled cell cannot overwrite the newer cover.
            if(bm!=null&&!isCancelled()){
                if(mImageView.get()!=null){
                    GetVideoCoverTask task = (GetVideoCoverTask) mImageView.get().getTag(R.id.image_tag1);
                    if(task!=null&& task.equals(this)){
                        mImageView.get().setImageBitmap(bm);
                    }
                }
            }
            super.onPostExecute(bm);
        }
    }

    @Override
    public void onClick(View v) {
        VideoInfo videoInfo = (VideoInfo) v.getTag();

        // Cells never bound to a cursor row carry no VideoInfo tag and are ignored.
        if (videoInfo != null) {
            if (v.getId() == R.id.cover) {
                Intent intent = new Intent(getActivity(), NewPeviewGifAndVideoActivity.class);
                Bundle bundle = new Bundle();
                // The preview receives type 2 and the video's path, size and upload flag; request
                // code 2111 is matched in onActivityResult.
                bundle.putInt("type", 2);
                bundle.putString("datapath", videoInfo.videoPath);
                bundle.putInt("width", videoInfo.videoWidth);
                bundle.putInt("height",videoInfo.videoHeight);
                bundle.putBoolean("justupload",bJustUpLoad);
                intent.putExtra("args", bundle);
                startActivityForResult(intent, 2111);
            }
        }
    }

    /**
     * Per-cell data read from the cursor row and carried to the preview screen as the cover's tag.
     */
    public static class VideoInfo {
        public int videoWidth;
        public int videoHeight;
        public String videoPath;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives an event type and an extra value; this fragment always passes 2 as the extra.
         */
        public void onFragmentInteraction(int type, int extra);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request 2111 passes the result up to the host and finishes it;
        // other results just reach the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2111:
                    getActivity().setResult(Activity.RESULT_OK,data);
                    getActivity().finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
