/*
 * Shows the adapter's panels in a grid, where a tap checks or unchecks a panel. The delete button
 * gathers the checked panels' ids and sends them in one request, with a loading dialog shown while
 * it runs. On success the screen returns the same id string to its caller and closes. On failure
 * it stays open with the selection unchanged.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.adapter.EditMarterialAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;
import com.prirorio.face.model.FenghuiPanls;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.ToastUtil;

/**
 * 编辑素材: the user's panels of one kind (from {@link EditMarterialAdapter#editPanlList}), of which
 * the checked ones are deleted on the server. The result (RESULT_OK) names the deleted panels'
 * ids, comma-separated, in "ids".
 */
public class EditMaterialLib extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView delete;
    private GridView grid;
    private EditMarterialAdapter adapter;
    private DialogUtil.MyAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_material_lib);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        // findViews runs from onCreate after setContentView, so view_top already exists when it is
        // passed here.
        ImmersedStatusbarUtils.initAfterSetContentView(this, findViewById(R.id.view_top));
        back = (ImageView) findViewById(R.id.titile_back);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        delete = (TextView) findViewById(R.id.edit_delete);
        grid = (GridView) findViewById(R.id.edit_grid);
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        delete.setOnClickListener(this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only flips the panel's chose flag and redraws the grid. Nothing is sent
                // until delete is pressed.
                FenghuiPanls.Panl panl = adapter.getItem(position);
                panl.setChose(!panl.isChose());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // The grid's click listener reads this field, and it is set before the grid can report any
        // click.
        adapter = new EditMarterialAdapter(this);
        grid.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only back and delete use this listener, so every other click is taken as delete.
        if (v.getId() == R.id.titile_back) {
            finish();
            return;
        }
        // Joins the checked panels' ids with commas and no comma in front. For example, checked
        // panels 4 and 9 give "4,9". The builder is final because the callback reuses it for the
        // result.
        final StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).isChose()) {
                ids.append(ids.length() == 0 ? "" : ",").append(adapter.getItem(i).getId());
            }
        }
        // With nothing checked, a toast is shown and no request or dialog starts.
        if (ids.length() == 0) {
            ToastUtil.showMessage("请选择要删除的素材");
            return;
        }
        // One dialog is created and then reused by later attempts. Both callbacks dismiss it
        // before anything else.
        if (dialog == null) {
            dialog = DialogUtil.createDialog(this);
        }
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("ids", ids.toString());
        ResultRequest.send(this, API.deletePanel, params, FenghuiResultBase.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                dialog.dismiss();
                FenghuiResultBase result = (FenghuiResultBase) obj;
                if (result != null && result.getStatus() == 1) {
                    ToastUtil.showMessage("删除成功");
                    // The caller receives exactly the id string that was sent for deletion.
                    setResult(RESULT_OK, new Intent().putExtra("ids", ids.toString()));
                    finish();
                } else {
                    ToastUtil.showMessage("删除失败");
                }
            }

            @Override
            public void onFail() {
                dialog.dismiss();
                ToastUtil.showMessage("删除失败");
            }
        });
    }
}
