package com.prirorio.face.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.R;

/**
 * A sheet of choices that rises from the bottom of the screen, with a cancel button under them.
 * Usage: {@code new ActionSheetDialog(context).builder()}, then the setters and addSheetItem
 * calls (they chain), then show. Tapping an item or cancel closes the sheet before its listener
 * runs.
 */
public class ActionSheetDialog {

    /**
     * The text colour of an item: blue for ordinary choices, red for destructive ones.
     */
    public enum SheetItemColor {
        Blue(R.color.vb_sheet_blue), Red(R.color.vb_sheet_red);

        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which the item's index, 0 for the first one added; -1 for the cancel button
         */
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    private int itemCount;
    private OnSheetItemClickListener cancelListener;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates the dialog. Call it before any other method.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.vb_action_sheet_dialog, null);
        itemsLayout = (LinearLayout) view.findViewById(R.id.vb_sheet_items);
        view.findViewById(R.id.vb_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(-1);
                }
            }
        });

        dialog = new Dialog(context, R.style.vb_ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        return this;
    }

    /**
     * Whether the back key and a touch outside close the sheet.
     */
    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * What the cancel button does besides closing the sheet. The back key and an outside touch
     * do not call it.
     */
    public ActionSheetDialog setCanclClick(OnSheetItemClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Adds an item under the ones added before, separated by a thin line.
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        final int index = itemCount++;
        if (index > 0) {
            View line = new View(context);
            line.setBackgroundResource(R.color.vb_line);
            itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(18);
        item.setTextColor(context.getResources().getColor(color.colorRes));
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(index);
            }
        });
        itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.vb_sheet_item_height)));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
