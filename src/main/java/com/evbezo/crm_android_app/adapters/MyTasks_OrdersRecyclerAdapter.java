/*
 * Shows a list of orders in a RecyclerView, with one row per order giving its id, grand total and
 * total savings in a font loaded from the app assets. The adapter keeps the caller's list as given
 * and builds one holder per inflated row. It passes each row tap to the supplied click listener,
 * along with the row's current position.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.orders.OrderDataModel;

import java.util.List;

public class MyTasks_OrdersRecyclerAdapter extends RecyclerView.Adapter<MyTasks_OrdersRecyclerAdapter.OrderViewHolder>{
    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it.
     */
    List<OrderDataModel> arrayList;
    Context context;

    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public MyTasks_OrdersRecyclerAdapter(List<OrderDataModel> arrayList, Context context, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.arrayList = arrayList;
        this.context = context;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_order_item, parent, false);
        OrderViewHolder orderViewHolder = new OrderViewHolder(view);
        return orderViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        OrderDataModel dataModel = arrayList.get(position);

        // One Typeface is read from the font asset per bind and applied to all three fields below.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
        // Appending an empty string hands setText the value's text form, so a numeric value is not
        // treated as a string resource id.
        holder.tvId.setText( dataModel.get_OrderID()+"");
        holder.tvTotal.setText(dataModel.get_GrandTotal()+"");
        holder.tvSavings.setText(dataModel.get_TotalSaving()+"");

        holder.tvId.setTypeface(tf);
        holder.tvTotal.setTypeface(tf);
        holder.tvSavings.setTypeface(tf);

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than captured at bind time, so it
                // reflects later inserts or removals; it is NO_POSITION (-1) if the holder has
                // been removed.
                onRecyclerViewItemClickListener.onClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The three text views are looked up once per inflated row and reused each time the holder is
     * rebound.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvId;
        TextView tvTotal;
        TextView tvSavings;
        View rowView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            tvId = itemView.findViewById(R.id.tvId);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvSavings = itemView.findViewById(R.id.tvSavings);
        }
    }
}
