/*
 * Builds a multipart request from the drawing and the screen's model and sends it through
 * ResultRequest, either to add a cloud draft or to update one. The outcome is reported only as a
 * toast.
 */
package com.prirorio.Paint.utils;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.prirorio.Paint.ActivityDataModel.DrawActivityDataModel;
import com.prirorio.Paint.DrawModel.DrawModel;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * Saves a drawing to the user's cloud drafts: its stroke data (the DrawModel message), its cover
 * image, the base image, the canvas ratio and the lesson. A drawing opened from a cloud draft
 * updates that draft.
 */
public class UploadDrawDataUtils {

    /**
     * The activity is passed to ResultRequest for the request.
     */
    private final Activity activity;

    public UploadDrawDataUtils(Activity activity) {
        this.activity = activity;
    }

    public void upLoadDrawData(DrawModel.DrawData drawData, DrawActivityDataModel model, String coverPath) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("baseImgUrl", model.getBaseImgUrl() == null ? "" : model.getBaseImgUrl());
        params.put("canvasType", model.getCanvasType());
        params.put("lessonId", model.lessonId);
        // The drawing is sent as its serialized protobuf bytes, in a file part named "draw.data".
        params.put("data", new ByteArrayInputStream(drawData.toByteArray()), "draw.data", "application/octet-stream");
        if (coverPath != null) {
            try {
                // The cover is optional. If the file is missing, the exception is printed and the
                // upload goes on without a cover.
                params.put("cover", new File(coverPath), "image/png");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        String url = API.API_addCloudDrafts;
        if (model.getDrawDataPath() != null && model.getDrawDataPath().startsWith("cloud://")) {
            params.put("draftId", model.getDrawDataPath().substring("cloud://".length()));
            url = API.API_updateCloudDrafts;
        }
        ResultRequest.send(activity, url + "?userId=" + GlobleData.G_User.getId(), params, FenghuiResultBase.class,
                new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {
                        FenghuiResultBase result = (FenghuiResultBase) obj;
                        // Only a status of 1 counts as saved. A null result or any other status
                        // shows the same message as a network failure.
                        ToastUtil.showMessage(result != null && result.getStatus() == 1 ? "已保存至云草稿" : "保存云草稿失败");
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.showMessage("保存云草稿失败");
                    }
                });
    }
}
