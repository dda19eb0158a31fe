// Stand-in for the WeChat SDK's com.tencent.mm.sdk.platformtools.Util.
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The WeChat SDK helper that turns a bitmap into the bytes of a message's thumbnail.
 */
public class Util {

    /**
     * Compresses the bitmap to PNG. With needRecycle true the bitmap is recycled afterwards, and
     * the caller must not use it again.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
