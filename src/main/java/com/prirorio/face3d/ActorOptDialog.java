/*
 * Pops up a centered option menu for the selected actor in the Unity scene. The constructors set
 * no content, so init must be called to inflate actor_opt_layout, decide which rows show and size
 * the window. The follow and path rows, with their separators, appear only when the matching flag
 * is true, while rotate, delete and cancel are always wired. Each action row closes the dialog and
 * then sends its command through SendMsgToUnityHelper; cancel only closes.
 */
package com.prirorio.face3d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.prirorio.face.R;

public class ActorOptDialog extends Dialog {
    public ActorOptDialog(Context context) {
        // The single-argument form applies the DeleteDialogStyle theme; the others take the
        // caller's theme or default.
        super(context, R.style.DeleteDialogStyle);
    }

    protected ActorOptDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ActorOptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void init(int width,boolean followCame,boolean canMove){

        // Back dismisses the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        Context context = getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.actor_opt_layout,null);
        View follow=view.findViewById(Util.getViewId("follow", context));
        View rotate = view.findViewById(Util.getViewId("rotate", context));
        View path=view.findViewById(Util.getViewId("path", context));
        View deleteView = view.findViewById(Util.getViewId("delete", context));
        View line2=view.findViewById(Util.getViewId("line2", context));
        View line3=view.findViewById(Util.getViewId("line3", context));
        View cancle=view.findViewById(Util.getViewId("cancel", context));

        if(followCame){
            follow.setVisibility(View.VISIBLE);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    SendMsgToUnityHelper.sendMsg("chooseFollowCameActor");
                }
            });
            // line3 is shown and hidden together with the follow row so no stray separator remains
            // when that row is gone.
            line3.setVisibility(View.VISIBLE);
        }else{
            follow.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }
        if(canMove){
            path.setVisibility(View.VISIBLE);
            path.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Path and rotate share the changeControlType command and differ only in the
                    // argument, "4" here and "3" for rotate.
                    SendMsgToUnityHelper.sendMsg("changeControlType","4");
                }
            });
            line2.setVisibility(View.VISIBLE);
        }else{
            path.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SendMsgToUnityHelper.sendMsg("changeControlType","3");
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SendMsgToUnityHelper.sendMsg("deleteActor");
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        setContentView(view);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width comes from the caller in pixels; height wraps the content.
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);


    }


}
