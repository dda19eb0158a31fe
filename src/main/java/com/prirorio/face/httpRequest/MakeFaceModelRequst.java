/*
 * Sends a POST with the given string entity to API.MakeFaceModeUrl through HttpUtil and maps the
 * JSON reply onto MakeFaceModelRespone. The handler parses the body first, then reports to the
 * caller's HttpRequesInterface: onSuccess gets the parsed object, and every failure is reduced to
 * a bare onFail() call.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.model.MakeFaceModelRespone;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class MakeFaceModelRequst {

    public static void makeFaceModelRequest(Context context, StringEntity params, final HttpRequesInterface httpRequesInterface){

        HttpUtil.post(API.MakeFaceModeUrl, params, new BaseJsonHttpResponseHandler<MakeFaceModelRespone>(){

           //返回成功
           @Override
           public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MakeFaceModelRespone responese) {

                httpRequesInterface.onSuccess(responese);
           }

           //返回失败
           @Override
           public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MakeFaceModelRespone responese) {

               httpRequesInterface.onFail();
           }

           //序列化返回的json字符串
            @Override
            protected MakeFaceModelRespone parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                MakeFaceModelRespone respone;
                try{
                    // A body that cannot be deserialized is logged and yields null instead of
                    // throwing, so a successful reply with bad JSON still reaches onSuccess with
                    // null; isFailure is ignored, so error bodies are parsed the same way.
                    respone = JSonHelper.DeserializeJsonToObject(MakeFaceModelRespone.class, rawJsonData);
                }catch (Exception e){

                    respone=null;
                    e.printStackTrace();
                }
                return respone;
            }
       },context);
    }
}
