package com.prirorio.face;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiLoginResult;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.videodownload.VideoDownModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the image loader and its display options, where downloads go, the shared
 * executor, and the current user, read back from the last sign-in.
 */
public class FaceApplication extends Application {

    private static FaceApplication instance;

    /**
     * The storage that 3D material ("/face3d/...") and video caches ("/Fenghui/videoCache/...") are
     * downloaded to.
     */
    public static String download_selected_sdcard;
    public static String download_video_selected_sdcard;
    /**
     * How many downloads of one queue run at once.
     */
    public static int num_download = 3;

    public static ExecutorService executorService = Executors.newFixedThreadPool(3);

    public static DisplayImageOptions allOptions;
    public static DisplayImageOptions headOptions;
    public static DisplayImageOptions videoOptions;
    public static DisplayImageOptions roundedImageOptions;
    public static DisplayImageOptions bannerOptions;
    public static DisplayImageOptions comLoadFail;

    public static FaceApplication getInstance() {
        return instance;
    }

    public static FaceApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        download_selected_sdcard = SDCardUtil.getSDCardPath();
        download_video_selected_sdcard = SDCardUtil.getSDCardPath();
        initImageLoader();
        initUser();
        initDownModels();
        initOldUser();
    }

    private void initImageLoader() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        allOptions = options(R.drawable.default_image).build();
        headOptions = options(R.drawable.default_head).build();
        videoOptions = options(R.drawable.default_video).build();
        roundedImageOptions = options(R.drawable.default_image).displayer(new RoundedBitmapDisplayer(20)).build();
        bannerOptions = options(R.drawable.default_banner).build();
        comLoadFail = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    /**
     * Images cached in memory and on disk, with the given drawable while loading and on failure.
     */
    private static DisplayImageOptions.Builder options(int placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * The user saved at the last sign-in, or a guest with the id "-1".
     */
    private void initUser() {
        GlobleData.G_User = JSonHelper.LoadFromFile(SDCardUtil.getLastLoginFile(),
                FenghuiLoginResult.FenghuiLoginResult_User.class);
        if (GlobleData.G_User == null) {
            GlobleData.G_User = new FenghuiLoginResult.FenghuiLoginResult_User();
            GlobleData.G_User.setId("-1");
        }
    }

    /** Thumbnails of the phone's videos and GIFs in the clip chooser. */
    public static DisplayImageOptions gifAndVideoThumbsOption = options(R.drawable.default_video).build();

    /**
     * The download records of episodes; made with the application, its database opens on first
     * use.
     */
    public static VideoDownModel db_download;

    {
        db_download = new VideoDownModel(this);
    }

    /**
     * Source icons of an episode's page, kept in memory and on disk.
     */
    public static DisplayImageOptions videoSourceOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).build();

    /**
     * The icons of face parts: cached, with the default image while loading and on failure.
     */
    public static DisplayImageOptions faceComponentLoadOptions = options(R.drawable.default_image).build();

    /** The download records of the 3D studio's packs: scenes, actors and actions; effects; outfits. */
    public static com.prirorio.face.scenedownload.SceneDownModel sceneDownModel;
    public static com.prirorio.face.specialdownload.SpecialDownModel specialDownModel;
    public static com.prirorio.face.specialdownload.EquipDownModel equipDownModel;

    private void initDownModels() {
        sceneDownModel = new com.prirorio.face.scenedownload.SceneDownModel(this);
        specialDownModel = new com.prirorio.face.specialdownload.SpecialDownModel(this);
        equipDownModel = new com.prirorio.face.specialdownload.EquipDownModel(this);
    }

    /**
     * The older version's parts: its database of style packages, the body and clothes data of its
     * roles, and its account: FHUserManager keeps the user saved at its last sign-in, who becomes
     * RTValues.gLoginUser with their roles and followed friends.
     */
    private void initOldUser() {
        com.prirorio.face.database.DBManager.init(this);
        com.prirorio.face.common.FHBodyPositionManager.initMangager(this);
        com.prirorio.face.common.FHClotheManager.initManager(this);
        com.prirorio.face.common.FHUserManager.initManager(this);
        com.prirorio.face.common.RTValues.gLoginUser =
                com.prirorio.face.common.FHUserManager.getSharedManager().getLoginUser();
        if (com.prirorio.face.common.RTValues.gLoginUser != null) {
            com.prirorio.face.common.FHUserManager.getSharedManager().LoadLocalUserInfo();
            com.prirorio.face.common.FHUserManager.getSharedManager().getAllLocalFriends();
        }
    }

    /**
     * The user centre's background: the banner placeholder while it loads or when it fails.
     */
    public static DisplayImageOptions userBgOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_banner).showImageOnFail(R.drawable.default_banner)
            .cacheInMemory(true).cacheOnDisc(true).build();

    private final java.util.List<android.app.Activity> drawActivities = new java.util.ArrayList<>();

    /**
     * Keeps the drawing boards open now (one over another when colouring a line drawing), so that
     * publishing can close them all.
     */
    public void addDrawActivity(android.app.Activity activity) {
        for (java.util.Iterator<android.app.Activity> it = drawActivities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        drawActivities.add(activity);
    }

    /**
     * Closes the drawing boards (once their drawing is published).
     */
    public void finishDrawActivities() {
        for (android.app.Activity activity : new java.util.ArrayList<>(drawActivities)) {
            activity.finish();
        }
        drawActivities.clear();
    }

    public void removeDrawActivity(android.app.Activity activity) {
        drawActivities.remove(activity);
    }
}
