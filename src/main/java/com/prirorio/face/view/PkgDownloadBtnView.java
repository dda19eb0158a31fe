/*
 * Download button for a package that stacks five images in a FrameLayout and shows only the one
 * matching the current PkgDownloadState. onFinishInflate looks the images up by id. setState shows
 * one and hides the rest. setListener wires the download and remove images to a
 * PkgDownloadBtnClickListener. Both setState and setListener need inflation to have finished
 * first.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirorio.face.R;
import com.prirorio.face.common.PkgDownloadState;

public class PkgDownloadBtnView extends FrameLayout {

	public interface PkgDownloadBtnClickListener {
		public void downloadClickListener();

		public void removeClickListener();
	}

	PkgDownloadState mState;

	/**
	 * Indexes 0 to 4 match the values of visibleIndex in setState.
	 */
	ImageView[] imageviews = new ImageView[5];
	
	PkgDownloadBtnClickListener mListener;

	public PkgDownloadBtnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PkgDownloadBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PkgDownloadBtnView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		imageviews[0] = (ImageView) findViewById(R.id.pkg_download);
		imageviews[1] = (ImageView) findViewById(R.id.pkg_waiting);
		imageviews[2] = (ImageView) findViewById(R.id.pkg_unpacking);
		imageviews[3] = (ImageView) findViewById(R.id.pkg_downloading);
		imageviews[4] = (ImageView) findViewById(R.id.pkg_remove);

		super.onFinishInflate();
	}

	/**
	 * Only the download and remove images react to clicks; the waiting, unpacking and downloading
	 * images get no listener. Clicks read mListener when they happen, so a later call replaces the
	 * target.
	 */
	public void setListener(final PkgDownloadBtnClickListener listener) {
		this.mListener = listener;
		imageviews[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.downloadClickListener();

			}
		});

		imageviews[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.removeClickListener();
			}
		});

	}

	public void setState(PkgDownloadState state) {
		
		mState = state;
		// A state that matches none of the five keeps index 0 and shows the download image; a null
		// state throws at the first equals.
		int visibleIndex = 0;
		if (mState.equals(PkgDownloadState.STATE_DOWNLOAD)) {
			visibleIndex = 0;

		} else if (mState.equals(PkgDownloadState.STATE_WAITING)) {
			visibleIndex = 1;

		} else if (mState.equals(PkgDownloadState.STATE_UNPACKING)) {
			visibleIndex = 2;
		} else if (mState.equals(PkgDownloadState.STATE_DOWNLOADING)) {
			visibleIndex = 3;
		} else if (mState.equals(PkgDownloadState.STATE_REMOVE)) {
			visibleIndex = 4;
		}
		// For STATE_UNPACKING, index 2 stays VISIBLE and the other four become GONE, taking no
		// space in the frame.
		for (int i = 0; i < imageviews.length; i++) {
			if (i == visibleIndex) {
				imageviews[i].setVisibility(View.VISIBLE);
			} else {
				imageviews[i].setVisibility(View.GONE);
			}
		}
	}

}
