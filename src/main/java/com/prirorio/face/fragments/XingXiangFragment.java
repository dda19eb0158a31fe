/*
 * Loads character figures for a video-making list and shows a reload icon in place of the list
 * when loading fails. Loading starts in getSelfFigures, from outside or from the reload icon. If
 * the user is logged in, it reads figures from JSON files in the face folder, or else fetches them
 * from the server and caches each one there. Either path then calls getPoupularData, which adds
 * popular figure types to the same list adapter. A separate guarded request loads material for one
 * type. The loading dialog and the request handle are shared fields that callbacks and onDestroy
 * clean up.
 */
package com.prirorio.face.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.FaceAndActionAdapter;
import com.prirorio.face.adapter.XingXiangListViewAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.FigureAction;
import com.prirorio.face.httpRequest.GetMaterialAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiAddFaceResult;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.model.FenghuiGetFiguresResult;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class XingXiangFragment extends Fragment {


    private ListView listView;
    /**
     * Public and not assigned in this class. Own figures and popular figures both go to it, with
     * figureId2 passed as the selected id.
     */
    public XingXiangListViewAdapter listViewAdapter;
    /**
     * Created lazily, only when material for type 40 arrives.
     */
    private FaceAndActionAdapter faceAndActionAdapter;

    /**
     * type, figureId and figureId2 come from fragment arguments unless isSave is set. Of the
     * three, only figureId2 is read again in this class.
     */
    private int type;
    private int figureId;
    private int figureId2;
    /**
     * One-shot flag. When set, the next initData keeps the setter values and clears it, so later
     * calls read the arguments again.
     */
    private boolean isSave;
    /**
     * Created on the first getSelfFigures call and shared with getPoupularData. Success, failure
     * and onDestroy all dismiss it.
     */
    private DialogUtil.MyNormalAlertDialog alertDilaog;

    private ProgressBar loading;
    private ImageView reLoad;

    /**
     * Non-null only while a material request is running. It blocks a second request and lets
     * onDestroy cancel the running one.
     */
    private RequestHandle requestHandle;

    private MakeVideoActivity.OnCreatVideoListener onCreatVideoListener;

    private MakeVideoActivity.OnEditeVideoListener onEditeVideoListener;

   @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
   }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.make_video_xingxiang_fragment, null);
        listView= (ListView) view.findViewById(R.id.xingxiang_listView);

        reLoad = (ImageView) view.findViewById(R.id.reLoad);

        loading=(ProgressBar)view.findViewById(R.id.loading);

        // Retrying goes through getSelfFigures, so the local face folder is checked again before
        // the server.
        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelfFigures();
            }
        });

        // Only the arguments are read here. No data is fetched until getSelfFigures is called.
        initData();


        return view;
    }

    //设置回调
    public void setOnEditeVideoListener(MakeVideoActivity.OnEditeVideoListener onEditeVideoListener) {
        this.onEditeVideoListener = onEditeVideoListener;

    }

    /**
     * 设置回调
     * @param onCreatVideoListener
     */
    public void setOnCreatVideoListener(MakeVideoActivity.OnCreatVideoListener onCreatVideoListener){
        this.onCreatVideoListener = onCreatVideoListener;
    }

    /**
     * 获取用户选择的形象，从本地保存的形象文件中读取
     * @param context
     * @return
     */
    public static FenghuiAddFaceResult.Figure getSelectedXingxiang(Context context) {


        FenghuiAddFaceResult.Figure figure = null;
        SharedPreferences sp = context.getSharedPreferences("selected_xingxiang",Context.MODE_PRIVATE);

        // The key joins source type and user id, e.g. type 2 and id 15 give "2_15", so each
        // account keeps its own selection.
        String key = GlobleData.G_User.getSrcType()+"_"+GlobleData.G_User.getId();
        String selectedXingxiangInfo = sp.getString(key,"");

        // The empty default means nothing was ever selected. The stored value is a file name
        // inside the face folder.
        if(!selectedXingxiangInfo.equals("")){
            String path = SDCardUtil.getFaceFolder()+"/"+selectedXingxiangInfo;
            File file = new File(path);
            if (file.exists()) {
                figure = JSonHelper.LoadFromFile(path,FenghuiAddFaceResult.Figure.class);
            }
        }


        return figure;
    }


    public void setFigureId(int figureId){
        this.figureId = figureId;
    }

    public void setFigureId2(int figureId2){
        this.figureId2 = figureId2;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setIsSave(boolean isSave){
        this.isSave = isSave;
    }

    public void initData(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 for a missing key, so absent arguments reset the ids to 0.
            if (!isSave) {
                type = bundle.getInt("type");
                figureId = bundle.getInt("selectFigureId");
                figureId2 = bundle.getInt("selectFigureId2");
            } else
                isSave = false;
        }

    }


    public void getPoupularData() {

        Uitl.getVersionName(getActivity());
        //获取热门形象信息
        HttpUtil.get(API.API_GetFaceTypes+"4", new BaseJsonHttpResponseHandler<FenghuiFaceComponentType>() {
            // Hides the list whenever the request fails, and dismisses the dialog that
            // getSelfFigures may still be showing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiFaceComponentType errorResponse) {
                if (alertDilaog != null ) {
                    alertDilaog.dismiss();
                }

                listView.setVisibility(View.GONE);
                reLoad.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiFaceComponentType response) {
                if (alertDilaog != null && getActivity() != null && !getActivity().isFinishing()) {
                    alertDilaog.dismiss();
                }
                // The view fields can still be null here if the response arrives before
                // onCreateView has run.
                if (listView == null || reLoad == null)
                    return;
                if (response != null) {
                    listView.setVisibility(View.VISIBLE);
                    reLoad.setVisibility(View.GONE);
                    // If mtypes is null, the list stays visible with nothing added.
                    if (response.getMtypes()!=null) {

                       ArrayList<FenghuiAddFaceResult.Figure> mfigures=new ArrayList<FenghuiAddFaceResult.Figure>();
                        // Each component type becomes a Figure carrying only its icon as url, its
                        // id and its code, so the adapter can show it beside the user's own
                        // figures.
                        for(int i=0;i<response.getMtypes().size();i++){
                            FenghuiAddFaceResult.Figure figure=new FenghuiAddFaceResult.Figure();
                            figure.setUrl(response.getMtypes().get(i).getIcon());
                            figure.setId(response.getMtypes().get(i).getId());
                            figure.setCode(response.getMtypes().get(i).getCode());
                            mfigures.add(figure);
                        }

                        // With no adapter, the popular figures are built and then dropped.
                        if (listViewAdapter != null) {
                            listViewAdapter.setPopularData(mfigures, figureId2);
                        }
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    reLoad.setVisibility(View.VISIBLE);
                }
            }

            // Any parse error is swallowed and gives null, which onSuccess treats like an empty
            // reply and shows the reload icon.
            @Override
            protected FenghuiFaceComponentType parseResponse(String s, boolean b) throws Throwable {
                FenghuiFaceComponentType resultData = null;
                try {
                    resultData = JSonHelper.DeserializeJsonToObject(FenghuiFaceComponentType.class, s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultData;
            }
        }, getActivity());

    }

    /**
     * 获取用户自己录制或上传的人物数据
     */
    public void getSelfFigures() {

        // The dialog is shown before the login check. On the local-file path, getPoupularData's
        // callbacks dismiss it.
        if (alertDilaog == null)
            alertDilaog = DialogUtil.createNormalDialog(getActivity());
        if (alertDilaog != null)
            alertDilaog.show();

        boolean hasLogin = Uitl.adjustHasLogin(getActivity(),false);
        if (hasLogin) {
            //本地已有保存的形象时，不再从服务器获取
            boolean has = getSelfLocalXingxiangData();
            // Any file in the face folder means the server is not queried, so server-side figures
            // appear only while that folder is empty.
            if(has)
                return;

            // Integer.valueOf throws NumberFormatException if the user id is not numeric.
            FigureAction.getFigures(getActivity(), Integer.valueOf(GlobleData.G_User.getId()), new HttpRequesInterface() {
                @Override
                public void onSuccess(Object obj) {

                    if (alertDilaog != null && getActivity() != null && !getActivity().isFinishing()) {
                        alertDilaog.dismiss();
                    }

                    if (obj != null) {
                        listView.setVisibility(View.VISIBLE);
                        reLoad.setVisibility(View.GONE);
                        try {


                            // Popular figures are requested before the user's own figures are
                            // cached, so both requests run at the same time.
                            getPoupularData();

                            FenghuiGetFiguresResult data = (FenghuiGetFiguresResult) obj;
                            ArrayList<FenghuiAddFaceResult.Figure> Figures =  data.getFigures();
                            if (Figures != null) {
                                // Each non-null figure is saved as a file named by its id, e.g. id
                                // 37 becomes faceFolder/37. Later calls read these files instead
                                // of the server.
                                for(int i=0;i<Figures.size();i++){
                                    if(Figures.get(i)!=null)
                                     JSonHelper.SaveToFile(SDCardUtil.getFaceFolder()+"/"+Figures.get(i).getId(),Figures.get(i));
                                }
                                // This call has no null check. A null adapter throws inside the
                                // try, and the catch shows the reload icon.
                                listViewAdapter.addFigureData(Figures,figureId2);
                            }
                        } catch (Exception e) {
                            // A failed cast or save lands here and swaps the list for the reload
                            // icon.
                            e.printStackTrace();
                            listView.setVisibility(View.GONE);
                            reLoad.setVisibility(View.VISIBLE);
                        }

                    } else {

                        listView.setVisibility(View.GONE);
                        reLoad.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail() {

                    if (alertDilaog != null && getActivity() != null && !getActivity().isFinishing()) {
                        alertDilaog.dismiss();
                    }

                    listView.setVisibility(View.GONE);
                    reLoad.setVisibility(View.VISIBLE);

                }
            });
        }

    }


    /**
     * 读取本地保存的人物形象，有则返回true
     */
    private boolean getSelfLocalXingxiangData() {
        // Returns true whenever the folder has at least one file, even if none of them parse. In
        // that case no figures are added.
        String path = SDCardUtil.getFaceFolder();
        File faceFile = new File(path);
        if (faceFile.exists()) {
            File[] files = faceFile.listFiles();
            if (files != null && (files != null && files.length > 0 )) {
                ArrayList<FenghuiAddFaceResult.Figure> figurs = new ArrayList<FenghuiAddFaceResult.Figure>();
                for (int i = 0; i < files.length; i++) {
                    // Every file in the folder is treated as a Figure JSON. Files that fail to
                    // load are skipped, with a toast naming the path.
                    FenghuiAddFaceResult.Figure figure = JSonHelper.LoadFromFile(files[i].getAbsolutePath(),FenghuiAddFaceResult.Figure.class);
                    if(figure!=null)
                    figurs.add(figure);
                    else
                        if(files!=null&&files[i]!=null)
                            ToastUtil.showToastMessage(getActivity(),"无效文件:"+files[i].getAbsolutePath());

                }
                if(listViewAdapter!=null)
                listViewAdapter.addFigureData(figurs,figureId2);

                // Popular data follows the local figures here, just as it does after a server
                // fetch.
                getPoupularData();

                return true;
            }
       }
      return false;
    }


    public void getFaceAndActionData(final int mTypeId){
        // A call made while a request is running is ignored. Both callbacks clear the handle, so
        // the next call can start a new one.
        if (requestHandle==null){
            loading.setVisibility(View.VISIBLE);
            requestHandle = GetMaterialAction.getMaterialAction(getActivity(), String.valueOf(mTypeId), new HttpRequesInterface() {
                @Override
                public void onSuccess(final Object obj) {

                    loading.setVisibility(View.GONE);
                    requestHandle = null;
                    if (obj != null) {
                        FenghuiFaceComponentType component = (FenghuiFaceComponentType) obj;
                      // Only type 40 is handled. Replies for any other type id are dropped.
                      switch (mTypeId) {
                          case 40:
                              if (faceAndActionAdapter == null)
                                  faceAndActionAdapter = new FaceAndActionAdapter(getActivity(), mTypeId);
                              faceAndActionAdapter.setData(component, null);
                              break;
                      }
                    }
                }

                @Override
                public void onFail() {
                    loading.setVisibility(View.GONE);
                    requestHandle = null;

                }
            });
        }
    }


    @Override
    public void onDestroy() {
        if(alertDilaog != null){
            alertDilaog.dismiss();
        }

        // The check skips handles that have already finished or been cancelled. cancel(true)
        // allows a running request to be interrupted.
        if(requestHandle != null && !requestHandle.isCancelled() && !requestHandle.isFinished()){
            requestHandle.cancel(true);
        }

        super.onDestroy();
    }
}
