/*
 * A list adapter for a page of online background-music tracks, where each row has a download or
 * delete button and a tap on the row previews the track. Download progress comes from the shared
 * DownLoadQueue through the listener registered in the constructor; each callback updates the
 * track's download status and progress, then either updates the visible row in place or refreshes
 * the whole list. Finished downloads are added to the BgMusics record saved as JSON on the SD
 * card, and checkLoad marks tracks found in that record as downloaded whenever data is set or
 * added. Playback goes through one MediaPlayer field used by every row, and each track's play
 * state drives its row animation.
 */
package com.prirorio.face.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.model.BgMusics;
import com.prirorio.face.model.BgMusics.BgMusicModel;
import com.prirorio.face.model.FenghuiMusic;
import com.prirorio.face.model.FenghuiMusic.Music;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;

import java.io.File;
import java.io.IOException;

import loadMusicUtil.DownLoadQueue;
import loadMusicUtil.DownThread;
import loadMusicUtil.LoadListener;

public class MoreMusicAdapter extends BaseAdapter {

	private Context mContext;
	private PullToRefreshListView mListView;

	/**
	 * Static, so every adapter instance reads and writes the same track list; pos values from the
	 * queue and row tags index into its music list.
	 */
	public static FenghuiMusic mFenghuiMusic;
	/**
	 * Recreated lazily in the row click handler after stopPlay releases it and sets it to null.
	 */
	private MediaPlayer mediaPlayer;
	private DownLoadQueue downQueue;



	private AnimationDrawable animation;
	/**
	 * The track list is not taken from the constructor; it arrives through setData, so the
	 * callbacks below check for or assume a non-null list.
	 */
	public MoreMusicAdapter(Context context, FenghuiMusic fenghuiMusic,PullToRefreshListView listView) {
		this.mContext = context;
		this.mListView = listView;
		mediaPlayer = new MediaPlayer();
		downQueue = DownLoadQueue.getInstance();
		downQueue.setLoadListener(new LoadListener() {
			@Override
			public void loading(int progress,int pos) {

				if(mFenghuiMusic!=null)
				{
					if(mFenghuiMusic.getMusic().get(pos)!=null){
						mFenghuiMusic.getMusic().get(pos).setProgress(progress);
						mFenghuiMusic.getMusic().get(pos).setDownLoadStatu(1);
						updataView(pos,progress);
					}
				}
			}
			@Override
			public void loadWriting(int pos) {
				mFenghuiMusic.getMusic().get(pos).setDownLoadStatu(0);
				notifyDataSetChanged();
			}
			@Override
			public void loadFinish(int progress,int pos) {
				Music music = mFenghuiMusic.getMusic().get(pos);
				mFenghuiMusic.getMusic().get(pos).setDownLoadStatu(2);
				mFenghuiMusic.getMusic().get(pos).setProgress(progress);
				BgMusics bgMusics = JSonHelper.LoadFromFile(SDCardUtil.getBgMusicIniFileFolder(),BgMusics.class);
				if(bgMusics ==null)
				{
					bgMusics = new BgMusics();
				}
				bgMusics.getMusics().add(new BgMusicModel(music.getName(),music.getPath(),0,(int)music.getLength()));
			    JSonHelper.SaveToFile(SDCardUtil.getBgMusicIniFileFolder(), bgMusics);
			    notifyDataSetChanged();
			}
			@Override
			public void loadFlaied(int pos) {
				mFenghuiMusic.getMusic().get(pos).setDownLoadStatu(3);
				 mFenghuiMusic.getMusic().get(pos).setProgress(0);
				notifyDataSetChanged();
			}

			@Override
			public void allLoadFinish() {
				if (downQueue.getDownLoadThreadList()!=null) {
					downQueue.getDownLoadThreadList().clear();
				}
			}
		});		
	}
	/**
	 * Updates the progress of a visible row directly, without refreshing the whole list.
	 * The offset of one skips the pull-to-refresh header row.
	 * @param pos
	 * @param progress
	 */
	public void updataView(int pos,int progress)
	{
		// Child views exist only for rows on screen, so the child index is the list position minus
		// the first visible one. For example, pos 5 with first visible 3 gives child 5 + 1 - 3 =
		// 3. When the row is off screen, getChildAt returns null and nothing is drawn, but the
		// progress already stored on the model is shown the next time getView binds that row.
		int visiablePosition = mListView.getRefreshableView()
                .getFirstVisiblePosition();
		View view = mListView.getRefreshableView().getChildAt(pos
                + 1 - visiablePosition);
		if (view != null) {

			ProgressBar pb = (ProgressBar) view
					.findViewById(R.id.music_pb);
			TextView textView = (TextView) view
					.findViewById(R.id.music_tv);
			pb.setProgress(progress);
			textView.setTextColor(mContext
					.getResources().getColor(
							R.color.text_gray));
			textView.setText(progress + "%");
		}
	}

