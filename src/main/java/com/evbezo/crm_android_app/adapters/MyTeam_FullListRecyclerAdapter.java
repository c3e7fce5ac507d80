/*
 * Lists team members in a RecyclerView. An entry whose type is "Progress Bar" renders as a
 * loading-spinner row, and every other entry renders as a member card with name, role designation,
 * assigned count and profile picture. getItemViewType drives both the layout choice in
 * onCreateViewHolder and the decision in onBindViewHolder to fill a row. The click listener is
 * handed to each TeamViewHolder when it is created.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.TeamMember;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.viewholder.ProgressBarViewHolder;
import com.evbezo.crm_android_app.viewholder.TeamViewHolder;

import java.util.ArrayList;

public class MyTeam_FullListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<TeamMember> arrayList;
    Context context;
    /**
     * Passed into each TeamViewHolder at creation, so it must be set before the rows are built.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;


    public MyTeam_FullListRecyclerAdapter(Context context, ArrayList<TeamMember> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view;

        // Type 0 is the loader row. Type 1 and any unknown type fall through default to the member
        // card.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_recyclerview_progress_loader, viewGroup, false);
                return new ProgressBarViewHolder(view);
            default:
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_team_member, viewGroup, false);
                return new TeamViewHolder(view, onRecyclerViewItemClickListener);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The member is fetched for every position, including loader entries, which are then left
        // unbound.
        TeamMember member = arrayList.get(position);
        if (getItemViewType(position) == 1) {
            TeamViewHolder teamViewHolder = (TeamViewHolder) viewHolder;

            teamViewHolder.getTvName().setText(member.getUserName());
            teamViewHolder.getTvDesignation().setText("(" + TeamMember.getDesignationString(member.getRole()) + ")");
            // Example: a count of 3 shows "3 agents assigned".
            teamViewHolder.getTvAssignedCount().setText(member.getAssignedCustomersCount() + " agents assigned");

            CommonMethods.loadProfileImage(context, teamViewHolder.getImgPerson(), member.getUserProfilePic());
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only the exact string "Progress Bar" marks a loader entry. Any other type, including
        // different letter case, becomes a member card.
        if (arrayList.get(position).getType().equals("Progress Bar"))
            return 0;
        else
            return 1;
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Holders created before this call keep the listener they were given, which may be null.
     */
    public void setOnRecyclerItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}
