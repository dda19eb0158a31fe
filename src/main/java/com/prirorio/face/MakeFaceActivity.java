/*
 * Screen where the user assembles a face from components and saves it to the server and to local
 * storage. initData places a MakeManfaceFragment in the content area; each of its sub-fragments
 * holds the current choice for one component. The OK button runs finishFace, which reads a code
 * for each component, posts them with the user id, device token and app version, and on a parsed
 * reply writes the returned figure to the face folder. Only when that file write succeeds does the
 * screen set RESULT_OK and finish; any other outcome shows a failure toast and stays open.
 */
package com.prirorio.face;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.MakeManfaceFragment;
import com.prirorio.face.model.FenghuiAddFaceResult;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 制作形象界面
 */
public class MakeFaceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by getMakefaceFragmentIntance during initData; getCode depends on it, so finishFace
     * works only after initData has run.
     */
    private MakeManfaceFragment fragment;// 头像控件的管理类

    private ImageView makefaceBack;
    private ImageView makeFaceOk;
    private DialogUtil.MyAlertDialog dialog;

    private AlertDialog dialogSaveFail;


    private View view_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makeface);
        findViews();
        initData();
        // bindListener follows findViews because it attaches listeners to the views found there.
        bindListener();
    }

    @Override
    public void bindListener() {
        makefaceBack.setOnClickListener(this);
        makeFaceOk.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);
        makefaceBack = (ImageView) findViewById(R.id.makeface_back);
        makeFaceOk = (ImageView) findViewById(R.id.makeface_ok);
    }

    @Override
    public void initData() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container.
        tx.replace(R.id.makeface_content, getMakefaceFragmentIntance());
        tx.commit();
    }


    /**
     * 创建MakeManfaceFragment
     */
    public Fragment getMakefaceFragmentIntance() {
        fragment = new MakeManfaceFragment();
        return fragment;
    }


    /**
     * 获取选中的形象组件的code，未选中时取默认code
     *
     * @param position 形象组件的位置
     */
    private String getCode(int position) {
        // position indexes the fragment list directly and must be within its size; finishFace uses
        // 0 through 6.
        FenghuiFaceComponentType.FenghuiFaceComponentItem item = fragment
                .getFragmentList().get(position).getCurSelItem();
        // With nothing chosen the default at the same index is used, e.g. position 1 with no
        // selection sends defaultCodes[1] as hairCode.
        return item == null ? MakeManfaceFragment.defaultCodes[position] : item
                .getCode();
    }

    /**
     * 添加形象
     */
    private void finishFace() {
        // The progress dialog is made once and reused; the callbacks only hide it, and onDestroy
        // dismisses it.
        if (dialog == null) {
            dialog = DialogUtil.createDialog(MakeFaceActivity.this);
        }
        if (dialog != null) {
            dialog.show();
        }

        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        // Index mapping used by the request: 0 face, 1 hair, 2 eye, 3 eyebrow, 4 nose, 5 mouth, 6
        // cloth.
        params.put("hairCode", getCode(1));
        params.put("clothCode", getCode(6));
        params.put("faceCode", getCode(0));
        params.put("eyeBowCode", getCode(3));
        params.put("eyeCode", getCode(2));
        params.put("noseCode", getCode(4));
        params.put("mouthCode", getCode(5));

        SharedPreferences settings = getApplicationContext().getSharedPreferences("umeng_push", MODE_PRIVATE);
        // An empty string is sent when no device token has been saved.
        String deviceToken = settings.getString("deviceToken","");
        params.add("deviceToken", deviceToken);
        String ver = Uitl.getVersionName(getApplicationContext());
        params.add("ver", ver);
        HttpUtil.post(API.API_ADDFace, params, new BaseJsonHttpResponseHandler<FenghuiAddFaceResult>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiAddFaceResult errorResponse) {
                if (dialog != null) {
                    dialog.hide();
                }
                addFaceFail();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiAddFaceResult response) {
                // A null response means parseResponse could not read the JSON, which is treated as
                // a failure.
                if (response != null) {
                    addFaceSuccess(response);
                } else {
                    addFaceFail();
                }
                if (dialog != null) {
                    dialog.hide();
                }
            }

            @Override
            protected FenghuiAddFaceResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                FenghuiAddFaceResult result = null;

                // Parse errors are logged and turned into null, so onSuccess routes them to
                // addFaceFail instead of throwing.
                try {
                    result = JSonHelper
                            .DeserializeJsonToObject(FenghuiAddFaceResult.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }

                return result;
            }
        }, this);
    }

    /**
     * 添加形象失败
     */
    private void addFaceFail() {
        Toast.makeText(this, "添加形象失败", Toast.LENGTH_LONG).show();
    }


    /**
     * 添加形象成功
     *
     * @param face
     */
    private void addFaceSuccess(FenghuiAddFaceResult face) {

        // The figure is saved under its server id in the face folder; the boolean result decides
        // between success and failure.
        boolean ret = JSonHelper.SaveToFile(SDCardUtil.getFaceFolder() + "/"
                + face.getFigure().getId(), face.getFigure());
        // RESULT_OK is returned only when the local copy was written, even though the server has
        // already accepted the face.
        if (ret) {
            Toast.makeText(this, "添加形象成功", Toast.LENGTH_LONG).show();
            this.setResult(RESULT_OK);
            this.finish();
        } else {
            Toast.makeText(this, "添加形象失败", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed here so no window outlives the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (dialogSaveFail != null) {
            dialogSaveFail.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.makeface_back:
                finish();
                break;
            case R.id.makeface_ok:
                finishFace();
                break;

            default:
                break;
        }
    }


}
