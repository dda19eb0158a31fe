/*
 * Shows a user's club list: a FenghuiClubsFragment of type 0 for the id in the "userId" extra,
 * placed in R.id.content_team under a fixed title with a back button. onCreate runs findViews,
 * bindListener and initData in that order, and the fragment is built only after initData has read
 * userId.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.fragments.FenghuiClubsFragment;
import com.prirorio.face.utils.ImmersedStatusbarUtils;

public class HisTeamActivity extends BaseActivity implements View.OnClickListener{
    private FenghuiClubsFragment fragment;
    private ImageView back;
    private TextView title;
    private int userId;
    private View view_top;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.his_team_layout);
        findViews();
        bindListener();
        initData();
    }
    /**
     * Reads the userId field, so it must run after initData sets it; otherwise the bundle carries
     * 0. Arguments go in a Bundle so the fragment gets them back if it is recreated.
     */
    public FenghuiClubsFragment getFragmentInstance(int fragmentType){
        FenghuiClubsFragment fragment = new FenghuiClubsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentType",fragmentType);
        bundle.putInt("userId",userId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        // Adjusts the top spacer for the status bar; needs the layout set first.
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        title = (TextView)findViewById(R.id.title_text);
        title.setText("他的社团");
        back = (ImageView)findViewById(R.id.titile_back);

    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // -1 when the extra is missing; the value is passed on unchecked.
        userId = getIntent().getIntExtra("userId",-1);
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment, so this check
        // stops a second copy being added.
        if (manager.findFragmentById(R.id.content_team) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.content_team,getFragmentInstance(0));
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes the screen.
        switch (v.getId()){
            case R.id.titile_back:
                finish();
                break;
        }
    }
}
