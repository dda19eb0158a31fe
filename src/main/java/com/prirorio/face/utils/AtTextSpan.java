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

import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.model.CommentUser;

/**
 * A mention in a comment: "@nick " appended to the text view in blue; a tap opens the user's page.
 */
public class AtTextSpan {

    public static void setContent(TextView textView, final Context context, final CommentUser user) {
        String text = "@" + user.getNick() + " ";
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, MemberCenterActivity.class);
                intent.putExtra("userId", user.getUid());
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#3F97F6"));
                ds.setUnderlineText(false);
            }
        }, 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
