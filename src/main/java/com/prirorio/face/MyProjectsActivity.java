package com.prirorio.face;

/**
 * All the works of the user "userId" (written by the profile area).
 */
public class MyProjectsActivity extends android.app.Activity {
}
