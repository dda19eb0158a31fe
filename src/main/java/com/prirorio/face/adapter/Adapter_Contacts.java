/*
 * Lists contacts sorted by a Sort key, showing each row's Name value. When a row's Sort differs
 * from the previous row's, it also shows a group header letter and a split line. The constructor
 * records each group's first position, and getView repeats the same previous-row comparison to
 * decide header visibility.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prirorio.face.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_Contacts extends BaseAdapter {

    private List<Map<String, Object>> list;//显示数据列表
    private Context context;//上下文
    /**
     * For example, Sort values A, A, B give {A=0, B=2}.
     */
    private HashMap<String, Integer> alphaIndexer;//存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;//存放存在的汉语拼音首字母
    
    public Adapter_Contacts(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        alphaIndexer = new HashMap<String, Integer>();
        // Sized to the whole list; only group-start positions are filled and the rest stay null.
        // For example, A, A, B gives [A, null, B].
        sections = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            //得到首字母
            String currentStr = list.get(i).get("Sort").toString();
            // Position 0 is compared with a single space, so the first row starts a group unless
            // its Sort is itself a space.
            String previewStr = (i - 1) >= 0 ? list.get(i - 1).get("Sort").toString() : " ";
            if (!previewStr.equals(currentStr)) {
                String name = list.get(i).get("Sort").toString();
                alphaIndexer.put(name, i);
                sections[i] = name;
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        final ViewHolder mHolder;
        if (convertView == null){
        	Log.d("TAG", "================NULL");
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.clist_item, null);
            mHolder.alpha = (TextView) convertView.findViewById(R.id.tv_index);
            mHolder.name = (TextView) convertView.findViewById(R.id.name_textView);
            mHolder.cb_checked = (CheckBox) convertView.findViewById(R.id.cb_item_select);
            mHolder.v_split = convertView.findViewById(R.id.v_split);
            convertView.setTag(mHolder);
        } else{
        	mHolder = (ViewHolder) convertView.getTag();
        	Log.d("TAG", "===========NOTNULL");
        }
        // Each map must hold non-null Name and Sort values, since toString is called on them
        // directly.
        mHolder.name.setText(list.get(position).get("Name").toString());

        String currentStr = list.get(position).get("Sort").toString();
        String previewStr = (position - 1) >= 0 ? list.get(position - 1).get("Sort").toString() : " ";
        // Both branches set the header state because a recycled row may carry the previous row's
        // visibility. The split line becomes INVISIBLE rather than GONE, so it keeps its layout
        // space.
        if (!previewStr.equals(currentStr)) {
            mHolder.alpha.setVisibility(View.VISIBLE);
            mHolder.alpha.setText(currentStr);
            mHolder.v_split.setVisibility(View.VISIBLE);
        } else {
            mHolder.alpha.setVisibility(View.GONE);
            mHolder.v_split.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    public class ViewHolder {
        public TextView alpha, name;
        public CheckBox cb_checked;
        public View v_split;
    }

}
