// Stand-in for Umeng's update SDK (com.umeng.update): no update service runs here.
package com.umeng.update;

/**
 * Told the result of an update check: 0 an update, 1 none, 2 no wifi, 3 time out.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
