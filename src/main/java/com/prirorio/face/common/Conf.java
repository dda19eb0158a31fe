package com.prirorio.face.common;

/**
 * Fixed settings shared by the scene, avatar, upload and video download code.
 */
public class Conf {

    /**
     * Design width of a comic scene. Views showing a scene scale by their width over this value
     * and keep the width to {@link #height} ratio; scene images are requested this many pixels
     * wide.
     */
    public static final int width = 340;

    /** Design height of a comic scene, 1.5 times {@link #width}. */
    public static final int height = 510;

    /**
     * Size factor sent as "size" with scene list requests. Scene coordinates come back in units
     * this many times finer than the design size, so view scales are divided by it.
     */
    public static final int ImageSize = 2;

    /** Most avatars (figures) a user may own. */
    public static final int headUplimit = 10;

    /** OSS bucket that user pictures are uploaded to. */
    public static final String ossTestDb = "studio-example-img";

    /** File name extension of a downloaded video segment. */
    public static final String video_extension = ".ts";
}