	public void isLoad()
	{
	}
	public void reStoreLoadInfo()
	{
		for (int i = 0; i < downQueue.getDownLoadThreadList().size(); i++) {
			Music music = ((DownThread) downQueue.getDownLoadThreadList().get(i))
					.getmDownModle();
			for (int j = 0; j < mFenghuiMusic.getMusic().size(); j++) {
				Music musicDis = mFenghuiMusic.getMusic().get(j);
				if (music.getName().equals(musicDis.getName())) {}
			}
		}
	}
	
	public void checkLoad()
	{
		// Only upgrades tracks to status 2 by matching names; tracks not found in the record keep
		// whatever status they had. Either list being null leaves every status as it was.
		BgMusics bgMusics = JSonHelper.LoadFromFile(SDCardUtil.getBgMusicIniFileFolder(),BgMusics.class);
		if(mFenghuiMusic!=null&&bgMusics!=null){

			if(mFenghuiMusic.getMusic()==null){
				return;
			}
			if(bgMusics.getMusics()==null){
				return;
			}
			for(Music music:mFenghuiMusic.getMusic())
			{
				for(BgMusicModel bgmusicModel:bgMusics.getMusics())
				{

					if (music.getName().equals(bgmusicModel.getName())) {

						music.setDownLoadStatu(2);
					}
				}
			}
			

		}
	}
	
	public void setData(FenghuiMusic fenghuiMusic)
	{
		// A list is taken only while none is stored; later calls keep the existing (static) list
		// and just re-check download state and refresh.
		if(mFenghuiMusic==null){
			mFenghuiMusic = fenghuiMusic;
		}


		checkLoad();
		notifyDataSetChanged();
	}
	
	public void addData(FenghuiMusic fenghuiMusic)
	{
		// When no list is stored yet, the new page is dropped, but saved downloads are still
		// re-checked and the list refreshed.
		if(mFenghuiMusic!=null)
			mFenghuiMusic.addData(fenghuiMusic.getMusic());
		checkLoad();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 before any data arrives, which keeps getView from being called on a null list.
		if(mFenghuiMusic == null||mFenghuiMusic.getMusic() == null)
			return  0;
		else
			return mFenghuiMusic.getMusic().size();
	}


