/*
 * Binds a list of UserData into fixed-height cards that show a picture and a display name. Each
 * card's height is a third of the width given to the constructor, plus 30 pixels. notifyAdapter
 * swaps in a new list and redraws every row.
 */
package com.elbedex.pledgr.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchPosts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This starts empty, but the constructor assigns the caller's list, so the adapter keeps a
     * reference to that list rather than a copy.
     */
    List<UserData> list = new ArrayList<>();
    Context cntxt;
    /**
     * Only the view holder reads this, to size each card. The view holder is an inner class, so it
     * can read this field from the adapter.
     */
    int width;

    public AdapterSearchPosts(Context context, List<UserData> imageArray, int width) {
        this.cntxt = context;
        list = imageArray;
        this.width =width;
    }

    /**
     * The list reference is replaced, not merged, so the caller's new list becomes the only data
     * source.
     */
    public void notifyAdapter(List<UserData> arrFeedImages) {
        list = arrFeedImages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_search, viewGroup, false);
        RecyclerView.ViewHolder vh = new ViewHolderTitle(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolderTitle vh = (ViewHolderTitle) viewHolder;
        // The picture is set when user_pic is non-null and cleared otherwise; the name always.
        if (list.get(i).getUser_pic() != null){
        // A user_pic holding the marker substring is a server-side image name; any other value is
        // taken as a full URI.
        if (list.get(i).getUser_pic().contains("PLED_DB_IMAGE")) {
            // server-stored images are loaded through the thumbnail script
            vh.imgView.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL +list.get(i).getUser_pic() +"&w=250&h=250"));
        } else {
            // A user_pic without the marker is parsed as given, whether it is a remote URL or a
            // local content URI.
            vh.imgView.setImageURI(Uri.parse(list.get(i).getUser_pic()));
        }
        } else {
            // The cast chooses the Uri overload of setImageURI, because a bare null would be
            // ambiguous between the overloads. Clearing the image matters because rows are
            // recycled and could otherwise keep an earlier user's picture.
            vh.imgView.setImageURI((Uri) null);
        }
        // A non-empty username wins. Otherwise the first and last names are joined with one space,
        // so "Ann" and "Lee" show as "Ann Lee".
        if (list.get(i).getUsername() != null && !list.get(i).getUsername().isEmpty()){
            vh.tvName.setText(list.get(i).getUsername());
        } else{
            vh.tvName.setText(list.get(i).getFirst_name() + " "+list.get(i).getLast_name());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolderTitle extends RecyclerView.ViewHolder {

        SimpleDraweeView imgView;
        TextView tvName;
        RelativeLayout relUsers;

        public ViewHolderTitle(View itemView) {
            super(itemView);
            relUsers = (RelativeLayout) itemView.findViewById(R.id.relUsers);
            imgView = (SimpleDraweeView) itemView.findViewById(R.id.imgPosts);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            // Integer division sets the row height. A width of 1080 gives 360, and the card is
            // then 390 pixels tall. A width below 3 gives 0, and the card is just 30.
            int height = width/3;
            Log.d("height",String.valueOf(height));
            // This replaces the root layout's params, not adjusts them: the width fills the parent
            // and the height is fixed for every row.
            relUsers.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height+30));
        }
    }
}
