package com.prirorio.face;

/**
 * A user's page, opened with the extra userId (written by the profile area).
 */
public class MemberCenterActivity extends android.app.Activity {
}
