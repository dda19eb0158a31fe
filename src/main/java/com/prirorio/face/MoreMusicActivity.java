/*
 * Shows a paged music list that loads more only when the user pulls up at its end. The list data
 * lives in MoreMusicAdapter's static mFenghuiMusic, so the first page is fetched, with a progress
 * dialog, only when that kept list is empty. Later pages are appended on pull-up. Each successful
 * fetch advances the static pageNo, and pressing back stops playback in the adapter.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.MoreMusicAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.httpRequest.GetMoreMusicAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiMusic;
import com.prirorio.face.utils.DialogUtil;

public class MoreMusicActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView moreMusicList;
	private DialogUtil.MyAlertDialog alertDialog;
	private MoreMusicAdapter moreMusicAdapter;
	/**
	 * Static, so a new instance showing the kept list continues from the last page fetched; a
	 * fresh load starts again at 1. MoreMusicFragment pages the same kept list with it.
	 */
	public static int pageNo = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_music_activity);
		findViews();
		bindListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here so it is not left showing over a window that is going away.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void bindListener() {
		moreMusicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadMusic(API.API_MoreMusic, true);
			}
		});

	}

	@Override
	public void findViews() {
		moreMusicList = (PullToRefreshListView) findViewById(R.id.more_music_listView);
		// Pull-down is not offered, which is why onPullDownToRefresh is empty.
		moreMusicList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	public void initData() {
		moreMusicAdapter = new MoreMusicAdapter(this, null, moreMusicList);
		moreMusicList.setAdapter(moreMusicAdapter);
		if (MoreMusicAdapter.mFenghuiMusic == null
				|| MoreMusicAdapter.mFenghuiMusic.getMusic() == null
				|| MoreMusicAdapter.mFenghuiMusic.getMusic().size() == 0) {
			pageNo = 1;
			loadMusic(API.API_MoreMusic, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public void loadMusic(String url, final boolean isPullUp) {
		// The base url already carries a query, so paging is appended with "&"; with pageNo 1 this
		// adds "&pageNo=1&pageSize=10".
		url += "&pageNo=" + pageNo + "&pageSize=" + pageSize;

		// Only the first load shows the dialog; a pull-up uses the list's own refresh indicator.
		if (!isPullUp) {
			if (alertDialog == null) {
				alertDialog = DialogUtil.createDialog(MoreMusicActivity.this);
			}
			if (alertDialog != null) {
				alertDialog.show();
			}
		}
		GetMoreMusicAction.getMoreMusic(this, url, new HttpRequesInterface() {

			@Override
			public void onSuccess(Object obj) {
				if (!isPullUp) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (obj != null) {
						FenghuiMusic fenghuiMusci = (FenghuiMusic) obj;
						moreMusicAdapter.setData(fenghuiMusci);
						// pageNo moves on only for a non-null result, so a null reply makes the
						// next fetch ask for the same page again.
						pageNo++;
					}
				} else {
					if (obj != null) {
						moreMusicList.onRefreshComplete();
						FenghuiMusic fenghuiMusci = (FenghuiMusic) obj;
						// addData appends to the kept list rather than replacing it.
						moreMusicAdapter.addData(fenghuiMusci);
						pageNo++;
					}
				}

			}

			@Override
			public void onFail() {
				if (!isPullUp) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
				} else {
					moreMusicList.onRefreshComplete();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (moreMusicAdapter != null) {
			moreMusicAdapter.stopPlay();
		}
	}
}
