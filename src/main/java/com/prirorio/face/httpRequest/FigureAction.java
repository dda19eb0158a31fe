package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiGetFiguresResult;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * The figures a user has made: list them (onSuccess gets FenghuiGetFiguresResult) and delete one
 * of the current user's (onSuccess gets FenghuiResultBase).
 */
public class FigureAction {

    public static void getFigures(Context context, int userId, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, API.API_GetFigure + "&userId=" + userId, FenghuiGetFiguresResult.class,
                httpRequesInterface);
    }

    public static void deleteFigure(Context context, int figureId, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, API.API_DeleteFace + "&userId=" + GlobleData.G_User.getId() + "&id=" + figureId,
                FenghuiResultBase.class, httpRequesInterface);
    }
}
