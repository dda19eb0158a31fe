package com.prirorio.face.inter;

/**
 * A page of a user's lists that its host asks to load again from the first page.
 */
public interface OnSendRefreshInterface {
    void onRefresh(int tabFlag);
}
