/*
 * Lets the user pick one special from a grid and returns it to the caller. onCreate loads a
 * SpecialsModel from a fixed specials.txt path under external storage and gives it to
 * SpecialAdapter with a click listener. The listener expects each clicked view to carry its
 * SpecialModel as tag. It shows that model's path as a toast, then finishes with RESULT_OK. The
 * screen shares the actor layout, which must contain a view named gridview.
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

public class SpecialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_actor);

        String path = Environment.getExternalStorageDirectory() + "/.fenghuibiaoqing/face3d/tmp/specials.txt";

        SpecialsModel specialsModel = JSonHelper.LoadFromFile(path, SpecialsModel.class);

        GridView gridView = (GridView) findViewById(Util.getViewId("gridview", this));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));


        View.OnClickListener coverClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SpecialsModel.SpecialModel specialModel = (SpecialsModel.SpecialModel) view.getTag();

                ToastUtil.showMessage(specialModel.getPath());

                Intent i = new Intent();
                // The result extra joins path and assetName with '&', so path "a" and asset "b"
                // give "a&b". The key is pathAndName, unlike the pathAndType key that
                // SceneActivity returns.
                i.putExtra("pathAndName", specialModel.getPath() + "&"+specialModel.assetName);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        };

        SpecialAdapter adapter = new SpecialAdapter(specialsModel,this,coverClickListener);
        gridView.setAdapter(adapter);
    }
}
