/*
 * Shows a New-Year video template in one of two modes, chosen by the preview extra. Both modes
 * read their data from static fields rather than from the intent. The template comes from
 * NewsYearCongratulationActivity, and in preview the unpacked folder, video info and head bitmaps
 * come from NewYearVideoDetailActivity. Outside preview, the make button opens the template's
 * local folder in NewYearVideoDetailActivity. When the folder lacks info.ini, DownloadTask first
 * downloads and unpacks it; the presence of info.ini is the sign that a folder is usable.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.model.GetTemplateResult;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A New-Year greeting template (NewsYearCongratulationActivity.selVideoTemplate): its cover and
 * video; "make" downloads the template (a zip with info.ini, the video, the cover and the head
 * slots) into the SD card and opens it in NewYearVideoDetailActivity. With "preview", the
 * greeting being made: the template's video with the faces put into its head slots.
 */
public class NewsYearCongVideoDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView cover;
    private TextView title;
    private TextView make;
    private VideoView videoView;
    private LinearLayout heads;
    private boolean preview;
    private GetTemplateResult.VideoTemplate template;
    /**
     * The running download, or null. It stops a second tap from starting another download and is
     * reset when the task finishes.
     */
    private AsyncTask<Void, Void, String> download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_year_cong_video_detail);
        preview = getIntent().getBooleanExtra("preview", false);
        template = NewsYearCongratulationActivity.selVideoTemplate;
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        cover = (ImageView) findViewById(R.id.newyear_detail_cover);
        title = (TextView) findViewById(R.id.newyear_detail_title);
        make = (TextView) findViewById(R.id.newyear_detail_make);
        videoView = (VideoView) findViewById(R.id.newyear_detail_video);
        heads = (LinearLayout) findViewById(R.id.newyear_detail_heads);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.newyear_detail_back).setOnClickListener(this);
        make.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (preview) {
            NewYearVideoDetailActivity.VideoInfo info = NewYearVideoDetailActivity.videoInfo;
            String folder = NewYearVideoDetailActivity.localPath;
            // The make button is hidden in preview, so onClick's download path is reached only
            // outside preview.
            make.setVisibility(View.GONE);
            title.setText(template == null ? "" : template.getTitle());
            // Cover and video are taken from the local folder. Without both the info and the
            // folder, only the title is shown.
            if (info != null && folder != null) {
                ImageLoader.getInstance().displayImage("file://" + folder + "/" + info.getCoverName(), cover, FaceApplication.videoOptions);
                videoView.setVideoPath(folder + "/" + info.getVideoName());
                videoView.start();
            }
            if (NewYearVideoDetailActivity.bitmaps != null) {
                // Adds one 120-by-120 pixel image for each head bitmap, in the map's iteration
                // order.
                for (Map.Entry<Integer, android.graphics.Bitmap> head : NewYearVideoDetailActivity.bitmaps.entrySet()) {
                    ImageView face = new ImageView(this);
                    face.setImageBitmap(head.getValue());
                    heads.addView(face, new LinearLayout.LayoutParams(120, 120));
                }
            }
            return;
        }
        // Outside preview a template is required; without one the screen closes at once.
        if (template == null) {
            finish();
            return;
        }
        title.setText(template.getTitle());
        ImageLoader.getInstance().displayImage(template.getIcon(), cover, FaceApplication.videoOptions);
        // Here the video is only given its path, not started. Without a video address the player
        // stays empty.
        if (template.getVideo() != null) {
            videoView.setVideoPath(template.getVideo());
        }
    }

    /** The folder a template is unpacked into: newyear/ID under the root folder. */
    static File templateFolder(GetTemplateResult.VideoTemplate template) {
        return new File(SDCardUtil.getRootFolder() + "/newyear/" + template.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newyear_detail_back:
                finish();
                break;
            case R.id.newyear_detail_make:
                File folder = templateFolder(template);
                // A folder that already holds info.ini is opened without downloading again.
                if (new File(folder, "info.ini").exists()) {
                    openTemplate(folder);
                } else if (download == null) {
                    // The loading dialog is closed in onPostExecute on both success and failure.
                    showLoadingDialogBase("正在下载模板", false, null, null);
                    download = new DownloadTask().execute();
                }
                break;
        }
    }

    private void openTemplate(File folder) {
        Intent intent = new Intent(this, NewYearVideoDetailActivity.class);
        intent.putExtra("localPath", folder.getAbsolutePath());
        startActivity(intent);
    }

    /** Downloads the template's zip and unpacks it; answers the folder, or null when that fails. */
    private class DownloadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            File folder = templateFolder(template);
            // The zip sits beside the folder. For a template with id 7, the folder is
            // root/newyear/7 and the zip is root/newyear/7.zip.
            File zip = new File(folder.getParentFile(), template.getId() + ".zip");
            try {
                // Creating the folder also creates newyear, which the zip file needs as its parent
                // directory.
                folder.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(template.getZipFile()).openConnection();
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = connection.getInputStream();
                    out = new FileOutputStream(zip);
                    byte[] buf = new byte[8192];
                    int n;
                    // Copies until read reports no more bytes.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    // Streams and connection are closed before unzipping, so the whole zip is on
                    // disk when it is unpacked.
                    if (out != null) out.close();
                    if (in != null) in.close();
                    connection.disconnect();
                }
                if (!FileUtil.UnZip(zip.getAbsolutePath(), folder.getAbsolutePath())) {
                    return null;
                }
                return folder.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The zip is deleted on every path: success, unzip failure or exception. Only the
                // unpacked folder remains.
                zip.delete();
            }
        }

        @Override
        protected void onPostExecute(String folder) {
            download = null;
            dismissLoadingDialogBase();
            // Checks info.ini again, so a zip that unpacked without it is reported as a failure
            // rather than opened.
            if (folder == null || !new File(folder, "info.ini").exists()) {
                ToastUtil.showMessage("模板下载失败");
                return;
            }
            openTemplate(new File(folder));
        }
    }
}
