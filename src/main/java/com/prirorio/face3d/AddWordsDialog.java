/*
 * Edits a caption and its position, middle or bottom, for the Unity scene. init builds the view,
 * preselects the position, loads the current words and places the window around the screen's
 * vertical center plus an offset. A TextWatcher caps the text with getLimitSubstring, which weighs
 * three-byte UTF-8 characters double against a limit of 30. Confirming sends position and text to
 * Unity as one "position&text" message; both confirm and cancel close the dialog and then notify
 * the optional caller listener.
 */
package com.prirorio.face3d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.utils.ToastUtil;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;

public class AddWordsDialog extends Dialog {
    public AddWordsDialog(Context context) {
        super(context, R.style.Translucent_normal_NoTitle);
    }

    protected AddWordsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Walks the string one char at a time, adding 2 for a char whose UTF-8 form is three bytes and
     * 1 otherwise, and cuts just before the char that pushes the total past 30. For instance 16
     * Chinese characters reach 32 at index 15, leaving the first 15; 31 ASCII letters reach 31 at
     * index 30, leaving 30. If the cut would fall between the halves of a surrogate pair, it moves
     * back one so the pair is dropped whole.
     */
    private String getLimitSubstring(String str) {
        int counter = 0;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            String subStr = str.substring(i, i + 1);
            byte[] bytes = {};
            try {
                bytes = subStr.getBytes("utf-8");
                if (bytes.length == 3) {
                    counter += 2;
                } else {
                    counter++;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (counter > 30) {
                str = str.substring(0, i > 0 && Character.isHighSurrogate(str.charAt(i - 1)) ? i - 1 : i);
                break;
            }
        }
        return str;
    }

    /**
     * Puts the cursor at the end of the text; empty or non-Spannable text is left untouched.
     */
    private void setTextSelection(EditText edittext) {
        CharSequence text = edittext.getText();
        if (!TextUtils.isEmpty(text)) {
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    public AddWordsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void init(int width, int wordsePos, String words, int offset, int screenHeight, View.OnClickListener clickListener) {
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        Context context = getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.add_words_layout, null);

        View ok = view.findViewById(Util.getViewId("ok", context));
        View close = view.findViewById(Util.getViewId("cancel", context));
        final EditText edittext = (EditText) view.findViewById(Util.getViewId("edittext", context));
        final TextView zhong = (TextView) view.findViewById(Util.getViewId("zhong", context));
        final TextView xia = (TextView) view.findViewById(Util.getViewId("xia", context));


        if (wordsePos == TypeDefine_.WordsTextPos_.WordsTextPosMiddle) {
            zhong.setSelected(true);
            xia.setSelected(false);
        } else {
            zhong.setSelected(false);
            xia.setSelected(true);
        }

        edittext.setText(words);
        setTextSelection(edittext);

        edittext.addTextChangedListener(new TextWatcher() {
            // Holds the full text captured in onTextChanged for afterTextChanged to check.
            private String newText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                newText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(newText)) {
                    String result = getLimitSubstring(newText);
                    if (!TextUtils.isEmpty(result) && !result.equals(newText)) {
                        ToastUtil.showMessage("字数超过了限制");
                        // setText fires this watcher again, but the trimmed text is already within
                        // the limit, so the second pass changes nothing and the calls stop.
                        edittext.setText(result);
                        setTextSelection(edittext);
                    }
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Bottom is the default; only a selected zhong view switches it to middle.
                int wordsePos = TypeDefine_.WordsTextPos_.WordsTextPosBottom;
                if (zhong.isSelected()) {
                    wordsePos = TypeDefine_.WordsTextPos_.WordsTextPosMiddle;
                }

                // The receiver gets one string: the position number, then "&", then the text as
                // typed.
                UnityPlayer.UnitySendMessage("androidListener", "setWords", wordsePos + "&" + edittext.getText().toString());
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        zhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhong.setSelected(true);
                xia.setSelected(false);
            }
        });
        xia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhong.setSelected(false);
                xia.setSelected(true);
            }
        });


        setContentView(view);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        // Measuring with unspecified specs gives the content height before the window is laid out,
        // which the y offset needs.
        view.measure(0,0);
        // Centers the dialog under top gravity and shifts it by offset; screen height 1920, dialog
        // 400 and offset -200 give y = 560.
        lp.y = (screenHeight-view.getMeasuredHeight())/2+offset;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.WordsDialogAnim);

    }


}
