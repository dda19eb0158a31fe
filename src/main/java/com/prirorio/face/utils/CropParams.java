package com.prirorio.face.utils;

/**
 * The settings of a crop started from the camera (see {@link CropHelper}); the crop screen uses
 * its own defaults, so no caller sets any.
 */
public class CropParams {
}
