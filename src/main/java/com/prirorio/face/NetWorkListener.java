package com.prirorio.face;

/**
 * Hears the connection change while a screen is open: lost, back but not on Wi-Fi, back.
 */
public interface NetWorkListener {

    void onNOHasNetWorkListener();

    void notWifiListener();

    void onHasNetWorkListener();
}
