package com.prirorio.face.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirorio.face.R;

/**
 * Shows one full-screen welcome image. newInstance stores the drawable id and a Context in fields,
 * and onCreateView inflates with that stored Context instead of the supplied inflater. findView
 * then decodes the drawable into a Bitmap and puts it in the ImageView.
 */
public class Welcom_Fragment extends Fragment {

	private int imageId;
	private ImageView iv_welcom;
    private Context context;

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static Welcom_Fragment newInstance(int imageid,Context c){
		Welcom_Fragment fragment = new Welcom_Fragment();
		fragment.setImageId(imageid);
        fragment.setContext(c);
		return fragment;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Uses the stored context, so setContext must have been called with a non-null Context
		// before the view is created.
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_welcom, null);
		findView(view);
		return view;
	}
	
	public void findView(View view){
		this.iv_welcom =  (ImageView) view.findViewById(R.id.iv_welcom);
        // Decodes the whole resource at its default density scaling; the ImageView then draws that
        // Bitmap.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), imageId);
		iv_welcom.setImageBitmap(bm);
	}

}
