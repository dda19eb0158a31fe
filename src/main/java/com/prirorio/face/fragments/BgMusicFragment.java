/*
 * Shows a list of background music tracks built from the .mp3 files in the music folder, plus an
 * entry that opens a separate screen for picking local music. When the view is created, getBgMusic
 * scans the folder and saves the track list through JSonHelper before the adapter is built, and
 * the adapter is then told which track matches the "currentMusicPath" argument. Playback is
 * stopped on pause and the list is refreshed on resume, both through the adapter. A local pick is
 * read from LocalMusicActivity's static bgMusicModel and handed to one of two static click
 * listeners, and then the host activity finishes with RESULT_OK.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.DubPreviewActivity;
import com.prirorio.face.LocalMusicActivity;
import com.prirorio.face.R;
import com.prirorio.face.VideoDubActivity;
import com.prirorio.face.adapter.BgMusicAdapter;
import com.prirorio.face.model.BgMusics;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;

import java.io.File;

/**
 * 背景音乐
 */
public class BgMusicFragment extends Fragment implements View.OnClickListener{

	private ListView bgMusicListView;
	private BgMusicAdapter bgMusicAdapter;
	/**
	 * Row that opens the local music screen; it is the only view whose clicks this fragment
	 * handles.
	 */
	private View local_bgmusic_layout;
	private ImageView localBgMusicSelectIv;
	private TextView localBgMusicSelectTv;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dubpreview_bgmusic, null, false);
		findViews(view);
		initData();
		return view;
	}

	public BgMusicAdapter getBgMusicAdapter(){
		return  bgMusicAdapter;
	}

	/**
	 * Returns null until onCreateView has built the adapter.
	 */
	public BgMusics.BgMusicModel getCurSelectMusicModel(){
		if(bgMusicAdapter != null) {
			return bgMusicAdapter.getCurSelectMusicModel();
		}else{
			return null;
		}
	}

	public void stopPlay(){
		if(bgMusicAdapter != null) bgMusicAdapter.stopPlay();
	}

	public void findViews(View view){
		bgMusicListView = (ListView)view.findViewById(R.id.bgmusic_listview);
		local_bgmusic_layout = view.findViewById(R.id.local_bgmusic_layout);
		localBgMusicSelectIv = (ImageView)view.findViewById(R.id.local_bgmusic_select_iv);
		localBgMusicSelectTv = (TextView)view.findViewById(R.id.local_bgmusic_select_tv);
		local_bgmusic_layout.setOnClickListener(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		stopPlay();
	}

	public void initData() {
		getBgMusic();
		// Arguments must be set before this runs, because getArguments() is used without a null
		// check.
		String currentMusicPath = getArguments().getString("currentMusicPath");
		// The adapter gets the local entry's icon and text views, and the DubPreviewActivity
		// listener.
		bgMusicAdapter = new BgMusicAdapter(getActivity(),localBgMusicSelectIv,localBgMusicSelectTv,DubPreviewActivity.bgMusicClickListener,1,null);
		bgMusicAdapter.setListView(bgMusicListView);
		bgMusicListView.setAdapter(bgMusicAdapter);
		// Runs after the adapter is attached to the list, so the matching track can be marked in
		// the list.
		bgMusicAdapter.checkCurrentMusic(currentMusicPath);
	}


	@Override
	public void onResume() {
		super.onResume();
		if(bgMusicAdapter != null){
			bgMusicAdapter.reFresh();
		};

	}

	/**
	 * Same refresh as onResume, for the host to call when it needs one.
	 */
	public void onRefrsh(){
		if(bgMusicAdapter != null){
			bgMusicAdapter.reFresh();
		};
	}

	public void getBgMusic(){
		File file = new File(SDCardUtil.getMusicFolder());
		BgMusics bgMusics = new BgMusics();
		if(file.exists()){
			File[] files = file.listFiles();
			if(files == null) return;
			for(int i = 0; i < files.length; ++i){
				String fileName = files[i].getName();
				// The match is case-sensitive and looks anywhere in the name: "song.mp3" gives
				// index 4 and title "song", "a.mp3.bak" gives title "a", and "SONG.MP3" is
				// skipped.
				int index = fileName.indexOf(".mp3");
				if(index != -1){
					// The model holds the track's length in ms; 0 (unreadable) is measured again on
					// first play.
					int lengthMs = 0;
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try {
						// The inner finally releases the retriever even when setDataSource or the
						// parse throws. The outer catch swallows the error, so the file is still
						// listed.
						try {
							retriever.setDataSource(files[i].getAbsolutePath());
							lengthMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
						} finally {
							retriever.release();
						}
					} catch (Exception e) {
					}
					bgMusics.getMusics().add(new BgMusics.BgMusicModel(fileName.substring(0,index), files[i].getAbsolutePath(), 0, lengthMs));
				}
			}
			// The list is saved once all files are checked, so an empty folder saves an empty
			// list; a missing folder saves nothing.
			JSonHelper.SaveToFile(SDCardUtil.getBgMusicIniFileFolder(),bgMusics);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_bgmusic_layout:
			//选中本地音乐
			localBgMusicSelectIv.setVisibility(View.VISIBLE);
			// Marks the local entry as selected and clears the adapter's pick before the local
			// screen opens.
			localBgMusicSelectTv.setTextColor(BgMusicAdapter.selectdColor);
			bgMusicAdapter.clearCurSelectMusic();
			Intent intent = new Intent(getActivity(), LocalMusicActivity.class);
			// Request code 111 is matched in onActivityResult.
			startActivityForResult(intent,111);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the user cancels, the local entry stays highlighted and the adapter's selection stays
		// cleared.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			// To the screen that opened the music screen (VideoDubActivity sends a voiceId).
			(getActivity().getIntent().hasExtra("voiceId") ? VideoDubActivity.bgMusicClickListener : DubPreviewActivity.bgMusicClickListener).musicClick(LocalMusicActivity.bgMusicModel);
			// The static is cleared so a later result cannot resend the same model.
			LocalMusicActivity.bgMusicModel = null;
			if(getActivity() != null){
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
