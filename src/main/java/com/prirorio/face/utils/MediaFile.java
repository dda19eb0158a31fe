/*
 * Decides whether a path names a video by the text after its last dot, compared without case
 * against a fixed list.
 */
package com.prirorio.face.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Tells media files apart by their extension. */
public class MediaFile {
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "3gpp", "mkv", "webm", "avi", "mov", "m4v", "ts", "wmv", "flv");

    public static boolean isVideoFileType(String path) {
        if (path == null) {
            return false;
        }
        // A path with no dot, or one ending in a dot, never matches.
        int dot = path.lastIndexOf('.');
        return dot >= 0 && VIDEO.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
