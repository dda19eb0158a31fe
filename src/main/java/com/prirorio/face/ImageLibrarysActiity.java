/*
 * Lists the server's gallery images by name; when one is tapped, it loads the image and returns it
 * with RESULT_OK. When opened with "from_category_flag", the image is saved to a file under the
 * scene temp folder and only its file name is returned. Otherwise the bitmap is left in a static
 * field of MakeVideoActivity. Image URLs are kept in a list parallel to the rows, so a row's
 * position picks its URL.
 */
package com.prirorio.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.fasterxml.jackson.databind.JsonNode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.prirorio.face.common.API;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络相册: the server's images. A picked image is loaded and handed back with RESULT_OK: to the
 * find-view screen ("from_category_flag") saved under face3d/scene/tempimage with its file name in
 * "CropImagePath", to the 2D maker in MakeVideoActivity.resultBitmap.
 */
public class ImageLibrarysActiity extends ProfileListActivity {

    /**
     * Filled in the same order as addRow, so index i is the URL of row i; it is cleared on each
     * show so a reload doesn't shift the indexes.
     */
    private final List<String> urls = new ArrayList<>();

    @Override
    protected String title() {
        return "网络相册";
    }

    @Override
    protected String url() {
        return API.API_GET_RECOGMENT_PHOTO;
    }

    @Override
    public void initData() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(urls.get(position));
            }
        });
        super.initData();
    }

    @Override
    protected void show(JsonNode answer) {
        urls.clear();
        for (JsonNode image : answer.path("images")) {
            urls.add(image.path("imgUrl").asText());
            addRow(image.path("name").asText(), "");
        }
        header.setText("选择一张图片");
    }

    private void pick(String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Intent result = new Intent();
                if (getIntent().getBooleanExtra("from_category_flag", false)) {
                    String name = System.currentTimeMillis() + "_tempimage.jpg";
                    // The timestamped name makes each pick a new file. If saving fails, a toast is
                    // shown and the screen stays open with no result.
                    if (!FileUtil.saveBitmapToLocal(bitmap, FaceApplication.download_selected_sdcard + "/face3d/scene/tempimage/" + name)) {
                        ToastUtil.showMessage("图片保存失败~");
                        return;
                    }
                    // Only the file name goes back, so the caller has to join it with the same
                    // folder.
                    result.putExtra("CropImagePath", name);
                } else {
                    MakeVideoActivity.resultBitmap = bitmap;
                }
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load leaves the screen open for another pick.
                ToastUtil.showMessage("获取图片失败~");
            }
        });
    }
}
