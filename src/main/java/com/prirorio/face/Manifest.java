/*
 * Holds the name of the app's push-message permission as a string constant.
 */
package com.prirorio.face;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.prirorio.face.permission.JPUSH_MESSAGE";
    }
}
