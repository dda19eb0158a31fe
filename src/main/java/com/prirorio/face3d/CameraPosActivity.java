/*
 * Asks the user for a camera mode with three buttons and returns the choice to the caller. Each
 * button routes to setCameraType with its own value, "fixed", "followed" or "moved", which sets
 * the result and closes the activity.
 */
package com.prirorio.face3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prirorio.face.R;

public class CameraPosActivity extends Activity {

    Button fixedCameraBtn;
    Button followedCameraBtn;
    Button movedCameraBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_pos);
        fixedCameraBtn = (Button) findViewById(Util.getViewId("fixedCamera",this));
        followedCameraBtn = (Button) findViewById(Util.getViewId("followedCamera",this));
        movedCameraBtn = (Button) findViewById(Util.getViewId("movedCamera",this));

        fixedCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCameraType("fixed");
            }
        });
        followedCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCameraType("followed");
            }
        });
        movedCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCameraType("moved");
            }
        });
    }

    /**
     * Sets RESULT_OK with the choice in the "cameraType" extra and finishes, so one tap ends the
     * screen; leaving by Back sets no result here.
     */
    private void setCameraType(String type) {
        Intent data = new Intent();
        data.putExtra("cameraType",type);
        setResult(RESULT_OK,data);
        finish();
    }


}
