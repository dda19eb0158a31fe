/*
 * Hosts one fragment container that shows either purchased short videos or background image
 * groups, chosen by the "isShortVideo" intent extra, with a search box above it. Pressing Enter
 * replaces the container content with a search fragment and pushes it on the back stack. The close
 * icon clears the box and goes back. onBackPressed keeps popping while more than one entry
 * remains, then hides the close icon and, once the stack is empty, restores the title. The static
 * groupId is read into each background search and reset here.
 */
package com.prirorio.face;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.fragments.BgFragment;
import com.prirorio.face.fragments.BgGroupFragment;
import com.prirorio.face.fragments.ShortVideoFragment;
import com.prirorio.face.utils.ImmersedStatusbarUtils;

public class MoreBgActivity extends BaseActivity implements View.OnClickListener {
	private ImageView closeSeach;
	private TextView title;
	/**
	 * This is static, so it is shared by every instance and outlives this screen. Each search
	 * sends its current value. It is set back to -3 when the screen opens and once the back stack
	 * is empty.
	 */
	public static int groupId = -3;
	private EditText seachEdite;
	private Boolean isShortVideo = false;
	private BgGroupFragment groupFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private ImageView backImage;
	private View view_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_bg_activity);
		// This is read before findViews, which picks the title and hint from it.
		isShortVideo = getIntent().getBooleanExtra("isShortVideo", false);
		// A pick finishes this screen without going back, so the group of the last visit is dropped.
		groupId = -3;
		findViews();
		initData();
		bindListener();

	}

	@Override
	public void bindListener() {
		backImage.setOnClickListener(this);
		closeSeach.setOnClickListener(this);
		seachEdite.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter acts, so one press runs one search. The key-down falls
				// through and returns false.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager inputMethodManager = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					closeSeach.setVisibility(View.VISIBLE);
					String srarchText = seachEdite.getText().toString();
					// An empty box skips the search, but the close icon is still shown and the
					// keyboard still hidden.
					if (srarchText != null && !"".equals(srarchText)) {
						transaction = getSupportFragmentManager()
								.beginTransaction();
						if (isShortVideo) {
							ShortVideoFragment videoFragment = ShortVideoFragment
									.newInstance(true, srarchText);
							transaction.replace(R.id.bg_content, videoFragment,
									"searchFragment");
						} else {
							BgFragment searchFragment = new BgFragment();
							Bundle bundle = new Bundle();
							// A background search carries whatever groupId holds at that moment,
							// which is -3 after a reset.
							bundle.putInt("fragmentType", 1);
							bundle.putInt("groupId", groupId);
							bundle.putString("searchText", srarchText);
							searchFragment.setArguments(bundle);
							transaction.replace(R.id.bg_content,
									searchFragment, "searchFragment");
						}
						// Every search adds one entry, so repeated searches stack up. Back keeps
						// popping them until at most one remains.
						transaction.addToBackStack("searchFragment");
						transaction.commit();
					}
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void findViews() {
		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
		closeSeach = (ImageView) findViewById(R.id.bg_search_close);
		seachEdite = (EditText) findViewById(R.id.bg_search_editText);
		title = (TextView) findViewById(R.id.title_text);
		if (isShortVideo) {
			title.setText("已购短视频");
			seachEdite.setHint("搜索视频");
		} else {
			title.setText("背景库");
			seachEdite.setHint("搜索图片");
		}

		backImage = (ImageView) findViewById(R.id.titile_back);

	}

	@Override
	public void initData() {
		fragmentManager = getSupportFragmentManager();
		// After recreation the manager has already restored the fragments and back stack.
		if (fragmentManager.findFragmentById(R.id.bg_content) != null) {
			return;
		}
		transaction = fragmentManager.beginTransaction();
		if (isShortVideo) {
			ShortVideoFragment videoFragment = ShortVideoFragment.newInstance(
					false, null);
			transaction.add(R.id.bg_content, videoFragment);
		} else {
			groupFragment = new BgGroupFragment();
			transaction.add(R.id.bg_content, groupFragment);
		}

		transaction.commit();

	}

	public void setTitle(String titleStr) {
		title.setText(titleStr);

	}

	@Override
	public void onBackPressed() {
		// super pops the top back-stack entry, or finishes the screen when the stack is empty, and
		// the checks below read the new count. For example, with three entries super leaves two;
		// two is more than one, so this recurses, and the inner call leaves one and stops.
		super.onBackPressed();
		if (isShortVideo) {
			if (fragmentManager.getBackStackEntryCount() > 1) {
				onBackPressed();
			} else {
				closeSeach.setVisibility(View.GONE);
				if (fragmentManager.getBackStackEntryCount() == 0) {
					setTitle("已购短视频");
				}
			}
		} else {
			// With groupId at -3, one more entry is popped, so the stack empties. From two
			// entries, super leaves one, the recursion pops to zero, and groupId and the title are
			// reset.
			if (groupId == -3 && fragmentManager.getBackStackEntryCount() > 0) {
				onBackPressed();
			}
			if (fragmentManager.getBackStackEntryCount() > 1) {
				onBackPressed();
			} else {
				closeSeach.setVisibility(View.GONE);
				if (fragmentManager.getBackStackEntryCount() == 0) {

					groupId = -3;
					setTitle("背景库");
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_back:
			onBackPressed();
			break;
		case R.id.bg_search_close:
			closeSeach.setVisibility(View.GONE);
			seachEdite.setText("");
			onBackPressed();
			break;
		}
	}

}
