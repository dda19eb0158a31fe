/*
 * Turns a bitmap or an input stream into a byte array held in memory. Each helper writes into a
 * ByteArrayOutputStream, copies its contents out and closes it, and prints any exception instead
 * of rethrowing it.
 */
package android.tools.socialshare;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyUtil {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle){
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the bitmap must not have been
		// recycled before this call.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// The bitmap is recycled only when the caller asks, and only after it has been encoded; a
		// recycled bitmap must not be used again.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    public static byte[] streamToByteArray(InputStream is) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after read throws an IOException, so the caller gets null rather than a
        // partial array; the input stream is not closed here.
        return null;
    }
}
