package com.prirorio.Paint.PaintCustomView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drawing board's canvas: the drawing view (TextureDrawReplayView: pens, layers, undo and redo,
 * zoom, base image, auto-save, drafts and replay). Its drawing data and base image are kept in
 * static fields between the drawing boards opened one over another; a new drawing clears them.
 */
public class TextureDrawView extends TextureDrawReplayView {

    /**
     * The scale a new drawing starts at.
     */
    public static float mDataScale = 1;

    public TextureDrawView(Context context) {
        super(context);
    }

    public TextureDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void setDrawDataNull() {
        mDrawData = null;
    }

    public static void setBaseImgBmNull() {
        baseImgBm = null;
    }

    /**
     * Hears how saving to a draft goes: begun, saved (with the draft's id), failed (with a code:
     * 1, the drawing could not be written).
     */
    public interface SaveToDraftEventListener {
        void onSaveBegin();

        void onSaveSuccess(int draftsId);

        void onSaveFail(int failCode);
    }

    public void saveToDrafts(final SaveToDraftEventListener saveListener, String titleStr, String baseImgUrl,
                             int canvasType, int draftId, int lessonId) {
        saveToDrafts(new TextureDrawReplayView.SaveToDraftEventListener() {
            @Override
            public void onSaveBegin() {
                saveListener.onSaveBegin();
            }

            @Override
            public void onSaveSuccess(int draftsId) {
                saveListener.onSaveSuccess(draftsId);
            }

            @Override
            public void onSaveFail() {
                saveListener.onSaveFail(1);
            }
        }, titleStr, baseImgUrl, canvasType, draftId, lessonId);
    }
}
