package com.prirorio.face.customviews;

/** What a GifDecoder tells while it decodes, on its own thread. */
public interface GifAction {
    /** The header was read (parseStatus true) or could not be; frameIndex is -1 then. */
    void parseOk(boolean parseStatus, int frameIndex);

    /** One more frame has been decoded; frameIndex counts from 1. */
    void readOneImage(int frameIndex);

    /** Every frame has been decoded. */
    void readAllOk();

    /** Decoding was cancelled. */
    void cancelOpt();
}
