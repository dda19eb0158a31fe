/*
 * Lists saved drafts found in the folder passed as the "draftFolder" extra and opens one for
 * editing. setData parses each file in the folder as JSON into a SecentListFile and hands the list
 * to DraftAdapter. A tap reads the row's SecentListFile from the R.string.tag tag set by
 * DraftAdapter and shows its video path as a toast. It then starts MakeSceneActivity with that
 * draft serialized back to JSON as "filmData", plus the same folder.
 */
package com.prirorio.face3d;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirorio.face.R;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class DraftActivity extends Activity implements View.OnClickListener {


	DraftAdapter draftAdapter;

	String draftFolder;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup mRootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_draft, null);
		setContentView(mRootView);

		draftFolder = getIntent().getStringExtra("draftFolder");

		// findViews has to run first, because setListener and setData both use draftList.
		findViews(mRootView);
		setListener();
		setData();
	}


	ListView draftList;
	private void findViews(ViewGroup subview) {
		draftList = (ListView) findViewById(Util.getViewId("draftList", this));
		// A transparent selector hides the default press highlight.
		draftList.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	private void setListener() {
		draftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				final SecentListFile value = (SecentListFile) view.getTag(R.string.tag);

				ToastUtil.showMessage(value.getVideoPath());

				Intent intent = new Intent(DraftActivity.this, MakeSceneActivity.class);
				intent.putExtra("filmData", JSonHelper.SerializeToJson(value));
				intent.putExtra("draftFolder", draftFolder);
				startActivity(intent);


			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void setData() {
		ArrayList<SecentListFile> filmDraftList = new ArrayList<>();
		File file = new File(draftFolder);
		File[] files = file.listFiles();
		// listFiles returns null when the path is not a readable directory, which leaves the list
		// empty.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				SecentListFile slf = JSonHelper.LoadFromFile(files[i].getPath(), SecentListFile.class);
				filmDraftList.add(slf);
			}
		}
		draftAdapter = new DraftAdapter(this, filmDraftList);
		draftList.setAdapter(draftAdapter);

	}

}
