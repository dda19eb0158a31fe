package com.prirorio.Paint.utils;

/**
 * Called when a long-running drawing operation (a layer change, an undo) has finished.
 */
public interface CallBack {

    void call();
}
