package com.prirorio.face.ui.fragment;

import android.support.v4.app.Fragment;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

/**
 * A page of the work screen's pager whose list the ScrollableLayout scrolls once the header is
 * collapsed: each page names that list in getScrollableView.
 */
public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
