/*
 * Holds the 16:9 ratio used to size the Unity view.
 */
package com.prirorio.face3d;

public class GlobleData {

    public static final int screenWidthRate = 16; // 屏幕宽度比
    public static final int screenHeightRate = 9; // 屏幕高度比
    public static int screenWidth = 0; // 屏幕宽度
}
