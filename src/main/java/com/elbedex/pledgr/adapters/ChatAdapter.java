/*
 * Shows chat messages as bubbles. A message whose userId differs from ApplicationGlobal.user_id
 * goes in the left (friend) bubble, and one that matches goes in the right bubble. Each row
 * inflates both bubbles and binding toggles which one is visible. The stored "user_data" object is
 * read from Prefs on every bind.
 */
package com.elbedex.pledgr.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.pojos.PojoGetChatMessage;
import com.elbedex.pledgr.webservices.pojos.UserData;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    Prefs mPrefs;
    Activity activity;
    /**
     * The constructor and notifyAdapter replace this with the caller's list; getItemCount reads
     * its size directly.
     */
    List<PojoGetChatMessage> list = new ArrayList<>();
    Context context;

    public ChatAdapter(Context context, List<PojoGetChatMessage> arrChat, FragmentActivity activity) {
        this.context = context;
        this.list = arrChat;
        this.activity = activity;
    }

    public void notifyAdapter(List<PojoGetChatMessage> arrChat) {
        this.list = arrChat;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Prefs is looked up again on every bind and kept in the field, so the field holds
        // whatever instance Prefs.with last returned.
        mPrefs = Prefs.with(context);
        UserData userData = mPrefs.getObject("user_data", UserData.class);
        userData.getFirst_name();

        if (list != null){
            // Ownership is decided by string equality between the message's user id and the
            // signed-in id held in ApplicationGlobal. The call is made on the message's id.
            if (!list.get(position).getUserId().equals(ApplicationGlobal.user_id)){
                // Both bubbles' visibility is set in each branch because holders are recycled.
                // Without this, a row reused from the other side could show both bubbles.
                holder.relLeftChat.setVisibility(View.VISIBLE);
                holder.relRightChat.setVisibility(View.GONE);
                // trim drops leading and trailing whitespace, so "  hi\n" displays as "hi".
                holder.tvFriendMsg.setText(list.get(position).getMessage().trim());
            } else{
                holder.relLeftChat.setVisibility(View.GONE);
                holder.relRightChat.setVisibility(View.VISIBLE);
                holder.tvMyMsg.setText(list.get(position).getMessage().trim());
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relLeftChat, relRightChat;
        TextView tvFriendMsg,tvMyMsg;
        public ViewHolder(View itemView) {
            super(itemView);
            relLeftChat = (RelativeLayout) itemView.findViewById(R.id.relLeftChat);
            relRightChat = (RelativeLayout)itemView.findViewById(R.id.relRightChat);
            tvFriendMsg = (TextView) itemView.findViewById(R.id.tvFriendMsg);
            tvMyMsg = (TextView) itemView.findViewById(R.id.tvMyMsg);
        }
    }
}
