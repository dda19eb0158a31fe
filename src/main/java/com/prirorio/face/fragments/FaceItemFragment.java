/*
 * Shows one page of face component types in a grid, fetched over HTTP for its type id. The data
 * goes to a FaceItemGridAdapter that also receives the shared page list, the parent
 * MakeManfaceFragment and this page's tag. onCreateView restores those values when the fragment
 * was recreated, builds the adapter in initView and then calls loadData. loadData fetches at most
 * one response, and only while data is missing and no request is pending. The load helpers switch
 * between the spinner and the fail icon, and onDestroy cancels a pending request.
 */
package com.prirorio.face.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prirorio.face.R;
import com.prirorio.face.adapter.FaceItemGridAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.util.List;

import org.apache.http.Header;

/**
 * The system recreates fragments with the no-argument constructor; the tag and type id then come
 * back from the arguments, and the list and parent from the hosting MakeManfaceFragment.
 */
@SuppressLint("ValidFragment")
public class FaceItemFragment extends Fragment {
    private GridView faceGridView;
    private ImageView failIv;
    private ProgressBar loading;
    private FaceItemGridAdapter faceItemGridAdapter;
    /**
     * Read only in initView, so it must be set before the view is created to take effect.
     */
    private View.OnClickListener failIvClickListener;
    private List<FaceItemFragment> frgmentList;

    private RequestHandle requestHandle;
    private MakeManfaceFragment parentFragment;
    private int tag;
    private int mTypeId;


    /**
     * Also stores tag and type id as arguments, so the no-argument path in onCreateView can read
     * them back after recreation.
     */
    public FaceItemFragment(List<FaceItemFragment> frgmentList, MakeManfaceFragment parentFragment, int tag, int typeid){
        this.frgmentList=frgmentList;
        this.parentFragment=parentFragment;
        this.tag=tag;
        this.mTypeId=typeid;
        Bundle args=new Bundle();
        args.putInt("tag",tag);
        args.putInt("typeId",typeid);
        setArguments(args);
    }


    public FaceItemFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setData(FenghuiFaceComponentType typeItems,boolean updateData){
        // Ignored until initView has built the adapter.
        if(faceItemGridAdapter!=null){
            faceItemGridAdapter.setData(typeItems,updateData);
        }
    }

    public void loadData(){
        // Returns when data already exists, when a request is pending, or when the view is not
        // created yet and loading is still null.
        if(getTypeItems()!=null){
            return;
        }
        if(requestHandle!=null){
            return;
        }
        if(loading==null){
            return;
        }
        onLoadBegin();
        String ver=Uitl.getVersionName(getActivity());
        // The URL is built from the types endpoint plus the type id, the current user id and the
        // app version name.
        requestHandle= HttpUtil.get(API.API_GetFaceTypes+mTypeId+"&userId="+ GlobleData.G_User.getId()+"&ver="+ver, new BaseJsonHttpResponseHandler<FenghuiFaceComponentType>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, FenghuiFaceComponentType errorResponse) {
                onLoadFail();
                requestHandle=null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  FenghuiFaceComponentType response) {
                // A null parse result counts as a failure so the fail icon is shown.
                if(response!=null){
                    setData(response,true);
                    onLoadSuccess();
                }else{
                    onLoadFail();
                }
                requestHandle=null;
            }


            @Override
            protected FenghuiFaceComponentType parseResponse(String rawJsonData,
                                                             boolean isFailure) throws Throwable {
                // Parse errors are swallowed and null is returned, which onSuccess treats as a
                // failure.
                FenghuiFaceComponentType panls =null;
                try {
                    panls = JSonHelper.DeserializeJsonToObject(
                            FenghuiFaceComponentType.class, rawJsonData);
                } catch (Exception e) {
                }
                return panls;
            }
        }, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(parentFragment==null&&getArguments()!=null){
            // Recreated: the parent's view, and with it its list, exists by now.
            tag=getArguments().getInt("tag");
            mTypeId=getArguments().getInt("typeId");
            parentFragment=(MakeManfaceFragment)getParentFragment();
            frgmentList=parentFragment.getFragmentList();
        }
        // initView must run before loadData, which checks loading and the adapter's data.
        View view = inflater.inflate(R.layout.fragment_faceitem,null);
        initView(view);
        loadData();
        return view;
    }

    public FenghuiFaceComponentType getData(){
        // This getter and the two below return null before the view exists.
        return faceItemGridAdapter!=null?faceItemGridAdapter.getData():null;
    }

    public FenghuiFaceComponentType getTypeItems() {
        return faceItemGridAdapter==null?null:faceItemGridAdapter.getTypeItems();
    }

    public FenghuiFaceComponentType.FenghuiFaceComponentItem getCurSelItem(){
        return faceItemGridAdapter==null?null:faceItemGridAdapter.getCurSelItem();
    }

    /**
     * These three helpers show the spinner or the fail icon, or neither on success; the null
     * checks cover calls before the views exist.
     */
    public void onLoadBegin(){
        if(failIv!=null){
            failIv.setVisibility(View.GONE);
        }
        if(loading!=null){
            loading.setVisibility(View.VISIBLE);
        }
    }

    public void onLoadFail(){
        if(failIv!=null){
            failIv.setVisibility(View.VISIBLE);
        }
        if(loading!=null){
            loading.setVisibility(View.GONE);
        }
    }

    public void onLoadSuccess(){
        if(failIv!=null){
            failIv.setVisibility(View.GONE);
        }
        if(loading!=null){
            loading.setVisibility(View.GONE);
        }
    }

    public void initView(View view){
        faceGridView = (GridView) view.findViewById(R.id.faceitem_grid);
        failIv = (ImageView) view.findViewById(R.id.faceitem_fail);
        failIv.setOnClickListener(failIvClickListener);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        // The adapter starts with no data; loadData fills it through setData.
        faceItemGridAdapter = new FaceItemGridAdapter(getActivity(),null,frgmentList,parentFragment,tag);
        faceGridView.setAdapter(faceItemGridAdapter);
    }

    public void setFailIvClickListener(View.OnClickListener failIvClickListener) {
        this.failIvClickListener = failIvClickListener;
    }

    @Override
    public void onDestroy() {
        // Only a request that is still running is cancelled, so a late callback cannot update this
        // page after it is destroyed.
        if(requestHandle!=null&&!requestHandle.isCancelled()&&!requestHandle.isFinished()){
            requestHandle.cancel(true);
        }
        super.onDestroy();
    }
}
