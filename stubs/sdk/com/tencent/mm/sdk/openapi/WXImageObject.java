// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXImageObject.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A picture to share, by its bytes or its address.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;
    public String imageUrl;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
