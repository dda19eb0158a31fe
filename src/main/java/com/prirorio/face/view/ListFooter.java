/*
 * Footer for a list that shows loading progress and the result of each load. Callers call
 * loadBegin when a load starts, then loadComplete or loadFailed; state records the current phase
 * and type picks what loadComplete does. The footer layout starts hidden, loadBegin and loadFailed
 * show it, and loadComplete hides it only for TYPE_1.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.R;

public class ListFooter extends LinearLayout {

	public final static int LAODING = 1;
	public final static int IDLE = 2;
	/**
	 * TYPE_1 and TYPE_2 are compared with the type field, not with state, even though their
	 * numbers match LAODING and IDLE.
	 */
	public static int TYPE_1 = 1;// 刷到最下边 自动加载
	public static int TYPE_2 = 2;// 刷到最下边 提示点击加载更多

	int state = IDLE;
	int type = TYPE_1;
	LinearLayout footerLayout;
	TextView textView;

	String strLoading;

	public ListFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		 // Only this constructor, the one used for XML inflation, loads the failure text that
		 // loadFailed shows.
		 strLoadFailed = getResources().getString(R.string.loading_fail2);
	}

	public ListFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListFooter(Context context) {
		super(context);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void onFinishInflate() {
		footerLayout = (LinearLayout) findViewById(R.id.list_footer_linearLayout);
		textView = (TextView) footerLayout.findViewById(R.id.list_footer_textview);
		footerLayout.setVisibility(View.GONE);
		// The loading text is read from the layout so that loadBegin can restore it after a
		// failure or TYPE_2 message has replaced it.
		strLoading = textView.getText().toString();
		if (strLoading == null || strLoading.length() == 0) {
			strLoading = "正在加载中...";
		}

		super.onFinishInflate();
	}	

	String strLoadFailed;
	/**
	 * 加载完成
	 */
	public void loadComplete() {
		
		state = IDLE;

		if (type == TYPE_1) {
			footerLayout.setVisibility(View.GONE);
		} else if (type == TYPE_2) {
			textView.setText("点击加载更多");
			// With TYPE_2 the footer stays visible and becomes a tap target for loading more.
			setClickable(true);
		}
	}

	/**
	 * 加载失败
	 */
	public void loadFailed() {
		state = IDLE;
		setClickable(true);
		footerLayout.setVisibility(View.VISIBLE);
		textView.setText(strLoadFailed);
	}

	/**
	 * 开始加载
	 */
	public void loadBegin() {
		state = LAODING;

		setClickable(false);
		footerLayout.setVisibility(View.VISIBLE);
		textView.setText(strLoading);
	}

	public int getState() {
		return state;
	}

}
