/*
 * Lets the user pick an actor: it reads an ActorsModel from a JSON text file in external storage,
 * shows it in a grid through ActorAdapter, and on a cover tap returns that actor's path to the
 * calling activity as the "actorPath" extra with RESULT_OK, then finishes.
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

public class ActorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actor1);

        ActorsModel actorsModel;
        actorsModel = JSonHelper.LoadFromFile(Environment.getExternalStorageDirectory() +"/.fenghuibiaoqing/face3d/tmp/actorModels.txt",ActorsModel.class);

        GridView gridView = (GridView) findViewById(Util.getViewId("gridview",this));
        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        View.OnClickListener coverClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ActorAdapter stores the bound ActorModel in each cover's tag, which is how the
                // tapped actor is found.
                ActorsModel.ActorModel actorModel = (ActorsModel.ActorModel) v.getTag();
                Intent intent = new Intent();
                // Concatenation with an empty string makes the extra a String whatever path's
                // type; a null path becomes the text "null".
                intent.putExtra("actorPath", ""+actorModel.path);
                setResult(RESULT_OK,intent);
                finish();
            }
        };
        ActorAdapter adapter = new ActorAdapter(actorsModel, this, coverClickListener);
        gridView.setAdapter(adapter);
    }
}
