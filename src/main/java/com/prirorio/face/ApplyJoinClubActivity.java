/*
 * Sends a request to join a club. It reads clubId and inviterId from the launching Intent and
 * shows a top bar with a back icon and a "send" button. On send, it posts the typed reason through
 * ApplyJoinClub.applyJoinClub while a progress dialog is shown. Status 1 sets RESULT_OK and
 * finishes; every other outcome shows a toast and stays on screen. The alertDialog field is shared
 * by applyJoin, its callbacks and onDestroy, which dismiss it so that no dialog outlives its
 * request or the activity.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prirorio.face.common.API;
import com.prirorio.face.customviews.TopBarView;
import com.prirorio.face.httpRequest.ApplyJoinClub;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.ToastUtil;

public class ApplyJoinClubActivity extends BaseActivity{

    private View view_top;
    private TopBarView topBarView ;
    private EditText applyResonTEdit;
    private int clubId;
    private String inviterId;
    private DialogUtil.MyAlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_join_club_activity);
        // findViews looks up views, so it must run after setContentView.
        findViews();

    }

    @Override
    public void bindListener() {

    }

    private void initTopBar(TopBarView topBarView){

        topBarView.setLeftIcon(View.VISIBLE,R.drawable.selector_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topBarView.setTitle("申请加入");
        // The right icon is hidden, leaving the right-side text as the only action.
        topBarView.setRightIcon(View.GONE,0,null);
        topBarView.setRightText(View.VISIBLE, "发送",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyJoin();
            }
        });

    }


    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        topBarView = (TopBarView)findViewById(R.id.topbar);
        applyResonTEdit = (EditText)findViewById(R.id.apply_reson);

        initTopBar(topBarView);
        // Defaults to 0 when the extra is absent. inviterId is null if no string extra was passed,
        // and it is sent as is.
        clubId = getIntent().getIntExtra("clubId",0);
        inviterId = getIntent().getStringExtra("inviterId");
    }

    public void applyJoin(){
        // Dismisses any dialog from an earlier tap before creating a new one, so repeated sends do
        // not stack dialogs.
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
        alertDialog = DialogUtil.createDialog(this);
        alertDialog.show();
        String url = API.appJoinClub;
        String reson = applyResonTEdit.getText().toString();
        if(reson==null){
            reson = "";
        }
        // onFinish does nothing, so dismissing the dialog is left to onFail and onSuccess.
        ApplyJoinClub.applyJoinClub(this,url, clubId, inviterId,reson,new HttpRequesInterface() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                if(alertDialog!=null){
                    alertDialog.dismiss();
                }
                ToastUtil.showToastMessage(ApplyJoinClubActivity.this,"发送失败");
            }

            @Override
            public void onSuccess(final Object obj) {
                if(alertDialog!=null){
                    alertDialog.dismiss();
                }
                if(obj!=null){
                    // The cast assumes the request helper delivers a FenghuiResultBase on success.
                    FenghuiResultBase resultBase = (FenghuiResultBase) obj;
                    // Only status 1 counts as accepted. Any other status appends the server's
                    // message to the failure toast.
                    if(resultBase.getStatus()==1){
                        ToastUtil.showToastMessage(ApplyJoinClubActivity.this,"已发送");
                        // Lets a caller that used startActivityForResult learn that the request
                        // was sent.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        ToastUtil.showToastMessage(ApplyJoinClubActivity.this,"发送失败"+ resultBase.getMsg());
                    }

                }else{
                    ToastUtil.showToastMessage(ApplyJoinClubActivity.this,"发送失败");
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog still showing when the activity is destroyed is not left
        // attached to a dead window.
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
