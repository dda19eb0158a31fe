/*
 * Shows a pager page that requests its messages lazily. The request starts from onCreateView when
 * the page is already visible, or from setUserVisibleHint once the view exists, and the requested
 * flag allows only one request at a time. The answer fills the messages list, which MessageAdapter
 * reads directly, and the empty view also carries the failure text. The arguments "isMaile" and
 * "userId" must be set before the page loads.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiMessages;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * A page of the notifications-and-mail tab: the mail ("isMaile") or the notifications of the user
 * "userId", newest first, each with its sender. It loads the first time it shows.
 */
public class MailFragment extends Fragment {

    /**
     * Read directly by the adapter and refilled in place on each answer, so the adapter always
     * sees the same list object.
     */
    private final ArrayList<FenghuiMessages.Message> messages = new ArrayList<FenghuiMessages.Message>();
    private MessageAdapter adapter;
    private TextView emptyView;
    /**
     * True from the moment a request is sent until it fails, so a second request is not sent when
     * both visibility paths fire.
     */
    private boolean requested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mail, container, false);
        adapter = new MessageAdapter();
        ((ListView) view.findViewById(R.id.mail_list)).setAdapter(adapter);
        emptyView = (TextView) view.findViewById(R.id.mail_empty);
        // setUserVisibleHint can run before the view exists, while adapter is still null, so the
        // visible case is checked again here.
        if (getUserVisibleHint()) {
            firstRequstData();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            firstRequstData();
        }
    }

    /**
     * Loads the page's messages, once.
     */
    public void firstRequstData() {
        // Without arguments, or before onCreateView has made the adapter, nothing is sent and
        // requested stays false, so a later call can still load.
        if (requested || getArguments() == null || adapter == null) {
            return;
        }
        requested = true;
        // A true "isMaile" asks for type 1; otherwise type 2 is asked for.
        int type = getArguments().getBoolean("isMaile") ? 1 : 2;
        // Only the first 20 messages are requested, and there is no paging.
        String url = API.API_Messages + "userId=" + getArguments().getInt("userId") + "&type=" + type + "&pageNo=1&pageSize=20";
        JsonRequest.get(getActivity(), url, FenghuiMessages.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                // The list is cleared even when the answer is null, so a null answer shows the
                // empty text.
                messages.clear();
                if (obj != null && ((FenghuiMessages) obj).getMessages() != null) {
                    messages.addAll(((FenghuiMessages) obj).getMessages());
                }
                adapter.notifyDataSetChanged();
                emptyView.setText(R.string.mail_empty);
                emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail() {
                // Reset so that the next time the page is made visible it asks again.
                requested = false;
                emptyView.setText(R.string.load_failed_tips);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView, and a row is inflated only when none is
                // given.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mail_item, parent, false);
            }
            FenghuiMessages.Message message = messages.get(position);
            ((TextView) convertView.findViewById(R.id.mail_content)).setText(message.getContent());
            ((TextView) convertView.findViewById(R.id.mail_time)).setText(message.getCreateTime());
            // Both branches set the nick and the avatar, so a reused row never keeps the sender of
            // the message it showed before.
            if (message.getSendUser() != null) {
                ((TextView) convertView.findViewById(R.id.mail_nick)).setText(message.getSendUser().getNick());
                ImageLoadUtils.showCircleHeaderImg(getActivity(), message.getSendUser().getAvatar(),
                        (ImageView) convertView.findViewById(R.id.mail_avatar));
            } else {
                ((TextView) convertView.findViewById(R.id.mail_nick)).setText("");
                ((ImageView) convertView.findViewById(R.id.mail_avatar)).setImageDrawable(null);
            }
            return convertView;
        }
    }
}
