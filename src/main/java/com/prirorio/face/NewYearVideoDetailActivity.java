/*
 * Reads a template description file, info.ini, from the folder named by the "localPath" intent
 * extra and builds a VideoInfo holding the video settings and a list of VideoHead entries. It then
 * shows the cover image with one ImageView per head placed over it, and a grid of head thumbnails
 * below it. Tapping a head in either place stores it in currentSelHead and starts
 * NewyearCameraActivity with request code 3. The returned NewyearCameraActivity.headBitmap
 * replaces that head on the cover and is cached in the static bitmaps map by head id, so the grid
 * shows it after a refresh. The static state is set up in onCreate and initData and cleared in
 * onDestroy.
 */
package com.prirorio.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.GetTemplateResult;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新春视频详情
 */
public class NewYearVideoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Top bar view that ImmersedStatusbarUtils receives right after setContentView.
     */
    private View view_top;
    FrameLayout coverLayout;
    GridView gridview;
    /**
     * 下一步处理
     */
    TextView nextStep;
    /**
     * 封面
     */
    ImageView coverIv;
    public static String localPath;
    /**
     * Template parsed from info.ini. initData creates it fresh with an empty head list before
     * parsing.
     */
    public static VideoInfo videoInfo;
    /**
     * 获取到图片的头像
     */
    ImageView currentGetHeadIv;

    /**
     * Both click paths set this. gotoNewyearCameraActivity reads it for the requested size, and
     * getView reads it to mark the matching thumbnail.
     */
    public static VideoInfo.VideoHead currentSelHead; //当前选择的头像
    DisplayImageOptions options;
    int position;
    /**
     * Head id mapped to the bitmap shown for that head in the grid. getView fills it lazily with
     * decoded head images, and onActivityResult overwrites an entry with the camera result, so the
     * cached entry always wins over decoding again.
     */
    public static HashMap<Integer,Bitmap> bitmaps;
    /**
     * Grid cells in the order they were inflated. Only newly inflated cells are added, so recycled
     * cells are not listed twice. Both click handlers walk this list to toggle the selected state.
     */
    ArrayList<ImageView> bottomHeadViews = new ArrayList<ImageView>();
    /**
     * Values from the [video] section of info.ini, plus the heads parsed from the [head] sections.
     */
    public static class VideoInfo {
        String separator = ":";
        String videoName;
        int headNum;
        int width; //视频宽度
        int height;
        int originWidth; //原始宽度
        int coverWidth;//封面宽度
        int coverHeight;//封面高度
        String coverName;

        @Override
        public String toString() {
            // Joins the fields with ":" and ends with a trailing separator, in this order:
            // headNum, name, width, height, originWidth, cover name, cover width, cover height.
            // Example: 2 heads, name v, 720x1280 → "2:v:720:1280:...".
            return headNum + separator + videoName + separator + width + separator + height +
                    separator + originWidth + separator + coverName + separator + coverWidth + separator + coverHeight + separator;
        }

        public String getCoverName() {
            return coverName;
        }

        public void setCoverName(String coverName) {
            this.coverName = coverName;
        }

        public int getCoverWidth() {
            return coverWidth;
        }

        public void setCoverWidth(int coverWidth) {
            this.coverWidth = coverWidth;
        }

        public int getCoverHeight() {
            return coverHeight;
        }

        public void setCoverHeight(int coverHeight) {
            this.coverHeight = coverHeight;
        }

        /**
         * Must be a non-null list before getVideoInfo runs, because each [head] line appends to
         * it. initData assigns an empty list first.
         */
        ArrayList<VideoHead> videoHeads; //头像数据

        public int getHeadNum() {
            return headNum;
        }

        public void setHeadNum(int headNum) {
            this.headNum = headNum;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public ArrayList<VideoHead> getVideoHeads() {
            return videoHeads;
        }

        public void setVideoHeads(ArrayList<VideoHead> videoHeads) {
            this.videoHeads = videoHeads;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getOriginWidth() {
            return originWidth;
        }

        public void setOriginWidth(int originWidth) {
            this.originWidth = originWidth;
        }

        /**
         * 头像的数据
         */
        public static class VideoHead {
            /**
             * Used only by toString, which joins moban1, moban2, position, scale and size with
             * "/". Rotation, id and file name are left out.
             */
            String separator = "/";
            String moban1;
            String moban2;
            /**
             * Head position in cover image pixels. addHead multiplies it by screen width over
             * cover width to place the view.
             */
            int headx;
            int heady;
            /**
             * Per-head factor that addHead applies to width and height, but not to the x and y
             * position.
             */
            float scale;
            /**
             * Source size of the head. The camera request size and the thumbnail decode size both
             * scale it by video width over original width.
             */
            int width;
            float rotate; //旋转的角度
            int height;

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }

            String data;
            String headName;
            /**
             * Used as the view id of the head's ImageView on the cover and as the key in bitmaps.
             * The grid click finds the cover view with findViewById(id), so ids should be unique
             * within the cover layout.
             */
            int id;

            @Override
            public String toString() {
                return moban1 + separator + moban2 + separator + headx + separator + heady + separator + scale + separator + width + separator + height;
            }


            public String getHeadName() {
                return headName;
            }

            public void setHeadName(String headName) {
                this.headName = headName;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMoban1() {
                return moban1;
            }

            public void setMoban1(String moban1) {
                this.moban1 = moban1;
            }

            public String getMoban2() {
                return moban2;
            }

            public void setMoban2(String moban2) {
                this.moban2 = moban2;
            }

            public int getHeadx() {
                return headx;
            }

            public void setHeadx(int headx) {
                this.headx = headx;
            }

            public int getHeady() {
                return heady;
            }

            public void setHeady(int heady) {
                this.heady = heady;
            }

            public float getScale() {
                return scale;
            }

            public void setScale(float scale) {
                this.scale = scale;
            }

            public float getRotate() {
                return rotate;
            }

            public void setRotate(float rotate) {
                this.rotate = rotate;
            }
        }
    }

    GetTemplateResult.VideoTemplate videoTemplate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_year_video_detail);
        // Created before initData, because the grid's getView reads and writes this map as soon as
        // the adapter binds.
        bitmaps=new HashMap<Integer, Bitmap>();
        videoTemplate = NewsYearCongratulationActivity.selVideoTemplate;
        // findViews must run before bindListener, because it assigns nextStep, which bindListener
        // uses.
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void bindListener() {
        findViewById(R.id.back).setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void findViews() {
        view_top=findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);
        ((TextView) findViewById(R.id.title)).setText("编辑");
        // The shared title-bar right text acts as the "next step" button. onClick dispatches on
        // R.id.right_text.
        nextStep = (TextView) findViewById(R.id.right_text);
        nextStep.setVisibility(View.VISIBLE);
        nextStep.setText("下一步");
        gridview = (GridView) findViewById(R.id.gridview);
        coverIv = (ImageView) findViewById(R.id.cover);
        coverLayout = (FrameLayout) findViewById(R.id.framelayout);
    }

    /**
     * Parses info.ini line by line into the static videoInfo. Each key=value line is split on "="
     * and index 1 is used, so a value containing "=" is cut at that point. A line with nothing
     * after "=" throws ArrayIndexOutOfBoundsException, and a bad number throws
     * NumberFormatException. Neither exception is caught here.
     */
    private void getVideoInfo(File file) {
        FileInputStream in = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            in = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(in);
            reader = new BufferedReader(inputStreamReader);
            String line = null;
            // Until a section header appears, flag stays -1, so only headNum and section header
            // lines have any effect.
            int flag = -1; //1:[video] 2:[head]
            VideoInfo.VideoHead currentHead = null;
            // 一次读入一行，直到读入null为文件结束
            while ((line = reader.readLine()) != null) {
                // Lines starting with "//" are comments in info.ini and are skipped before any key
                // matching.
                if(line.startsWith("//")){
                    continue;
                }
                // headNum is checked before the section logic, so it is accepted in any section or
                // before all of them.
                if (line.startsWith("headNum")) {
                    String[] strings = line.split("=");
                    videoInfo.setHeadNum(Integer.valueOf(strings[1]));
                } else if (line.equals("[video]")) {
                    flag = 1;
                } else if (line.equals("[head]")) {
                    flag = 2;
                    // Each [head] header starts a new head and appends it at once; the key lines
                    // after it fill that same object.
                    currentHead = new VideoInfo.VideoHead();
                    videoInfo.getVideoHeads().add(currentHead);
                } else {
                    // The flag decides which object receives a key, so "w=" and "h=" set the video
                    // size under [video] and the head size under [head]. Example: "w=720" splits
                    // into ["w","720"], giving setWidth(720).
                    if (flag == 1) {
                        String[] str = line.split("=");
                        if (line.startsWith("name=")) {
                            videoInfo.setVideoName(str[1]);
                        } else if (line.startsWith("w=")) {
                            videoInfo.setWidth( Integer.valueOf(str[1]));
                        } else if (line.startsWith("h=")) {
                            videoInfo.setHeight(Integer.valueOf(str[1]));
                        } else if (line.startsWith("ow=")) {
                            videoInfo.setOriginWidth(Integer.valueOf(str[1]));
                        } else if (line.startsWith("cover=")) {
                            videoInfo.setCoverName(str[1]);
                        } else if (line.startsWith("coverw=")) {
                            videoInfo.setCoverWidth(Integer.valueOf(str[1]));
                        } else if (line.startsWith("coverh=")) {
                            videoInfo.setCoverHeight( Integer.valueOf(str[1]));
                        }
                    } else if (flag == 2) {
                        String[] str = line.split("=");
                        if (line.startsWith("data=")) {
                            currentHead.setData(str[1]);
                        } else if (line.startsWith("head=")) {
                            currentHead.setHeadName(str[1]);
                        } else if (line.startsWith("id=")) {
                            currentHead.setId( Integer.valueOf(str[1]));
                        } else if (line.startsWith("w=")) {
                            currentHead.setWidth( Integer.valueOf(str[1]));
                        } else if (line.startsWith("h=")) {
                            currentHead.setHeight( Integer.valueOf(str[1]));

                        } else if (line.startsWith("moban1=")) {
                            currentHead.setMoban1(str[1]);
                        } else if (line.startsWith("moban2=")) {
                            currentHead.setMoban2(str[1]);
                        } else if (line.startsWith("headx=")) {
                            currentHead.setHeadx(Integer.valueOf(str[1]));
                        } else if (line.startsWith("heady=")) {
                            currentHead.setHeady( Integer.valueOf(str[1]));
                        } else if (line.startsWith("rotate=")) {
                            currentHead.setRotate(Float.valueOf(str[1]));
                        } else if (line.startsWith("scale=")) {
                            currentHead.setScale(Float.valueOf(str[1]));
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // others from being tried.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Clears the statics so a later visit starts empty and the cached bitmaps can be freed.
        bitmaps=null;
        localPath=null;
        videoInfo=null;
        currentSelHead=null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void resetSize() {
        // Fits the cover to the screen width at a 4:3 height, for example 1080 wide → 810 tall.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverIv.getLayoutParams();
        layoutParams.width = GlobleData.screenWidth;
        layoutParams.height = (int) (GlobleData.screenWidth / 4.0f * 3);
        coverIv.setLayoutParams(layoutParams);
    }

    private void addHead() {
        // Maps cover pixels to screen pixels; 1.0f avoids integer division. Example: screen 1080,
        // cover 720 → 1.5. A head 200 wide with scale 0.8 becomes 240 px wide, and headx 100
        // becomes x 150.
        float scale = GlobleData.screenWidth * 1.0f / videoInfo.getCoverWidth();

        for (int i = 0; i < videoInfo.getVideoHeads().size(); i++) {
            VideoInfo.VideoHead item = videoInfo.getVideoHeads().get(i);
            ImageView iv = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (item.getWidth() * item.getScale() * scale), (int) (item.getHeight() * item.getScale() * scale));
            iv.setLayoutParams(layoutParams);
            iv.setX(item.getHeadx() * scale);
            iv.setY(item.getHeady() * scale);
            // The rotation is applied about the view's default pivot, which is its center.
            iv.setRotation(item.getRotate());
            ImageLoader.getInstance().displayImage("file://" + localPath + "/" + item.getHeadName(), iv, options);
            // The tag carries the head, so the click handler can recover it. The id lets the grid
            // path find this view again.
            iv.setTag(item);
            iv.setId(item.getId());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the grid cell whose head id matches the tapped head, then opens the
                    // camera for it.
                    currentGetHeadIv = (ImageView) v;
                    currentSelHead = (VideoInfo.VideoHead) v.getTag();
                    for (int i = 0; i < bottomHeadViews.size(); i++) {
                        VideoInfo.VideoHead tempHead = (VideoInfo.VideoHead) bottomHeadViews.get(i).getTag();
                        if (tempHead.getId() == currentSelHead.getId()) {
                            bottomHeadViews.get(i).setSelected(true);
                        }else {
                            bottomHeadViews.get(i).setSelected(false);
                        }
                    }
                    gotoNewyearCameraActivity();
                }
            });
            // Views added after the cover image are drawn above it, because a FrameLayout draws
            // later children on top.
            coverLayout.addView(iv);
        }
    }
    private void gotoNewyearCameraActivity() {
        android.content.Intent intent=new Intent(this,NewyearCameraActivity.class);
        // Scales the head's source size by video width over original width. Example: 1280/1920 ≈
        // 0.667, so a 300x300 head is requested as 200x200. currentSelHead must be set before this
        // call, and request code 3 must match onActivityResult.
        float scale = videoInfo.getWidth() * 1.0f / videoInfo.getOriginWidth();
        intent.putExtra("imagewidth",(int)(currentSelHead.getWidth()*scale));
        intent.putExtra("imageheight",(int)(currentSelHead.getHeight()*scale));
        startActivityForResult(intent,3);
    }

    @Override
    public void initData() {

        // No memory or disk caching, exact scaling and no placeholder images, so each load decodes
        // the file anew and shows nothing until the image arrives.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        String path = getIntent().getStringExtra("localPath");
        localPath = path;
        videoInfo = new VideoInfo();
        videoInfo.setVideoHeads(new ArrayList<NewYearVideoDetailActivity.VideoInfo.VideoHead>());
        // The description must be named info.ini in the top level of the folder.
        File file = new File(path + "/info.ini");
        // A missing file shows a toast and finishes before any view is filled.
        if (!file.exists()) {
            ToastUtil.showMessage("文件：" + file.getPath() + "不存在");
            finish();
            return;
        }
        getVideoInfo(file);
        if (videoInfo.getVideoHeads() == null) {
            ToastUtil.showMessage("读取视频信息错误");
            finish();
            return;
        }
        resetSize();
        // The cover file name comes from the cover= key in [video].
        ImageLoader.getInstance().displayImage("file://" + path + "/" + videoInfo.getCoverName(), coverIv, options);
        addHead();
        // Emptied before the adapter is set; getView fills the list again as it inflates cells.
        bottomHeadViews.clear();
        //底部选择
        gridview.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return videoInfo.getVideoHeads().size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                // A recycled cell keeps its listener and size from the time it was inflated. Only
                // its image, selection and tag are rebound below, so the listener always reads the
                // current head from the tag.
                ImageView childView = (ImageView) convertView;
                if (childView == null) {
                    childView =(ImageView) LayoutInflater.from(NewYearVideoDetailActivity.this).inflate(R.layout.newyear_head_item,null);
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for(int i=0;i<bottomHeadViews.size();i++){
                                bottomHeadViews.get(i).setSelected(false);
                            }
                            v.setSelected(true);
                            currentSelHead = (VideoInfo.VideoHead) v.getTag();
                            currentGetHeadIv = (ImageView) coverLayout.findViewById(currentSelHead.getId());
                            gotoNewyearCameraActivity();
                        }
                    });
                    bottomHeadViews.add(childView);
                    // Four square columns share the screen width minus dip2px(80).
                    int width = (GlobleData.screenWidth - DensityUtil.dip2px(80)) / 4;
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, width);
                    childView.setLayoutParams(layoutParams);
                }
                VideoInfo.VideoHead headinfo = videoInfo.getVideoHeads().get(position);
                // A cached bitmap may be the camera result set by onActivityResult, so it takes
                // priority over the file on disk.
                if(bitmaps.containsKey(headinfo.getId())){
                    childView.setImageBitmap(bitmaps.get(headinfo.getId()));
                }else {
                    // The file is decoded synchronously on the calling thread, at the same scaled
                    // size sent to the camera.
                    float scale = videoInfo.getWidth() * 1.0f / videoInfo.getOriginWidth();
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + localPath + "/" + headinfo.getHeadName(), new ImageSize((int)(headinfo.getWidth()*scale),(int)(headinfo.getHeight()*scale)), options);
                    childView.setImageBitmap(bitmap);
                    bitmaps.put(headinfo.getId(),bitmap);
                }
                // Selection is recomputed on every bind, because a recycled cell may have been
                // marked for another head.
                if (currentSelHead != null) {
                    if (headinfo.getId() == currentSelHead.getId()) {
                        childView.setSelected(true);
                    } else {
                        childView.setSelected(false);
                    }
                } else {
                    childView.setSelected(false);
                }
                // The tag is updated on every bind, so the click handler gets the head now shown
                // in this cell.
                childView.setTag(headinfo);
                return childView;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (currentGetHeadIv != null) {
                    // The view id equals the head id, so storing under it makes getView show the
                    // camera image in the matching grid cell after notifyDataSetChanged.
                    currentGetHeadIv.setImageBitmap(NewyearCameraActivity.headBitmap);
                    bitmaps.put(currentGetHeadIv.getId(),NewyearCameraActivity.headBitmap);
                    ((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
                } else {
                    ToastUtil.showMessage("没有选中的头像，无法显示头像");
                }
            }
            // The static camera bitmap is cleared for request 3 whether the result was OK or
            // canceled.
            NewyearCameraActivity.headBitmap = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_text:
                // 进入预览页面
                Intent intent=new Intent(this, NewsYearCongVideoDetailActivity.class);
                // Opens the preview screen with the "preview" flag set.
                intent.putExtra("preview",true);
                startActivity(intent);
                break;
        }
    }
}
