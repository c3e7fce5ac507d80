/*
 * Lists customers to choose from when creating a task. Entries whose type is "Progress Bar" are
 * placeholders and are drawn as a loading row (view type 0). All other entries are name rows (view
 * type 1) that carry the click listener. getSectionText feeds the fast scroller the first letter
 * of each name, and clear empties the caller's list and notifies the view.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.Customer;
import com.evbezo.crm_android_app.viewholder.ProgressBarViewHolder;
import com.evbezo.crm_android_app.viewholder.SelectCustomerViewHolder;
import com.l4digital.fastscroll.FastScroller;

import java.util.List;

public class CreateTaskSelectCustomerRecyclerAdapter extends RecyclerView.Adapter implements FastScroller.SectionIndexer {

    /**
     * The caller's list itself; clear empties it for the caller too.
     */
    List<Customer> customerArrayList;
    Context context;

    /**
     * Handed to each holder as it is created, so it must be set before rows are made; holders
     * created earlier keep whatever value they were given.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public CreateTaskSelectCustomerRecyclerAdapter(Context context, List<Customer> customerArrayList) {
        this.customerArrayList = customerArrayList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview_progress_loader, parent, false);
                return new ProgressBarViewHolder(view0);
            default:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selectcustomer_item, parent, false);
                return new SelectCustomerViewHolder(view1,onRecyclerViewItemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Exact, case-sensitive match on the type string; anything other than "Progress Bar" is a
        // customer row.
        return customerArrayList.get(position).getType().equals("Progress Bar") ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(getItemViewType(position)){
            case 0:
                //nothing to do here
                break;
            default:
                SelectCustomerViewHolder selectCustomerViewHolder = (SelectCustomerViewHolder) holder;
                selectCustomerViewHolder.getTvCustomerName().setText(customerArrayList.get(position).getCustomerName());
                break;
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public int getItemCount() {
        return customerArrayList.size();
    }

    @Override
    public String getSectionText(int position) {
        // The fast scroller shows the first character of the name at this position, with its case
        // unchanged.
        return String.valueOf(customerArrayList.get(position).getCustomerName().charAt(0));
    }

    public void clear() {
        // The size is read before clearing, because afterwards it is 0 and the removed range would
        // be empty.
        int size = customerArrayList.size();
        customerArrayList.clear();
        notifyItemRangeRemoved(0, size);
    }
}
