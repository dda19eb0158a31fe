/*
 * Lists phone contacts in the given order, showing an index header on the first row of each run of
 * equal index strings. Each row has a checkbox whose state comes from a static position-to-Boolean
 * map shared by every instance and by outside callers. The constructor fills that map with false
 * for each row. It also builds selector, which maps each index string to a row for position
 * lookups.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.PhoneContract;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PhoneContractsAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<PhoneContract> mAllContracts;
	/**
	 * Maps an index string to the start row of its most recent run in the list.
	 */
	private HashMap<String, Integer> selector = new HashMap<String, Integer>();
	
	private  String[] letters={"A","B","C","D","E","F","G"
			   ,"H","I","J","K","L","M","N","O","P","Q"
			   ,"U","V","W","X","Y","Z"};
	/**
	 * Static, so every instance shares one map, and each constructor call replaces it.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private boolean isChecked;
	

	public class ViewHolder {
		TextView userName;
		TextView tv_index;
		public CheckBox cb_item_select;
	}

	public String getCharacterByIndex(int index) {
		// Returns the index string of the row at that position; an out-of-range position throws.
		return mAllContracts.get(index).getIndex();

	}

	public int getPostionByCharacter(String character) {
		// Keys are stored exactly as getIndex returns them, so a match needs the stored key to
		// equal the lowercased argument. A miss gives -1.
		Integer pos = selector.get(character.toLowerCase(Locale.getDefault()));

		return pos == null ? -1 : pos;

	}

	public PhoneContractsAdapter(Context context, List<PhoneContract> allContracts) {
		this.mContext = context;
		this.mAllContracts = allContracts;
		isSelected = new HashMap<Integer, Boolean>();
		
		String character;
		String currentStr = null;
		// Marks each row unchecked. A key is written only when the index changes, so the indexes
		// a, a, b, a give a→0 and b→2, and then a later run overwrites a with a→3.
		for (int i = 0; i < allContracts.size(); i++) {
			character = allContracts.get(i).getIndex();
			getIsSelected().put(i, false);
			if (!character.equals(currentStr)) {
				selector.put(character, i);
				currentStr = character;
			}
		}
	}

	@Override
	public int getCount() {
		return mAllContracts.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllContracts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_shoujilianxiren, null);
			holder.userName = (TextView) convertView.findViewById(R.id.name_textView);
			holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
			holder.cb_item_select = (CheckBox) convertView.findViewById(R.id.cb_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhoneContract contract = mAllContracts.get(position);
		holder.userName.setText(contract.getName());
		String currentStr = contract.getIndex();
		// The first row compares against " ", so it shows a header unless its own index is " ".
		String previewStr = (position - 1) >= 0 ? mAllContracts.get(position - 1).getIndex() : " ";
		if (!previewStr.equals(currentStr)) {
			holder.tv_index.setVisibility(View.VISIBLE);
			holder.tv_index.setText(currentStr);
		} else {
			holder.tv_index.setVisibility(View.GONE);
		}
		// A position missing from the map counts as unchecked.
		if(isSelected.get(position) != null && isSelected.get(position) == true){
			holder.cb_item_select.setChecked(true);
		}
		else{
			holder.cb_item_select.setChecked(false);
		}
		
		return convertView;
	}
	/**
	 * Replaces the map shared by all instances, and getView then reads check states from the new
	 * map.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		PhoneContractsAdapter.isSelected = isSelected;
	}
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
}
