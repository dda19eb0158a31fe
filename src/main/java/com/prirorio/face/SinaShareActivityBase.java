package com.prirorio.face;

/**
 * Base of the screens that share to Sina Weibo.
 */
public abstract class SinaShareActivityBase extends BaseActivity {
}
