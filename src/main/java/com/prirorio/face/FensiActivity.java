package com.prirorio.face;

/**
 * Written by its own area; an empty screen here so the user centres compile until it lands.
 */
public class FensiActivity extends android.app.Activity {
}
