/*
 * Beauty panel with two seek bars, one for skin care and one for buffing, whose every progress
 * change is sent to the Unity layer as a "recieveFaceBeautyData" message. The inflated view is
 * cached and reused across view re-creations. After each onCreateView the listener given to
 * newInstance receives both seek bars, so the host can set or read their values.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.prirorio.face.R;
import com.prirorio.face3d.SendMsgToUnityHelper;
import com.prirorio.face3d.Util;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;

/**
 * 美肤Fragment 磨皮美白
 */
public class SkinFragment extends StatedFragment {
    /**
     * Becomes true once onCreateView has run, so callers can check whether the seek bars below
     * exist yet.
     */
    public boolean hasInit = false;
    private View rootView;
    private Activity mActi;
    private SkinFragmentInterface mSkinFragmentInterface;
    public SeekBar mSkinCareSeekBar;
    public SeekBar mBuffingSeekBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActi = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_skin, null);
            initView(rootView);
            initListener();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        hasInit = true;
        // The listener is only set through newInstance and kept in a field, so a fragment
        // re-created by the system has none and this callback is skipped.
        if (mSkinFragmentInterface != null) {
            mSkinFragmentInterface.onInitFinish(mBuffingSeekBar, mSkinCareSeekBar);
        }
        return rootView;
    }
    public static SkinFragment newInstance(SkinFragmentInterface skinFragmentInterface) {
        SkinFragment skinFragment = new SkinFragment();
        skinFragment.mSkinFragmentInterface = skinFragmentInterface;

        return skinFragment;
    }
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
    }
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }
    private void initView(View view) {
        // View ids are resolved by name at runtime through Util.getViewId.
        mSkinCareSeekBar = (SeekBar) view.findViewById(Util.getViewId("skin_care_seekbar", mActi));
        mBuffingSeekBar = (SeekBar) view.findViewById(Util.getViewId("buffing_seekbar", mActi));
    }
    private void initListener() {
        mSkinCareSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sends "1&" plus progress divided by 1000, e.g. progress 500 gives "1&0.5"; it
                // fires for changes made by code as well as by the user.
                SendMsgToUnityHelper.sendMsg("recieveFaceBeautyData", "1&" + progress / 1000.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mBuffingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same format with prefix 2 for buffing, e.g. progress 250 gives "2&0.25".
                SendMsgToUnityHelper.sendMsg("recieveFaceBeautyData", "2&" + progress / 1000.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Implemented by the host to receive both seek bars once the view is ready; note that the
     * buffing bar is the first argument.
     */
    public interface SkinFragmentInterface {
        public void onInitFinish(SeekBar buffingSeekBar, SeekBar skinSeekBar);
    }
}
