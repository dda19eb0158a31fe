/*
 * Wraps MediaScannerConnection.scanFile for one path at a time and forwards the system's
 * completion callback to a listener that can be set at construction or later.
 */
package com.prirorio.face.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/** Asks the media store to index a new file and reports when it has. */
public class MediaScanner {

    public interface ScanCompleteListener {
        void onScanComplete(String path, Uri uri);
    }

    private final Context context;
    /**
     * Not final: the callback reads whichever listener is current when a scan finishes, so one set
     * after scanFile still gets that scan's result.
     */
    private ScanCompleteListener listener;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public MediaScanner(Context context, ScanCompleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setScanCompleteListener(ScanCompleteListener listener) {
        this.listener = listener;
    }

    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{path},
                "*/*".equals(mimeType) ? null : new String[]{mimeType},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String p, Uri uri) {
                        // With no listener the scan still runs and its result is dropped.
                        if (listener != null) {
                            listener.onScanComplete(p, uri);
                        }
                    }
                });
    }
}
