/*
 * Binds FenghuiCourseActivity's views by id and routes their clicks to its OnCheckedListener
 * method. bind looks up the view pager, the title, the right-hand navigation button and the two
 * tab labels, then assigns each to its field. Each clickable view gets a
 * DebouncingOnClickListener, which ignores rapid repeat clicks. findRequiredView throws when an id
 * is missing and uses the description string in its message. unbind clears the five fields that
 * bind set.
 */
package com.prirorio.face;

import android.view.View;

public class FenghuiCourseActivity$$ViewBinder<T extends com.prirorio.face.FenghuiCourseActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.navigation_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.navigation_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.navigation_right, "field 'mTvFenghuiCoin' and method 'OnCheckedListener'");
    target.mTvFenghuiCoin = finder.castView(view, R.id.navigation_right, "field 'mTvFenghuiCoin'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnCheckedListener(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_fenghui_course, "field 'mTvFenghuiCourse' and method 'OnCheckedListener'");
    target.mTvFenghuiCourse = finder.castView(view, R.id.tv_fenghui_course, "field 'mTvFenghuiCourse'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnCheckedListener(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mine_course, "field 'mTvMineCourse' and method 'OnCheckedListener'");
    target.mTvMineCourse = finder.castView(view, R.id.tv_mine_course, "field 'mTvMineCourse'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnCheckedListener(p0);
        }
      });
    // The back button is needed only for its click, so it gets no field and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.navigation_back, "method 'OnCheckedListener'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnCheckedListener(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTvTitle = null;
    target.mTvFenghuiCoin = null;
    target.mTvFenghuiCourse = null;
    target.mTvMineCourse = null;
  }
}
