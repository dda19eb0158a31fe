/*
 * Checks the server for newer versions of the current user's downloaded items. It serializes the
 * local records to JSON, appends them URL-encoded to the update API, and updates each returned
 * item that exists locally with the server's metadata and an update flag. The calling thread runs
 * its own Looper until either callback quits it, so run blocks until the request finishes. Every
 * other Task method is a no-op, and the task reports a null id and status 0.
 */
package com.prirorio.face.scenedownload;

import android.os.Looper;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.CategoryItemSourceResult;
import com.prirorio.face.model.GetCategorySourceAction;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.videodownload.Task;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CheckUpdateTask extends Task {

    @Override
    public String getTaskId() {
        return null;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public void cancelTask() {

    }

    @Override
    public void deleteTask() {

    }

    @Override
    public void setUpStatus(int upStatus) {

    }

    @Override
    public void run() {
        // Only the records stored for the signed-in user (GlobleData.G_User) are checked.
        List<BaseCache> listDownloadedAndUpdate = FaceApplication.sceneDownModel.listDownloadedAndUpdate(GlobleData.G_User.getId());
        if (listDownloadedAndUpdate == null || listDownloadedAndUpdate.size() == 0) {
            return;
        }
        String downloadedVersionJson = FileUtil.readListToJson(listDownloadedAndUpdate);
        if (TextUtils.isEmpty(downloadedVersionJson)) {
            return;
        }
        // Looper.prepare throws if the thread already has a looper, so this must run on a thread
        // without one, such as a plain worker thread.
        Looper.prepare();
        final Looper looper = Looper.myLooper();
        // The one-argument URLEncoder.encode uses the platform default charset.
        String url = API.API_CHECK_UPDATE_BY_VERSION + URLEncoder.encode(downloadedVersionJson);
        GetCategorySourceAction.getCategorySourceAction(FaceApplication.getApplication(), url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object data) {
                // Quitting first makes Looper.loop return after this callback, while the rest of
                // the method still runs.
                looper.quit();

                if (data != null) {
                    CategoryItemSourceResult categoryItemSourceResult = (CategoryItemSourceResult) data;
                    ArrayList<CategoryItemSource> listUpdateData = categoryItemSourceResult.getThreeDResource();
                    if (listUpdateData == null || listUpdateData.size() == 0) {
                        return;
                    }
                    for (CategoryItemSource itemSource : listUpdateData) {
                        if (itemSource == null) {
                            continue;
                        }
                        // Local records are keyed by the item id joined with the user id, so only
                        // items this user has stored are found.
                        BaseCache scene = FaceApplication.sceneDownModel.getById(itemSource.getId() + GlobleData.G_User.getId());
                        /**
                         * 本地不存在该动作则跳过
                         */
                        if (scene == null) {
                            continue;
                        }
                        // Up state 1 flags the record as having an update; the new zip URL, icon,
                        // size and version replace the stored ones.
                        scene.setUpState(1);
                        scene.setZipUrl(itemSource.getZipPath());
                        scene.setImg(itemSource.getIcon());
                        scene.setSize(itemSource.getSize());
                        scene.setUserName(itemSource.getUserName());
                        scene.setFlag(itemSource.getFlag());
                        scene.setTitle(itemSource.getTitle());
                        scene.setVersion(itemSource.getVersion());
                        FaceApplication.sceneDownModel.updateAllOrInsert(scene);
                    }
                }
            }

            @Override
            public void onFail() {
                looper.quit();
            }
        });

        try {
            // Blocks until one of the callbacks calls quit; an AndroidRuntimeException is printed,
            // not rethrown.
            Looper.loop();
        } catch (AndroidRuntimeException e) {
            e.printStackTrace();
        }
    }
}
