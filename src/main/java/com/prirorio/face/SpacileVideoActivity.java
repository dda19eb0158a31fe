package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prirorio.face.model.FenghuiGetMainResult;

/**
 * The older page of a single cartoon, kept for the cartoon it was handed in cartoonData: it now
 * opens that cartoon in the work page (PalyerVideoActivity) and closes. Screens that open the work
 * page directly clear cartoonData first.
 */
public class SpacileVideoActivity extends Activity {

    public static FenghuiGetMainResult.FenghuiVideo cartoonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FenghuiGetMainResult.FenghuiVideo cartoon = cartoonData;
        cartoonData = null;
        if (cartoon != null) {
            Intent intent = new Intent(this, PalyerVideoActivity.class);
            intent.putExtra("videoId", cartoon.getId());
            intent.putExtra("isTalk", getIntent().getBooleanExtra("isTalk", false));
            startActivity(intent);
        }
        finish();
    }
}
