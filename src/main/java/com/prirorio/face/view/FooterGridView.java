/*
 * Lays out a grid, found by id in the inflated layout, with footer views stacked below it in a
 * vertical LinearLayout. setAdapter and notifyDataSetChanged forward to the grid and its adapter,
 * so onFinishInflate must run before setAdapter, and setAdapter before notifyDataSetChanged.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.prirorio.face.R;

public class FooterGridView extends android.widget.LinearLayout {

	private android.widget.GridView gridView;
	private BaseAdapter adapter;

	public FooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	

	public FooterGridView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		
		gridView = (android.widget.GridView) findViewById(R.id.footergridview_gridview);
		setOrientation(VERTICAL);
		super.onFinishInflate();
	}
	
	/**
	 * Each view is appended as the last child, so footers appear under the grid in the order they
	 * are added.
	 */
	public void addFooterView(View view){
		addView(view);
	}
	
	/**
	 * Hands the adapter to the inner grid.
	 */
	public void setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
		gridView.setAdapter(adapter);
	}
	
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}

}
