/*
 * Shows the discovery screen: a set of entry rows that each launch another activity and log a
 * click event, plus two count badges for dynamics and clubs. The badge counts are read from
 * SharedPreferences once in onCreateView and applied through setMsmCount, the only place in this
 * class that changes badge text. Tapping the dynamic row sends a clear request with type 9. On a
 * status of 1, that request zeroes the dynamic badge and keeps the club badge as it was. A
 * separate "new" marker on the team row follows a stored boolean, which the first team tap turns
 * off.
 */
package com.prirorio.face.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.ActiveActivity;
import com.prirorio.face.AppAndGameActivity;
import com.prirorio.face.DyniamicActivity;
import com.prirorio.face.NewShopActivity;
import com.prirorio.face.R;
import com.prirorio.face.TeamActivity;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.ClearNewMsg;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.SharePreferenceUtils;

public class NewFindFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout shopLayout;
    private RelativeLayout grameLayout;
    private RelativeLayout appLayout;
    private RelativeLayout teamLayout;
    private TextView clubCountTv;
    private TextView dymicCountTv;
    private ImageView clubNew;
    private RelativeLayout dyniamicLayout;
    private RelativeLayout animeLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_find_fragment, null);
        findViews(view);
        bindListener();
        // Both counts come from the per-user store named by the user id plus "amout", under the
        // keys "dynmic" and "club".
        int dynmic = SharePreferenceUtils.getAmoutSharePreference(getActivity(), GlobleData.G_User.getId() + "amout", "dynmic");
        int club = SharePreferenceUtils.getAmoutSharePreference(getActivity(), GlobleData.G_User.getId() + "amout", "club");
        setMsmCount(dynmic, club);

        return view;
    }

    public void findViews(View view) {
        dyniamicLayout= (RelativeLayout) view.findViewById(R.id.dyniamic_layout);
        shopLayout = (RelativeLayout) view.findViewById(R.id.shop_layout);
        grameLayout = (RelativeLayout) view.findViewById(R.id.game_layout);
        appLayout = (RelativeLayout) view.findViewById(R.id.app_layout);
        teamLayout = (RelativeLayout) view.findViewById(R.id.team_layout);
        clubCountTv = (TextView) view.findViewById(R.id.club_num);
        dymicCountTv = (TextView) view.findViewById(R.id.dynamic_num);
        clubNew = (ImageView) view.findViewById(R.id.club_new);
        animeLayout = (RelativeLayout) view.findViewById(R.id.anime_layout);
        // The team row's "new" marker follows the stored CLUB_NEW/isFirst flag, which onClick sets
        // to false on a team tap.
        if (SharePreferenceUtils.getBooleanFromSharePreference(getActivity(), "CLUB_NEW", "isFirst")) {
            clubNew.setVisibility(View.VISIBLE);
        } else {
            clubNew.setVisibility(View.GONE);
        }
    }

    public void bindListener() {
        dyniamicLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        grameLayout.setOnClickListener(this);
        appLayout.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        animeLayout.setOnClickListener(this);
    }
    /**
     * 清空小红点
     */
    public void clearMsg(final int msgType) {
        ClearNewMsg.clearMsg(getActivity(), msgType, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    FenghuiResultBase result = (FenghuiResultBase) obj;
                    // The club count is read back from its badge text so that it stays unchanged.
                    // Empty text counts as 0, and setMsmCount writes "0" whenever it hides a
                    // badge.
                    if (result.getStatus() == 1 && msgType == 9) {
                        setMsmCount(0, Integer.parseInt(TextUtils.isEmpty(clubCountTv.getText().toString()) ? "0" : clubCountTv.getText().toString()));
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * The null checks let this run before findViews has bound the badges. A count above zero shows
     * the number, so 3 shows "3". Zero or a negative count hides the badge and writes "0".
     */
    public void setMsmCount(int dymicCount, int clubCount) {
        if (dymicCountTv != null) {
            if (dymicCount > 0) {
                dymicCountTv.setVisibility(View.VISIBLE);
                dymicCountTv.setText("" + dymicCount);

            } else {
                dymicCountTv.setVisibility(View.GONE);
                dymicCountTv.setText("0");
            }
        }
        if (clubCountTv != null) {
            if (clubCount > 0) {
                clubCountTv.setVisibility(View.VISIBLE);
                clubCountTv.setText("" + clubCount);
            } else {
                clubCountTv.setVisibility(View.GONE);
                clubCountTv.setText("0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_layout:
                UmengAnalytics.clickEventAnalytic(getActivity(), "shop_click");
                Intent intent = new Intent(getActivity(), NewShopActivity.class);
                startActivity(intent);
                break;
            case R.id.team_layout:
                // The flag is cleared before launching, so the marker stays hidden now and on
                // later creations of this screen.
                SharePreferenceUtils.addSharePreference(getActivity(), "CLUB_NEW", "isFirst", false);
                Intent intentTeam = new Intent(getActivity(), TeamActivity.class);
                UmengAnalytics.clickEventAnalytic(getActivity(), "team_click");
                clubNew.setVisibility(View.GONE);
                startActivity(intentTeam);
                break;
            case R.id.app_layout:
                Intent intentApp = new Intent(getActivity(), AppAndGameActivity.class);
                UmengAnalytics.clickEventAnalytic(getActivity(), "app_click");
                // The app and game rows open the same activity; the isGame extra is the only
                // difference between the two intents.
                intentApp.putExtra("isGame", false);
                startActivity(intentApp);
                break;
            case R.id.anime_layout:
                UmengAnalytics.clickEventAnalytic(getActivity(), "cartoon_around_click");
                Intent intent1 = new Intent(getActivity(), ActiveActivity.class);
                intent1.putExtra("adsType", 1);
                intent1.putExtra("url", API.animWeb);
                intent1.putExtra("name", "动漫周边");
                startActivity(intent1);
                break;
            case R.id.game_layout:
                Intent intentGame = new Intent(getActivity(), AppAndGameActivity.class);
                intentGame.putExtra("isGame", true);
                UmengAnalytics.clickEventAnalytic(getActivity(), "game_click");
                startActivity(intentGame);
                break;
            case R.id.dyniamic_layout:
                // The clear request is sent and the activity is launched at once. The badge
                // updates only when the request's callback reports success.
                clearMsg(9);
                UmengAnalytics.clickEventAnalytic(getActivity(), "dyniamic_click");
                Intent intent2 = new Intent(getActivity(), DyniamicActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
