/*
 * Lists users to assign a task to. Entries whose type is "Progress Bar" are drawn as a loading
 * row, and all others as user rows that carry the click listener. The signed-in user's row shows
 * the assign-to-me label. Other rows show the name and a designation label built from a numeric
 * code. Every user row loads a profile picture through Picasso. getSectionText gives the fast
 * scroller first letters, and clear empties the caller's list and notifies the view.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.viewholder.ProgressBarViewHolder;
import com.evbezo.crm_android_app.viewholder.SelectUserViewHolder;
import com.l4digital.fastscroll.FastScroller;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CreateTaskSelectUserRecyclerAdapter extends RecyclerView.Adapter implements FastScroller.SectionIndexer {

    List<User> userArrayList;
    Context context;

    /**
     * Passed to holders in onCreateViewHolder, so it must be set before rows are made.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public CreateTaskSelectUserRecyclerAdapter(Context context, List<User> userArrayList) {
        this.userArrayList = userArrayList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview_progress_loader, parent, false);
                return new ProgressBarViewHolder(view0);
            default:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selectuser_item, parent, false);
                return new SelectUserViewHolder(view1,onRecyclerViewItemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Exact, case-sensitive match on the type string decides loader (0) or user row (1).
        return userArrayList.get(position).getType().equals("Progress Bar") ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(getItemViewType(position)){
            case 0:
                //nothing to do here
                break;
            default:
                SelectUserViewHolder selectUserViewHolder = (SelectUserViewHolder) holder;
                User user = userArrayList.get(position);
                // The signed-in user's row shows the "assign to me" label instead of a name, and
                // no designation.
                if(user.getUserId().equals(User.getCurrentUser(context).getUserId())){
                    selectUserViewHolder.getTvUserName().setText(context.getString(R.string.assign_to_me));
                    selectUserViewHolder.getTvUserDesignation().setText("");
                } else{
                    selectUserViewHolder.getTvUserName().setText(user.getUserName());

                    // Codes 1, 2 and 3 map to Administrator, Distributor and Team Lead, and any
                    // other value, 0 included, falls through to Agent.
                    int designation = userArrayList.get(position).getDesignation();
                    if(designation==1){
                        selectUserViewHolder.getTvUserDesignation().setText("(Administrator)");
                    }else if(designation==2){
                        selectUserViewHolder.getTvUserDesignation().setText("(Distributor)");
                    }else if(designation==3){
                        selectUserViewHolder.getTvUserDesignation().setText("(Team Lead)");
                    }else{
                        selectUserViewHolder.getTvUserDesignation().setText("(Agent)");
                    }

                }
                // Loads asynchronously into the row's image view from a fixed storage address plus
                // the stored picture name. It runs for the signed-in user's row too.
                Picasso.with(context).load("https://s3.ap-south-1.amazonaws.com/crm-media-bucket/"+userArrayList.get(position).getUserProfilePic()).into(selectUserViewHolder.getImgViewProfileImage());
                break;
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public int getItemCount() {
        return userArrayList.size();
    }

    @Override
    public String getSectionText(int position) {
        // Uses the real user name even for the signed-in user's row, which displays the
        // assign-to-me label instead.
        return String.valueOf(userArrayList.get(position).getUserName().charAt(0));
    }

    public void clear() {
        // The size is captured before clearing so the removal notice covers every old row.
        int size = userArrayList.size();
        userArrayList.clear();
        notifyItemRangeRemoved(0, size);
    }
}
