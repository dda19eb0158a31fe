/*
 * Shows a full-screen translucent overlay for one step of a new-user tutorial. The constructor
 * fills two tables keyed by step: a layout kind (0, 1 or 2) and a prompt drawable. init is called
 * once before showing. It picks the layout from the kind, loads the prompt image, and wires the
 * advance listener and the skip button, then stretches the window over the whole screen. Kind 1
 * places a click hint over a target view by its screen position, so that view must already be laid
 * out when init runs.
 */
package com.prirorio.face3d;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prirorio.face.R;

import java.util.HashMap;

public class NewUserGuideDialog extends Dialog{

    /**
     * Tutorial steps; a step's entries in layoutTypeMap and resMap alone decide what init builds
     * for it.
     */
    public static enum GuideType_{
        GUIDE_TYPE_Woshifumo,
        GUIDE_TYPE_Welcome,
        GUIDE_TYPE_AddActor,
        GUIDE_TYPE_SelectActor,
        GUIDE_TYPE_AfterSelectActor,
        GUIDE_TYPE_AddAction,
        GUIDE_TYPE_SetMovePath,
        GUIDE_TYPE_SetMovePathOk,
        GUIDE_TYPE_Action,
        GUIDE_TYPE_EndAction,
        GUIDE_TYPE_AfterAction,
        GUIDE_TYPE_LetSayWords,
        GUIDE_TYPE_AddWords,
        GUIDE_TYPE_ActionAgain,
        GUIDE_TYPE_EndActionAgain,
        GUIDE_TYPE_VideoComplete,
        GUIDE_TYPE_GenerateVideo
    };
    /**
     * Kind 0 uses the type-2 layout with no prompt image. Kind 1 uses the type-1 layout with a
     * positioned click hint and prompt. Kind 2 uses the type-2 layout with a prompt image, and the
     * whole overlay is clickable. Every enum constant gets an entry in the constructor, so lookups
     * by a non-null step never return null.
     */
    private HashMap<GuideType_,Integer> layoutTypeMap = new HashMap<>();
    /**
     * Woshifumo and Welcome have no image, which fits their kind 0, since that branch never reads
     * this map. SetMovePathOk reuses the SetMovePath image, and EndActionAgain reuses the
     * EndAction image.
     */
    private HashMap<GuideType_,Integer> resMap = new HashMap<>();
    /**
     * Only the first init call builds content and later calls return at once, so one dialog
     * instance serves a single tutorial step.
     */
    boolean hasInit = false;

