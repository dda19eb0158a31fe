package com.prirorio.face;

/**
 * The search of works, users and clubs opened from the discover tab (written by the home area).
 */
public class PublicSearchActivity extends android.app.Activity {
}
