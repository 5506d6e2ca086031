/*
 * Shows the chosen contacts' names as one comma-separated run. The first row has the bare name and
 * each later row is prefixed with ", ". For example, names [A, B, C] render as "A", ", B", ", C".
 * The lists stay empty until notifyList supplies them.
 */
package com.elbedex.pledgr.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbedex.pledgr.R;

import java.util.ArrayList;
import java.util.List;

public class InviteSelectedUserAdapter extends RecyclerView.Adapter<InviteSelectedUserAdapter.ViewHolder> {
    List<String> arrPhno = new ArrayList<>();
    List<String> arrName = new ArrayList<>();
    List<String> user = new ArrayList<>();

    /**
     * Numbers and names are parallel; the name list must be at least as long as the number list,
     * which sets the row count.
     */
    public void notifyList(List<String> arrUserNum, List<String> arrUserName) {
        this.arrPhno = arrUserNum;
        this.arrName = arrUserName;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_selected_users, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (arrPhno != null){
            // The separator depends only on position, so the run reads correctly only when rows
            // are laid out in position order.
            if (position == 0){
                holder.tvName.setText(arrName.get(position));
            }
            else {
                holder.tvName.setText(", "+arrName.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrPhno.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
