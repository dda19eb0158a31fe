/*
 * Backs a ListView of background music tracks in which each row shows a name, a selection mark, a
 * play animation and a TailorViewMusic trim bar. Tapping a row selects it and drives one shared
 * MediaPlayer through playMusic. Each BgMusicModel carries an integer play state from 0 to 4 that
 * playMusic changes and that getView reads to start or stop the row's animation. Once a track is
 * prepared, a handler message that re-posts itself polls the player position, draws it on the
 * selected row's trim bar and seeks back to beginTime when playback leaves the trimmed range.
 * setListView must be called before playback starts, because refreshProgress reads that reference
 * without a null check.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.DubPreviewActivity;
import com.prirorio.face.R;
import com.prirorio.face.customviews.TailorViewMusic;
import com.prirorio.face.model.BgMusics;
import com.prirorio.face.model.BgMusics.BgMusicModel;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;

public class BgMusicAdapter extends BaseAdapter {

    /**
     * Message codes for MusicPlayHandler; only PLAYING is acted on, so STOP reaches the default
     * branch.
     */
    public static final int PLAYING = 0;
    public static final int STOP = 1;

    /**
     * With type 2 the passed list is used, and with type 1 the list is read from the JSON file in
     * SDCardUtil's folder and the argument is ignored. Any other type leaves the list null, so
     * getCount returns 0.
     */
    public BgMusicAdapter(Context context,ImageView localBgMusicView,TextView localBgTextView,DubPreviewActivity.BgMusicClickListner listener,int type,BgMusics sdcardMusics) {
        this.context = context;
        this.localBgMusicView=localBgMusicView;
        this.localBgTextView=localBgTextView;
        mType=type;
        if(type==2){
            this.sdcardMusics=sdcardMusics;
        }
        if(type==1){
            this.sdcardMusics= JSonHelper.LoadFromFile(SDCardUtil.getBgMusicIniFileFolder(),BgMusics.class);
        }
        layoutInflater = LayoutInflater.from(context);
        // One listener serves every row's musicLayout and finds that row's model and holder
        // through the two tags getView sets on the view.
        this.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BgMusicModel model = (BgMusicModel) v.getTag(R.id.about_icon);
                // The selection is stored before the null check, so tapping a row bound to no
                // model leaves nothing selected.
                BgMusicAdapter.this.curSelectMusicModel=model;
                if(model==null){
                    return;
                }
                if(BgMusicAdapter.this.curSelectedView!=null){// reset the previously selected item
                    ViewHolder preHolder=(ViewHolder)BgMusicAdapter.this.curSelectedView.getTag();
                    if(preHolder!=null){
                        preHolder.selectIv.setVisibility(View.GONE);
                        preHolder.musicName.setTextColor(BgMusicAdapter.notSelectdColor);
                        preHolder.tailorLayout.setVisibility(View.GONE);
                    }
                }
                ViewHolder holder= (ViewHolder) v.getTag();
                if(holder!=null){
                    holder.selectIv.setVisibility(View.VISIBLE);
                    holder.musicName.setTextColor(selectdColor);
                    holder.tailorLayout.setVisibility(View.VISIBLE);
                }
                // Kept so the next tap can un-highlight this row without redrawing the whole list.
                curSelectedView=v;
                // With type 1, the localBgMusicView and localBgTextView passed in are dimmed so
                // only this row looks selected.
                if(mType==1){
                    BgMusicAdapter.this.localBgMusicView.setVisibility(View.GONE);
                    BgMusicAdapter.this.localBgTextView.setTextColor(BgMusicAdapter.notSelectdColor);
                }
                // holder may be null here; playMusic touches it only later, inside onPrepared.
                playMusic(curSelectMusicModel,holder);
            }
        };

    }

    private Context context;
    private BgMusics sdcardMusics;
    private LayoutInflater layoutInflater;
    private View.OnClickListener listener;
    /**
     * The row last chosen; getView and refreshProgress compare it by path, not by identity.
     */
    private BgMusicModel curSelectMusicModel=null;

    public void setListView(ListView listView) {
        this.listView = new SoftReference<ListView>(listView);
    }

    /**
     * A soft reference, so the adapter does not keep the list alive; refreshProgress does nothing
     * once it has been cleared.
     */
    private SoftReference<ListView> listView;
    private View curSelectedView=null;
    /**
     * Text colour of the selected row; notSelectdColor is used for every other row and for the
     * local entry dimmed in the click listener.
     */
    public static int selectdColor = Color.rgb(230, 76, 102);
    public static int notSelectdColor = Color.rgb(61, 60, 58);
    private ImageView localBgMusicView;
    private TextView localBgTextView;
    private int mType;


    public BgMusicModel getCurSelectMusicModel() {
        return curSelectMusicModel;
    }
    /**
     * Finds the first model whose path matches the selection and turns its index into a child
     * index. For example, a match at index 7 with first visible position 4 gives child 3. When
     * that row is scrolled out, getChildAt gives null and no progress is drawn.
     */
    public  void refreshProgress(int pos){
        ListView listView=this.listView.get();
        if(listView!=null){
            int mFirstPostion=listView.getFirstVisiblePosition();
            View view=null;
            if(curSelectMusicModel!=null&&sdcardMusics.getMusics()!=null){
                for (int i=0;i<getCount();i++){
                    if(curSelectMusicModel.getPath().equals(sdcardMusics.getMusics().get(i).getPath())){
                        view= listView.getChildAt(i-mFirstPostion);
                        break;
                    }
                }
            }
            if(view!=null){
                TailorViewMusic tailorViewMusic = (TailorViewMusic)view.findViewById(R.id.tailorview_music);
                tailorViewMusic.setProgress(pos);
            }
        }
    }
    /**
     * Clears only the isPalying flag; play states stay as they are, unlike in the state-0 branch
     * of playMusic and in stopPlay.
     */
    public void reSet() {
        if(sdcardMusics!=null && sdcardMusics.getMusics()!=null) {
            for (BgMusicModel model : sdcardMusics.getMusics()) {
                if (model != null) {
                    model.setIsPalying(false);
                }
            }
        }
    }

    /**
     * Moves one model through its play state: 1 pauses to 3, 3 resumes to 1, 0 and 4 start an
     * asynchronous prepare in state 2, and 2 resets the player and goes to 4. The prepared
     * callback later starts playback and sets the state to 1.
     */
    public void playMusic(BgMusicModel model,final ViewHolder holder) {
        if (model.getPlayState()==1){
            reSet();
            if(mediaPlayer!=null){
                mediaPlayer.pause();
            }
            model.setPlayState(3);
            notifyDataSetChanged();
        }else {
            try {
                // A fresh start returns every model to state 0, so only the tapped row animates.
                if (model.getPlayState() == 0) {
                    if(sdcardMusics!=null && sdcardMusics.getMusics()!=null){
                        for(BgMusicModel inner:sdcardMusics.getMusics()){
                            if(inner!=null){
                                inner.setIsPalying(false);
                                inner.setPlayState(0);
                            }
                        }
                    }
                    model.setPlayState(2);
                    // reset() returns a used player to the idle state that setDataSource needs; a
                    // new player is made when stopPlay has released the old one.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    } else {
                        mediaPlayer = new MediaPlayer();
                    }
                    // When getIsAsset is 1, the path names a packaged asset read as a descriptor
                    // range; otherwise the path is parsed as a URI.
                    if (model.getIsAsset() == 1) {
                        AssetManager assetManager = context.getAssets();
                        AssetFileDescriptor afd = assetManager.openFd(model.getPath());
                        mediaPlayer.setDataSource(
                                afd.getFileDescriptor(),
                                afd.getStartOffset(),
                                afd.getLength()
                        );
                        // Closed once the player has taken its data source, so the descriptor is
                        // not left open.
                        afd.close();
                    } else {
                        mediaPlayer.setDataSource(context, Uri.parse(model.getPath()));
                    }

                    // Returns at once; playback begins in onPrepared.
                    mediaPlayer.prepareAsync();
                } else if (model.getPlayState() == 3) {
                    // Resumes from the point where the state-1 branch paused the player.
                    mediaPlayer.start();
                    model.setPlayState(1);
                } else if (model.getPlayState() == 2) {
                    // Resetting drops the pending prepare, so its onPrepared does not fire and the
                    // row shows as stopped.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    model.setPlayState(4);
                } else if (model.getPlayState() == 4) {
                    // Same start sequence as state 0, except the other models keep their states.
                    model.setPlayState(2);
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    } else {
                        mediaPlayer = new MediaPlayer();
                    }
                    if (model.getIsAsset() == 1) {
                        AssetManager assetManager = context.getAssets();
                        AssetFileDescriptor afd = assetManager.openFd(model.getPath());
                        mediaPlayer.setDataSource(
                                afd.getFileDescriptor(),
                                afd.getStartOffset(),
                                afd.getLength()
                        );
                        afd.close();
                    } else {
                        mediaPlayer.setDataSource(context, Uri.parse(model.getPath()));
                    }
                    mediaPlayer.prepareAsync();
                }
                // Set again on each call so the callbacks capture this call's model and holder.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts the handler's position polling as playback begins.
                        handler.sendEmptyMessage(PLAYING);
                        mp.start();
                        model.setPlayState(1);
                        // The first time a track's real duration is seen, the trim range is
                        // widened to the whole track: a 183000 ms track gets beginTime 0 and
                        // endTime 183000.
                        if (model.getLengthMs() != mp.getDuration()) {
                            model.setLengthMs(mp.getDuration());
                            model.setBeginTime(0);
                            model.setEndTime(mp.getDuration());
                            holder.tailorLayout.setTotalProgress(model.getLengthMs());
                            holder.tailorLayout.setEndTime(model.getLengthMs());
                            holder.tailorLayout.setBeginTime(0);
                        }
                        // Handles are restored from the model and playback jumps to the left
                        // handle, so a saved range applies on every start.
                        holder.tailorLayout.setLeftPos(model.beginTime);
                        holder.tailorLayout.setRightPos(model.endTime);
                        mp.seekTo(holder.tailorLayout.getLeftValue());
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.pause();
                        // Each model in state 1 becomes 3, so the next tap takes the state-3
                        // branch and calls start() again instead of preparing anew.
                        for (int i = 0; i < sdcardMusics.getMusics().size(); i++) {
                            if (sdcardMusics.getMusics().get(i).getPlayState() == 1) {
                                sdcardMusics.getMusics().get(i).setPlayState(3);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                // A failed load is only logged, and the model goes back to state 0.
                e.printStackTrace();
                model.setPlayState(0);
            }
            // Runs even after a caught exception so rows redraw with the new state. A failed load
            // sets the model back to 0, so its row is shown as idle again.
            notifyDataSetChanged();
        }
    }

    /**
     * Created as a field, so it uses the looper of the thread that constructs the adapter.
     */
    private MusicPlayHandler handler = new MusicPlayHandler(this);

    /**
     * Selects the model whose path equals currentPath, and the last match wins if several do. A
     * null path or list keeps the old selection but still redraws.
     */
    public void checkCurrentMusic(String currentPath) {
        if (sdcardMusics != null && currentPath != null) {
            for (BgMusicModel bgMusicModel : sdcardMusics.getMusics()) {
                if (currentPath.equals(bgMusicModel.getPath())) {
                    curSelectMusicModel = bgMusicModel;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearCurSelectMusic() {
        curSelectMusicModel = null;
        notifyDataSetChanged();
    }

    /**
     * Only a type 1 adapter reloads from the file; a type 2 list stays as it was passed.
     */
    public void reFresh() {
        if (mType==1) {
            sdcardMusics = JSonHelper.LoadFromFile(SDCardUtil.getBgMusicIniFileFolder(), BgMusics.class);
            notifyDataSetChanged();
        }
    }

    /**
     * Zero when no list was loaded or the list has no music array.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (sdcardMusics != null && sdcardMusics.getMusics() != null) {
            count += sdcardMusics.getMusics().size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from sdcardMusics, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Views are looked up and listeners attached only when a row is inflated. Every bind rewrites
     * the tags, because a recycled row may now show a different model.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_bgmusic_item, null);
            holder = new ViewHolder();
            holder.musicName = (TextView) convertView.findViewById(R.id.layout_bgmusic_item_name);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.layout_bgmusic_item_iv);
            holder.playAnimation=(ImageView)convertView.findViewById(R.id.play_animation);
            holder.musicLayout=(ViewGroup)convertView.findViewById(R.id.music_layout);
            holder.tailorLayout=(TailorViewMusic)convertView.findViewById(R.id.tailorview_music);
            // The callbacks read model and holder from the tags, so after recycling they follow
            // the row's current model.
            holder.tailorLayout.setOnScrollViewListener(new TailorViewMusic.OnScrollViewListener() {
                @Override
                public void leftViewScroll(TailorViewMusic v, int value) {
                    BgMusicModel  model=(BgMusicModel)v.getTag(R.id.about_icon);
                    // The drag writes straight into the model, so the handler's range check uses
                    // the new bound at its next poll.
                    model.beginTime=value;
                    ViewHolder holder= (ViewHolder)v.getTag();
                    holder.tailorLayout.setBeginTime(value);
                }

                @Override
                public void rightViewScroll(TailorViewMusic v, int value) {
                    BgMusicModel  model=(BgMusicModel)v.getTag(R.id.about_icon);
                    model.endTime=value;
                    ViewHolder holder= (ViewHolder)v.getTag();
                    holder.tailorLayout.setEndTime(value);
                }

                @Override
                public void scrollLeftUp(int leftValue) {
                    // Seeks only while playing; a paused player keeps its position.
                    if(mediaPlayer!=null&& mediaPlayer.isPlaying()){
                        mediaPlayer.seekTo(leftValue);
                    }

                }

                @Override
                public void scrollRigthUp(int rightValue) {
                    if(mediaPlayer!=null&& mediaPlayer.isPlaying()){
                        // Releasing the right handle plays the last two seconds before it: a right
                        // value of 30000 seeks to 28000.
                        mediaPlayer.seekTo(rightValue-2000);
                    }
                }
            });
            convertView.setTag(holder);
            holder.musicLayout.setOnClickListener(listener);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BgMusicModel model = null;
        if (sdcardMusics != null && sdcardMusics.getMusics() != null && position < sdcardMusics.getMusics().size()) {
            model = sdcardMusics.getMusics().get(position);
        }
        if (model != null) {
            holder.musicName.setText(model.getName());
            // Matched by path, so a list reloaded by reFresh keeps its selection.
            if (curSelectMusicModel != null && curSelectMusicModel.getPath().equals(model.getPath())) {
                holder.selectIv.setVisibility(View.VISIBLE);
                curSelectedView=convertView;
                holder.musicName.setTextColor(selectdColor);
                holder.tailorLayout.setVisibility(View.VISIBLE);
            } else {
                holder.selectIv.setVisibility(View.GONE);
                holder.musicName.setTextColor(notSelectdColor);
                holder.tailorLayout.setVisibility(View.GONE);
            }
            // States 1 and 2 run the animation, 3 and 4 stop it without changing its visibility,
            // and any other state hides it.
            if(model.getPlayState()==1){
                playAnimation(holder);
                holder.playAnimation.setVisibility(View.VISIBLE);
            }else if(model.getPlayState()==2){
                playAnimation(holder);
                holder.playAnimation.setVisibility(View.VISIBLE);
            }else if(model.getPlayState()==3){
                stopAnimation(holder);
            }else if(model.getPlayState()==4){
                stopAnimation(holder);
            }else{
                holder.playAnimation.setVisibility(View.GONE);
            }
            // The trim bar is rebuilt from the model on every bind, since the same view may have
            // shown another track before.
            holder.tailorLayout.setTotalProgress(model.getLengthMs());
            holder.tailorLayout.setLeftPos(model.beginTime);
            holder.tailorLayout.setRightPos(model.endTime);
        } else {
            holder.selectIv.setVisibility(View.GONE);
            holder.musicName.setText("");
            holder.tailorLayout.setVisibility(View.GONE);
        }
        // Both views that receive input carry the model under R.id.about_icon and the holder as
        // their plain tag, and the click and scroll listeners rely on that pairing.
        holder.musicLayout.setTag(R.id.about_icon, model);
        holder.musicLayout.setTag(holder);
        holder.tailorLayout.setTag(R.id.about_icon,model);
        holder.tailorLayout.setTag(holder);
        return convertView;
    }

    /**
     * The cast needs the row layout to give play_animation an AnimationDrawable background.
     */
    public void playAnimation(ViewHolder holder){
        AnimationDrawable animationDrawable= (AnimationDrawable)holder.playAnimation.getBackground();
        animationDrawable.start();
    }

    public void stopAnimation(ViewHolder holder){
        AnimationDrawable animationDrawable= (AnimationDrawable)holder.playAnimation.getBackground();
        animationDrawable.stop();
    }

    private static class ViewHolder {
        TextView musicName;
        ImageView selectIv;
        ImageView playAnimation;
        TailorViewMusic tailorLayout;
        ViewGroup musicLayout;
    }

    /**
     * The one player shared by all rows; stopPlay sets it to null, and the state-0 and state-4
     * branches create a new one.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Holds the adapter through a soft reference so queued messages do not keep it reachable.
     */
    static class MusicPlayHandler extends Handler {

        public MusicPlayHandler(BgMusicAdapter adapter) {
            softReference = new SoftReference<BgMusicAdapter>(adapter);
        }

        private SoftReference<BgMusicAdapter> softReference;

        @Override
        public void handleMessage(Message msg) {
            BgMusicAdapter adapter = softReference.get();
            if (adapter != null) {
                switch (msg.what) {
                    case PLAYING:
                        if (adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying()) {
                            int pos=adapter.mediaPlayer.getCurrentPosition();
                            adapter.refreshProgress(pos);
                            if (adapter.getCurSelectMusicModel() != null) {
                                // Loops the trimmed range: with beginTime 5000 and endTime 20000,
                                // a position of 20100 seeks back to 5000, and so does one before
                                // 5000.
                                if (pos > adapter.getCurSelectMusicModel().endTime
                                        || pos < adapter.getCurSelectMusicModel().beginTime) {
                                    adapter.mediaPlayer.seekTo(adapter.getCurSelectMusicModel().beginTime);
                                }
                            }
                        }
                        sendEmptyMessage(PLAYING);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Releases the player and returns every model to state 0, so the next tap goes through the
     * fresh-start branch and builds a new player.
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if(sdcardMusics!=null && sdcardMusics.getMusics()!=null){
            for(BgMusicModel inner:sdcardMusics.getMusics()){
                if(inner!=null){
                    inner.setIsPalying(false);
                    inner.setPlayState(0);
                }
            }
        }
    }

}
