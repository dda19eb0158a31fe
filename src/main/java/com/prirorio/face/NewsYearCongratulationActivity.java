/*
 * Shows a paged, pull-to-refresh list of video templates fetched from the template API, and starts
 * NewsYearCongVideoDetailActivity when a cover image is tapped. onCreate wires the views,
 * listeners and adapter, then requests page 1. Pulling down reloads page 1 and replaces the
 * adapter data; pulling up requests the page number held in pageNo and appends the result. pageNo
 * only advances after a response that holds at least one template, so an empty or failed page is
 * requested again on the next pull-up. The tapped template is passed on through the static
 * selVideoTemplate field, which is set just before the detail activity starts.
 */
package com.prirorio.face;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.GetTemplateResult;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 新春祝福
 */
public class NewsYearCongratulationActivity extends BaseActivity implements View.OnClickListener {

    ImageView backView;
    PullToRefreshListView listView;
    NewyearCongratulationAdapter adapter;

    /**
     * Next page to request. It starts at 1, and after a non-empty load of page n it becomes n+1.
     */
    int pageNo =1;
    int pageSize =20;

    /**
     * Set by the cover click listener right before startActivity. The intent carries no extras, so
     * this field is the only value handed to the detail screen.
     */
    public static GetTemplateResult.VideoTemplate selVideoTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_year_congratulation);
        // findViews must run first, because bindListener attaches listeners to backView and
        // listView, which findViews assigns. initData comes last because it sets the adapter on
        // listView.
        findViews();bindListener();
        initData();
    }
    @Override
    public void bindListener() {
        backView.setOnClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, which makes onSuccess replace the rows
                // instead of appending them.
                getTemplate(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for pageNo, which onSuccess has already moved past the last page it
                // loaded.
                getTemplate(pageNo);
            }
        });
    }
    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        listView =(PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables the pull-down and pull-up gestures that the refresh listener in
        // bindListener handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        backView =(ImageView) findViewById(R.id.back);
        backView.setImageResource(R.drawable.newyear_close);
        TextView headTitleView = (TextView) findViewById(R.id.title);
        headTitleView.setText("新春祝福");
    }

    private View view_top;
    @Override
    public void initData() {
        adapter = new NewyearCongratulationAdapter();
        listView.setAdapter(adapter);
        listView.setRefreshing();
        getTemplate(pageNo);
    }

    /**
     * 获取视频模板，分页
     * @see API#API_getTemplate
     * @param num
     */
    public void  getTemplate(final int num){
        // Example: with num 3 and pageSize 20, the URL ends in "&pageNo=3&pageSize=20".
        String url = API.API_getTemplate+"&pageNo="+num+"&pageSize="+pageSize;
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<GetTemplateResult>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, GetTemplateResult getTemplateResult) {
                // The refresh indicator is stopped on both success and failure, so a pull gesture
                // never leaves it spinning.
                listView.onRefreshComplete();
                // A null result, a null list or an empty list leaves the adapter and pageNo
                // untouched, so pulling past the last page adds no rows.
                if(getTemplateResult!=null&&getTemplateResult.getTemplate()!=null&&getTemplateResult.getTemplate().size()>0) {
                    if(num==1)
                        adapter.setData(getTemplateResult);
                    else
                        adapter.addData(getTemplateResult);
                    // pageNo is derived from num rather than from its old value. Loading page 2
                    // sets it to 3; a pull-down reload of page 1 sets it back to 2.
                    pageNo  = num;
                    pageNo ++;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, GetTemplateResult getTemplateResult) {
                ToastUtil.showMessage("视频模板加载失败");
                listView.onRefreshComplete();
            }

            @Override
            protected GetTemplateResult parseResponse(String s, boolean b) throws Throwable {
                // The response body is parsed here, and the returned object is what
                // BaseJsonHttpResponseHandler passes to onSuccess or onFailure.
                GetTemplateResult  result  = JSonHelper.DeserializeJsonToObject(GetTemplateResult.class,s);
                return result;
            }
        },this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Holds a single GetTemplateResult whose template list supplies every row. getCount reports 0
     * until data is stored.
     */
    public class NewyearCongratulationAdapter extends BaseAdapter{
        GetTemplateResult getTemplateResult;

        @Override
        public int getCount() {
            if(getTemplateResult!=null && getTemplateResult.getTemplate()!=null)
                return getTemplateResult.getTemplate().size();
            else
                return 0;
        }

        public void addData(GetTemplateResult getTemplateResult){
            if(getTemplateResult!=null && getTemplateResult.getTemplate()!=null){
                if( this.getTemplateResult!=null && this.getTemplateResult.getTemplate()!=null){
                    // Later pages are appended into the list of the first stored result, so that
                    // one object accumulates every page loaded since the last setData.
                    this.getTemplateResult.getTemplate().addAll(getTemplateResult.getTemplate());
                }else {
                    // When nothing is stored yet, the incoming result becomes the backing data.
                    this.getTemplateResult= getTemplateResult;
                }
                notifyDataSetChanged();
            }
        }

        public void setData(GetTemplateResult getTemplateResult){
            if(getTemplateResult!=null && getTemplateResult.getTemplate()!=null){
                this.getTemplateResult= getTemplateResult;
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values; getView reads the template list directly
            // by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NewyearCongHolder holder = null;
            if(view==null){
                view = LayoutInflater.from(NewsYearCongratulationActivity.this).inflate(R.layout.newyear_congratulation_item,null);
                holder = new NewyearCongHolder();
                holder.cover=(ImageView) view.findViewById(R.id.cover);
                holder.title= (TextView)view.findViewById(R.id.title);
                view.setTag(holder);
                // The cover is sized once per inflated row: full screen width, with a height of
                // three quarters of that width. For example, a width of 1080 gives a height of
                // 810. The cast requires the cover's parent in the item layout to be a
                // LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.cover.getLayoutParams();
                lp.width = GlobleData.screenWidth;
                lp.height = (int)((1f/4f)*3f*GlobleData.screenWidth);
                holder.cover.setLayoutParams(lp);
                // The listener is attached only when a row view is created. It finds its template
                // through the tag set on each bind, so a recycled row opens the template currently
                // shown in it.
                holder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(NewsYearCongratulationActivity.this,NewsYearCongVideoDetailActivity.class);
                        selVideoTemplate = (GetTemplateResult.VideoTemplate)view.getTag(R.id.about_icon);
                        startActivity(intent);
                    }
                });
            }else{
                holder = (NewyearCongHolder)view.getTag();
            }
            GetTemplateResult.VideoTemplate template = getTemplateResult.getTemplate().get(i);

            ImageLoader.getInstance().displayImage(template.getIcon(), holder.cover, FaceApplication.videoOptions);
            holder.title.setText(template.getTitle());
            // The tag is refreshed on every bind. The click listener created above depends on it.
            holder.cover.setTag(R.id.about_icon,template);

            return view;
        }
    }

    /**
     * Caches the row's views in the view tag so that recycled rows skip the findViewById calls.
     */
    public class NewyearCongHolder{
        ImageView cover;
        TextView title;
    }
}
