/*
 * Searches users by nickname. Pressing enter in the search box hides the keyboard and, for
 * non-blank text, hands the query to a ContentView that loads pages of FHUsersResult and reports
 * the total count. The ContentView stays invisible until the first search and is told to release
 * its resources in onDestroy.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHUsersResult;
import com.prirorio.face.view.ContentView;

import java.util.HashMap;

public class SearchFriendActivity extends Activity{
    private ContentView contentView;
	private TextView tv_searchfriend_showcount;
	private EditText et_searchfriend_search;
	private View may_know_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		findView();
		bindListener();
	}
    public void findView(){
    	tv_searchfriend_showcount = (TextView) findViewById(R.id.tv_searchfriend_showcount);
    	et_searchfriend_search = (EditText) findViewById(R.id.et_searchfriend_search);
    	contentView = (ContentView) findViewById(R.id.layout_content);
    	contentView.setVisibility(View.INVISIBLE);
    	may_know_back = findViewById(R.id.may_know_back);
    }
	public void bindListener() {
		et_searchfriend_search.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of enter triggers a search, so a single press does not search
				// twice; returning false lets the EditText still handle the key.
				if(keyCode == KeyEvent.KEYCODE_ENTER&&event.getAction() == KeyEvent.ACTION_UP){
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			         imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
			         // The input is trimmed first, so text made only of spaces counts as empty and
			         // shows a prompt instead of searching.
			         if(!"".equals(et_searchfriend_search.getText().toString().trim())){
			        	 requestData(et_searchfriend_search.getText().toString().trim());	
			         }else{
			        	 Toast.makeText(SearchFriendActivity.this, "请输入关键词", Toast.LENGTH_LONG).show();
			         }
				}
				return false;
			}
		});
		may_know_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchFriendActivity.this.finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		if(contentView!=null){
			contentView.onDestroy();
		}
		super.onDestroy();
	}
	public void requestData(String nickName){
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("nick", nickName);
		// Paging starts at page 1 with 20 results per page; the 20 passed to beginRequest repeats
		// this page size, together with the name of the page parameter.
		map.put("pageNo", "1");
		map.put("pageSize", "20");
		map.put("userid",RTValues.gLoginUser.getId());
		
		contentView.setVisibility(View.VISIBLE);
		contentView.beginRequest(FHAPI.SEARCH_FRIEND_API, map, "pageNo", 20, FHUsersResult.class);
		// The listener is set after beginRequest and replaced on each search; on success it writes
		// the result count into the header text.
		contentView.setListener(new ContentView.requestListener() {
			@Override
			public void success(int count) {
				tv_searchfriend_showcount.setText("共搜索到"+count+"条结果");
			}
			
			@Override
			public void fail() {
				
			}

			@Override
			public void begin() {
				
			}
		});

	}
}
