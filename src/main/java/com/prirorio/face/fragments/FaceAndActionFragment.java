/*
 * Shows one material category as a grid inside the video-making screen and keeps each cell's
 * download state current. onCreateView inflates the layout. initData then reads the arguments into
 * type and the selection codes, builds the adapter and starts the first load, and bindListener
 * points the reload button at the matching loader. Remote categories are fetched once through
 * getFaceAndActionData, while type 114 reads videos from the media store in getShortVideos.
 * Download progress arrives through EventBus in onMainEvent, which updates both the adapter's item
 * and the visible cell; onDestroy undoes the registration made in onCreate and cancels a pending
 * request.
 */
package com.prirorio.face.fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.FaceAndActionAdapter;
import com.prirorio.face.customviews.PreventTouchLayer;
import com.prirorio.face.httpRequest.GetMaterialAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.model.FenghuiPanls;
import com.prirorio.face.utils.ToastUtil;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceAndActionFragment extends Fragment {
	private GridView gridView;
	private ImageView reload;
	private PreventTouchLayer touchLayer;
	public FaceAndActionAdapter adapter;
	/**
	 * Selection codes read from the arguments in initData or set through the setters; on success
	 * getFaceAndActionData passes the one that matches the type to the adapter along with the
	 * list.
	 */
	private String currentAction;
	private String currentAction2;
	private String currentBg;
	private String currentFg;
	private String currentfaceAction;
	private String currentfaceAction2;
	/**
	 * Category id from the "type" argument; it chooses the loader in bindListener and initData and
	 * the selection code in the success callback.
	 */
	private int type;
	private ProgressBar loading;
	/**
	 * When true, initData keeps the selection codes already held instead of reading them from the
	 * arguments, then clears the flag so the next initData reads them again.
	 */
	private boolean isSave;
	private String cameraCode;
	private MakeVideoActivity.OnCreatVideoListener onCreatVideoListener;
	private MakeVideoActivity.OnCustomBgAndNetClickListener onCustomClickListener;
	/**
	 * Non-null only while a material request is pending; getFaceAndActionData refuses to start a
	 * second one, and both callbacks reset it.
	 */
	private RequestHandle requestHandle = null;
	/**
	 * Set from the first successful response and never cleared in this class, so the remote list
	 * is fetched at most once per fragment instance.
	 */
	private FenghuiFaceComponentType component = null;
	private int videoType;
	View view = null;


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(FenghuiFaceComponentType.FenghuiFaceComponentItem componentItem) {
		// Events can arrive before the view is created or before any items are loaded; both cases
		// are ignored.
		if (gridView == null || adapter.getCount() == 0) {
			return;
		}

		int id = componentItem.getId();
		int firstPosiotn = gridView.getFirstVisiblePosition();
		View view = null;

		// Finds the item by id and copies the event's status and local path into it, so a later
		// rebind shows the same state. GridView children cover only the visible cells, so the
		// index is shifted: with first visible position 6 and a match at 8, child 2 is used. An
		// item scrolled off screen yields null, and then only the data is updated.
		for (int i = 0; i < adapter.getCount(); i++) {
			FenghuiFaceComponentType.FenghuiFaceComponentItem item = adapter.getItem(i);
			if (id == item.getId()) {

				// A finished download of the item the activity currently has selected becomes the
				// activity's foreground file at once.
				if (componentItem.getDownStatus() == 2 && getActivity() instanceof MakeVideoActivity) {
					MakeVideoActivity activity = (MakeVideoActivity) getActivity();
					if (activity.getSelectId() == componentItem.getId()) {
						activity.setFornGroundFilepath(componentItem.getLocalFilePath());
					}
				}
				item.setDownStatus(componentItem.getDownStatus());
				item.setLocalFilePath(componentItem.getLocalFilePath());
				view = gridView.getChildAt(i - firstPosiotn);
				break;
			}
		}
		if (view != null) {
			FrameLayout loading_layout = (FrameLayout) view.findViewById(R.id.loading_layout);
			TextView progress = (TextView) view.findViewById(R.id.progress);
			ImageView dwon_image = (ImageView) view.findViewById(R.id.dwon_image);
			// download status: 1 downloading, 2 finished, 5 failed
			switch (componentItem.getDownStatus()) {
				case 1:
					loading_layout.setVisibility(View.VISIBLE);
					progress.setText(componentItem.getProgress() + "%");
					break;
				case 2:
					loading_layout.setVisibility(View.GONE);
					dwon_image.setVisibility(View.GONE);
					break;
				// A failure leaves the loading overlay as it is and replaces the percentage with a
				// retry label.
				case 5:
					ToastUtil.showMessage("下载失败");
					progress.setText("重新下载");
					break;
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts for the fragment's whole life, matching the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


		// The views must be found before initData, which sets the adapter on gridView and may
		// start a load that toggles loading and reload. bindListener comes after it because it
		// reads type, which initData sets.
		view = inflater.inflate(R.layout.face_action_fragmnet, null);
		gridView = (GridView) view.findViewById(R.id.make_video_gridView);
		reload = (ImageView) view.findViewById(R.id.make_video_reLoad);
		touchLayer = (PreventTouchLayer) view.findViewById(R.id.make_video_actionView);
		loading = (ProgressBar) view.findViewById(R.id.loading);
		initData();
		bindListener();

		return view;
	}


	public void setCurrentBg(String currentBg) {
		this.currentBg = currentBg;
	}

	public void setCurrentFg(String currentFg) {
		this.currentFg = currentFg;
	}

	public void setCurrentfaceAction(String currentfaceAction) {
		this.currentfaceAction = currentfaceAction;
	}

	public void setCurrentAction(String currentAction) {
		this.currentAction = currentAction;
	}

	public void setCurrentfaceAction2(String currentfaceAction2) {
		this.currentfaceAction2 = currentfaceAction2;
	}

	public void setCurrentAction2(String currentAction2) {
		this.currentAction2 = currentAction2;
	}

	public void setCameraCode(String cameraCode) {
		this.cameraCode = cameraCode;
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	public void setIsSave(boolean isSave) {
		this.isSave = isSave;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public FaceAndActionAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Takes a View visibility constant; before onCreateView the layer does not exist and the call
	 * does nothing.
	 */
	public void setTouch(int isVisible) {
		if (touchLayer != null) {
			touchLayer.setVisibility(isVisible);
		}
	}

	public int getType() {
		return type;
	}

	public void bindListener() {
		// type 114 lists the local videos instead of downloaded material
		if (type == 114) {
			reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getShortVideos();
				}
			});
		} else {
			reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFaceAndActionData(type);

				}
			});
		}

	}

	public void setOnCreatVideoListener(MakeVideoActivity.OnCreatVideoListener onCreatVideoListener) {
		this.onCreatVideoListener = onCreatVideoListener;
	}

	public void setOnCustomAndNetClickListener(MakeVideoActivity.OnCustomBgAndNetClickListener onCustomClickListener) {
		this.onCustomClickListener = onCustomClickListener;
	}

	/**
	 * True only when an adapter exists and its isLoad() reports false.
	 */
	public boolean isHasLoaded() {
		return adapter != null && !adapter.isLoad();
	}

	public void selectVideoByPath(String path) {
		if (adapter != null) {
			adapter.selectVideoByPath(path);
		}

	}

	/**
	 * Columns read for each video in getShortVideos.
	 */
	static final String[] projection = {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DATE_ADDED,
			MediaStore.Video.Media.DATE_MODIFIED,
			MediaStore.Video.Media.WIDTH,
			MediaStore.Video.Media.HEIGHT,
			MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.SIZE,

	};
	private Cursor cursor;

	public void getShortVideos() {
		// The spinner is shown first, and the grid and the reload button stay hidden until the
		// media store rows are in.
		loading.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		reload.setVisibility(View.GONE);
		if (getActivity() == null) {
			return;
		}
		ContentResolver cr = getActivity().getContentResolver();
		// Only rows with a positive duration are returned, newest modification first.
		cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "duration>0", null, "date_modified desc");

		// Durations are shown in seconds with exactly one decimal in the default locale: 12345 ms
		// becomes 12.345, which is formatted as 12.3.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
		if (cursor != null) {
			ArrayList<FenghuiPanls.Panl> panls = new ArrayList<>();
			// Each row is wrapped on its own, so a bad row is skipped without ending the scan;
			// rows whose file no longer exists on disk are left out.
			while (cursor.moveToNext()) {
				try {

					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					String videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
					int length = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
					long createDate = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
					long modifyDate = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
					int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
					int heigth = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
					long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
					File file = new File(videoPath);
					if (file.exists()) {
						FenghuiPanls.Panl panl = new FenghuiPanls.Panl();
						panl.setId(id);
						panl.setVideoLength(nf.format(length / ((float) 1000)));
						panl.setVideoPath(videoPath);
						panl.setName(videoName);
						panl.setVideoLengthMS(length);
						panl.setVideoWidth(width);
						panl.setVideoHeight(heigth);
						panl.setCreateDate(createDate);
						panl.setModifyDate(modifyDate);
						panl.setSize(size);
						panls.add(panl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The cursor is closed before the UI update, and the grid is shown even when no video
			// was found.
			cursor.close();
			adapter.setData(panls);
			adapter.notifyDataSetChanged();
			loading.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}


	}

	/**
	 * Needs gridView from onCreateView. Without arguments no adapter is built and type stays 0.
	 */
	public void initData() {


		Bundle args = getArguments();
		if (args != null) {
			type = args.getInt("type");
			videoType = args.getInt("videoType");
			if (!isSave) {
				currentAction = args.getString("actionCode");
				currentAction2 = args.getString("actionCode2");
				currentBg = args.getString("bgCode");
				currentFg = args.getString("fgCode");
				currentfaceAction = args.getString("faceActionCode");
				currentfaceAction2 = args.getString("faceActionCode2");
				cameraCode = args.getString("cameraCode");
			} else {
				isSave = false;
			}
			// The listeners must be set through their setters before onCreateView, because they
			// are copied into the adapter here.
			adapter = new FaceAndActionAdapter(getActivity(), type);
			if (type == 111) {
				adapter.setCurrentCamera(cameraCode);
			}
			adapter.setCreatVideoListener(onCreatVideoListener);
			adapter.setOnCustomClickListener(onCustomClickListener);
			gridView.setAdapter(adapter);
			// Only type 1 with videoType 4 loads remote data here; other remote types start
			// loading only when getFaceAndActionData is called or reload is clicked.
			if (1 == type && videoType == 4) {
				getFaceAndActionData(type);
			}
			// For 40 and 41 the host is cast to MakeVideoActivity. The touch layer is hidden when
			// its post data has no first or second ip code respectively, and shown otherwise.
			if (type == 40) {
				if (getActivity() != null) {
					if (TextUtils.isEmpty(((MakeVideoActivity) getActivity()).mPostVideoData.getIpCode())) {
						setTouch(View.GONE);
					} else {
						setTouch(View.VISIBLE);
					}
				}
			} else if (type == 41) {

				if (getActivity() != null) {
					if (TextUtils.isEmpty(((MakeVideoActivity) getActivity()).mPostVideoData.getIpCode2())) {
						setTouch(View.GONE);
					} else {
						setTouch(View.VISIBLE);
					}
				}
			} else if (type == 114) {
				getShortVideos();
			}


		}
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Only a request that is still running is cancelled.
		if (requestHandle != null && !requestHandle.isCancelled() && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
		super.onDestroy();
	}


	public void getFaceAndActionData() {
		// Loads with the fragment's own type.
		getFaceAndActionData(type);
	}

	public void getFaceAndActionData(final int mTypeId) {
		// Three guards: data already loaded, a request already pending, or no view yet; in each
		// case the call does nothing.
		if (component != null) {
			return;
		}

		if (requestHandle != null) {
			return;
		}
		if (reload == null) {
			return;
		}
		// the second slots share their material list with the first ones
		int typeTemp = mTypeId;
		if (mTypeId == 21) {
			typeTemp = 11;
		}
		if (mTypeId == 41) {
			typeTemp = 40;
		}
		if (reload != null) {
			loading.setVisibility(View.VISIBLE);
			reload.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}


		// The request uses the shared id, but the callback switches on the original one. For
		// example, type 21 asks for list 11 and then marks currentAction2 as selected.
		requestHandle = GetMaterialAction.getMaterialAction(getActivity(), String.valueOf(typeTemp), new HttpRequesInterface() {
			@Override
			public void onSuccess(Object obj) {
				requestHandle = null;
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
				if (obj != null) {
					if (reload != null) {
						gridView.setVisibility(View.VISIBLE);
						reload.setVisibility(View.GONE);
					}
					component = (FenghuiFaceComponentType) obj;
					switch (mTypeId) {
						case 1:
							adapter.setData(component, currentBg);
							break;
						// Type 2 first copies the locally saved download state into the items, so
						// finished downloads show as such.
						case 2:
							checkComponeItems(component.getMtypes());
							adapter.setData(component, currentFg);
							break;
						case 11:
							adapter.setData(component, currentAction);
							break;
						case 21:
							adapter.setData(component, currentAction2);
							break;
						case 40:
							adapter.setData(component, currentfaceAction);
							break;
						case 41:
							adapter.setData(component, currentfaceAction2);
							break;
					}
				} else {
					// A null result shows the reload button and leaves component null, so a later
					// call can retry.
					if (reload != null) {
						gridView.setVisibility(View.GONE);
						reload.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFail() {
				// Clearing the handle lets the reload button start a new request.
				requestHandle = null;
				if (loading != null) {
					loading.setVisibility(View.GONE);
					reload.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Matches by id across both lists, so every pair is compared and the cost grows with the
	 * product of their sizes; items without a stored match keep their state.
	 */
	public void checkComponeItems(ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> datas) {
		ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> componentItems = FaceApplication.sceneDownModel.queryComponetItems("fg_ground");
		if (componentItems == null || datas == null) {
			return;
		}
		for (int i = 0; i < componentItems.size(); i++) {
			FenghuiFaceComponentType.FenghuiFaceComponentItem item = componentItems.get(i);
			for (int j = 0; j < datas.size(); j++) {
				FenghuiFaceComponentType.FenghuiFaceComponentItem itemDate = datas.get(j);
				if (item.getId() == itemDate.getId()) {
					itemDate.setDownStatus(item.getDownStatus());
					itemDate.setLocalFilePath(item.getLocalFilePath());
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
}
