/*
 * Lets the user search for and pick either a topic or one of their own clubs, depending on the
 * integer "type" extra: 2 selects topics, 3 selects clubs, and any other value leaves the list
 * empty. onCreate must run findViews first, because it reads "type" and every view that initData
 * and bindListener use. Topic mode asks the server again on each text change and returns the
 * tapped topic's content through setResult. Club mode loads the user's clubs into the clubs field
 * and filters that list locally as the user types. Both request paths share one loading dialog.
 */
package com.prirorio.face;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.adapter.GamBitAdapter;
import com.prirorio.face.adapter.MyClubAdapter;
import com.prirorio.face.adapter.SearchMyClubAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetGamBitName;
import com.prirorio.face.httpRequest.GetMyClubs;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiClubs;
import com.prirorio.face.model.FenghuiGambits;
import com.prirorio.face.model.MyClubs;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;

import java.util.ArrayList;

public class SearchGambitActivty extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ImageView searchClose;
	private TextView searchCancel;
	private EditText searchEdit;
	private ListView listView;



	private GamBitAdapter gamBitAdapter;
	private MyClubAdapter myClubAdapter;
	private RelativeLayout no_club_tip;


	/**
	 * Flattened list of the created club plus all joined clubs. getClubs fills it and searchClub
	 * reads it; it stays null until the first club request succeeds.
	 */
	ArrayList<FenghuiClubs.Club> clubs;
	private DialogUtil.MyAlertDialog alertDialog;
	private ImageView search_image;

	/**
	 * Mode read from the intent in findViews; it is -1 when the extra is absent.
	 */
	int type;
	private String gabmitName;

	private View view_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gambit_search);

		findViews();
		initData();
		bindListener();
	}

	public void bindListener(){
		searchCancel.setOnClickListener(this);
		searchClose.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
					if(type==2){
						if(TextUtils.isEmpty(content)){
							getGambit(false,content);
						}else{
							getGambit(true,content);
						}
					}else if(type==3){
						// An empty query in club mode puts back the full-list adapter that
						// searchClub replaced, and fetches the clubs again instead of reusing the
						// cached list.
						if(TextUtils.isEmpty(content)){
							listView.setAdapter(myClubAdapter);
							myClubAdapter.setIsSelf(true);
							myClubAdapter.setIsMakePublic(true);
							listView.setVisibility(View.VISIBLE);
							no_club_tip.setVisibility(View.GONE);
							getClubs();
						}else{
							searchClub(content);
						}

					}

			}
		});

	}

	public void findViews(){

		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
		type = getIntent().getIntExtra("type",-1);
		searchCancel = (TextView) findViewById(R.id.search_cancel);
		searchClose = (ImageView) findViewById(R.id.search_close);
		searchEdit = (EditText) findViewById(R.id.search_editText);
		listView = (ListView) findViewById(R.id.listview);
		no_club_tip = (RelativeLayout) findViewById(R.id.no_club_tip);
		 search_image = (ImageView) findViewById(R.id.search_image);

	}

	public void initData(){

		if(type==2){
			search_image.setImageResource(R.drawable.gambit_search);
			gamBitAdapter = new GamBitAdapter(this);
			listView.setAdapter(gamBitAdapter);
			getGambit(false, "");
		}else if(type==3){
			searchEdit.setHint("搜索我的社团");
			myClubAdapter = new MyClubAdapter(this,null);
			listView.setAdapter(myClubAdapter);
			myClubAdapter.setIsSelf(true);
			myClubAdapter.setIsMakePublic(true);
			getClubs();
		}
	}

	/**
	 * Case-sensitive substring filter over the cached clubs. With clubs named Chess Club and Go,
	 * the query Club keeps only Chess Club. A null cache or no match hides the list and shows the
	 * empty-state tip; each search with matches builds a new adapter.
	 */
	public void searchClub(String content){
		ArrayList<FenghuiClubs.Club> resultClubs = new ArrayList<FenghuiClubs.Club>();
		if(clubs!=null){
			for(FenghuiClubs.Club club : clubs){
				if(club.getName().contains(content)){
					resultClubs.add(club);
				}
			}
			if(resultClubs!=null&&resultClubs.size()!=0){

				listView.setVisibility(View.VISIBLE);
				no_club_tip.setVisibility(View.GONE);
				SearchMyClubAdapter searchMyClubAdapter  = new SearchMyClubAdapter(this);
				searchMyClubAdapter.setClubs(resultClubs);
				listView.setAdapter(searchMyClubAdapter);
			}else{
				listView.setVisibility(View.GONE);
				no_club_tip.setVisibility(View.VISIBLE);
			}
		}else{
			listView.setVisibility(View.GONE);
			no_club_tip.setVisibility(View.VISIBLE);
		}
	}

	//获取所有话题
	public void getGambit(boolean isSearch,final String content){
		// When isSearch is false, this requests the full topic list; when it is true, it calls the
		// search endpoint with the URL-encoded query. Both ask for page 1 with up to 1000 entries.
		if(alertDialog==null){
			alertDialog = DialogUtil.createDialog(this);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
		String url = API.gambitNames+"&pageNo=1&pageSize=1000";
		if(isSearch){
			url = API.gambitSearch+Uri.encode(content)+"&pageNo=1&pageSize=1000";
		}
		GetGamBitName.getGamBitNames(this, url, new HttpRequesInterface() {

			@Override
			public void onSuccess(Object object) {

				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				// Drops stale responses. If the user typed "ab" while the "a" request was still in
				// flight, the "a" result no longer matches the box and is ignored. The first empty
				// request passes because the box is still empty.
				if (!content.equals(searchEdit.getText().toString())) {
					return;
				}
				if (object != null) {
					boolean isHas = false;
					FenghuiGambits fenghuiGambits = (FenghuiGambits) object;
					if(fenghuiGambits.getTopic()!=null){
						// When the exact query is not among the results, a synthetic entry holding
						// the query goes first, so the user can still pick the typed text as a new
						// topic.
						if(isSearch){

							for (FenghuiGambits.Gambit gambit : fenghuiGambits.getTopic()) {
								if(content.equals(gambit.getContent())){
									isHas = true;
								}

							}
							if(!isHas){
								FenghuiGambits.Gambit gambit = new FenghuiGambits.Gambit();
								gambit.setContent(content);
								gambit.setIcon("aaa");
								fenghuiGambits.getTopic().add(0, gambit);
							}

							gamBitAdapter.setSearchContent(content);
							gamBitAdapter.setType(1);

						}else{
							gamBitAdapter.setType(0);
						}
						gamBitAdapter.setGambits(fenghuiGambits.getTopic());
					}else{
						// With no topic list in the response, a search still shows the single
						// synthetic entry, while a non-search response leaves the adapter
						// unchanged.
						if(isSearch){
							FenghuiGambits.Gambit gambit = new FenghuiGambits.Gambit();
							gamBitAdapter.setSearchContent(content);
							gambit.setContent(content);
							gambit.setIcon("aaa");
							ArrayList<FenghuiGambits.Gambit> gambits = new ArrayList<FenghuiGambits.Gambit>();
							gambits.add(gambit);
							gamBitAdapter.setGambits(gambits);
						}
					}

				}

			}

			@Override
			public void onFail() {

				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});

	}


	public void getClubs(){
		if(alertDialog==null){
			alertDialog = DialogUtil.createDialog(this);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
		// The current user's id fills both the owner and the visitor parameter, so
		// GlobleData.G_User must be set before this screen opens.
		String url = API.getMyClubs + GlobleData.G_User.getId() + "&pageNo=1&pageSize=1000" + "&visitorId="
				+ GlobleData.G_User.getId();
		GetMyClubs.getMyClubs( this,url, new HttpRequesInterface() {
			@Override
			public void onSuccess(Object object) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				if (object != null) {

					MyClubs userClubs = (MyClubs) object;
					// The adapter receives the created and joined clubs separately, while the
					// clubs cache below merges them, created club first, for local filtering.
					myClubAdapter.setData(userClubs.getCreateClub(),userClubs.getJoinRows().getjRows());
					clubs = new ArrayList<FenghuiClubs.Club>();
					if (userClubs.getCreateClub() != null) {
						clubs.add(userClubs.getCreateClub());

					}
					if (userClubs.getJoinRows() != null
							&& userClubs.getJoinRows().getjRows() != null) {

						for (FenghuiClubs.Club club : userClubs.getJoinRows().getjRows()) {
							clubs.add(club);
						}
					}


				}
			}

			@Override
			public void onFail() {

				if (alertDialog != null) {
					alertDialog.dismiss();
				}


			}
		});
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()){
			case R.id.search_close:
				// Clearing the text triggers afterTextChanged, which reloads the unfiltered list
				// for the current mode.
				searchEdit.setText("");
				break;
			case R.id.search_cancel:
				this.finish();
				break;

		}

	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Only topic mode returns a result. The position indexes the adapter's current list, which
		// may begin with the synthetic query entry.
		if (type == 2) {
			ArrayList<FenghuiGambits.Gambit> gambits = gamBitAdapter.getGambits();

			gabmitName = gambits.get(position).getContent();

			Intent intent = new Intent();
			intent.putExtra("type", 2);
			intent.putExtra("gabmitName", gabmitName);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

}
