package org.tecunhuman;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the voice changer library's native entry (org.tecunhuman.AndroidJNI), whose
 * SoundTouch stretches tempo, pitch and rate of a WAV. Here the voice is passed through
 * unchanged: the output file is a copy of the input.
 */
public class AndroidJNI {
    public static final SoundStretch soundStretch = new SoundStretch();

    public static class SoundStretch {
        public void process(String in, String out, float tempo, float pitch, float rate) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new FileInputStream(in);
                os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                    if (os != null) os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
