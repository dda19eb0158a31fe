/*
 * Makes a LinearLayout act as a single-choice group: each child gets a click handler that turns
 * off every other non-divider child's selected state, selects the clicked child and notifies the
 * listener. curSelView holds the current choice. It is set by clicks, by setSelectedByIndex or
 * setSelectedByTag, or at inflation from the first child already selected. The listener is not
 * called again when the current child is chosen a second time.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prirorio.face.R;

public class ViewRadioGroup extends LinearLayout {
	/**
	 * The selected child, or null when nothing is selected.
	 */
	View curSelView;
	/**
	 * Clears the selection without calling the listener.
	 */
	public void cancleSelected(){
		if (curSelView!=null) {
			curSelView.setSelected(false);
			curSelView=null;
		}
	}
	public interface OnSelectedChangedListener{
		public void onSelectedChanged(View v);
	}
	OnSelectedChangedListener onSelectedChangedListener;
	public void setOnSelectedChangedListener(
			OnSelectedChangedListener onSelectedChangedListener) {
		this.onSelectedChangedListener = onSelectedChangedListener;
	}
	public ViewRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewRadioGroup(Context context) {
		super(context);
	}

	public View getCurSelView() {
		return curSelView;
	}

	public void setCurSelView(View curSelView) {
		this.curSelView = curSelView;
	}
@Override
public void addView(View child) {
	child.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Clicking the current child does nothing. Otherwise all children except those with
			// the divider id are deselected first.
			if (!view.equals(curSelView)) {
				for (int j = 0; j < getChildCount(); j++) {
					if(getChildAt(j).getId()!=R.id.divider)
						getChildAt(j).setSelected(false);
				}
				view.setSelected(true);
				curSelView=view;
				if (onSelectedChangedListener!=null) {
					onSelectedChangedListener.onSelectedChanged(view);
				}
			}
		}
	});
	super.addView(child);
}
/**
 * Indexes count every child, dividers included. An index outside the range or equal to the current
 * child returns without calling the listener.
 */
public void setSelectedByIndex(int i){
	if (i>=getChildCount()||i<0) {
		return;
	}
	if (curSelView!=null&&curSelView.equals(getChildAt(i))) {
		return;
	}
	for (int j = 0; j < getChildCount(); j++) {
		if(j==i){
			getChildAt(j).setSelected(true);
			curSelView=getChildAt(j);
		}else
			getChildAt(j).setSelected(false);
	}
	if (onSelectedChangedListener!=null) {
		onSelectedChangedListener.onSelectedChanged(getChildAt(i));
	}
}
/**
 * Children are matched with tag.equals. The listener runs only when curSelView is not null after
 * the loop.
 */
public void setSelectedByTag(Object tag){
	if (tag==null||(curSelView!=null&&tag.equals(curSelView.getTag()))) {
		return;
	}
	for (int j = 0; j < getChildCount(); j++) {
		if(tag.equals(getChildAt(j).getTag())){
			getChildAt(j).setSelected(true);
			curSelView=getChildAt(j);
		}
		else
			getChildAt(j).setSelected(false);
	}
	if (onSelectedChangedListener!=null&&curSelView!=null ) {
		onSelectedChangedListener.onSelectedChanged(curSelView);
	}
}
@Override
protected void onFinishInflate() {
	// Attaches the same handler as addView to children declared in XML, skipping dividers.
	for (int i = 0; i < getChildCount(); i++) {
		View v=getChildAt(i);
		if (v.getId()==R.id.divider) continue;
		// The first child found selected becomes current, and later selected children are turned
		// off; with A and B both selected, A stays and B is cleared.
		if (curSelView!=null&&!v.equals(curSelView)) {
			v.setSelected(false);
		}else if(v.isSelected()){
			curSelView=v;
		}
		
			getChildAt(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!view.equals(curSelView)) {
						for (int j = 0; j < getChildCount(); j++) {
							if(getChildAt(j).getId()!=R.id.divider)
								getChildAt(j).setSelected(false);
						}
						view.setSelected(true);
						curSelView=view;
						if (onSelectedChangedListener!=null) {
							onSelectedChangedListener.onSelectedChanged(view);
						}
					}
				}
			});
	}
	super.onFinishInflate();
}

}
