/*
 * Turns a topic string into a tappable piece of a TextView: setContent marks the whole string with
 * one span, appends it and switches on link movement so that a tap reaches onClick, which starts
 * DyniamicActivity with the topic.
 */
package com.prirorio.face.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.DyniamicActivity;

/**
 * A topic ("#name#") in a work's text: drawn blue, and a tap opens the topic's works.
 */
public class GambitTextSpan extends ClickableSpan {

    private final Context context;
    private final String gambit;

    public GambitTextSpan(Context context, String gambit) {
        this.context = context;
        this.gambit = gambit;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, DyniamicActivity.class);
        // These three extras are all the started screen learns about the tap; a change to a key or
        // value here must match what that screen reads.
        intent.putExtra("content", gambit);
        intent.putExtra("type", 1);
        intent.putExtra("from_topic_flag", true);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#009dfc"));
        // Not calling super replaces ClickableSpan's default look, which would underline the text
        // and use the view's link colour.
        ds.setUnderlineText(false);
    }

    /**
     * Appends the topic to the text view as a tappable span.
     */
    public static void setContent(TextView textView, Context context, String gambit) {
        SpannableString text = new SpannableString(gambit);
        // EXCLUSIVE_EXCLUSIVE stops the span from stretching over text appended after it, so the
        // next append stays plain.
        text.setSpan(new GambitTextSpan(context, gambit), 0, gambit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(text);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpans, so
        // onClick would never run.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the highlight the movement method draws over a pressed span.
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
