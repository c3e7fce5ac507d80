/*
 * Lists customers for selection in a RecyclerView, where any item whose type is exactly "Progress
 * Bar" is drawn as a loading spinner row instead of a customer row. getItemViewType maps each item
 * to 0 for a spinner or 1 for a customer, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only customer rows with the name. The adapter shares the caller's list,
 * so clear() empties that same list. It also gives the fast scroller a one-letter label for each
 * row.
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

public class EnteroIdSelectRecyclerAdapter extends RecyclerView.Adapter implements FastScroller.SectionIndexer {
    Context context;
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Held by reference, not copied, and read on every count, type and bind call.
     */
    List<Customer> customerArrayList;

    public EnteroIdSelectRecyclerAdapter(Context context, List<Customer> customerArrayList) {
        this.customerArrayList = customerArrayList;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // The listener is handed over when a holder is created, so
        // setOnRecyclerViewItemClickListener must run before rows are first laid out; holders made
        // earlier keep whatever value they were given, possibly null.
        if (viewType != 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selectenteroid_item, parent, false);
            return new SelectCustomerViewHolder(v, onRecyclerViewItemClickListener);
        } else {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview_progress_loader, parent, false);
            return new ProgressBarViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 only on an exact, case-sensitive match; getType() must be non-null for every
        // item.
        return !customerArrayList.get(position).getType().equals("Progress Bar") ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Spinner rows (type 0) have nothing to bind.
        if (getItemViewType(position) == 1) {
            SelectCustomerViewHolder selectCustomerViewHolder = (SelectCustomerViewHolder) viewHolder;
            selectCustomerViewHolder.getTvCustomerName().setText(customerArrayList.get(position).getCustomerName());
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
    public String getSectionText(int pos) {
        // Uses the first character of the name, e.g. "Mark" gives "M", so every row the scroller
        // asks about, spinner rows included, needs a non-empty name.
        return String.valueOf(customerArrayList.get(pos).getCustomerName().charAt(0));
    }

    public void clear() {
        // The size is taken before clearing so the removal notice covers every shown row, e.g. 20
        // rows gives notifyItemRangeRemoved(0, 20).
        int size = this.customerArrayList.size();
        this.customerArrayList.clear();
        notifyItemRangeRemoved(0, size);
    }

}
