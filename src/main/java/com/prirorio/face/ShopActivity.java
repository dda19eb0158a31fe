/*
 * Shows one VideoBgModelFragment. The fragment's list type comes from the launching intent's
 * "type" extra, and the title and edit button are set to match that type. Tapping edit takes the
 * fragment's panel list, drops status-4 items, and hands the result to EditMaterialLib through the
 * static EditMarterialAdapter.editPanlList. The ids that come back are then removed from the list
 * captured at that click. findViews must run before initData, because initData builds the fragment
 * from the type that findViews stores. While type 4 is shown, onNewIntent adds a panel built from
 * intent extras.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.adapter.EditMarterialAdapter;
import com.prirorio.face.fragments.VideoBgModelFragment;
import com.prirorio.face.model.FenghuiPanls;
import com.prirorio.face.utils.ImmersedStatusbarUtils;

import java.util.ArrayList;

/**
 * 商城
 */
public class ShopActivity extends BaseActivity implements android.view.View.OnClickListener{



	/**
	 * Read from the "type" extra in findViews. With no extra it is 0, which matches no branch, so
	 * the title stays unset and the edit button keeps its layout visibility.
	 */
	private int type=0;
    /**
     * Request code shared by startActivityForResult in onClick and the check in onActivityResult.
     */
    public static final int EDITMARTERIAL=10000;


	private boolean isShop;// 是否从商城过来，true是从商城进入的，不可编辑，false可编辑


	private VideoBgModelFragment fragment;
	private TextView title;
	private ImageView back, edite;
	private View view_top;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.shop_activity);
		// Order matters: initData reads type and isShop, which findViews sets, and bindListener
		// needs the back and edit views that findViews looks up.
		findViews();
		initData();
		bindListener();
	}


	@Override
	public void bindListener() {
		back.setOnClickListener(this);
		edite.setOnClickListener(this);
	}



	@Override
	public void findViews() {
		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);
		back = (ImageView) findViewById(R.id.titile_back);
		title = (TextView) findViewById(R.id.title_text);
		edite = (ImageView) findViewById(R.id.titile_edite);
		Intent in = getIntent();
		// Always false here, so the back button clears the shared edit list and the fragment gets
		// isShop false.
		isShop = false;
		type = in.getIntExtra("type",0);
		if (2==type) {   //背景图
			title.setText("背景图");
			edite.setVisibility(View.VISIBLE);
		}else if (1==type) {  //视频模板
			edite.setVisibility(View.VISIBLE);
			title.setText("视频模板");
		}else if (4==type) { //短视频
			title.setText("短视频");
			edite.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取fragment
	 */
	public VideoBgModelFragment getFragmentInstence( int type)
	{
		// The fragment reads its arguments by the keys "tragetType" and "isShop", spelled exactly
		// like this. Each call builds a new instance.
		VideoBgModelFragment fragment = new VideoBgModelFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tragetType", type);
		bundle.putBoolean("isShop", isShop);
		fragment.setArguments(bundle);
		return fragment;

	}



	@Override
	public void initData() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		fragment = getFragmentInstence(type);
		// replace rather than add, so R.id.content ends up holding just this fragment.
		ft.replace(R.id.content, fragment);
		ft.commit();
	}

    /**
     * Holds the list object taken from the fragment at the last edit click, so onActivityResult
     * removes ids from that same object.
     */
    ArrayList<FenghuiPanls.Panl> panls = null;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titile_back:
                if(!isShop){
                    // editPanlList is a static field shared with EditMarterialAdapter. Clearing
                    // and nulling it on leaving stops the items from reaching a later screen
                    // through it.
                    if(EditMarterialAdapter.editPanlList!=null){
                        EditMarterialAdapter.editPanlList.clear();
                        EditMarterialAdapter.editPanlList=null;
                    }
                }
                finish();
                break;
            case R.id.titile_edite:// 编辑按钮
                Intent intent = new Intent(ShopActivity.this,EditMaterialLib.class);
                intent.putExtra("title",title.getText().toString());
                panls=fragment.getPanList();
                // checkPnals returns a new list holding the same item objects, with status-4 items
                // left out.
                EditMarterialAdapter.editPanlList = checkPnals(panls);
                startActivityForResult(intent,EDITMARTERIAL);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == EDITMARTERIAL && resultCode == RESULT_OK) {
            // "ids" is a comma-separated string of integer ids; for example "3,7" removes the
            // panels with id 3 and 7 from panls. Integer.parseInt throws if a piece is not a
            // number.
            String ids = data.getStringExtra("ids");
            ArrayList<FenghuiPanls.Panl> delData = new ArrayList<FenghuiPanls.Panl>();
            if (!TextUtils.isEmpty(ids)) {
                String strs[] = ids.split(",");
                for (String socIdStr : strs) {
                    // If no edit click has captured a list yet, the method returns and nothing is
                    // removed.
                    if(panls==null){
                        return;
                    }
                    for (int i=0;i<panls.size();i++) {
                        if (Integer.parseInt(socIdStr) == panls.get(i).getId()) {
                            panls.remove(i);
                        }

                    }

                }
            }

        }
    }

    /**
     * Never returns null: null input gives an empty list. For example, items with statuses [0,4,1]
     * give a list of the first and third items.
     */
    public ArrayList<FenghuiPanls.Panl> checkPnals(ArrayList<FenghuiPanls.Panl> panls){
        ArrayList<FenghuiPanls.Panl> panlList =new ArrayList<FenghuiPanls.Panl>();
        if(panls!=null){
            for (FenghuiPanls.Panl item:panls){
                if(item.getStatus()!=4){
                    panlList.add(item);
                }
            }
        }


        return panlList;
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // Acts only when this screen shows type 4 and the intent carries "clipCode". The id
        // defaults to -1 when missing. Status 0 keeps the new panel in later checkPnals results.
        if(intent.hasExtra("clipCode")&&type==4){
            String code = intent.getStringExtra("clipCode");
            String panelImg = intent.getStringExtra("panelImg");
            int id = intent.getIntExtra("id",-1);
            String name = intent.getStringExtra("name");
            String videoPath = intent.getStringExtra("videoPath");
            FenghuiPanls.Panl panl = new FenghuiPanls.Panl();
            panl.setCode(code);
            panl.setPanelImg(panelImg);
            panl.setId(id);
            panl.setName(name);
            panl.setStatus(0);
            panl.setVideoPath(videoPath);
            panl.setTargetType(4);
            fragment.addPanel(panl);
        }

        super.onNewIntent(intent);
    }


}
