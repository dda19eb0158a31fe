/*
 * Shows the material library entry screen: three tappable rows that each open ShopActivity with an
 * int "type" extra, plus a back button that closes the screen. On creation it looks up the views,
 * makes this activity their click listener, then asks GetMarterialCount for per-category totals.
 * On success it appends each total to its row label through TextCountSpan. A failed or null reply
 * leaves the labels without counts.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.httpRequest.GetMarterialCount;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenguiMarterial;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.TextCountSpan;

/**
 * 素材库首界面
 * 
 */
public class MarterialActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each value goes out as the "type" extra of the ShopActivity intent opened by its row. They
	 * are not consecutive, so the receiving screen has to match on these exact values.
	 */
	public static final int VIDEOTYPE = 1;
	public static final int MOVIETYPE = 4;
	public static final int BGTYPE = 2;

	private RelativeLayout videoLayout;
	private RelativeLayout bgLayout;
	private RelativeLayout movieLayout;
	private TextView videoText;
	private TextView bgText;
	private TextView movieText;
	private ImageView back;
	private View view_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marterial_activity);
		// findViews must run first, since bindListener and initData both dereference the fields it
		// fills.
		findViews();
		bindListener();
		initData();
	}

	@Override
	public void bindListener() {
		back.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		bgLayout.setOnClickListener(this);
		movieLayout.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
		back = (ImageView) findViewById(R.id.titile_back);
		TextView tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("素材库");
		videoLayout = (RelativeLayout) findViewById(R.id.marteial_video);
		bgLayout = (RelativeLayout) findViewById(R.id.marteial_bg);
		movieLayout = (RelativeLayout) findViewById(R.id.marteial_moive);
		videoText = (TextView) findViewById(R.id.video_text);
		movieText = (TextView) findViewById(R.id.movie_text);
		bgText = (TextView) findViewById(R.id.bg_text);
	}

	@Override
	public void initData() {
		GetMarterialCount.getMarterialCount(this,
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							FenguiMarterial mat = (FenguiMarterial) obj;
							TextCountSpan vSpan = new TextCountSpan(
									MarterialActivity.this, videoText);
							TextCountSpan mSpan = new TextCountSpan(
									MarterialActivity.this, movieText);
							TextCountSpan bSpan = new TextCountSpan(
									MarterialActivity.this, bgText);

							// Each label gets its count in parentheses with a leading space, so a
							// video count of 12 becomes " (12)".
							vSpan.setContent(" ("
									+ mat.getPanelCount().getVideoPanelCount()
									+ ")", null);
							// The movie row shows the short-video count.
							mSpan.setContent(" ("
									+ mat.getPanelCount().getShortVideoCount()
									+ ")", null);
							bSpan.setContent(" ("
									+ mat.getPanelCount().getImgPanelCount()
									+ ")", null);
						}

					}

					// On failure the labels keep their layout text with no count.
					@Override
					public void onFail() {

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the three row cases build an intent; the back button finishes the screen instead.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titile_back:
			finish();
			break;
		case R.id.marteial_video:
			intent = new Intent(this, ShopActivity.class);
			intent.putExtra("type", VIDEOTYPE);
			startActivity(intent);
			break;
		case R.id.marteial_bg:
			intent = new Intent(this, ShopActivity.class);
			intent.putExtra("type", BGTYPE);
			startActivity(intent);
			break;
		case R.id.marteial_moive:
			intent = new Intent(this, ShopActivity.class);
			intent.putExtra("type", MOVIETYPE);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