	@Override
	public Object getItem(int position) {
		return mFenghuiMusic.getMusic().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A single listener shared by every row's download button; the row position comes from the tag
	 * that getView sets on the button each time a row is bound.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			FrameLayout loadLayout = (FrameLayout) v;
			int pos = (Integer) loadLayout.getTag();
			// Status -1 (never downloaded) and 3 (failed) queue a download of the track's URL.
			// Status 2 deletes the saved file and its record entry and resets the row to -1.
			// Statuses 0 and 1 do nothing, and getView disables the button for them.
			if(mFenghuiMusic.getMusic().get(pos).getDownLoadStatu()==-1)
			{
				downQueue.addThread(mFenghuiMusic.getMusic().get(pos).getMusic(), mFenghuiMusic.getMusic().get(pos), pos);
			}else if(mFenghuiMusic.getMusic().get(pos).getDownLoadStatu()==2)
			{
				BgMusics bgMusics=JSonHelper.LoadFromFile(SDCardUtil.getBgMusicIniFileFolder(), BgMusics.class);
				if(bgMusics!=null&&bgMusics.getMusics()!=null){
					for(int i =0;i<bgMusics.getMusics().size();i++)
					{
						BgMusicModel music = bgMusics.getMusics().get(i);
						if(mFenghuiMusic.getMusic().get(pos).getName().equals(music.getName()))
						{
							// The path comes from the saved record, so the file removed is the one
							// written when loadFinish recorded this track.
							File file = new File(music.getPath());
							file.delete();
							bgMusics.getMusics().remove(music);
						}

					}
				}
				JSonHelper.SaveToFile(SDCardUtil.getBgMusicIniFileFolder(), bgMusics);
				mFenghuiMusic.getMusic().get(pos).setDownLoadStatu(-1);
				mFenghuiMusic.getMusic().get(pos).setProgress(0);
				notifyDataSetChanged();
			}else if(mFenghuiMusic.getMusic().get(pos).getDownLoadStatu()==3){
				//重新下载
				downQueue.addThread(mFenghuiMusic.getMusic().get(pos).getMusic(), mFenghuiMusic.getMusic().get(pos), pos);
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are inflated and looked up only for new rows; recycled rows reuse the cached
		// ViewHolder from the view tag.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.more_music_item,null,false);
			vh.musicLoadLayout = (FrameLayout) convertView.findViewById(R.id.music_load_layout);
			vh.musicPb = (ProgressBar) convertView.findViewById(R.id.music_pb);
			vh.musicTv = (TextView) convertView.findViewById(R.id.music_tv);
			vh.name = (TextView) convertView.findViewById(R.id.music_name);
			vh.playAnimation = (ImageView) convertView.findViewById(R.id.play_animation);
			
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		vh.name.setText(mFenghuiMusic.getMusic().get(position).getName());
		// Rebound on every call because a recycled row may previously have held another position.
		vh.musicLoadLayout.setTag(position);
		vh.musicPb.setProgress(mFenghuiMusic.getMusic().get(position).getProgress());
		switch (mFenghuiMusic.getMusic().get(position).getDownLoadStatu()) {
		//0等待
		case 0:
			vh.musicPb.setVisibility(View.VISIBLE);
			vh.musicLoadLayout.setBackgroundResource(R.drawable.load_music_shape);
			vh.musicLoadLayout.setEnabled(false);
			vh.musicTv.setText("等待...");
			break;
		//1下载
		case 1:
			vh.musicPb.setVisibility(View.VISIBLE);
			vh.musicLoadLayout.setBackgroundResource(R.drawable.load_music_shape);
			vh.musicLoadLayout.setEnabled(false);
			vh.musicPb.setProgress(mFenghuiMusic.getMusic().get(position).getProgress());
			vh.musicTv.setText(mFenghuiMusic.getMusic().get(position).getProgress()+"%");
			break;
		//2已下载
		case 2:
			vh.musicPb.setVisibility(View.GONE);
			vh.musicLoadLayout.setBackgroundResource(R.drawable.load_music_shape2);
			vh.musicLoadLayout.setEnabled(true);
			vh.musicTv.setText("删除");
			vh.musicTv.setTextColor(mContext
					.getResources().getColor(
							R.color.text_gray));
			break;
		//重新下载
		case 3:
			vh.musicPb.setVisibility(View.GONE);
			vh.musicLoadLayout.setBackgroundResource(R.drawable.load_music_shape2);
			vh.musicLoadLayout.setEnabled(true);
			vh.musicTv.setText("下载失败");
			break;
		//下载
		default:
			vh.musicLoadLayout.setBackgroundResource(R.drawable.load_music_shape);
			vh.musicLoadLayout.setEnabled(true);
			vh.musicTv.setTextColor(mContext.getResources().getColor(
					R.color.red));
			vh.musicTv.setText("下载");
			break;
		}
		vh.musicLoadLayout.setOnClickListener(listener);
		// Play states 1 and 2 run the animation. States 3 and 4 only stop it and leave its
		// visibility as the row had it, and state 0 hides it.
		if(mFenghuiMusic.getMusic().get(position).getPlayState()==1){
			playAnimation(vh);
			vh.playAnimation.setVisibility(View.VISIBLE);
		}else if(mFenghuiMusic.getMusic().get(position).getPlayState()==2){
			playAnimation(vh);
			vh.playAnimation.setVisibility(View.VISIBLE);
		}else if(mFenghuiMusic.getMusic().get(position).getPlayState()==3){
			stopAnimation(vh);
		}else if(mFenghuiMusic.getMusic().get(position).getPlayState()==4){
			stopAnimation(vh);
		}else{
			vh.playAnimation.setVisibility(View.GONE);
		}
		// Captures this row's final position, so the handler always acts on the track the row
		// showed when it was bound. Play states move as follows: 0 to 2 (preparing), which the
		// prepared callback turns into 1 (playing); 1 to 3 (paused); 3 back to 1; 2 to 4 (reset
		// before ready); and 4 back to 2.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mFenghuiMusic.getMusic().get(position).getPlayState() == 1) {
					for(Music music:mFenghuiMusic.getMusic())
					{					
						music.setPalying(false);
					}
					if(mediaPlayer!=null)
					{
						mediaPlayer.pause();
					}
					mFenghuiMusic.getMusic().get(position).setPlayState(3);
					notifyDataSetChanged();
					
				}else{
					
					try {
						if(mFenghuiMusic.getMusic().get(position).getPlayState()==0)
						{
							// Only one track plays at a time, so every other track is reset to
							// idle before the shared player is pointed at the new URL.
							for(Music music:mFenghuiMusic.getMusic())
							{					
								music.setPalying(false);
								music.setPlayState(0);
							}
							mFenghuiMusic.getMusic().get(position).setPlayState(2);
							if(mediaPlayer==null)
							{
								mediaPlayer =new MediaPlayer();
							}
							mediaPlayer.reset();
							String url = mFenghuiMusic.getMusic().get(position).getMusic();
							mediaPlayer.setDataSource(mContext,Uri.parse(url));
							mediaPlayer.prepareAsync();
							
						}else if(mFenghuiMusic.getMusic().get(position).getPlayState()==3)
						{
							// No null check is needed here in practice, because stopPlay resets
							// every track to 0, so state 3 cannot be reached again until a new
							// player has been prepared.
							mediaPlayer.start();
							mFenghuiMusic.getMusic().get(position).setPlayState(1);
	
						}else if(mFenghuiMusic.getMusic().get(position).getPlayState()==2)
						{
							if(mediaPlayer==null)
							{
								mediaPlayer=new MediaPlayer();
							}
							mediaPlayer.reset();
							mFenghuiMusic.getMusic().get(position).setPlayState(4);
							
						}else if(mFenghuiMusic.getMusic().get(position).getPlayState()==4)
						{
							mFenghuiMusic.getMusic().get(position).setPlayState(2);
							if(mediaPlayer==null)
							{
								mediaPlayer=new MediaPlayer();
							}
							mediaPlayer.reset();
							mediaPlayer.setDataSource(mContext,Uri.parse(mFenghuiMusic.getMusic().get(position).getMusic()));
							mediaPlayer.prepareAsync();
						}
						// Reattached on each tap that gets this far; the callbacks update this
						// row's model and refresh through notifyDataSetChanged.
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
								mFenghuiMusic.getMusic().get(position).setPlayState(1);
							}
						});
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						    @Override
						    public void onCompletion(MediaPlayer mp) {
						            // Every track still in state 1 becomes 3, so the next tap
						            // calls start() on the completed player, which plays from the
						            // beginning again.
						            mp.pause();
						            for (int i = 0; i < mFenghuiMusic.getMusic().size(); i++) {
										if (mFenghuiMusic.getMusic().get(i).getPlayState() == 1) {
											mFenghuiMusic.getMusic().get(i).setPlayState(3);
										}
									}
						            notifyDataSetChanged();
						    }
						});

					} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
						e.printStackTrace();
						mFenghuiMusic.getMusic().get(position).setPlayState(0);
					}
					// Runs even after a caught exception, so a row that failed is shown as idle
					// again.
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	public void playAnimation(ViewHolder vh)
	{
		// The image view's background must be an AnimationDrawable, or the cast throws.
		AnimationDrawable animation = (AnimationDrawable) vh.playAnimation.getBackground();
		animation.start();
	
	}

	public void stopAnimation(ViewHolder vh)
	{
		AnimationDrawable animation = (AnimationDrawable) vh.playAnimation.getBackground();
		animation.stop();
	}
	
	/**
	 * Releases the player and resets every track to idle (0), so the next preview starts with a
	 * freshly created player.
	 */
	public void stopPlay()
	{
		if(mediaPlayer!=null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(mFenghuiMusic!=null&&mFenghuiMusic.getMusic()!=null){
			for(Music music:mFenghuiMusic.getMusic())
			{
				if(music!=null){
					music.setPalying(false);
					music.setPlayState(0);
				}
			}
		}
	}
	/**
	 * Caches the row's child views so they are looked up only once per inflated row.
	 */
	class ViewHolder{
		ProgressBar musicPb;
		FrameLayout musicLoadLayout;
		TextView musicTv;
		TextView name;
		ImageView playAnimation;
	}
}