    public NewUserGuideDialog(Context context) {
        super(context, R.style.Translucent_NoTitle_FullScreen);

        layoutTypeMap.put(GuideType_.GUIDE_TYPE_Woshifumo,0);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_Welcome,0);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_AddActor,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_SelectActor,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_AfterSelectActor,2);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_AddAction,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_SetMovePath,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_SetMovePathOk,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_Action,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_EndAction,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_AfterAction,2);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_LetSayWords,2);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_AddWords,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_ActionAgain,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_EndActionAgain,1);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_VideoComplete,2);
        layoutTypeMap.put(GuideType_.GUIDE_TYPE_GenerateVideo,1);

        resMap.put(GuideType_.GUIDE_TYPE_AddActor, R.drawable.prompt_add_actor);
        resMap.put(GuideType_.GUIDE_TYPE_SelectActor, R.drawable.prompt_select_actor);
        resMap.put(GuideType_.GUIDE_TYPE_AfterSelectActor, R.drawable.prompt_after_selector_actor);
        resMap.put(GuideType_.GUIDE_TYPE_AddAction, R.drawable.prompt_add_action);
        resMap.put(GuideType_.GUIDE_TYPE_SetMovePath, R.drawable.prompt_set_move_path);
        resMap.put(GuideType_.GUIDE_TYPE_SetMovePathOk, R.drawable.prompt_set_move_path);
        resMap.put(GuideType_.GUIDE_TYPE_Action, R.drawable.prompt_action);
        resMap.put(GuideType_.GUIDE_TYPE_EndAction, R.drawable.prompt_end_action);
        resMap.put(GuideType_.GUIDE_TYPE_AfterAction, R.drawable.prompt_after_action);
        resMap.put(GuideType_.GUIDE_TYPE_LetSayWords, R.drawable.prompt_let_say_word);
        resMap.put(GuideType_.GUIDE_TYPE_AddWords, R.drawable.prompt_add_words);
        resMap.put(GuideType_.GUIDE_TYPE_ActionAgain, R.drawable.prompt_action_again);
        resMap.put(GuideType_.GUIDE_TYPE_EndActionAgain, R.drawable.prompt_end_action);
        resMap.put(GuideType_.GUIDE_TYPE_VideoComplete,R.drawable.prompt_video_complete);
        resMap.put(GuideType_.GUIDE_TYPE_GenerateVideo,R.drawable.prompt_generate_video);

    }
    public void init(final View view,GuideType_ guideType,View.OnClickListener clickImgListener,
                     final View.OnClickListener passClickListener){
        if (hasInit) {
            return;
        }

        hasInit =true;
        this.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch dismisses the overlay; leaving it depends on
        // the listeners passed to init.
        this.setCancelable(false);

        Context context =getContext();

        // The map value is unboxed to int, so a null guideType throws NullPointerException here.
        int layoutType = layoutTypeMap.get(guideType);
        if(layoutType == 0){
            ViewGroup rootView = (ViewGroup)LayoutInflater.from(context).inflate(
                    R.layout.guide_face3d_type2_layout, null);
            final ImageView passGuide = (ImageView) rootView.findViewById(Util.getViewId("pass_guide",context));

            this.setContentView(rootView);

            if(clickImgListener != null){
                // In kind 0 a tap anywhere on the overlay advances, since there is no click hint
                // to aim at.
                rootView.setOnClickListener(clickImgListener);
            }

            // The wrapper checks passClickListener at click time, so a null skip listener makes
            // the skip button do nothing.
            passGuide.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(passClickListener != null){
                                passClickListener.onClick(view);
                            }
                        }
                    }
            );
        }
        else if(layoutType == 1){
            ViewGroup rootView = (ViewGroup)LayoutInflater.from(context).inflate(
                    R.layout.guide_face3d_type1_layout, null);
            final ImageView clickImg = (ImageView) rootView.findViewById(Util.getViewId("click_img",context));
            ImageView guideImg = (ImageView) rootView.findViewById(Util.getViewId("guide_image",context));
            ImageView passGuide = (ImageView) rootView.findViewById(Util.getViewId("pass_guide",context));

            // resMap.get is unboxed to an int resource id, so kinds 1 and 2 rely on the step
            // having an entry in resMap.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resMap.get(guideType));
            guideImg.setImageBitmap(bm);

            if(clickImgListener != null){
                clickImg.setOnClickListener(clickImgListener);
            }

            this.setContentView(rootView);

            // The hint is measured explicitly because nothing has been laid out yet during init;
            // passing UNSPECIFIED gives the image's natural size.
            clickImg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int clickImageWidth = clickImg.getMeasuredWidth();
            int clickImageHeight = clickImg.getMeasuredHeight();
            // With no target view, the hint and prompt keep the positions the layout file gives
            // them.
            if(view != null){
                // place the click hint over the center of the target view
                int[] location=new int[2];
                view.getLocationOnScreen(location);

                int viewWidth = view.getMeasuredWidth();
                int viewHight = view.getMeasuredHeight();
                int centerPosX = location[0] + viewWidth/2;
                int centerPosY = location[1] + viewHight/2;
                // The hint is offset by a third of its size, not half, so its one-third point
                // lands on the target center. For example, a 200x100 target at (100,200) has
                // center (200,250), and a 90x90 hint goes to (170,220).
                clickImg.setX(centerPosX - clickImageWidth/3);
                clickImg.setY(centerPosY - clickImageHeight/3);

                // bm.getWidth()/5*3 divides before multiplying, so a 500 or 503 pixel bitmap both
                // shift the prompt 300 left. Vertically it starts three quarters of the hint
                // height below the hint top, for example 220+90-22 = 288.
                guideImg.setX(clickImg.getX() - bm.getWidth()/5*3);
                guideImg.setY(clickImg.getY() + clickImageHeight - clickImageHeight/4);
            }



            passGuide.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(passClickListener != null){
                                passClickListener.onClick(view);
                            }
                        }
                    }
            );
        }
        else if(layoutType == 2){
            ViewGroup rootView = (ViewGroup)LayoutInflater.from(context).inflate(
                    R.layout.guide_face3d_type2_layout, null);
            final ImageView passGuide = (ImageView) rootView.findViewById(Util.getViewId("pass_guide",context));
            ImageView guideImg = (ImageView) rootView.findViewById(Util.getViewId("guide_image",context));

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resMap.get(guideType));
            guideImg.setImageBitmap(bm);

            this.setContentView(rootView);

            if(clickImgListener != null){
                rootView.setOnClickListener(clickImgListener);
            }

            passGuide.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(passClickListener != null){
                                passClickListener.onClick(view);
                            }
                        }
                    }
            );
        }


        // The window is anchored at top-left over the full screen, which lets the screen
        // coordinates used in kind 1 serve as positions within the overlay.
        WindowManager.LayoutParams viewLp = this.getWindow().getAttributes();
        viewLp.gravity = Gravity.TOP |Gravity.LEFT;
        viewLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        viewLp.height =  WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(viewLp);
    }
}
