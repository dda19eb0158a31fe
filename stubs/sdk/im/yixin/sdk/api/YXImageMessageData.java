// Stand-in for the Yixin SDK's im.yixin.sdk.api.YXImageMessageData.
package im.yixin.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A picture to share, by its bytes or its address.
 */
public class YXImageMessageData {

    public byte[] imageData;
    public String imageUrl;

    public YXImageMessageData() {
    }

    public YXImageMessageData(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
