/*
 * Lists comments with only the text, the author's first and last name and an avatar, reusing the
 * adapter_comments row layout without binding its other views. The list is held by reference and
 * replaced as a whole by notifyAdapter.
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
import com.elbedex.pledgr.webservices.pojos.PojoComments;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterFeedComments extends RecyclerView.Adapter<AdapterFeedComments.MyViewHolder> {

    Context context;
    List<PojoComments> commentsList;

    public AdapterFeedComments(Context contxt, List<PojoComments> commentsList) {
        this.context = contxt;
        this.commentsList = commentsList;
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void notifyAdapter(List<PojoComments> commentsList) {
        this.commentsList = commentsList;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvComment, tvName;
        SimpleDraweeView imgProfile;


        public MyViewHolder(View itemView) {
            super(itemView);

            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgProfile = (SimpleDraweeView) itemView.findViewById(R.id.imgProfile);

        }
    }

    @Override
    public AdapterFeedComments.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comments, parent, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterFeedComments.MyViewHolder holder, int position) {

        holder.tvComment.setText(commentsList.get(position).getComment());
        // Always joins first and last name with a space, whether or not the comment has a
        // username.
        holder.tvName.setText(commentsList.get(position).getFirstName() + " " + commentsList.get(position).getLastName());

        // Picture names containing the marker go through the thumbnail base URL with a size
        // suffix, and other values load as given. A null picture leaves the image view untouched.
        if (commentsList.get(position).getUserPic() != null) {

            if (commentsList.get(position).getUserPic().contains("PLED_DB_IMAGE")) {

                holder.imgProfile.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + commentsList.get(position).getUserPic() + "&w=80&80"));

            } else {

                holder.imgProfile.setImageURI(Uri.parse(commentsList.get(position).getUserPic()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }
}
