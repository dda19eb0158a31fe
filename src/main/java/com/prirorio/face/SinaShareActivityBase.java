package com.prirorio.face;

/**
 * Base of the screens that share to Sina Weibo (written by the home area).
 */
public abstract class SinaShareActivityBase extends BaseActivity {
}
