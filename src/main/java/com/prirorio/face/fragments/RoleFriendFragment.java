/*
 * Shows the user's friends in a pull-to-refresh list backed by FHUserManager's shared instance. On
 * creation, the list is filled at once from the manager's friends, or filled later through a
 * callback if the manager is still loading them from the network. Pulling down requests the online
 * friends again with the same callback. onDestroy detaches that callback from the manager.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.adapter.Adapter_RoleFriend;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.model.FHFriend;
import com.prirorio.interf.RequestResultListener;

import java.util.ArrayList;

public class RoleFriendFragment extends Fragment {

	PullToRefreshListView freshListView;
	View failView;
	Adapter_RoleFriend adapter = null;

	RequestResultListener listener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_role_friend, null);
		freshListView = (PullToRefreshListView) view
				.findViewById(R.id.content_listview);
		failView = view.findViewById(R.id.content_fail_text);
		// getData must run before the refresh listener is attached, because it assigns the
		// listener field that onRefresh passes to getAllOnlineFriends.
		getData();
		freshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				FHUserManager.getSharedManager().getAllOnlineFriends(listener);
			}
		});
		return view;
	}

	private void getData() {
		listener = new RequestResultListener() {

			@Override
			public void onSuccess() {
				
				setFriendList();
			}

			@Override
			public void onFinish() {
				// Ends the pull-to-refresh indicator when the request finishes.
				freshListView.onRefreshComplete();
			}

			@Override
			public void onFailure() {

			}

			@Override
			public void onCancel() {

			}
		};
		// While a network load is in progress, the callback is handed to the manager, and
		// onSuccess fills the list later. Otherwise the friends are already available and are
		// shown at once.
		if (FHUserManager.getSharedManager().getLoadingState() == FHUserManager.LoadFriendsState.NETWORKING_LOADING) 

		{
			FHUserManager.getSharedManager().setmListener(listener);
		} else {
			setFriendList();
		}

	}

	/** 设置 好友列表*/
	private void setFriendList() {
		// The cast requires getAllFriends to return an ArrayList at runtime. Each call builds a
		// new adapter over the manager's current list.
		ArrayList<FHFriend> mFriends = (ArrayList<FHFriend>) FHUserManager
				.getSharedManager().getAllFriends();
		adapter = new Adapter_RoleFriend(getActivity(),
				mFriends);
		freshListView.setAdapter(adapter);
	}
	@Override
	public void onDestroy() {
		listener = null;
		// Clears the callback on the manager so a load that finishes after this fragment is gone
		// does not reach freshListView.
		FHUserManager.getSharedManager().setmListener(null);
		super.onDestroy();
	}
}
