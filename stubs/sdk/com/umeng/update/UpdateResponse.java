// Stand-in for Umeng's update SDK (com.umeng.update): no update service runs here.
package com.umeng.update;

/**
 * What the update check found: the new version and its notes.
 */
public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
}
