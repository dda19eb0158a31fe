package com.prirorio.face3d;

/**
 * The studio's own name for the app's JSON helper, which its classes call without an import.
 */
public class JSonHelper extends com.prirorio.face.utils.JSonHelper {
}
