/*
 * Base for DragSortGridView adapters; getReorderArray returns null unless a subclass overrides it.
 */
package com.prirorio.face3d;

import android.widget.BaseAdapter;

public abstract class DragSortAdapter extends BaseAdapter implements DragSortGridView.OnReorderContentListener {

	public ReorderArray getReorderArray() {
		return null;
	}

}
