/*
 * Builds a course list, fetches the current user's courses once when the view is made, and fills
 * the adapter from the answer. onCreateView creates the adapter and the empty text before load
 * runs, because the request callbacks write to both. Subclasses change only the request address,
 * by overriding url(). An empty or failed answer shows the empty text instead of rows.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.R;
import com.prirorio.face.base.ViewHolder;
import com.prirorio.face.base.baseAdapter.BaseCommonAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;
import com.prirorio.face.model.CourseItem;

/**
 * 锋绘学院 page of the courses screen: every course, with its price and, once the user has
 * watched some of it, the period reached.
 */
public class FenghuiCourseFragment extends Fragment {

    protected BaseCommonAdapter<CourseItem> adapter;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.course_list);
        emptyText = (TextView) view.findViewById(R.id.course_empty);
        // Each row shows the title, the price with its coin unit, and the period reached, or the
        // not-studied text when getViewRecord is null. The cover is loaded through the shared
        // ImageLoader instance.
        adapter = new BaseCommonAdapter<CourseItem>(getActivity(), R.layout.item_course) {
            @Override
            public void convert(ViewHolder holder, CourseItem item, int position) {
                ((TextView) holder.getView(R.id.tv_course_title)).setText(item.getTitle());
                ((TextView) holder.getView(R.id.tv_course_price)).setText(item.getPrice() + " 学园币");
                TextView record = holder.getView(R.id.tv_course_record);
                // For example, a record titled "第3课" reads "学到：第3课".
                record.setText(item.getViewRecord() == null ? "未学习" : "学到：" + item.getViewRecord().getTitle());
                ImageLoader.getInstance().displayImage(item.getCover(), (ImageView) holder.getView(R.id.iv_course_cover));
            }
        };
        list.setAdapter(adapter);
        load();
        return view;
    }

    /**
     * The list this page shows, for the current user.
     */
    protected String url() {
        // The user id is appended directly to the base address, so GlobleData.G_User must be set
        // before the view is made.
        return API.API_FENGHUI_COURSE + GlobleData.G_User.getId();
    }

    private void load() {
        ResultRequest.send(getActivity(), url(), null, CourseItem.CourseList.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                CourseItem.CourseList result = (CourseItem.CourseList) obj;
                // A null answer, a null lesson list and an empty list all count as empty. In those
                // cases setData is not called and the adapter is left untouched.
                boolean empty = result == null || result.getLessons() == null || result.getLessons().isEmpty();
                emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty) {
                    adapter.setData(result.getLessons());
                }
            }

            @Override
            public void onFail() {
                // A failure shows the same empty text as an empty answer, and there is no retry.
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }
}
