/*
 * Shows the next-step registration layout and has no behaviour of its own.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;

public class NextRegisterActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_next_register);
	}

}
