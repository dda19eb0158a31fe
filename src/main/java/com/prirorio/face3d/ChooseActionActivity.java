/*
 * Shows as a grid the actions of the first controller in an actor file read from a fixed external
 * storage path, and returns the tapped action to the caller as a '&'-joined string. Without an
 * "actorName" extra the activity closes at once.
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

public class ChooseActionActivity extends Activity  {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_action);

		Intent intent=getIntent();
		String actorName=null;
		StringBuffer sb=new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory());
		sb.append("/.fenghuibiaoqing/face3d/tmp/1.txt");
		if(intent!=null){
			actorName=intent.getStringExtra("actorName");
		}
		if(actorName!=null){
		  // The file path does not depend on the actor name; the name only decides whether the
		  // grid is shown.
		  final ActorDetailModel actorDetailModel=JSonHelper.LoadFromFile(sb.toString(),ActorDetailModel.class);
			GridView gview=(GridView) findViewById(Util.getViewId("gridview",this));
			gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			View.OnClickListener listener=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActorDetailModel.Action action=(ActorDetailModel.Action) v.getTag();
					Intent intent=new Intent();
					// An action named "wave" that moves gives "controller/1/controller&wave&1"; a
					// non-moving one ends in 0.
					intent.putExtra("pathAndNameAndisMoveAction", "controller/1/controller&"+action.actionName+"&"+(action.isMove()?1:0));
					setResult(RESULT_OK,intent);
					finish();
				}
			};
			gview.setAdapter(new ActionAdapter(actorDetailModel.controllers.get(0), ChooseActionActivity.this,listener));
		}else{
			finish();
		}
		
	}
	
}
