/*
 * Lets the user pick a user-centre background, either from a server list or from a cropped gallery
 * photo, and returns the choice with result code 1111. The inherited list screen supplies action,
 * list, header and addRow; show turns the JSON answer into rows. It also fills paths in row order,
 * so a tapped position maps to that image's server path. A photo takes two round trips, pick then
 * crop, and the final result carries only a success flag, not an image.
 */
package com.prirorio.face;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirorio.face.common.API;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换背景: the server's background images for the user centre, or one of the user's own photos.
 * Picking a server image returns result 1111 with its path in "image_path" (the one shown now,
 * passed in "image_path", is marked); a photo goes through cropping (CropActivity leaves the crop
 * in UserCenterFourPointTwo.resultBitmap) and returns 1111 with "success_local".
 */
public class UserBgLibsActivity extends ProfileListActivity {

    /**
     * Request codes told apart in onActivityResult: PICK_PHOTO for the gallery, CROP for the
     * cropping screen.
     */
    private static final int PICK_PHOTO = 1, CROP = 2;
    /**
     * Server paths in row order; tapping row n returns paths.get(n).
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    protected String title() {
        return "更换背景";
    }

    @Override
    protected String url() {
        return API.API_GET_RECOGMENT_PHOTO;
    }

    @Override
    public void initData() {
        action.setText("从相册选择");
        action.setVisibility(View.VISIBLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the image's "path" field; "imgUrl" is only used to spot the current
                // background.
                setResult(1111, new Intent().putExtra("image_path", paths.get(position)));
                finish();
            }
        });
        // The listener and the action button are set up before the inherited setup runs.
        super.initData();
    }

    @Override
    protected void show(JsonNode answer) {
        // A row is marked when its imgUrl equals this value; with no extra, current is null and
        // equals is false for every row.
        String current = getIntent().getStringExtra("image_path");
        // Cleared so that a second answer does not shift positions against the rows.
        paths.clear();
        for (JsonNode image : answer.path("images")) {
            String url = image.path("imgUrl").asText();
            paths.add(image.path("path").asText());
            addRow(image.path("name").asText(), url.equals(current) ? "当前背景" : "");
        }
        header.setText("选择一张背景图");
    }

    @Override
    protected void onAction() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick has no data and does nothing; otherwise the picked Uri goes to the crop
        // screen as CropImagePath.
        if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
            Intent crop = new Intent(this, CropActivity.class);
            crop.putExtra("CropImagePath", data.getData());
            crop.putExtra("isCamera", false);
            crop.putExtra("isFromUserCenter", true);
            startActivityForResult(crop, CROP);
        } else if (requestCode == CROP && resultCode == 1111 && data != null && data.getBooleanExtra("success", false)) {
            setResult(1111, new Intent().putExtra("success_local", true));
            finish();
        }
    }
}
