/*
 * Shows one scene option group as a title above a horizontal list; both child views are looked up
 * by id when inflation finishes. setName and setContent write straight into those views, so they
 * work only after the view has been inflated from a layout that holds both ids.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.adapter.Adapter_rolechoose_bg;

/**
 * 情景组件
 */
public class QingjingComponentLayout extends LinearLayout
{
    private TextView name;                      // 组件名称
    private HorizontalListView2 content;         // 组件选项
    public QingjingComponentLayout(Context context)
    {
        super(context);
    }
    
    public QingjingComponentLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public QingjingComponentLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public void setName(String textName){
        this.name.setText(textName);
    }
    
    public void setContent(Adapter_rolechoose_bg adapter){
        this.content.setAdapter(adapter);
    }
    
    public HorizontalListView2 getContent(){
        return this.content;
    }
    
    @Override
    protected void onFinishInflate()
    {
        // Child lookups run before the super call; the setters depend on these fields being
        // assigned.
        name = (TextView) findViewById(R.id.qingjing_com_name);
        content = (HorizontalListView2) findViewById(R.id.qingjing_com_listview);
        super.onFinishInflate();
    }
}
