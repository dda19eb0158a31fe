/*
 * Builds a checkable list of phone contacts for inviting. onCreate first fills list from the
 * Contacts provider's phone rows and sorts it with NameSortComparator. Only then does it hand the
 * list to PhoneContractsAdapter, so the adapter sees the finished, sorted data. Each row's index
 * letter links the list to the side letter bar: scrolling highlights the first visible row's
 * letter, and touching a letter jumps to that letter's first row. On a jump, MyHandler shows the
 * letter in an overlay and hides it 800 ms later. Taps toggle a row's checkbox, record it in the
 * adapter's position-keyed selection map and keep count in step for the invite label.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.adapter.PhoneContractsAdapter;
import com.prirorio.face.common.NameSortComparator;
import com.prirorio.face.model.PhoneContract;
import com.prirorio.face.utils.Pinyin4j;
import com.prirorio.face.view.PhoneContactRightView;
import com.tencent.mm.sdk.platformtools.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShoujiYaoQingActivity extends Activity{

	PhoneContactRightView characterView;
	
	ListView mainList;
	PhoneContractsAdapter adapter;
	private TextView tv_showChar, tv_showcount;
	
	private MyHandler handler;
	
	private String show;
	
	/**
	 * Column positions within the projection passed in getPhoneContacts: display_name is 0, data1
	 * (the number) is 1 and contact_id is 3; photo_id at 2 is requested but not read.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;   //联系人显示名称
    private static final int PHONES_NUMBER_INDEX = 1;   //电话号码
    private static final int PHONES_CONTACT_ID_INDEX = 3;  //联系人的ID
    
	private List<PhoneContract> list = null;
	/**
	 * Number of checked rows, raised or lowered by one on each tap; it tracks the selection map
	 * only because every change goes through the item click listener.
	 */
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yao_qing_shouji);
		list = new ArrayList<PhoneContract>();
    	// Must run before initView, which wraps list in the adapter; the query and sorting run on
    	// the main thread.
    	getPhoneContacts();
		initView();
	}
	
	private void initView() {
		mainList = (ListView) findViewById(R.id.listView_list);
		
		tv_showcount = (TextView) findViewById(R.id.tv_showcount);
		
		tv_showChar = (TextView) findViewById(R.id.tv_showChar);
		handler = new MyHandler(tv_showChar);
		
		try {
			adapter = new PhoneContractsAdapter(this, list);
			mainList.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		characterView = (PhoneContactRightView) findViewById(R.id.phone_yaoqing_characterView);
		mainList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(adapter != null){
					// show always holds the letter of the first visible row; the side bar
					// highlights it.
					show = adapter.getCharacterByIndex(firstVisibleItem);
					if(show != null){
						characterView.setCurrentCharacter(show);
					}
				}
			}
			
		});
		
		
		//列表条目点击切换选中状态
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		    		int position, long id) {
		    	// The row view's tag is the adapter's ViewHolder, so the checkbox is flipped
		    	// through the holder and its new state is what gets stored and counted.
		    	PhoneContractsAdapter.ViewHolder mHolder = (PhoneContractsAdapter.ViewHolder) view.getTag();
		    	mHolder.cb_item_select.toggle();
		    	//将CheckBox的选中状况记录下来
		    	PhoneContractsAdapter.getIsSelected().put(position, mHolder.cb_item_select.isChecked());
		    	//调整选定条目
		    	if (mHolder.cb_item_select.isChecked() == true) {
		    		count ++;
		    	} else {
		    		count --;
		    	}
		    	tv_showcount.setText("邀请(" + count + ")");

		    }
		});
		
		PhoneContactRightView.EventListener listener = new PhoneContactRightView.EventListener() {

			@Override
			public void onCharacterChange(String character) {
				// Returns -1 when no row has this letter; then the list stays put and no overlay
				// is shown.
				int pos = adapter.getPostionByCharacter(character);
				if(pos != -1){
					mainList.setSelection(pos);
					
					// Message 1 shows the letter in tv_showChar at once; message 2, sent 800 ms
					// later, hides and clears it.
					Message msg = Message.obtain();
					msg.obj = character;
					msg.what = 1;
					handler.sendMessage(msg);
					
					handler.sendEmptyMessageDelayed(2, 800);
				}
			}

		};
		characterView.seteListener(listener);
	}

	/**
	 * 获取库Phon表字段
	 * 
	 */
	public ArrayList<PhoneContract> GetContacts() throws Exception {
	    // Walks every contact id, then reads that contact's data rows: a name row sets name and
	    // index, a phone row sets the number, so with several numbers the last one read wins. A
	    // contact is added even when neither row was found, and the result is sorted the same way
	    // as list.
	    ArrayList<PhoneContract> allContracts = new ArrayList<PhoneContract>();
	 
	    Uri uri = Uri.parse("content://com.android.contacts/contacts");
	    ContentResolver resolver = this.getContentResolver();
	    Cursor cursor = resolver.query(uri, new String[] { "_id" }, null, null, null);
	    
	    while (cursor.moveToNext()) {
	        PhoneContract contract = new PhoneContract();
	        
	        int contractID = cursor.getInt(0);
	        uri = Uri.parse("content://com.android.contacts/contacts/"
	                + contractID + "/data");
	        Cursor cursor1 = resolver.query(uri, new String[] { "mimetype",
	                "data1", "data2" }, null, null, null);
	        while (cursor1.moveToNext()) {
	            
	            String data1 = cursor1.getString(cursor1.getColumnIndex("data1"));
	            String mimeType = cursor1.getString(cursor1.getColumnIndex("mimetype"));
	            if("vnd.android.cursor.item/name".equals(mimeType)){ //是姓名
	            	contract.setName(data1);
	            	contract.setIndex(String.valueOf(Pinyin4j.getHanyuPinyin(data1).charAt(0)));
	            }
	            else if("vnd.android.cursor.item/phone_v2".equals(mimeType)){//是手机
	            	contract.setPhoneNo(data1);
	            }
	        }
	        cursor1.close();
	        allContracts.add(contract);
	    }
	    // 记得要把cursor给close掉啊
	    cursor.close();
	    Comparator<PhoneContract> comp = new NameSortComparator();
		Collections.sort(allContracts, comp);// 调用Collections的sort方法进行排序
	    return allContracts;
	}
	
	/**  
	 * 得到手机通讯录联系人信息  
	 */  
	public void getPhoneContacts() { 
	    // Each row of the phone data table is one number, so a contact with two numbers becomes
	    // two entries in list.
	    ContentResolver resolver = ShoujiYaoQingActivity.this.getContentResolver();  
	  
	    // 获取手机联系人  
	    Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
	            new String[]{"display_name", "data1", "photo_id", "contact_id"},null,null,null);  
	    
	    if(phoneCursor != null){  
	        while(phoneCursor.moveToNext()){  
	        	PhoneContract contract = new PhoneContract();
	    	  
	            //得到联系人名称  
	            String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
	            //得到手机号码  
	            String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);  
	            //得到联系人ID  
	            Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);  
	            
	            // 跳过没有号码的联系人
	            if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
	            
	            // The contact id is the fallback index; it is replaced by the first character of
	            // Pinyin4j.getHanyuPinyin's result unless the name parses as an int. Example: a
	            // contact with id 57 named "123" keeps index "57".
	            contract.setIndex(String.valueOf(contactid));
	            
	            Log.d("tag=============", contactName);
	            if(!isDigital(contactName)){ 
	            	contract.setIndex(String.valueOf(Pinyin4j.getHanyuPinyin(contactName).charAt(0)));
	            }
	            contract.setName(contactName);
	    	    contract.setPhoneNo(phoneNumber);
	    	    
	    	    list.add(contract);
	        }  
	        Comparator<PhoneContract> comp = new NameSortComparator();
			Collections.sort(list, comp);// 调用Collections的sort方法进行排序
	        phoneCursor.close();  
	    }  
	}  
	
	// Method to check string is digit or not
	public boolean isDigital(String value) {
		// Returns true only if Integer.valueOf accepts the string, so "12a", "1.5" or a number
		// beyond int range give false; null also throws and gives false.
		boolean flag = false;

		try {
			Integer.valueOf(value);
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}
	
	/**
	 * Static and holding the TextView only weakly, so queued or delayed messages keep no strong
	 * reference to the view; once it is collected, messages are ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<TextView> mShowChar;

		public MyHandler(TextView showChar) {

			mShowChar = new WeakReference<TextView>(showChar);

		}
		
		@Override
		public void handleMessage(android.os.Message msg) {

			if (mShowChar.get() != null) {
				switch (msg.what) {
				case 1:
					String s = (String) msg.obj;
					mShowChar.get().setText(s);
					mShowChar.get().setVisibility(View.VISIBLE);
					break;
					
				case 2:
					mShowChar.get().setVisibility(View.INVISIBLE);
					mShowChar.get().setText("");
					break;

				default:
					break;
				}


			}

			super.handleMessage(msg);
		};
	};
	
}
