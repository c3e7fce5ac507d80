/*
 * Shows remarks in a RecyclerView that can also hold loading-indicator rows. An item whose type is
 * "Progress Bar" gets a progress loader row, and every other item gets a remark row.
 * getItemViewType drives both holder creation and binding. Only remark rows are filled in, with
 * the text, elapsed time since creation, author name and author picture. clear() empties the
 * shared list and reports the removed range.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.Remark;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.viewholder.ProgressBarViewHolder;
import com.evbezo.crm_android_app.viewholder.RemarkViewHolder;

import java.util.List;

public class MyTasks_RemarkRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Remark> remarksArrayList;

    public MyTasks_RemarkRecyclerAdapter(Context mContext, List<Remark> remarksArrayList) {
        this.mContext = mContext;
        this.remarksArrayList = remarksArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only 0 or 1, so one of the two cases always assigns a holder.
        RecyclerView.ViewHolder recyclerViewHolder = null;
        switch (viewType){
            case 0:{
                // Inflating from the parent's context gives the row the parent's theme.
                View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview_progress_loader,parent,false);
                recyclerViewHolder=new ProgressBarViewHolder(v);
            } break;

            case 1:{
                View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_remark_item,parent,false);
                recyclerViewHolder =new RemarkViewHolder(v);
            } break;
        }
        return recyclerViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType =-1;
        // Calls equals on the item's type, so an item with a null type throws here.
        if (remarksArrayList.get(position).getType().equals("Progress Bar")) {
            viewType = 0;
        } else {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Derives the same view type as creation did, so the cast below always matches the holder
        // built for it.
        switch (getItemViewType(position)){
            case 1:{
                RemarkViewHolder remarkViewHolder = (RemarkViewHolder) holder;
                Remark remark = remarksArrayList.get(position);
                remarkViewHolder.getTvRemark().setText(remark.getRemark());
                // The creation date is shown as time elapsed rather than as the raw date.
                remarkViewHolder.getTvCreatedDate().setText( CommonMethods.getElapsedTime(remark.getCreatedDate()));
                remarkViewHolder.getTvUserName().setText(remark.getCreatedUser().getUserName());
                // The picture address is a fixed upload base followed by the author's stored
                // picture name.
                CommonMethods.loadProfileImage(mContext, remarkViewHolder.getImageView(), "https://files.example/crm-uploads/" + remark.getCreatedUser().getUserProfilePic());
            }break;
        }
    }

    @Override
    public int getItemCount() {
        return remarksArrayList.size();
    }

    // removes all items and notifies the adapter
    public void clear() {
        // The size is taken before clearing, because the list is empty afterwards; with 5 items,
        // positions 0 to 4 are reported as removed.
        int size = remarksArrayList.size();
        remarksArrayList.clear();
        notifyItemRangeRemoved(0, size);
    }
}
