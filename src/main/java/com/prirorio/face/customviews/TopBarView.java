package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.R;

/**
 * A screen's title bar: an icon button on the left, the title in the middle, and on the right an
 * icon button or a text button. Screens put it in their layout (id topbar) and set each part.
 */
public class TopBarView extends FrameLayout {

    private ImageView leftIcon;
    private TextView title;
    private ImageView rightIcon;
    private TextView rightText;

    public TopBarView(Context context) {
        super(context);
        init(context);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vb_top_bar_view, this, true);
        leftIcon = (ImageView) findViewById(R.id.vb_topbar_left_icon);
        title = (TextView) findViewById(R.id.vb_topbar_title);
        rightIcon = (ImageView) findViewById(R.id.vb_topbar_right_icon);
        rightText = (TextView) findViewById(R.id.vb_topbar_right_text);
    }

    /**
     * @param visibility View.VISIBLE, INVISIBLE or GONE
     * @param resId      the icon; 0 keeps the current one
     * @param listener   what a tap does; null leaves the icon without action
     */
    public void setLeftIcon(int visibility, int resId, OnClickListener listener) {
        setIcon(leftIcon, visibility, resId, listener);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Same as {@link #setLeftIcon}, for the icon on the right. It shares its place with the right
     * text, so a screen shows one of the two.
     */
    public void setRightIcon(int visibility, int resId, OnClickListener listener) {
        setIcon(rightIcon, visibility, resId, listener);
    }

    /**
     * @param visibility View.VISIBLE, INVISIBLE or GONE
     * @param text       the button's text; null leaves it empty
     * @param listener   what a tap does; null leaves the text without action
     */
    public void setRightText(int visibility, String text, OnClickListener listener) {
        rightText.setVisibility(visibility);
        rightText.setText(text);
        rightText.setOnClickListener(listener);
    }

    private static void setIcon(ImageView icon, int visibility, int resId, View.OnClickListener listener) {
        icon.setVisibility(visibility);
        if (resId != 0) {
            icon.setImageResource(resId);
        }
        icon.setOnClickListener(listener);
    }
}
