/*
 * Lists the users who liked an item, showing each one's name and avatar. It reuses the comment row
 * layout with the comment text hidden. Both the constructor and notifyAdapter keep the caller's
 * list reference rather than copying it, so the list must be non-null and the row count is that
 * list's size.
 */
package com.elbedex.pledgr.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoLikes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterLikes extends RecyclerView.Adapter<AdapterLikes.MyViewHolder> {
    List<PojoLikes> likesList;
    Context context;

    public AdapterLikes(Context context, List<PojoLikes> likes){
        this.context=context;
        likesList=likes;
    }

    public void notifyAdapter(List<PojoLikes> likes){
        // Keeps the reference, so later changes the caller makes appear on the next bind.
        likesList=likes;
        notifyDataSetChanged();

    }

    @Override
    public AdapterLikes.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comments,parent,false);
        AdapterLikes.MyViewHolder holder=new AdapterLikes.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterLikes.MyViewHolder holder, int position) {
        holder.tvName.setText(likesList.get(position).getFirstName()+" "+likesList.get(position).getLastName());

        // When the pic is null, the row's image is cleared. Values containing "PLED_DB_IMAGE" load
        // as 80x80 thumbnails; others are parsed as full URIs.
        if (likesList.get(position).getUserPic()!=null) {
            if (likesList.get(position).getUserPic().contains("PLED_DB_IMAGE")) {
                holder.imgProfile.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + likesList.get(position).getUserPic() + "&w=80&h=80"));
            } else {
                holder.imgProfile.setImageURI(Uri.parse(likesList.get(position).getUserPic()));
            }
        } else {
            // Clearing the image stops a recycled row from showing a previous user's picture.
            holder.imgProfile.setImageURI((Uri) null);
        }
    }

    @Override
    public int getItemCount() {
        return likesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvName, tvComment;
        SimpleDraweeView imgProfile;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            // Hiding the comment text turns the comment layout into a name-and-avatar row.
            tvComment.setVisibility(View.GONE);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgProfile = (SimpleDraweeView) itemView.findViewById(R.id.imgProfile);
        }
    }
}
