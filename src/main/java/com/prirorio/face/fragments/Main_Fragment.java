/*
 * Drives the main comic-scene feed. It shows scene data read from local storage, then requests the
 * first page from the server into the same ContentView. It also wires header buttons for search,
 * the sliding menu and a pop-up menu. newInstance registers each instance with
 * GlobleEventObserver, whose callbacks redraw the list or flip a scene's added-background flag;
 * onDestroy unregisters it. The pop-up grows its three entries with animations that dismissMore
 * cancels.
 */
package com.prirorio.face.fragments;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirorio.face.MakeActivity;
import com.prirorio.face.R;
import com.prirorio.face.RoleActivity;
import com.prirorio.face.SearchSceneActivity;
import com.prirorio.face.common.Conf;
import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.GlobleEventObserver;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHAllScenes;
import com.prirorio.face.model.FHScene;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Util;
import com.prirorio.face.view.ContentView;
import com.prirorio.face.view.SlidingMenu;
import com.prirorio.interf.GlobleEventListenr;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Fragment extends Fragment implements GlobleEventListenr {
	private View iv_main_search;
	private View iv_main_sliding;
	private TextView tv_main_title;
	private SlidingMenu mSlidingMenu;
	private ContentView contentView;
	/**
	 * Static and shared by all instances: a newer instance's findView overwrites these, and any
	 * instance's onDestroy sets them to null.
	 */
	public static View waterMarkView;
	public static TextView waterMarkTv;
	private View moreBtn;
	/**
	 * Kept in fields so dismissMore can cancel animations still running when the pop-up closes or
	 * reopens.
	 */
	private ValueAnimator animator;
	private ValueAnimator animator1;
	private ValueAnimator animator2;
	private Dialog dialog;

	public SlidingMenu getmSlidingMenu() {
		return mSlidingMenu;
	}

	public void setmSlidingMenu(SlidingMenu mSlidingMenu) {
		this.mSlidingMenu = mSlidingMenu;
	}

	public static Main_Fragment newInstance(SlidingMenu slidingMenu) {
		Main_Fragment instance = new Main_Fragment();
		instance.setmSlidingMenu(slidingMenu);
		// Registration happens here, so only instances built through newInstance receive global
		// events.
		GlobleEventObserver.addUser(instance);
		return instance;
	}

	@Override
	public void OnMainRoleChanged() {
		contentView.NotifyDataSetChanged();
	}

	@Override
	public void OnSouchangChangeListener(boolean bIsAddedBg, int sceneId) {
		// The cast matches the FHAllScenes class that both requests in requestData parse into.
		FHAllScenes allScenes = (FHAllScenes) contentView.getContentData();

		if (allScenes == null || allScenes.getBacks() == null)
			return;

		// Linear search that stops at the first scene with the id; when none matches, nothing
		// changes and the list is not redrawn.
		for (FHScene s : allScenes.getBacks()) {
			if (s.getId() == sceneId) {
				// The boolean is stored as 1 for added and 0 for not added.
				s.setIs_added_background(bIsAddedBg ? 1 : 0);
				contentView.NotifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		findView(view);
		bindListener();
		requestData(true);
		return view;
	}

	private void requestData(boolean ifHasCache) {
		// The stored local data is loaded first, and the network request follows into the same
		// view, both parsed as FHAllScenes.
		contentView.beginLocalRequest(SDCardUtil.getComicData(),
				FHAllScenes.class);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		params.put("size", Conf.ImageSize + "");
		params.put("userid", RTValues.gLoginUser.getId());
		params.put("platform", "2");
		contentView.beginRequest(FHAPI.GetComicList_API, params, "pageNo", 10,
				FHAllScenes.class, ifHasCache);
	}

	private void showMore() {
		if (getActivity() != null) {
			// Closes any pop-up already showing and cancels its animators before new ones replace
			// them.
			dismissMore();
			dialog = new Dialog(getActivity(), R.style.customDialog);
			final View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_more, null);
			view.setMinimumWidth(10000);

			final View manhua = view.findViewById(R.id.more_manhua);
			// Entries start at scale zero, invisible until startAnim grows them after the dialog
			// shows.
			manhua.setScaleX(0);
			manhua.setScaleY(0);
			manhua.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissMore();
					Intent intent = new Intent(getActivity(),
							MakeActivity.class);
					intent.putExtra("make_type",
							MakeActivity.MAKE_TYPE_MANHUA);
					startActivity(intent);
				}
			});

			final View heka = view.findViewById(R.id.more_heka);
			heka.setScaleX(0);
			heka.setScaleY(0);
			heka.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissMore();
					Intent intent = new Intent(getActivity(),
							MakeActivity.class);
					intent.putExtra("make_type",
							MakeActivity.MAKE_TYPE_HEKA);
					startActivity(intent);
				}
			});

			final View juese = view.findViewById(R.id.more_juese);
			juese.setScaleX(0);
			juese.setScaleY(0);
			juese.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissMore();
					startActivity(new Intent(getActivity(), RoleActivity.class));
				}
			});

			// Order matters: startAnim animates index 0, 1 and 2 as the comic, card and role
			// entries.
			final ArrayList<View> viewList=new ArrayList<View>();
			viewList.add(manhua);
			viewList.add(heka);
			viewList.add(juese);
			View close = view.findViewById(R.id.more_close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissMore();
				}
			});

			dialog.setContentView(view);
			WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
			wl.y = -1000;
			wl.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			// Starting the animation on show, not before, means it plays only once the dialog is
			// on screen.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					startAnim(viewList);
				}
			});
			dialog.show();
		}
	}

	/**
	 * All three animators wait 300 ms but last 100, 200 and 300 ms. The entries therefore finish
	 * growing at 400, 500 and 600 ms, one after another.
	 */
	private void startAnim(final ArrayList<View> views) {

		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(100);
		animator.setStartDelay(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value runs from 0 to 1 and is used directly as both scale factors.
				Float f = (Float) animation.getAnimatedValue();
				views.get(0).setScaleX(f);
				views.get(0).setScaleY(f);
			}
		});
		animator.start();

		animator1 = ValueAnimator.ofFloat(0f, 1f);
		animator1.setDuration(200);
		animator1.setStartDelay(300);
		animator1
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float f = (Float) animation.getAnimatedValue();
						views.get(1).setScaleX(f);
						views.get(1).setScaleY(f);
					}
				});
		animator1.start();

		animator2 = ValueAnimator.ofFloat(0f, 1f);
		animator2.setDuration(300);
		animator2.setStartDelay(300);
		animator2
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float f = (Float) animation.getAnimatedValue();
						views.get(2).setScaleX(f);
						views.get(2).setScaleY(f);
					}
				});
		animator2.start();
	}

	/**
	 * Each cancel has its own try block, so an exception from one animator does not stop the
	 * others being cancelled.
	 */
	private void dismissMore() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (animator != null) {
			try {
				animator.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (animator1 != null) {
			try {
				animator1.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (animator2 != null) {
			try {
				animator2.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setShowFragment(String str) {
		tv_main_title.setText(str);

	}

	public void findView(View view) {
		iv_main_search = view.findViewById(R.id.mf_search);
		iv_main_sliding = view.findViewById(R.id.mf_sliding);
		tv_main_title = (TextView) view.findViewById(R.id.tv_mf_title);
		contentView = (ContentView) view.findViewById(R.id.layout_content);
		contentView.setSecondType(1);
		moreBtn = view.findViewById(R.id.fragment_main_more);

		waterMarkView = view.findViewById(R.id.watermark);
		// Starts the watermark far outside the visible area.
		waterMarkView.setY(10000);
		FrameLayout.LayoutParams waterFlp = (android.widget.FrameLayout.LayoutParams) waterMarkView
				.getLayoutParams();
		// Full width minus 40dp; if Dp2Px returns 80 on a 720-pixel screen, the width is 640.
		waterFlp.width = GlobleData.screenWidth - Util.Dp2Px(getActivity(), 40.0f);
		waterMarkTv = (TextView) view.findViewById(R.id.water_mark_text);
		waterMarkTv.setVisibility(View.VISIBLE);
	}

	public void bindListener() {
		iv_main_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent gotoSearchIntent = new Intent(getActivity(),
						SearchSceneActivity.class);
				getActivity().startActivity(gotoSearchIntent);
			}
		});
		iv_main_sliding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRight();
			}
		});
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore();
			}
		});
	}

	public void showRight() {
		mSlidingMenu.showRightView(false);
	}

	@Override
	public void onDestroy() {
		// Also cancels any pop-up animations and unregisters from global events before clearing
		// the shared static watermark references.
		contentView.onDestroy();
		dismissMore();
		GlobleEventObserver.removeUser(this);
		waterMarkView=null;
		waterMarkTv=null;
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

}
