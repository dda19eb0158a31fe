/*
 * Lets the user edit a video's tags in a CloudEditText, pick from server-recommended tags, and
 * return the result to the caller. initData builds the views first and then loads the data. Tags
 * passed in under the "EditLabel" extra are drawn as spans. A request to the recommended-tags API
 * fills a grid whose adapter shares the selected list and the edit text. The right-hand navigation
 * button collects the tags from the edit text and, if there are no more than ten, returns them
 * under the same extra key with result code 2.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.adapter.LabelAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.customviews.CloudEditText;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.EditAction;
import com.prirorio.face.model.EditLabelResult;
import com.prirorio.face.model.Label;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

public class EditLabelActivity extends com.prirorio.face.base.baseActivity.BaseActivity {
    private Activity mActivity;
    private CloudEditText cloudEditText;
    private ArrayList<Label> editLabels;
    private LabelAdapter labelAdapter;
    private ArrayList<String> label_list;
    private GridView gv;
    private TextView mTvTitle, navigation_right;
    private View viewTop;
    private ImageView ivTopBg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editlabel;
    }

    @Override
    protected int getTopViewLayout() {
        // Both top-view getters return 0; initView finds the top bar views itself and sets their
        // visibility.
        return 0;
    }

    @Override
    protected int getTopViewBgLaout() {
        return 0;
    }

    private void initView() {
        mActivity = this;
        label_list = new ArrayList<>();
        editLabels = new ArrayList<>();
        viewTop = findViewById(R.id.navigation_view_top);
        ivTopBg = (ImageView) findViewById(R.id.navigation_top_bg);
        navigation_right = (TextView) findViewById(R.id.navigation_right);
        // The status-bar spacer and its background show only on KitKat (API 19) and later and are
        // hidden below it. ivTopBg is not null-checked, so it must exist whenever viewTop does.
        if (viewTop != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                viewTop.setVisibility(View.VISIBLE);
                ivTopBg.setVisibility(View.VISIBLE);
            } else {
                viewTop.setVisibility(View.GONE);
                ivTopBg.setVisibility(View.GONE);
            }
        }
        navigation_right.setVisibility(View.VISIBLE);
        navigation_right.setText("完成");
        // Clears the compound drawables so the button shows only its text.
        navigation_right.setCompoundDrawables(null, null, null, null);
        cloudEditText = (CloudEditText) findViewById(R.id.et_lable);
        mTvTitle = (TextView) findViewById(R.id.navigation_title);
        mTvTitle.setText("标签");
        gv = (GridView) findViewById(R.id.gv);
        navigation_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MakeCompleteActivity.class);
                // Reads the tags from the edit text at the moment of the tap, replacing the list
                // loaded in initDatas.
                label_list = (ArrayList<String>) cloudEditText
                        .getAllReturnStringList();
                // More than ten tags keeps the screen open with a toast, while ten or fewer are
                // returned with result code 2. For example, 11 tags are rejected and 10 are sent.
                if(label_list.size()>10){
                    ToastUtil.showMessage("标签最多添加10个");
                }else {
                    Log.e("devlog", "lab:=====" + label_list.toString());
                    intent.putStringArrayListExtra("EditLabel",
                            label_list);
                    EditLabelActivity.this.setResult(2, intent);
                    finish();
                }
            }
        });
        ImageView navigation_back = (ImageView) findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // initView must run first, because initDatas uses cloudEditText and gv and only initView
        // looks them up.
        initView();
        initDatas();
    }

    protected void initDatas() {
        // Null when the caller passes no tags. The Runnable checks for that, and the same
        // reference is handed to LabelAdapter.
        label_list = getIntent().getStringArrayListExtra("EditLabel");
        // Posting queues the span insertion on the edit text's message queue instead of running it
        // during setup.
        cloudEditText.post(new Runnable() {
            @Override
            public void run() {
                if (label_list != null) {
                    Log.e("devlog ", "已选标签：" + label_list.toString());
                    for (int i = 0; i < label_list.size(); i++) {
                        cloudEditText.addSpan(label_list.get(i),
                                label_list.get(i));
                        // Spans are flushed after each label is added, not once at the end.
                        cloudEditText.flushSpans();
                    }
                }
            }
        });
        EditAction.getEditLabel(this, API.API_Recommended_Tags, new HttpRequesInterface() {

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    EditLabelResult editLabelResults = (EditLabelResult) obj;
                    Log.e("devlog", "editLable数据：" + editLabelResults.toString());
                    if (editLabelResults != null) {
                        editLabels = editLabelResults.getLabel();
                        // A null result, a null or empty tag list and a failed request all end
                        // with the same no-recommendations toast. The grid gets an adapter only
                        // when at least one tag came back.
                        if (editLabels != null && editLabels.size() != 0) {
                            labelAdapter = new LabelAdapter(mActivity, editLabels, label_list, cloudEditText);
                            gv.setAdapter(labelAdapter);
                        } else {
                            ToastUtil.showMessage("无推荐标签");
                        }
                    } else {
                        ToastUtil.showMessage("无推荐标签");
                    }
                } else {
                    ToastUtil.showMessage("无推荐标签");
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("无推荐标签");
            }
        });
    }
}
