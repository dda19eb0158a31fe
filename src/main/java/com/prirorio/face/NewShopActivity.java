package com.prirorio.face;

/**
 * The coin shop, opened with the extra type (written by the profile area).
 */
public class NewShopActivity extends android.app.Activity {
}
