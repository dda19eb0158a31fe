package com.prirorio.face.common;

/**
 * A page that shows the results for a search text loads them again for a new text.
 */
public interface OnRefreshDataListener {
    void onRefreshData(String content);
}
