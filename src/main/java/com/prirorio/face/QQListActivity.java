/*
 * Shows the activity_qqlist layout, with no behaviour of its own.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;

public class QQListActivity extends Activity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqlist);
	
	}

}
