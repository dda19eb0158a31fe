/*
 * Copies five views from the inflated layout into the fragment's package-private fields and clears
 * them again on unbind. Each view is looked up by resource id and then cast to the field's type.
 */
package com.prirorio.face.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;

public class FoundFragment$$ViewBinder<T extends FoundFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Per ButterKnife's Finder, findRequiredView throws when the id is absent, and the quoted string
   * names the field in that error. castView then checks the view's type against the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // topView is declared as a plain View, so no castView step is needed here.
    view = (View) finder.findRequiredView(source, R.id.view_top, "field 'topView'");
    target.topView = view;
    view = (View) finder.findRequiredView(source, R.id.search_text, "field 'mTvSearch'");
    target.mTvSearch = (TextView) finder.castView(view, R.id.search_text, "field 'mTvSearch'");
    view = (View) finder.findRequiredView(source, R.id.serach_frame, "field 'serach_frame'");
    target.serach_frame = (FrameLayout) finder.castView(view, R.id.serach_frame, "field 'serach_frame'");
    view = (View) finder.findRequiredView(source, R.id.hot_topic_header, "field 'rl_topic_mo'");
    target.rl_topic_mo = (RelativeLayout) finder.castView(view, R.id.hot_topic_header, "field 'rl_topic_mo'");
    view = (View) finder.findRequiredView(source, R.id.top_listview, "field 'mListView'");
    target.mListView = (PullToRefreshListView) finder.castView(view, R.id.top_listview, "field 'mListView'");
  }

  /**
   * Nulls every bound field so the fragment holds no references to views after unbinding.
   */
  @Override public void unbind(T target) {
    target.topView = null;
    target.mTvSearch = null;
    target.serach_frame = null;
    target.rl_topic_mo = null;
    target.mListView = null;
  }
}
