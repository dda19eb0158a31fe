package com.prirorio.face.presenter.base;

/**
 * A screen a presenter drives: it shows loading while a request runs.
 */
public interface BaseView {
    void showLoading();
}
