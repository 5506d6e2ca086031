/*
 * Shows a post's comments in a RecyclerView, each with the author's name, avatar, reply count,
 * like count and a relative age. Tapping the like area swaps the count for a spinner and calls
 * callLikesApi. That method adjusts the count in the list according to the server's reply message
 * and refreshes the whole adapter. Tapping the reply label opens ReplyCommentFragment for that
 * comment in flContainer. The age is built from the comment's time string and the current GMT time
 * through printDifference.
 */
package com.elbedex.pledgr.adapters;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.fragments.ReplyCommentFragment;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoComments;
import com.elbedex.pledgr.webservices.pojos.PojoReply;
import com.elbedex.pledgr.webservices.pojos.PojoSuccess;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterComments extends RecyclerView.Adapter<AdapterComments.MyViewHolder> {

    /**
     * A FragmentActivity is needed for its support fragment manager, used for the reply screen,
     * and for its window, used for error snackbars.
     */
    FragmentActivity context;
    List<PojoComments> commentsList;
    /**
     * Replies of the comment last tapped; overwritten on each reply tap.
     */
    List<PojoReply> replyList = new ArrayList<>();
    String comment_id;
    String feed_id;

    /**
     * Scratch values for a single bind; each is written and then read within the same
     * onBindViewHolder call.
     */
    String curDateTimee;
    String differentDateTime;

    public AdapterComments(FragmentActivity contxt, List<PojoComments> commentsList, String feedId) {
        this.context = contxt;
        this.commentsList = commentsList;
        this.feed_id = feedId;

    }

    /**
     * Stores the given list reference, so later changes the caller makes to that list show up on
     * the next bind.
     */
    public void notifyAdapter(List<PojoComments> commentsList) {
        this.commentsList = commentsList;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvComment, tvName, tvTime, tvReply, tvClaps;
        SimpleDraweeView imgProfile;
        ProgressWheel progressBar, progressWheel;
        RelativeLayout relLike;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            imgProfile = (SimpleDraweeView) itemView.findViewById(R.id.imgProfile);
            tvReply = (TextView) itemView.findViewById(R.id.tvReply);
            tvClaps = (TextView) itemView.findViewById(R.id.tvClaps);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.progress_wheel);
            relLike = (RelativeLayout) itemView.findViewById(R.id.relativeLikes);

        }
    }

    @Override
    public AdapterComments.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comments, parent, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AdapterComments.MyViewHolder holder, final int position) {

        holder.tvComment.setText(commentsList.get(position).getComment());

        // The username is preferred; when it is null or empty, the first and last names are joined
        // with a space.
        if (commentsList.get(position).getUsername() != null && !commentsList.get(position).getUsername().equals("")) {
            holder.tvName.setText(commentsList.get(position).getUsername());
        } else {
            holder.tvName.setText(commentsList.get(position).getFirstName() + " " + commentsList.get(position).getLastName());
        }

        if (commentsList.get(position).getUserPic() != null) {

            // Picture names containing this marker are loaded through the thumbnail base URL with
            // a size suffix appended; any other value is used as a full URL.
            if (commentsList.get(position).getUserPic().contains("PLED_DB_IMAGE")) {

                holder.imgProfile.setImageURI(Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL + commentsList.get(position).getUserPic() + "&w=80&80"));

            } else {

                holder.imgProfile.setImageURI(Uri.parse(commentsList.get(position).getUserPic()));
            }
        } else {
            // A null URI clears any image left over from a recycled row.
            holder.imgProfile.setImageURI((Uri) null);
        }

        // Labels by count: 0 gives " Reply ", 1 gives " 1 Reply ", 3 gives "3 Replies ". With a
        // null reply list the label is left as it was set earlier.
        if (commentsList.get(position).getReply() != null) {

            int reply;
            reply = commentsList.get(position).getReply().size();

            if (reply == 0) {
                holder.tvReply.setText(" Reply ");
            } else if (reply == 1) {
                holder.tvReply.setText(" " + reply + " Reply ");
            } else {
                holder.tvReply.setText(String.valueOf(reply) + " Replies ");
            }
        }

        holder.tvClaps.setText(commentsList.get(position).getLikeComment());

        holder.relLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner replaces the count until the callback in callLikesApi restores it.
                holder.progressWheel.setVisibility(View.VISIBLE);
                holder.tvClaps.setVisibility(View.GONE);
                // Uses the position captured when this row was bound.
                callLikesApi(commentsList.get(position).getCommentId(), position,holder.progressWheel,holder.tvClaps);
            }
        });

        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitTransaction")
            @Override
            public void onClick(View v) {

                replyList = commentsList.get(position).getReply();
                comment_id = commentsList.get(position).getCommentId();
                // Opens the reply screen in flContainer for this comment's id and replies, passing
                // the feed id along.
                GeneralFunctions.startFragmentTransaction(context.getSupportFragmentManager(), ReplyCommentFragment.newInstance(feed_id, comment_id, commentsList.get(position).getReply()), "", R.id.flContainer, true, true, 3).commit();
            }
        });

        String date = commentsList.get(position).getCommentTime();

        // The current time is formatted in GMT, then both strings are parsed with a default-zone
        // format. Because both are read in the same zone, their difference is the gap between the
        // comment time, taken as GMT, and now.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));



        try {
            curDateTimee = df.format(c.getTime());
        } catch (Exception e) {
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date2_;
            // A null or unparsable time string lands in the catch and leaves the time label empty.
            Date date1_ = simpleDateFormat.parse(date);
            date2_ = simpleDateFormat.parse(curDateTimee);

            differentDateTime = printDifference(date1_, date2_);

        } catch (Exception e) {
            e.printStackTrace();
            differentDateTime = "";
        }

        holder.tvTime.setText(differentDateTime);
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }


    private void callLikesApi(String commentId, final int position, final ProgressWheel progressWheel, final TextView tvClaps) {

        // When offline, or when the call fails, the count view is restored without changing its
        // value.
        if (GeneralFunctions.isOnline(context)) {
            Call<PojoSuccess> call = RestClient.get().apiReplyLike(ApplicationGlobal.user_id, commentId);
            call.enqueue(new Callback<PojoSuccess>() {
                @Override
                public void onResponse(Call<PojoSuccess> call, Response<PojoSuccess> response) {

                    progressWheel.setVisibility(View.GONE);
                    tvClaps.setVisibility(View.VISIBLE);

                    if (response.body() != null) {

                        // The displayed count is adjusted locally from the stored string rather
                        // than read back from the server.
                        int likeCount = Integer.parseInt(commentsList.get(position).getLikeComment());

                        if (response.body().getSuccess() == 1) {

                            // A message containing unlike means the tap removed a like, so the
                            // count drops by one but never below zero; any other success message
                            // adds one. Example: 5 becomes 4 on unlike, and 0 stays 0.
                            if (response.body().getMsg().contains("unlike")) {
                                if (likeCount != 0) {
                                    commentsList.get(position).setLikeComment(String.valueOf(likeCount - 1));
                                } else {
                                    commentsList.get(position).setLikeComment("0");
                                }
                            } else {
                                commentsList.get(position).setLikeComment(String.valueOf(likeCount + 1));
                            }
                            // Refreshes every row, so the new count is bound again from the list.
                            notifyDataSetChanged();

                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoSuccess> call, Throwable t) {
                    progressWheel.setVisibility(View.GONE);
                    tvClaps.setVisibility(View.VISIBLE);
                    GeneralFunctions.showNetworkError(context.getWindow().getDecorView().getRootView());
                }
            });
        } else {
            progressWheel.setVisibility(View.GONE);
            tvClaps.setVisibility(View.VISIBLE);
            GeneralFunctions.showNetworkError(context.getWindow().getDecorView().getRootView());
        }
    }


    /**
     * Splits the gap into 365-day years, 30-day months, days, hours, minutes and seconds, and
     * names only the largest nonzero unit. Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1
     * second, giving "1 day ago"; 45 days gives "1 month ago"; 360 to 364 days give "12 months
     * ago". Gaps under two seconds, and negative gaps where the start is later, give "1 second
     * ago".
     */
    public String printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long monthsInMilli = daysInMilli * 30;
        long yearInMilli = daysInMilli * 365;

        long elapsedYears = different / (yearInMilli);
        different = different % (yearInMilli);

        long elapsedMonths = different / (monthsInMilli);
        different = different % (monthsInMilli);

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        return (
                elapsedYears > 0 ? (elapsedYears > 1 ? (elapsedYears + " years ago") : (elapsedYears + " year ago")) :
                        (elapsedMonths > 0 ? (elapsedMonths > 1 ? (elapsedMonths + " months ago") : (elapsedMonths + " month ago")) :
                                (elapsedDays > 0 ? (elapsedDays > 1 ? (elapsedDays + " days ago") : (elapsedDays + " day ago")) :
                                        (elapsedHours > 0 ? (elapsedHours > 1 ? (elapsedHours + " hours ago") : (elapsedHours + " hour ago")) :
                                                (elapsedMinutes > 0 ? (elapsedMinutes > 1 ? (elapsedMinutes + " minutes ago") : elapsedMinutes + " minute ago") : (elapsedSeconds > 1 ? (elapsedSeconds + " seconds ago") : "1 second ago")))
                                )
                        )
        );
    }
}
