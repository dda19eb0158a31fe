/*
 * Plays a cartoon video in a full-screen CartoonVideoPlayer, fed by one of two paths chosen by the
 * launching intent. If a "playerType" extra is present, it requests the episode source detail over
 * the network. It then turns the returned segment list into cumulative start times, hands them to
 * the player, and only then requests the series' spider video list. Otherwise it reads a JSON
 * segment list, title and ids from extras and builds the series list from locally downloaded cache
 * entries. Lifecycle callbacks start, pause and release the player, and a network listener resumes
 * playback once connectivity returns.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.customviews.CartoonVideoPlayer;
import com.prirorio.face.httpRequest.GetSpiderVideosAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.EpisodUrl;
import com.prirorio.face.model.GetVideoEpisodSourceDetailAction;
import com.prirorio.face.model.SpiderVideos;
import com.prirorio.face.model.VideoEpisodSourceDetail;
import com.prirorio.face.model.VideoType;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.videodownload.Cache;
import com.prirorio.face.videodownload.CacheVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡通漫画播放视频
 * 
 */
public class PlayCartoonVideoActivity extends BaseActivity implements
		View.OnClickListener {
	// 播放操作
	String videoUrl = "http://video.example/video/2016/03/22/2ca41ff548f8cc2ad72c2f59c058bde8.mp4";

	/**
	 * Shared by every callback below; findViews sizes it to the full screen before initData
	 * configures it.
	 */
	private CartoonVideoPlayer cartoonVideoPlayer;
	int screenW = 0;
	int screenH = 0;
	int topHeight = 0;

	// false 没有网络
	private boolean hasNetWork = true;
	private boolean isFirst = true;

	// 播放
	private String m3u8infoStr;
	// 动画名称
	private String videoName;
	// 动画id
	private String seriesId;
	// 缓存列表数据
	private List<Cache> cacheList;
	// 转换为videoCashe数据
	private ArrayList<CacheVideo> cacheVideoList;
	 
	private LinearLayout notWifiLayout;
	private TextView gongPlay;

	/**
	 * These four are filled only on the network path in initData; otherwise they keep their
	 * defaults.
	 */
	private int playerType = 0;
	private String sourceid = "";
	private String zclistid = "";
	private String zlistid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_video_play_layout);
		// screenW and screenH must be set before findViews, which copies them into the player and
		// its layout params; index 0 is used as width and index 1 as height.
		int [] sizeWH=Uitls.initScreenSize(this);
		isFirst = true;
		screenH = sizeWH[1];
		screenW = sizeWH[0];
		topHeight = Uitls.getTopHeight(this);

		findViews();
		initData();
		bindListener();

	}

	/**
	 * Appends zlistid to the endpoint and passes the parsed SpiderVideos to the player; a null
	 * result and onFail are both ignored, so the player just keeps no spider list.
	 */
	public void getVideoData(String zlistid){//获取视频集数数据
		String url = API.getSpiderVideo + zlistid;
		GetSpiderVideosAction.getSpiderVideoAction(PlayCartoonVideoActivity.this, url, new HttpRequesInterface() {
			@Override
			public void onSuccess(Object o) {
				if(o != null){
					SpiderVideos spiderVideos = (SpiderVideos) o;
					cartoonVideoPlayer.setSpiderVideos(spiderVideos);
				}
			}
			@Override
			public void onFail() {

			}

		});
	}
	/**
	 * The query is built by concatenation, e.g. epsourceid "12", source "a", type 1 gives
	 * API_get_video_download_content + "12&source=a&type=1". Each null level of the response and a
	 * failed request show the same "switch source" toast.
	 */
	public void getPlayUrl(String epsourceid,String source,int type) {
		final String url = API.API_get_video_download_content + epsourceid
				+ "&source=" + source + "&type=" + type;
		GetVideoEpisodSourceDetailAction.getVideoEpisodSourceDetailAction(FaceApplication.getApplication(), url, new HttpRequesInterface() {

			@Override
			public void onSuccess(Object o) {
				VideoEpisodSourceDetail videoEpisodSourceDetail = (VideoEpisodSourceDetail) o;
				if(videoEpisodSourceDetail != null){
					// Title and id are both taken from the first content entry only.
					videoName = videoEpisodSourceDetail.getContent().get(0).getSubname();
					cartoonVideoPlayer.setVideoTitle(videoName);
					EpisodUrl curEpisodUrl = videoEpisodSourceDetail.getUrl();
					if(curEpisodUrl != null){
						ArrayList<VideoType> m3u8List = curEpisodUrl.getVideo();
						if(m3u8List != null){
							// Start offsets are computed before the list reaches the player, so
							// each segment carries its position in the whole episode.
							ArrayList<VideoType> newM3u8List = anilyUrl(m3u8List);
							cartoonVideoPlayer.setCurrentUrl(newM3u8List);
							cartoonVideoPlayer.setCurrentId(videoEpisodSourceDetail.getContent().get(0).getId());
							// The spider list is requested only after a usable play URL was set,
							// so the two requests always run in this order.
							getVideoData(zlistid);
						}else{
							ToastUtil.showMessage("请求数据失败，请切换播放源");
						}
					}else{
						ToastUtil.showMessage("请求数据失败，请切换播放源");
					}

				}else{
					ToastUtil.showMessage("请求数据失败，请切换播放源");
				}
			}

			@Override
			public void onFail() {
				ToastUtil.showMessage("请求数据失败，请切换播放源");
			}

		});
	}

	/**
	 * Gives each segment a start time equal to the sum of the lengths before it, e.g. seconds 30,
	 * 45, 20 give start times 0, 30, 75. The VideoType objects are changed in place, null entries
	 * are left out of the returned list, and an empty input returns an empty list.
	 */
	public ArrayList<VideoType> anilyUrl(ArrayList<VideoType> videoList){//解析集数
		ArrayList<VideoType> newVideoList = new ArrayList<>();
		if(videoList.size() >= 1){
			for(int i =0; i< videoList.size(); i++){
				VideoType videoType = videoList.get(i);
				if(videoType != null){
					if(i == 0){
						videoType.setStartTime(0.0f);
					}else {
						VideoType previousVideoType = videoList.get(i - 1);
						// The previous item's start time was set on the prior pass, so this is a
						// running total.
						videoType.setStartTime(previousVideoType.getStartTime() + previousVideoType.getSeconds());
					}
					newVideoList.add(videoType);
				}
			}
		}
		return newVideoList;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cartoonVideoPlayer.destoryPlayer();
	}

	@Override
	public void bindListener() {
		gongPlay.setOnClickListener(this);
		// hasNetWork records whether a no-network event has been seen, so onHasNetWorkListener
		// resumes only after a real loss.
		setNetWorkListener(new NetWorkListener() {

			@Override
			public void onNOHasNetWorkListener() {
				hasNetWork = false;
			}

			@Override
			public void notWifiListener() {
				ToastUtil.showMessage("当前网络不是在WiFi环境下");
			}

			@Override
			public void onHasNetWorkListener() {
				// Resumes only if a no-network event came first; hasNetWork is then set back
				// to true.
				if (cartoonVideoPlayer != null && !hasNetWork) {
					cartoonVideoPlayer.reSume();
				}
				hasNetWork = true;
			}
		});
	}

	@Override
	public void findViews() {
		cartoonVideoPlayer = (CartoonVideoPlayer) findViewById(R.id.cartoon_video_player);
		cartoonVideoPlayer.setContext(this);
		cartoonVideoPlayer.setScreenH(screenH);
		cartoonVideoPlayer.setScreenW(screenW);
		// Forces the player to the full screen width and height regardless of the layout XML.
		ViewGroup.LayoutParams vp = cartoonVideoPlayer.getLayoutParams();
		vp.width = screenW;
		vp.height = screenH;
		cartoonVideoPlayer.setLayoutParams(vp);
		cartoonVideoPlayer.setAspect(0);

		gongPlay = (TextView) findViewById(R.id.gono_palyer);
		notWifiLayout = (LinearLayout) findViewById(R.id.not_wifi);

	}

	@Override
	public void initData() {
		// The player is initialised before any URL, title or list is given to it on either path.
		cartoonVideoPlayer.initPlayer();
		Intent intent = getIntent();
		if(intent.hasExtra("playerType")){
			playerType = intent.getIntExtra("playerType",0);
			sourceid = intent.getStringExtra("sourceid");
			zclistid = intent.getStringExtra("zclistid");
			zlistid = intent.getStringExtra("zlistid");
			cartoonVideoPlayer.setPlayerType(playerType);
			cartoonVideoPlayer.setSource(sourceid);
			// zclistid goes in as the episode source id and type is fixed at 1.
			getPlayUrl(zclistid,sourceid,1);
		}else{
			m3u8infoStr = intent.getStringExtra("m3u8infoStr");
			videoName = intent.getStringExtra("videoName");
			seriesId = intent.getStringExtra("seriesId");
			String id = intent.getStringExtra("id");
			// If parsing yields null, no URL is set and the player starts without one.
			ArrayList<VideoType> m3u8List = (ArrayList<VideoType>) JSonHelper.readJsonToList(
					m3u8infoStr, VideoType.class);
			// Must run before setVideoList, since it fills cacheVideoList; if the database returns
			// null the list stays null.
			getVideoCashList();
			cartoonVideoPlayer.setVideoTitle(videoName);
			cartoonVideoPlayer.setPlayId(id);//当前视频id
			cartoonVideoPlayer.setVideoList(cacheVideoList);//当前系列的视频列表
			if (m3u8List != null) {
				cartoonVideoPlayer.setCurrentUrl(m3u8List);
			}
		}

	}

	/**
	 * 查询下线的动漫列表
	 */
	public void getVideoCashList() {
		// 查询下载成功的动画
		cacheList = FaceApplication.db_download.listBySeries_downloaded(seriesId);
		converToVideoCashList();

	}

	public void converToVideoCashList() {
		if (cacheList != null) {
			cacheVideoList = new ArrayList<CacheVideo>();
			for (int i = 0; i < cacheList.size(); i++) {
				// Each downloaded entry must actually be a CacheVideo, otherwise this cast throws
				// ClassCastException.
				cacheVideoList.add((CacheVideo) cacheList.get(i));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so playback starts on first show unless the player
		// reports completion.
		if(!cartoonVideoPlayer.isComplete()){
			cartoonVideoPlayer.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cartoonVideoPlayer.paused();
	}

	@Override
	protected void onDestroy() {
		// The player is released before the base class tears the activity down.
		cartoonVideoPlayer.destoryPlayer();
		super.onDestroy();
	}
 

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The "play anyway" button hides the not-WiFi notice, shows the player and starts it.
		case R.id.gono_palyer://播放
			notWifiLayout.setVisibility(View.GONE);
			cartoonVideoPlayer.setVisibility(View.VISIBLE);
			cartoonVideoPlayer.start();
			break;
		default:
			break;
		}

	}

}
