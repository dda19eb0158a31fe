/*
 * Runs as a thread: run reads the GIF header, then walks the blocks of the stream, storing timing
 * and transparency from each graphic control extension and decoding each image into a shared
 * full-size pixel canvas that keeps earlier frames under it. Each finished canvas is copied to a
 * bitmap, centred on a larger 4:3 bitmap when size43 is set, and appended with its delay under the
 * object's lock, so the UI thread can read frames while decoding goes on. cancel or free stop the
 * thread at the next block or read; setSize43 and setShouldSetPixles take effect only if called
 * before start.
 */
package com.prirorio.face.customviews;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF (LZW image data, global and local colour tables, transparency, disposal) on
 * its own thread, frame by frame, into bitmaps, telling a GifAction as it goes. With size43 each
 * frame is centred on a 4:3 canvas (widthImage x heightImage), the shape of the clip editor.
 */
public class GifDecoder extends Thread {
    /**
     * The LZW code table has at most 4096 entries, since GIF codes are at most 12 bits.
     */
    private static final int MAX_STACK = 4096;

    /**
     * Filled in run before parseOk(true, 0), so they are valid only after that callback.
     */
    public int widthImage;
    public int heightImage;

    private final InputStream in;
    private final GifAction action;
    private volatile boolean cancel;
    private boolean size43;
    /**
     * When false no bitmaps are made and null is stored for each frame, while counts and delays
     * are still kept.
     */
    private boolean shouldSetPixles = true;

    private int width, height;
    private int[] gct;
    private int bgIndex;
    private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
    private final ArrayList<Integer> delays = new ArrayList<Integer>();
    /**
     * The full-screen canvas of ARGB pixels that each frame is drawn onto.
     */
    private int[] image;
    /**
     * A copy of the canvas kept for frames whose disposal asks to restore the previous state.
     */
    private int[] lastImage;
    private int dispose, lastDispose, delay, transIndex;
    private boolean transparency;
    /**
     * Holds one data sub-block, at most 255 bytes after its length byte.
     */
    private final byte[] block = new byte[256];

    public GifDecoder(InputStream in, GifAction action) {
        this.in = new BufferedInputStream(in);
        this.action = action;
    }

    public void setSize43(boolean size43) {
        this.size43 = size43;
    }

    public void setShouldSetPixles(boolean shouldSetPixles) {
        this.shouldSetPixles = shouldSetPixles;
    }

    public void cancel() {
        cancel = true;
    }

    /** The number of frames decoded so far. */
    public synchronized int getFrameCount() {
        return frames.size();
    }

