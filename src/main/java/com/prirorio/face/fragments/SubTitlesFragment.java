/*
 * Keeps the subtitle lines in srts and redraws them through showList as one TextView row each
 * inside listLayout. Lines come from the "message" argument in onCreate (skipped when
 * setIsSave(true) was called first) or from setMessage. The add button appends a line through
 * onClick, and tapping a row removes it. showList does nothing until onCreateView has found
 * listLayout, so lines set earlier appear once the view is made. getMessage returns the live list
 * itself.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.Srt;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The subtitles page of the make screen: a list of lines, each shown for its length in seconds,
 * in order. The lines come in as JSON {"srts":[...]} (argument "message" or setMessage) and are
 * read back with getMessage.
 */
public class SubTitlesFragment extends Fragment implements View.OnClickListener {
    /**
     * setMessage replaces this list with a new one, so a list obtained earlier from getMessage
     * stops tracking later changes.
     */
    private ArrayList<Srt> srts = new ArrayList<Srt>();
    /**
     * When true before onCreate, the "message" argument is not read, so lines already set through
     * setMessage are kept.
     */
    private boolean isSave;
    private EditText wordEdit;
    private EditText lenEdit;
    private LinearLayout listLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isSave && getArguments() != null && getArguments().getString("message") != null) {
            setMessage(getArguments().getString("message"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m2_subtitles_fragment, container, false);
        wordEdit = (EditText) view.findViewById(R.id.subtitle_word);
        lenEdit = (EditText) view.findViewById(R.id.subtitle_len);
        listLayout = (LinearLayout) view.findViewById(R.id.subtitle_list);
        view.findViewById(R.id.subtitle_add).setOnClickListener(this);
        showList();
        return view;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    /** Replaces the lines with those of a JSON {"srts":[...]}. */
    public void setMessage(String message) {
        // Starts from an empty list, so missing or bad JSON leaves no lines rather than the old
        // ones.
        srts = new ArrayList<Srt>();
        try {
            Map<?, ?> map = JSonHelper.DeserializeJsonToObject(Map.class, message);
            if (map != null && map.get("srts") != null) {
                // The "srts" value is serialized again and read back as a list of Srt, which turns
                // the generic map contents into Srt objects.
                ArrayList<Srt> list = (ArrayList<Srt>) JSonHelper.readJsonToList(JSonHelper.SerializeToJson(map.get("srts")), Srt.class);
                if (list != null) {
                    srts.addAll(list);
                }
            }
        } catch (Exception e) {
            // Any error is only printed, and showList still runs, so the page shows whatever srts
            // holds.
            e.printStackTrace();
        }
        showList();
    }

    /** The lines in order. */
    public ArrayList<Srt> getMessage() {
        return srts;
    }

    @Override
    public void onClick(View v) {
        String word = wordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            ToastUtil.showMessage("请输入字幕");
            return;
        }
        float len;
        try {
            len = Float.parseFloat(lenEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that is not a number counts as 0, so it gets the same prompt as a zero or
            // negative length, such as "abc" or "-1".
            len = 0;
        }
        if (len <= 0) {
            ToastUtil.showMessage("请输入字幕时长");
            return;
        }
        Srt srt = new Srt();
        srt.setW(word);
        srt.setLen(len);
        // New lines go at the end, so the order is the order of adding. The length field is not
        // cleared and carries over to the next line.
        srts.add(srt);
        wordEdit.setText("");
        showList();
    }

    private void showList() {
        if (listLayout == null) {
            return;
        }
        // The rows are rebuilt from scratch each time, so the layout always matches srts.
        listLayout.removeAllViews();
        for (final Srt srt : srts) {
            TextView row = new TextView(getActivity());
            // For example, a 2.5-second line "你好" reads "你好  2.5s  ×".
            row.setText(srt.getW() + "  " + srt.getLen() + "s  ×");
            row.setPadding(16, 12, 16, 12);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row's Srt through List.remove(Object), then redraws every row.
                    srts.remove(srt);
                    showList();
                }
            });
            listLayout.addView(row);
        }
    }
}
