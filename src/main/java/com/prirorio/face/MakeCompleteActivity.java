/*
 * Finishes a made video: it shows the cover and length from the intent, takes a title and
 * introduction, and posts them to the server. initData reads the intent and, for a new made video
 * that has a videoPrjId, writes its draft at once. publish chooses between editing with the id and
 * adding with path, cover and length. On a status 1 answer it sets isPublic, and for a new video
 * it saves the returned id and shareUrl into that same draft file. The publishing flag blocks a
 * second request while one is running.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;

import org.apache.http.Header;

import java.io.File;
import java.util.Map;

/**
 * The last step of making a video: the made video (path, cover imgPath, videoLength in seconds)
 * gets a title and an introduction and is published to the user's works (API.addVideo). A video
 * made here (videoPrjId) is kept in the drafts as made (status 1) until then. With isEdit, an
 * already published video (id) has its title and introduction changed (API.API_EditInfo).
 * isPublic tells the user centre that its works changed.
 */
public class MakeCompleteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this screen; it is set true after any successful publish or edit and
     * is never reset in this class.
     */
    public static boolean isPublic = false;

    private ImageView back;
    private ImageView cover;
    private EditText title;
    private EditText intro;
    private TextView length;
    private Button publish;

    private String path;
    private String imgPath;
    private String videoLength;
    private String videoPrjId;
    /**
     * Comes from the "id" extra, or for a new video from the server's answer after publishing.
     */
    private String videoId;
    private boolean isEdit;
    /**
     * True from the moment a request is sent until its success or failure callback runs.
     */
    private boolean publishing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_complete_activity);
        findViews();
        initData();
        bindListener();
    }

    @Override
    public void findViews() {
        back = (ImageView) findViewById(R.id.complete_back);
        cover = (ImageView) findViewById(R.id.complete_cover);
        title = (EditText) findViewById(R.id.complete_title);
        intro = (EditText) findViewById(R.id.complete_intro);
        length = (TextView) findViewById(R.id.complete_length);
        publish = (Button) findViewById(R.id.complete_publish);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        imgPath = intent.getStringExtra("imgPath");
        // The "img" extra is used when "imgPath" is absent.
        if (imgPath == null) {
            imgPath = intent.getStringExtra("img");
        }
        videoLength = intent.getStringExtra("videoLength");
        videoPrjId = intent.getStringExtra("videoPrjId");
        // "id" may be of any extra type and is turned into text, so a long 42 becomes "42". It is
        // null when there are no extras or no id.
        videoId = intent.getExtras() == null || intent.getExtras().get("id") == null ? null : String.valueOf(intent.getExtras().get("id"));
        isEdit = intent.getBooleanExtra("isEdit", false);
        // "videoIntro" takes priority over "intro".
        if (intent.getStringExtra("videoIntro") != null) {
            intro.setText(intent.getStringExtra("videoIntro"));
        } else if (intent.getStringExtra("intro") != null) {
            intro.setText(intent.getStringExtra("intro"));
        }
        if (imgPath != null) {
            ImageLoader.getInstance().displayImage(imgPath.startsWith("http") || imgPath.startsWith("file://") ? imgPath : "file://" + imgPath,
                    cover, FaceApplication.videoOptions);
        }
        // For example, "15" shows as "15s"; with no length the text is empty.
        length.setText(videoLength == null ? "" : videoLength + "s");
        publish.setText(isEdit ? "保存" : "发布");
        if (!isEdit && videoPrjId != null) {
            // Saved with no share url on arrival, so the video is in the drafts as made even if
            // the user leaves without publishing.
            saveDraft(null);
        }
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_back:
                finish();
                break;
            case R.id.complete_publish:
                // Stops here when Uitl.adjustHasLogin returns false.
                if (!Uitl.adjustHasLogin(this)) {
                    return;
                }
                String titleText = title.getText().toString().trim();
                // The title is trimmed first, so a title made only of spaces counts as empty.
                if (TextUtils.isEmpty(titleText)) {
                    ToastUtil.showMessage("请输入标题");
                    return;
                }
                // Taps made while a request is running are ignored.
                if (!publishing) {
                    publish(titleText, intro.getText().toString().trim());
                }
                break;
        }
    }

    private void publish(String titleText, String introText) {
        publishing = true;
        showLoadingDialogBase(isEdit ? "保存中" : "发布中", false, null, null);
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("title", titleText);
        params.put("intro", introText);
        String url;
        if (isEdit) {
            params.put("id", videoId);
            url = API.API_EditInfo;
        } else {
            params.put("path", path);
            params.put("img", imgPath);
            params.put("videoLength", videoLength);
            url = API.addVideo;
        }
        HttpUtil.post(url, params, new BaseJsonHttpResponseHandler<Map>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Map response) {
                publishing = false;
                dismissLoadingDialogBase();
                // Success needs the parsed status to equal Integer 1.
                if (response != null && Integer.valueOf(1).equals(response.get("status"))) {
                    isPublic = true;
                    if (!isEdit) {
                        // A missing id becomes the text "null", which saveDraft fails to parse as
                        // a number and does not store.
                        videoId = String.valueOf(response.get("id"));
                        saveDraft(response.get("shareUrl") == null ? null : String.valueOf(response.get("shareUrl")));
                    }
                    ToastUtil.showMessage(isEdit ? "保存成功" : "发布成功");
                    finish();
                } else {
                    // The dialog is already gone and the screen stays open, so the user can press
                    // publish again.
                    ToastUtil.showMessage(response != null && response.get("msg") != null ? String.valueOf(response.get("msg")) : "发布失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Map errorResponse) {
                publishing = false;
                dismissLoadingDialogBase();
                ToastUtil.showMessage("网络异常，请重试");
            }

            @Override
            protected Map parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // A failure body is not parsed, so errorResponse is null.
                return isFailure ? null : JSonHelper.DeserializeJsonToObject(Map.class, rawJsonData);
            }
        }, this);
    }

    /** Keeps the made video in the drafts: made (status 1), with its published id once it has one. */
    private void saveDraft(String shareUrl) {
        // Only a video that has a videoPrjId has a draft.
        if (videoPrjId == null) {
            return;
        }
        String file = SDCardUtil.getDraftsFile() + "/" + videoPrjId;
        // An existing draft is loaded so its other fields, such as the time, are kept; a new one
        // gets the project id and the current time in milliseconds.
        SecentListFile draft = JSonHelper.LoadFromFile(file, SecentListFile.class);
        if (draft == null) {
            draft = new SecentListFile();
            draft.setVideoPrjId(videoPrjId);
            draft.setTime(System.currentTimeMillis() + "");
        }
        draft.setStatue(1);
        draft.setVideoType(2);
        draft.setVideoPath(path);
        draft.setDraftIcon(imgPath == null ? null : (imgPath.startsWith("http") || imgPath.startsWith("file://") ? imgPath : "file://" + imgPath));
        draft.setVideoLength(videoLength);
        draft.setHasDownload(getIntent().getBooleanExtra("hasDownload", false));
        // On the first save this is the introduction copied from the intent; on publish it is the
        // untrimmed text typed by the user.
        draft.setVideoIntro(intro.getText().toString());
        if (videoId != null) {
            try {
                draft.setVideoId(Long.parseLong(videoId));
            } catch (NumberFormatException e) {
                // an id that is not a number is not kept
            }
        }
        // The share url is replaced only when one is given, so the save from initData, which
        // passes null, does not clear a stored one.
        if (shareUrl != null) {
            draft.setShareUrl(shareUrl);
        }
        JSonHelper.SaveToFile(file, draft);
    }
}
