package com.prirorio.face.inter;

/**
 * Hears that a page of a user's lists (by its type) finished a request, whatever its outcome.
 */
public interface OnSendStatusWithFlag {
    void onSendStatusWithFlag(int flag);
}
