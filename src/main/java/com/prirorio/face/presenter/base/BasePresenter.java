package com.prirorio.face.presenter.base;

/**
 * A presenter of one view; detachView drops the view so late answers reach nothing.
 */
public class BasePresenter<V extends BaseView> {

    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    protected void showLoading() {
        if (null != mView) {
            mView.showLoading();
        }
    }
}
