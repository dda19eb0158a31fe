package com.prirorio.face.fragments;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;

/**
 * 我的课程 page of the courses screen: the courses the user has bought, each with the period
 * reached.
 */
public class MineCourseFragment extends FenghuiCourseFragment {

    @Override
    protected String url() {
        return API.API_MINE_COURSE + GlobleData.G_User.getId();
    }
}
