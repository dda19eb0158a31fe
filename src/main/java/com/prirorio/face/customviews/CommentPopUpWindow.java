package com.prirorio.face.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.prirorio.face.R;

/**
 * The comment box that pops up at the bottom of the work page: the text (mEdSendText), the send
 * button (send_talk_image) and the @friends button (at_friends), whose clicks go to the page's
 * listener. It is made once and shown again on each tap of the comment bar.
 */
public class CommentPopUpWindow extends Dialog {

    public EditText mEdSendText;

    public CommentPopUpWindow(Activity activity, View.OnClickListener clickListener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_pop_window);
        mEdSendText = (EditText) findViewById(R.id.comment_edit);
        findViewById(R.id.send_talk_image).setOnClickListener(clickListener);
        findViewById(R.id.at_friends).setOnClickListener(clickListener);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
