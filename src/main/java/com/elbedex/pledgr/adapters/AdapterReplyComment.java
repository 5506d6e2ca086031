/*
 * RecyclerView adapter that inflates one row per PojoReply and binds its text, a "first last" name
 * and a profile picture loaded through Fresco's SimpleDraweeView. notifyAdapter swaps in a new
 * list and rebinds every row.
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
import com.elbedex.pledgr.webservices.pojos.PojoReply;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

// Rows of the replies to one comment (layout adapter_comments).
public class AdapterReplyComment extends RecyclerView.Adapter<AdapterReplyComment.MyViewHolder> {

    /**
     * context is stored but not read by any code shown here; rows are inflated from the parent's
     * context.
     */
    Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes appear on the next
     * bind. A null list makes getItemCount throw.
     */
    List<PojoReply> replyList;

    public AdapterReplyComment(Context contxt, List<PojoReply> replyList) {
        this.context = contxt;
        this.replyList = replyList;
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged, which rebinds every row; there are no
     * per-item change animations.
     */
    public void notifyAdapter(List<PojoReply> replyList) {
        this.replyList = replyList;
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
    public AdapterReplyComment.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comments, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterReplyComment.MyViewHolder holder, int position) {
        PojoReply reply = replyList.get(position);

        holder.tvComment.setText(reply.getReply());
        // String concatenation turns a null name part into the text "null", for example "Ann
        // null".
        holder.tvName.setText(reply.getFirstName() + " " + reply.getLastName());

        // When user_pic is null no image is set, so a recycled view keeps whatever picture it
        // showed before.
        if (reply.getUserPic() != null) {
            // A value containing "PLED_DB_IMAGE" is treated as a server-side path: it is placed
            // after WebConstants.IMAGE_TYMPTHM_BASE_URL, and the suffix "&w=80&80" is appended
            // exactly as written.
            if (reply.getUserPic().contains("PLED_DB_IMAGE")) {
                holder.imgProfile.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + reply.getUserPic() + "&w=80&80"));
            } else {
                // Any other value is used as a complete URI, for example a picture URL taken from
                // a social login.
                holder.imgProfile.setImageURI(Uri.parse(reply.getUserPic()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the held list, so it must stay in step with the list that
        // notifyAdapter last received.
        return replyList.size();
    }
}
