package com.prirorio.face.utils;

/**
 * The app's utilities; the look-ups of ids and layouts by name are those of
 * {@link com.prirorio.face3d.Util}.
 */
public class Util extends com.prirorio.face3d.Util {
}
