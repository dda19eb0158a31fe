package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels box: each label is a word of the text, shown as a tag. addSpan appends a label,
 * flushSpans redraws the tags, and getAllReturnStringList reads the labels the text holds now, so
 * labels the user deleted by hand are gone.
 */
public class CloudEditText extends EditText {

    public CloudEditText(Context context) {
        super(context);
    }

    public CloudEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends the label's text (tag names the label; here both are its title).
     */
    public void addSpan(String tag, String text) {
        Editable editable = getText();
        if (editable.length() > 0 && !Character.isWhitespace(editable.charAt(editable.length() - 1))) {
            editable.append(' ');
        }
        editable.append(text).append(' ');
    }

    /**
     * Marks every label of the text as a tag and puts the cursor at the end.
     */
    public void flushSpans() {
        Editable editable = getText();
        for (BackgroundColorSpan span : editable.getSpans(0, editable.length(), BackgroundColorSpan.class)) {
            editable.removeSpan(span);
        }
        int start = -1;
        for (int i = 0; i <= editable.length(); i++) {
            boolean space = i == editable.length() || Character.isWhitespace(editable.charAt(i));
            if (!space && start < 0) {
                start = i;
            } else if (space && start >= 0) {
                editable.setSpan(new BackgroundColorSpan(Color.parseColor("#ffd8b0")), start, i,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = -1;
            }
        }
        setSelection(editable.length());
    }

    /**
     * The labels the text holds, in order, without repeats.
     */
    public List<String> getAllReturnStringList() {
        ArrayList<String> labels = new ArrayList<String>();
        for (String word : getText().toString().trim().split("\\s+")) {
            if (word.length() > 0 && !labels.contains(word)) {
                labels.add(word);
            }
        }
        return labels;
    }
}
