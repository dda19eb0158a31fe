package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stand-in for The Cheese Library's StatedFragment: a support Fragment that keeps the state its
 * subclass writes in onSaveState in its arguments, so it survives both a destroyed view and a
 * recreated fragment, and hands it back to onRestoreState; the first launch calls
 * onFirstTimeLaunched instead.
 */
public class StatedFragment extends Fragment {

    private static final String KEY = "internalSavedViewState";

    private Bundle savedState;

    public StatedFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!restoreStateFromArguments()) {
            onFirstTimeLaunched();
        }
    }

    protected void onFirstTimeLaunched() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveStateToArguments();
    }

    private void saveStateToArguments() {
        if (getView() != null) {
            Bundle state = new Bundle();
            onSaveState(state);
            savedState = state;
        }
        if (savedState != null) {
            Bundle b = getArguments();
            if (b != null) {
                b.putBundle(KEY, savedState);
            }
        }
    }

    private boolean restoreStateFromArguments() {
        Bundle b = getArguments();
        if (b == null) {
            return false;
        }
        savedState = b.getBundle(KEY);
        if (savedState == null) {
            return false;
        }
        onRestoreState(savedState);
        return true;
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }
}
