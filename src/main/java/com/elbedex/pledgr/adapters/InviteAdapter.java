/*
 * Lists phone contacts for inviting, from four parallel lists indexed by row: numbers, names, a
 * per-contact flag where "1" marks an existing user, and the numbers already selected. A flagged
 * contact gets a label, a disabled name and no check mark. An unflagged contact shows a check only
 * when its number is in the selected list.
 */
package com.elbedex.pledgr.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.GeneralFunctions;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.ViewHolder> {

    List<String> arrPhno = new ArrayList<>();
    List<String> arrName = new ArrayList<>();
    List<String> user = new ArrayList<>();
    List<String> selUser = new ArrayList<>();
    FragmentActivity activity ;

    public InviteAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The argument order differs from the field order: the second argument becomes the user flags
     * and the third the names. Names and flags must be at least as long as the number list,
     * because the row count comes from it.
     */
    public void notifyList(List<String> arrUserNum, List<String> arrFriendNum,List<String> arrUserName,List<String> arrUserNumber) {
        this.arrPhno = arrUserNum;
        this.arrName = arrUserName;
        this.user = arrFriendNum;
        this.selUser = arrUserNumber;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The keyboard is hidden on every bind, so scrolling the list also dismisses it.
        GeneralFunctions.hideKeyboard(activity);
        if (arrPhno != null){
            holder.tvName.setText(arrName.get(position));

            // The flag is compared as the string "1"; any other value, such as "0", counts as not
            // yet a user.
            if (user.get(position).equals("1")){
                holder.tvUser.setText("USES PLEDGR");
                holder.ivCheck.setVisibility(View.GONE);
                holder.tvName.setEnabled(false);
            } else{
                holder.tvName.setEnabled(true);
                holder.tvUser.setText("");
            }

            // Selection is matched by phone number, so duplicate numbers in the list are all
            // checked together. For numbers ["111","222"], flags ["0","1"] and selected
            // ["111","222"], row 0 shows a check and row 1 shows only the label.
            if (selUser.contains(arrPhno.get(position))){
                // A flagged contact never shows a check, even when its number is in the selected
                // list; the check was already hidden above.
                if (!user.get(position).equals("1")){holder.ivCheck.setVisibility(View.VISIBLE);}
            }else{
                holder.ivCheck.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the number list alone.
        return arrPhno.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvUser;
        ImageView ivCheck ;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvContactName);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
        }
    }
}
