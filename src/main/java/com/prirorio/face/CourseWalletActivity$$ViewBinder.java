/*
 * Binds the CourseWalletActivity fields and click handlers to views found in the given source, and
 * unbind clears those fields again. bind looks up each view as required, casts it to the field's
 * type and stores it; the back button and the reload button both get a debouncing listener that
 * calls OnItemCheck.
 */
package com.prirorio.face;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CourseWalletActivity$$ViewBinder<T extends com.prirorio.face.CourseWalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.navigation_title, "field 'mTvTitle'");
    target.mTvTitle = (TextView) finder.castView(view, R.id.navigation_title, "field 'mTvTitle'");
    view = (View) finder.findRequiredView(source, R.id.hisplay_tips, "field 'mNoNetContent'");
    target.mNoNetContent = view;
    view = (View) finder.findRequiredView(source, R.id.iamge_tixing, "field 'mIvNoNetTips'");
    target.mIvNoNetTips = (ImageView) finder.castView(view, R.id.iamge_tixing, "field 'mIvNoNetTips'");
    view = (View) finder.findRequiredView(source, R.id.text_tixing, "field 'mTvNoNetTips'");
    target.mTvNoNetTips = (TextView) finder.castView(view, R.id.text_tixing, "field 'mTvNoNetTips'");
    // This view is both the mBtReLoad field and a click target, so it gets a field assignment and
    // a listener.
    view = (View) finder.findRequiredView(source, R.id.tixing_but, "field 'mBtReLoad' and method 'OnItemCheck'");
    target.mBtReLoad = (Button) finder.castView(view, R.id.tixing_but, "field 'mBtReLoad'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.OnItemCheck(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (PullToRefreshListView) finder.castView(view, R.id.listView, "field 'listView'");
    // The back button has no field; only its listener is set.
    view = (View) finder.findRequiredView(source, R.id.navigation_back, "method 'OnItemCheck'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.OnItemCheck(p0);
        }
      });
  }

  /**
   * Only fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mTvTitle = null;
    target.mNoNetContent = null;
    target.mIvNoNetTips = null;
    target.mTvNoNetTips = null;
    target.mBtReLoad = null;
    target.listView = null;
  }
}
