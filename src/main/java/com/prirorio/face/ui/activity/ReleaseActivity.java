/*
 * onCreate wires the views, then initData shows a preview from the Intent extras. A tap on publish
 * checks the text, builds a multipart RequestParams from the same extras, the image file and any
 * recorded stroke data, and sends it through ResultRequest. A loading dialog and the disabled
 * publish button last until the answer comes back. On success it closes the drawing screens
 * through FaceApplication and then itself; on failure it stays open so the user can try again.
 */
package com.prirorio.face.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.prirorio.Paint.PaintCustomView.TextureDrawReplayView;
import com.prirorio.face.BaseActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * 发布: publishes a finished drawing ("path", its image) with the words the user writes: its kind
 * ("publishType" 2, a drawing), the lesson it is homework for ("lessonId", its labels
 * "labelString"), whether it is original ("isOriginal"), the canvas ratio ("canvasType") and size,
 * and its stroke data for replay. Published, it closes the drawing boards.
 */
public class ReleaseActivity extends BaseActivity implements View.OnClickListener {

    private EditText content;
    private TextView labels;
    private TextView publish;
    private DialogUtil.MyAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViews, since every findViewById lookup there reads this layout.
        setContentView(R.layout.activity_release);
        findViews();
        // Runs after findViews because it sets a listener on publish, which is null until
        // findViews has run.
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        // Applied after setContentView, because it needs the view_top view from the layout.
        ImmersedStatusbarUtils.initAfterSetContentView(this, findViewById(R.id.view_top));
        ((TextView) findViewById(R.id.title_text)).setText("发布");
        content = (EditText) findViewById(R.id.release_content);
        labels = (TextView) findViewById(R.id.release_labels);
        publish = (TextView) findViewById(R.id.release_publish);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.titile_back).setOnClickListener(this);
        publish.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String path = getIntent().getStringExtra("path");
        // No path means no preview. An unreadable file makes decodeFile return null, which leaves
        // the ImageView empty.
        if (path != null) {
            ((ImageView) findViewById(R.id.release_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
        String labelString = getIntent().getStringExtra("labelString");
        // Turns the comma list into hashtags: "猫,风景" becomes "#猫 #风景". A space after a comma stays
        // in, so "a, b" becomes "#a # b"; a null or empty extra shows nothing.
        labels.setText(TextUtils.isEmpty(labelString) ? "" : "#" + labelString.replace(",", " #"));
        ((TextView) findViewById(R.id.release_original)).setText(getIntent().getBooleanExtra("isOriginal", true) ? "原创" : "填色");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titile_back) {
            finish();
        } else if (v.getId() == R.id.release_publish) {
            publish();
        }
    }

    private void publish() {
        // Trimmed so that text made only of spaces or newlines counts as empty and is refused.
        String text = content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showMessage("说点什么吧");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("content", text);
        // Each missing extra falls back to a default: publishType 2, lessonId 0, canvasType 0 and
        // width and height 0.
        params.put("publishType", getIntent().getIntExtra("publishType", 2));
        params.put("lessonId", getIntent().getIntExtra("lessonId", 0));
        // Sent as the raw comma list, not in the "#" form shown on screen; a missing extra sends
        // "".
        params.put("labels", getIntent().getStringExtra("labelString") == null ? "" : getIntent().getStringExtra("labelString"));
        // Defaults to true, the same default initData uses for the label, so the screen and the
        // request agree when the extra is absent.
        params.put("isOriginal", getIntent().getBooleanExtra("isOriginal", true) ? 1 : 0);
        params.put("canvasType", getIntent().getIntExtra("canvasType", 0));
        params.put("width", getIntent().getIntExtra("mSurfaceWidth", 0));
        params.put("height", getIntent().getIntExtra("mSurfaceHeight", 0));
        try {
            // A null path makes new File throw NullPointerException, and a missing file throws
            // FileNotFoundException. Both are caught here and return before the dialog shows or
            // the button is disabled.
            params.put("image", new File(getIntent().getStringExtra("path")), "image/png");
        } catch (FileNotFoundException | NullPointerException e) {
            ToastUtil.showMessage("图片不存在");
            return;
        }
        // Read from a static field of TextureDrawReplayView, so it is whatever was last stored
        // there; when it is null the request goes without the data part.
        if (TextureDrawReplayView.mDrawData != null) {
            params.put("data", new ByteArrayInputStream(TextureDrawReplayView.mDrawData.toByteArray()), "draw.data",
                    "application/octet-stream");
        }
        // Made once and reused, so a retry after a failure shows the same dialog.
        if (dialog == null) {
            dialog = DialogUtil.createDialog(this);
        }
        dialog.show();
        // Stops a second tap from sending the drawing again while a request runs. Only the two
        // failure paths enable it again; on success the screen closes.
        publish.setEnabled(false);
        // userId goes in the query string as well as in the form fields.
        ResultRequest.send(this, API.API_publishBackImg + "?userId=" + GlobleData.G_User.getId(), params,
                FenghuiResultBase.class, new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {
                        dialog.dismiss();
                        FenghuiResultBase result = (FenghuiResultBase) obj;
                        // A null answer, or any status other than 1, is handled as a failure.
                        if (result != null && result.getStatus() == 1) {
                            ToastUtil.showMessage("发布成功");
                            // The drawing screens are closed before this one finishes, so none of
                            // them comes back into view.
                            FaceApplication.getInstance().finishDrawActivities();
                            finish();
                        } else {
                            publish.setEnabled(true);
                            ToastUtil.showMessage("发布失败");
                        }
                    }

                    @Override
                    public void onFail() {
                        // Network or parse failures end here. The dialog is dismissed and the
                        // button enabled, so the same content can be sent again.
                        dialog.dismiss();
                        publish.setEnabled(true);
                        ToastUtil.showMessage("发布失败");
                    }
                });
    }
}
