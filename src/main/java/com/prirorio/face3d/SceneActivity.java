/*
 * Lets the user pick a scene from a grid and returns it to the caller. onCreate loads the scene
 * list from a fixed scenes.txt path under external storage and hands it to SceneAdapter along with
 * a click listener. The listener reads the SceneModel each cover carries as its tag, then finishes
 * with RESULT_OK. The screen reuses the actor layout, which must contain a view named gridview.
 */
package com.prirorio.face3d;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.prirorio.face.R;
import com.prirorio.face.utils.ToastUtil;

public class SceneActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_actor);

        String path = Environment.getExternalStorageDirectory() + "/.fenghuibiaoqing/face3d/tmp/scenes.txt";

        // A null model is tolerated, because the adapter then reports zero items.
        ScenesModel scenesModel = JSonHelper.LoadFromFile(path, ScenesModel.class);

        GridView gridView = (GridView) findViewById(Util.getViewId("gridview", this));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));


        View.OnClickListener coverClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ScenesModel.SceneModel sceneModel = (ScenesModel.SceneModel) view.getTag();

                ToastUtil.showMessage(sceneModel.getPath());

                Intent i = new Intent();
                // The result extra joins path and type with '&', using "1" for 3D and "2"
                // otherwise, so path "a" of a 3D scene gives "a&1".
                i.putExtra("pathAndType", sceneModel.getPath() + "&"+(sceneModel.is3D?"1":"2"));
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        };

        SceneAdapter adapter = new SceneAdapter(scenesModel,this,coverClickListener);
        gridView.setAdapter(adapter);

    }
}
