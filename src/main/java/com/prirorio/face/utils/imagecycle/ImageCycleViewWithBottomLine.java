/*
 * Shows a banner of ad images in an endlessly cycling pager, with one dot per item and an optional
 * coloured label, and advances it every three seconds. setImageResources builds one ImageView per
 * item and casts each item to FenghuiSecondHost.Ads. It then attaches the shared adapter, builds
 * the dots and starts the timer when there is more than one item. Timer ticks run on a background
 * thread and post to a Handler, which moves the pager one page forward; each page selection folds
 * the pager position back to an item index that drives mImageIndex, the dots and the label.
 * Touches pause and resume the timer, and a tap opens a screen chosen by the ad's type. setType
 * should come before setImageResources for the first label to appear, and ondestory stops the
 * timer and drops the handler.
 */
package com.prirorio.face.utils.imagecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.ActiveActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.model.FenghuiSecondHost;
import com.prirorio.face.model.Flag;
import com.prirorio.face.utils.ActsUtils;
import com.prirorio.face.utils.ImageLoadUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络图片 轮播控件
 *
 */
public class ImageCycleViewWithBottomLine<T> extends LinearLayout {

    /**
     * Used for inflating, image loading and launching screens; the tap handler casts it to
     * Activity, so the view must be created with an Activity context.
     */
    private Context context;

    private CycleViewPager mBannerPager = null;
    private ImageView mImageView = null;
    /**
     * One page view per item, plus two copies when there are exactly two items; the adapter serves
     * them by position modulo this list's size.
     */
    private List<ImageView> mImageViews = null;

    /**
     * Holds the dot indicators, one per data item rather than one per page view.
     */
    private ViewGroup mGroup;
    /**
     * Non-null exactly while auto-scroll runs; startScroll and stopScroll use null as the running
     * flag.
     */
    private Timer timer;

    /**
     * Item index of the page on screen, written by onPageSelected and read by the tap handler.
     */
    private int mImageIndex = 0;

    private float mScale;
    private List<T> mDatas;
    private ImageCycleViewListener imageCycleViewListener;
    /**
     * Labels parallel to mDatas: entry i is shown while item i is on screen.
     */
    List<Flag> flags;
    TextView txt_flag;
    public ImageCycleViewWithBottomLine(Context context) {
        super(context);
        initView(context);
    }

    public ImageCycleViewWithBottomLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageCycleViewWithBottomLine(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    /**
     * The list reference is kept as is, so later changes to it show at the next page change.
     */
    public void setType(List<Flag> flags){
      this.flags = flags;
    }
    /**
     * Inflates the layout and wires the touch, tap and page listeners; the adapter is created here
     * but attached only in setImageResources.
     */
    private void initView(Context context) {
        this.context = context;
        mScale = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(
                R.layout.view_banner_content_withbottomline, this);
        mBannerPager = (CycleViewPager) findViewById(R.id.pager_banner);
        txt_flag=(TextView)findViewById(R.id.txt_flag);
        mBannerPager.setOnPageChangeListener(new ViewPagerChangeListener());
        mBannerPager.setOnSingleTouchListener(new CycleViewPager.OnSingleTouchListener() {

            @Override
            public void onSingleTouch() {
                // Taps before any data is set are ignored.
                if (mDatas == null || mDatas.size() <= 0)
                    return;
                // Assumes every item is an Ads; mImageIndex is already folded into the data range.
                FenghuiSecondHost.Ads ads = (FenghuiSecondHost.Ads) mDatas.get(mImageIndex);
                if (ads != null) {
                	//统计对广告位的点击
                    TongjiAction.tongjiAction(context, 12, ads.getAdsTitle());
                	int adsType = ads.getAdsType();
                	// For video and course types the url field holds a numeric id, parsed with
                	// Integer.parseInt and passed to the player launcher.
                	if(4==adsType){//视频
                		if(!TextUtils.isEmpty(ads.getUrl())){
                        	ActsUtils.startPalyerVideoAct((Activity) context,false, Integer.parseInt(ads.getUrl()),false);
                		}
                	}else if(5==adsType){//课程
                		if(!TextUtils.isEmpty(ads.getUrl())){
                        	// Same launcher as the video case, without the trailing boolean
                        	// argument.
                        	ActsUtils.startPalyerVideoAct((Activity) context, false,Integer.parseInt(ads.getUrl()));
                		}
                	}else if(0==adsType){
                		
                	}else if(7==adsType){
                		// Types 7 and 8 wrap the parse and launch in a try, so a bad id quietly
                		// does nothing; a tap on type 0 also does nothing.
                		if(!TextUtils.isEmpty(ads.getUrl())){
                			try {
                        	ActsUtils.startPostsDetailsAct((Activity) context, false,Integer.parseInt(ads.getUrl()));
                			} catch (Exception e) {
            				}
                		}
                	}else if(8==adsType){
                		if(!TextUtils.isEmpty(ads.getUrl())){
                			try {
                        	ActsUtils.startArtDeatilsAct((Activity) context, false, Integer.parseInt(ads.getUrl()));
                			} catch (Exception e) {
            				}
                		}
                	}else {
                		// Every other type value opens ActiveActivity, passing the type, the
                		// possibly extended url and the ad's title, content, image and id as
                		// extras.
                		Intent toWebIntent = new Intent(context, ActiveActivity.class);
            			toWebIntent.putExtra("adsType", ads.getAdsType());
            			String adsUrl=ads.getUrl();
            			String channel = AnalyticsConfig.getChannel(context);
            			// Only prirorio.com links get the user id and channel appended, using "&"
            			// when a query already exists. For example, "a.prirorio.com/p" becomes
            			// "a.prirorio.com/p?fhuid=12&channel=c". GlobleData.G_User must be set
            			// here.
            			if (adsUrl != null && adsUrl.contains("prirorio.com")) {
            				if (adsUrl.contains("?")) {
            					adsUrl += "&fhuid=" + GlobleData.G_User.getId()+"&channel="+channel;
            				} else {
            					adsUrl += "?fhuid=" + GlobleData.G_User.getId()+"&channel="+channel;
            				}
            			}
						toWebIntent.putExtra("url", adsUrl);
            			toWebIntent.putExtra("name", ads.getAdsTitle());
            			toWebIntent.putExtra("content", ads.getContent());
            			toWebIntent.putExtra("imageUrl", ads.getAdsImg());
            			toWebIntent.putExtra("id", ads.getId());
            			((Activity) context).startActivity(toWebIntent);
					}
                }
            }
        });
        // Pauses auto-scroll while a finger is down or moving and resumes it on release, so the
        // timer never moves a page under the user's finger.
        mBannerPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    stopScroll();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    startScroll();
                }
                // 请求父类布局 不拦截触摸事件
                v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the pager, so swipes and taps still work.
                return false;
            }
        });
        // Created once and reused by every setImageResources call.
        mAdvAdapter = new ImageCycleAdapter();
        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
    }


    /**
     * Presents the fixed list of page views as an endless sequence of positions.
     */
    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A huge count lets the pager keep moving forward; positions are mapped back with
            // modulo in instantiateItem and onPageSelected.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = null;
            // Before setImageResources there are no views, and null is returned.
            if (mImageViews == null || mImageViews.size() == 0) {
                return view;
            }
            // With three views, position 7 gives 7 % 3 = 1, the second view.
            view = mImageViews.get(position % mImageViews.size());
            // One view serves many positions, so it may still be attached from an earlier one; a
            // view cannot be added while it has a parent, so it is detached first.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            try {
                ((ViewPager) container).addView(view, 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }


            return view;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored across configuration changes.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        ;

        @Override
        public void finishUpdate(View arg0) {
        }

        /**
         * Pages are never removed here; a view leaves the pager only when instantiateItem detaches
         * it for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager rebuild every page whenever the adapter reports a data change.
            return POSITION_NONE;
        }
    }

    /**
     * 初始化导航位置点
     */
    private void initDots() {
        // Clears old dots, adds one per item and highlights the first; mDatas must be non-empty
        // because child 0 is read.
        mGroup.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(ImageCycleView.getPointLayoutParams(getContext()));
            imageView.setBackgroundResource(R.drawable.banner_spot_n);
            mGroup.addView(imageView);
        }
        mGroup.getChildAt(0).setBackgroundResource(R.drawable.banner_spot_h);
    }

    private ImageCycleAdapter mAdvAdapter;

    /**
     * 设置广告图片
     *
     * @param list
     */
    public void setImageResources(List<T> list) {
        // A null or empty list is ignored and the banner keeps what it showed before.
        if (list == null || list.size() == 0)
            return;

        mDatas = list;
        // Page views are rebuilt from scratch on every call.
        mImageViews = new ArrayList<ImageView>();

        for (T info : list) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tag links the view to its item; the extra copies below carry no tag.
            imageView.setTag(R.id.tag_first, info);
            // The placeholder shows until the image loader fills the view.
            imageView.setImageResource(R.drawable.item_default);
            FenghuiSecondHost.Ads ads =(FenghuiSecondHost.Ads)info;
			if(ads!=null){
				ImageLoadUtils.showDefaultThumImg(context, ads.getAdsImg(), imageView);
			}
            mImageViews.add(imageView);
        }

        // 两张时再补一份图片，保证循环滑动
        if (2 == list.size()) {
            // The pager keeps the current page and both neighbours, three positions that two views
            // cannot fill without one view being in two places, so copies of items 0 and 1 make
            // the views A, B, A, B. Position 5 then gives view 5 % 4 = 1 and item 5 % 2 = 1, both
            // B.
            T infoa = list.get(0);
            if(infoa!=null){
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.item_default);
    			FenghuiSecondHost.Ads ads =(FenghuiSecondHost.Ads)infoa;
    			if(ads!=null){
    				ImageLoadUtils.showDefaultThumImg(context, ads.getAdsImg(), imageView);
    			}
                mImageViews.add(imageView);
            }

            T infob = list.get(1);
            if(infob!=null){
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.item_default);
    			FenghuiSecondHost.Ads ads =(FenghuiSecondHost.Ads)infob;
    			if(ads!=null){
    				ImageLoadUtils.showDefaultThumImg(context, ads.getAdsImg(), imageView);
    			}
                mImageViews.add(imageView);
            }
        }

        //多与两张显示初始化点，单张和空不显示
        if (list.size() == 1) {
            // A single item gets no dots and no timer, and swiping is turned off.
            mBannerPager.setAdapter(mAdvAdapter);
            //当只有一天数据是不可用scroll
            mBannerPager.setScroll(false);
        } else {
            // Dots exist before the adapter is set, since page selection refreshes them.
            initDots();// 根据图片初始化圆点
            mBannerPager.setAdapter(mAdvAdapter);
            startImageCycle();
        }
        // The pager starts on item 0, so its label is shown right away.
        if(list!=null&&list.size()>0)
            refreshType(0);
    }

    /**
     * 开始轮播(手动控制自动轮播与否，便于资源控制)
     */
    public void startImageCycle() {
        // Calling this while running does nothing more, because startScroll only creates a timer
        // when none exists.
        startScroll();
    }

    /**
     * 暂停轮播——用于节省资源
     */
    public void pushImageCycle() {
        // Resume with startImageCycle.
        stopScroll();
    }

    /**
     * 停止播放
     */
    private void stopScroll() {
        if (timer != null) {
            // Drops a tick already queued, so the pager does not move once after stopping.
            handler_auto_next.removeMessages(0);
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 开始播放
     */
    private void startScroll() {
        // The first tick comes 3000 ms after start, then one every 3000 ms; the timer thread
        // cannot touch views, so each tick only sends a message to the handler.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler_auto_next.sendEmptyMessage(0);
                }
            }, 3000, 3000);
        }
    }

    /**
     * 策略：时时刻刻保持播放状态
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_auto_next = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Needs more than one item, so a single banner never moves; each message advances one
            // page with a smooth scroll.
            if (mDatas != null && mDatas.size() > 1 && mBannerPager != null) {
                int next = mBannerPager.getCurrentItem() + 1;
                mBannerPager.setCurrentItem(next, true);
            }
        }

        ;
    };

    /**
     * Maps each selected pager position to an item index and refreshes the dots and label for it.
     */
    public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mDatas.size() == 0)
                return;
            // With two items, pager position 5 gives item 5 % 2 = 1.
            int current_index = position % mDatas.size();
            mImageIndex = current_index;
            refreshDots(current_index);
            refreshType(current_index);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // On every scroll state change, asks the pager's parent not to take over the touch
            // stream.
            if (mBannerPager != null) {
                //不需要拦截viewPager滑动事件
                ViewParent parent = mBannerPager.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    /**
     * Resets every dot to normal, then highlights new_index; getChildAt returns null for an index
     * with no dot, which is skipped.
     */
    private void refreshDots(int new_index) {
        for (int i = 0; i < mGroup.getChildCount(); i++) {
            View imgView = mGroup.getChildAt(i);
            if (imgView != null) {
                imgView.setBackgroundResource(R.drawable.banner_spot_n);
            }
        }
        View imgView = mGroup.getChildAt(new_index);
        if (imgView != null) {
            imgView.setBackgroundResource(R.drawable.banner_spot_h);
        }
    }
    /**
     * Nothing happens when no flags are set; otherwise the label is shown only for a non-null flag
     * with a nonzero id and a non-blank message, and hidden in all other cases.
     */
    private void refreshType(int new_index) {
        if(flags!=null&&flags.size()>0){
            if(flags.get(new_index)!=null&&flags.get(new_index).getId()!=0 && !flags.get(new_index).getMsg().trim().equals("")){
                txt_flag.setVisibility(VISIBLE);
                txt_flag.setText(""+flags.get(new_index).getMsg());
                txt_flag.setBackgroundResource(R.drawable.shape_left_corner_0);
                // The cast needs the background just set to be a shape drawable, so its fill
                // colour can be changed; colorType values 0 to 9 pick a colour and any other value
                // gives a transparent fill.
                GradientDrawable myGrad = (GradientDrawable)txt_flag.getBackground();
                if(flags.get(new_index).getColorType()==0){//红色
                    myGrad.setColor(Color.parseColor("#fd5b7a"));
                }else if(flags.get(new_index).getColorType()==1){//橙色
                    myGrad.setColor(Color.parseColor("#ff9600"));
                }else if(flags.get(new_index).getColorType()==2){//绿色
                    myGrad.setColor(Color.parseColor("#00cc68"));
                }else if(flags.get(new_index).getColorType()==3){//紫色
                    myGrad.setColor(Color.parseColor("#ad7efb"));
                }else if(flags.get(new_index).getColorType()==4){//蓝色
                    myGrad.setColor(Color.parseColor("#05bbff"));
                }else if(flags.get(new_index).getColorType()==5){//浅红
                    myGrad.setColor(Color.parseColor("#fd7772"));
                }else if(flags.get(new_index).getColorType()==6){//浅黄
                    myGrad.setColor(Color.parseColor("#fac800"));
                }else if(flags.get(new_index).getColorType()==7){//浅绿
                    myGrad.setColor(Color.parseColor("#96d822"));
                }else if(flags.get(new_index).getColorType()==8){//浅紫
                    myGrad.setColor(Color.parseColor("#f884f8"));
                }else if(flags.get(new_index).getColorType()==9){//浅紫
                    myGrad.setColor(Color.parseColor("#f884f8"));
                }else{//透明
                    myGrad.setColor(Color.parseColor("#00000000"));
                }
            }else{
                txt_flag.setVisibility(GONE);
            }
        }

    }

    /**
     * 轮播控件的监听事件
     */
    static public interface ImageCycleViewListener<T> {
        /**
         * 单击图片事件
         *
         * @param t
         * @param currentIndex
         */
        public void onImageClick(T t, int currentIndex);

        /**
         * 图片加载
         *
         * @param t
         * @param imageView
         */
        public void displayImage(T t, ImageView imageView);
    }

    /**
     * Only stores the listener.
     */
    public void setImageCycleViewListener(
            ImageCycleViewListener imageCycleViewListener) {
        this.imageCycleViewListener = imageCycleViewListener;
    }

    /**
     * Call when the host is torn down: cancels the timer, clears all queued handler messages and
     * drops the handler.
     */
    public void ondestory() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler_auto_next != null) {
            handler_auto_next.removeCallbacksAndMessages(null);
            handler_auto_next = null;
        }
    }

}