    public synchronized Bitmap getFrameImage(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index) : null;
    }

    /** The delay of a frame in ms. */
    public synchronized int getDelay(int index) {
        return index >= 0 && index < delays.size() ? delays.get(index) : 0;
    }

    public synchronized void free() {
        // Setting cancel first makes the decoding thread drop any frame it is about to add;
        // closing the stream makes its next read throw, which run reports as cancelOpt.
        cancel = true;
        for (Bitmap b : frames) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        frames.clear();
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            if (!readHeader()) {
                action.parseOk(false, -1);
                return;
            }
            widthImage = width;
            heightImage = height;
            if (size43) {
                // Example: 400 x 200 is wider than 4:3, so the height grows to 300; 300 x 400 is
                // narrower, so the width grows to 400 * 4 / 3 = 533.
                if (width * 3 >= height * 4) {
                    heightImage = width * 3 / 4;
                } else {
                    widthImage = height * 4 / 3;
                }
            }
            action.parseOk(true, 0);
            image = new int[width * height];
            boolean done = false;
            // The loop reads one block introducer at a time; any other byte, including the trailer
            // or -1 at end of stream, ends decoding.
            while (!done) {
                if (cancel) {
                    action.cancelOpt();
                    return;
                }
                int code = in.read();
                switch (code) {
                    case 0x2C:
                        readImage();
                        // Called after the frame is stored, so the count is the 1-based index of
                        // the frame just decoded.
                        action.readOneImage(getFrameCount());
                        break;
                    case 0x21:
                        int label = in.read();
                        if (label == 0xF9) {
                            readGraphicControl();
                        } else {
                            skip();
                        }
                        break;
                    default:
                        done = true;
                }
            }
            action.readAllOk();
        } catch (IOException e) {
            // readImage throws on cancel too, so a cancelled decode ends here with cancelOpt
            // rather than a parse failure.
            if (cancel) {
                action.cancelOpt();
                return;
            }
            e.printStackTrace();
            action.parseOk(false, -1);
        }
    }

    private boolean readHeader() throws IOException {
        byte[] sig = new byte[6];
        // Only the first three bytes of the six-byte signature are checked; the version is read
        // and ignored.
        if (in.read(sig) != 6 || sig[0] != 'G' || sig[1] != 'I' || sig[2] != 'F') {
            return false;
        }
        // The logical screen size, which sets the size of the canvas every frame is drawn on.
        width = readShort();
        height = readShort();
        int packed = in.read();
        bgIndex = in.read();
        // The pixel aspect ratio byte is skipped.
        in.read();
        if ((packed & 0x80) != 0) {
            // The table size is 2 to the power of (low 3 bits + 1): 7 gives 256 colours, 0 gives
            // 2.
            gct = readColorTable(2 << (packed & 7));
        }
        return width > 0 && height > 0;
    }

    private void readGraphicControl() throws IOException {
        // Skips the extension's block size byte; the final read skips the block terminator.
        in.read();
        int packed = in.read();
        // For example packed 0x09 gives disposal 2 and turns transparency on.
        dispose = (packed & 0x1c) >> 2;
        transparency = (packed & 1) != 0;
        // GIF delays are in hundredths of a second, so a value of 5 becomes 50 ms.
        delay = readShort() * 10;
        transIndex = in.read();
        in.read();
    }

    private void readImage() throws IOException {
        // The frame's position and size inside the logical screen, in little-endian order.
        int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
        int packed = in.read();
        boolean lctFlag = (packed & 0x80) != 0;
        boolean interlace = (packed & 0x40) != 0;
        int[] act = lctFlag ? readColorTable(2 << (packed & 7)) : gct;
        if (act == null) {
            throw new IOException("no colour table");
        }
        int save = 0;
        // The transparent index is set to colour 0 in the table for this frame only; the drawing
        // loop skips colour 0, so those pixels keep what the canvas already has, and the colour is
        // restored at the end.
        if (transparency && transIndex < act.length) {
            save = act[transIndex];
            act[transIndex] = 0;
        }
        byte[] pixels = decodeImageData(iw * ih);
        // Skips the rest of the image data, up to its terminator.
        skip();
        // disposal of the previous frame
        if (lastDispose == 2) {
            java.util.Arrays.fill(image, 0);
        } else if (lastDispose == 3 && lastImage != null) {
            System.arraycopy(lastImage, 0, image, 0, image.length);
        }
        if (dispose == 3) {
            // Saved after disposal and before this frame is drawn, so the next frame can go back
            // to this state.
            lastImage = image.clone();
        }
        int pass = 1, inc = 8, iline = 0;
        for (int i = 0; i < ih; i++) {
            int line = i;
            // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every
            // 4th from 2, then every 2nd from 1. With ih = 10 the rows are 0, 8, 4, 2, 6, 1, 3, 5,
            // 7, 9.
            if (interlace) {
                if (iline >= ih) {
                    pass++;
                    switch (pass) {
                        case 2: iline = 4; break;
                        case 3: iline = 2; inc = 4; break;
                        case 4: iline = 1; inc = 2; break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += iy;
            if (line < height) {
                int k = line * width;
                int dx = k + ix;
                // Rows below the screen are skipped and each row is cut at the screen's right
                // edge.
                int dlim = Math.min(dx + iw, k + width);
                int sx = i * iw;
                while (dx < dlim) {
                    // The colour table always has 256 entries, so any byte is a valid index; unset
                    // entries are 0 and leave the canvas pixel unchanged.
                    int c = act[pixels[sx++] & 0xff];
                    if (c != 0) {
                        image[dx] = c;
                    }
                    dx++;
                }
            }
        }
        if (transparency && transIndex < act.length) {
            act[transIndex] = save;
        }
        Bitmap frame = null;
        if (shouldSetPixles) {
            Bitmap raw = Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
            if (widthImage != width || heightImage != height) {
                frame = Bitmap.createBitmap(widthImage, heightImage, Bitmap.Config.ARGB_8888);
                // Centring offsets: for a 300 x 400 frame on a 533 x 400 bitmap the frame is drawn
                // at x 116.5.
                new Canvas(frame).drawBitmap(raw, (widthImage - width) / 2f, (heightImage - height) / 2f, null);
                raw.recycle();
            } else {
                frame = raw;
            }
        }
        // Checking cancel and adding under the same lock as free means a frame is never added
        // after free has recycled the list.
        synchronized (this) {
            if (cancel) {
                if (frame != null) {
                    frame.recycle();
                }
                throw new IOException("cancelled");
            }
            frames.add(frame);
            delays.add(delay);
        }
        // Timing, disposal and transparency apply to one frame only, so they are reset for the
        // next graphic control extension.
        lastDispose = dispose;
        transparency = false;
        delay = 0;
        dispose = 0;
    }

    private byte[] decodeImageData(int npix) throws IOException {
        byte[] pixels = new byte[npix];
        short[] prefix = new short[MAX_STACK];
        byte[] suffix = new byte[MAX_STACK];
        byte[] pixelStack = new byte[MAX_STACK + 1];
        int dataSize = in.read();
        if (dataSize > 11) {
            throw new IOException("bad code size");
        }
        // For a code size of 8: clear is 256, end of information is 257, the first free table
        // entry is 258 and codes start at 9 bits.
        int clear = 1 << dataSize, endOfInfo = clear + 1, available = clear + 2, oldCode = -1;
        int codeSize = dataSize + 1, codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
        for (int i = 0; i < npix; ) {
            // pixelStack holds the pixels of the current code in reverse; a new code is read only
            // when it has been emptied.
            if (top == 0) {
                if (bits < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // Codes are packed least significant bit first, so each new byte is added
                    // above the bits still waiting.
                    datum += (block[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code beyond the next free entry cannot be valid and ends decoding; pixels not
                // yet written stay 0.
                if (code > available || code == endOfInfo) {
                    break;
                }
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                if (oldCode == -1) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // The code being defined right now: its string is the previous string plus that
                // string's first pixel.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                // Walks the chain of prefixes back to a root code, pushing each pixel.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                if (available >= MAX_STACK) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // The code width grows when the table fills its current range: once available
                // reaches 512 with mask 511, the width becomes 10 and the mask 1023.
                if ((available & codeMask) == 0 && available < MAX_STACK) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            top--;
            // Pops one pixel per pass, so the output comes in the right order.
            pixels[pi++] = pixelStack[top];
            i++;
        }
        return pixels;
    }

    /**
     * Returns the sub-block length, 0 for the terminator or -1 at end of stream; a short stream
     * returns the bytes actually read.
     */
    private int readBlock() throws IOException {
        int size = in.read();
        if (size <= 0) {
            return size;
        }
        int n = 0;
        while (n < size) {
            int r = in.read(block, n, size - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        return n;
    }

    /**
     * Reads and drops sub-blocks until the zero-length terminator or the end of the stream.
     */
    private void skip() throws IOException {
        int size;
        do {
            size = readBlock();
        } while (size > 0);
    }

    private int[] readColorTable(int ncolors) throws IOException {
        byte[] c = new byte[3 * ncolors];
        int n = 0;
        while (n < c.length) {
            int r = in.read(c, n, c.length - n);
            if (r < 0) {
                throw new IOException("short colour table");
            }
            n += r;
        }
        // Always 256 long, whatever the table size, so readImage never indexes past it.
        int[] tab = new int[256];
        for (int i = 0, j = 0; i < ncolors; i++) {
            // Each colour is made fully opaque, so only transparent or unset entries are 0.
            tab[i] = 0xff000000 | ((c[j++] & 0xff) << 16) | ((c[j++] & 0xff) << 8) | (c[j++] & 0xff);
        }
        return tab;
    }

    private int readShort() throws IOException {
        // GIF numbers are 16-bit little-endian: low byte first.
        return in.read() | (in.read() << 8);
    }
}
