/*
 * Shows one page of a four-page welcome sequence, chosen by the "position" argument. Only the last
 * page shows a tappable view, which records the welcome as seen in preferences, starts
 * MainActivity and finishes the current activity.
 */
package com.prirorio.face.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.prirorio.face.MainActivity;
import com.prirorio.face.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class WelcomFragment extends Fragment {

    private View welcomView;
    private ImageView welcomImage;
    private VideoView welcomVideo;
    private ProgressBar prograss;
    private ImageView videoPlay;
    private ImageView imageview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the root's layout parameters from the XML are not
        // applied.
        View v =inflater.inflate(R.layout.fragment_welcom,null);
        findViews(v);
        // findViews must run first, because initViews uses the views it looks up.
        initViews();
        initHandler();
        return v;
    }

    public void initHandler() {

    }
    public void findViews(View v) {
        welcomImage = (ImageView) v.findViewById(R.id.welcom_image);
        imageview = (ImageView) v.findViewById(R.id.imageview);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the next activity starts, so it is stored even though
                // this activity finishes right after.
                setSharedPreferences();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    private DisplayImageOptions options;
    private boolean isPasue;
    public void initViews() {
        // The options turn off memory and disk caching, use RGB_565 pixels and scale images
        // exactly.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).
                        cacheOnDisc(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        imageScaleType(ImageScaleType.EXACTLY)
                .build();
        Bundle b = getArguments();
        // Without arguments nothing is set; a bundle that lacks "position" yields 0 and shows the
        // first page, and values outside 0 to 3 leave the layout's defaults.
        if(b!=null){
            int position = b.getInt("position");
            switch (position){
                case 0:
                    welcomImage.setImageResource(R.drawable.welcom1);
                    imageview.setVisibility(View.GONE);
                    break;
                case 1:
                    welcomImage.setImageResource(R.drawable.welcom2);
                    imageview.setVisibility(View.GONE);
                    break;
                case 2:
                    welcomImage.setImageResource(R.drawable.welcom3);
                    imageview.setVisibility(View.GONE);
                    break;
                case 3:
                    welcomImage.setImageResource(R.drawable.welcom4);
                    imageview.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void setSharedPreferences() {
        // Stores true under "welcom" in the private "WELCOM" file; commit writes synchronously,
        // and its success result is not checked.
        SharedPreferences sharedPre = getActivity().getSharedPreferences("WELCOM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean("welcom", true);
        editor.commit();
    }
}
