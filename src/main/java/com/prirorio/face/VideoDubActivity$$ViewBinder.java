/*
 * Connects a VideoDubActivity to its layout. bind looks up each required view by id from the
 * source, casts it into the matching field, and gives eight ids a click listener that forwards to
 * the target's single onClick. unbind clears the eight stored view fields so the target stops
 * holding them; the click listeners stay on the views. bind needs the layout already in place,
 * because findRequiredView fails on a missing id.
 */
package com.prirorio.face;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class VideoDubActivity$$ViewBinder<T extends VideoDubActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error raised when the id is missing or the view
    // has the wrong type.
    view = finder.findRequiredView(source, R.id.dub_video, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.dub_video, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.cover_image_layout, "field 'dubCoverImagesLayout'");
    target.dubCoverImagesLayout = finder.castView(view, R.id.cover_image_layout, "field 'dubCoverImagesLayout'");
    view = finder.findRequiredView(source, R.id.play_image, "field 'playerImage' and method 'onClick'");
    target.playerImage = finder.castView(view, R.id.play_image, "field 'playerImage'");
    // DebouncingOnClickListener drops a click that arrives right after another, so fast double
    // taps reach onClick once. The clicked view is passed through so that onClick can switch on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.record_iamge, "field 'recordImage' and method 'onClick'");
    target.recordImage = finder.castView(view, R.id.record_iamge, "field 'recordImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bgMusic_iamge, "field 'musicImage' and method 'onClick'");
    target.musicImage = finder.castView(view, R.id.bgMusic_iamge, "field 'musicImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.record_bgMusic_p, "field 'oprationRecord_Musi'");
    target.oprationRecord_Musi = finder.castView(view, R.id.record_bgMusic_p, "field 'oprationRecord_Musi'");
    view = finder.findRequiredView(source, R.id.record_bgMusic_add, "field 'addRecord_Musi'");
    target.addRecord_Musi = finder.castView(view, R.id.record_bgMusic_add, "field 'addRecord_Musi'");
    view = finder.findRequiredView(source, R.id.change_voice, "field 'changeVoice' and method 'onClick'");
    target.changeVoice = finder.castView(view, R.id.change_voice, "field 'changeVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four ids have no field and only get their click bound, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.iv_dubpreview_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.try_listener, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dele_record, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dubpreview_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.videoView = null;
    target.dubCoverImagesLayout = null;
    target.playerImage = null;
    target.recordImage = null;
    target.musicImage = null;
    target.oprationRecord_Musi = null;
    target.addRecord_Musi = null;
    target.changeVoice = null;
  }
}
