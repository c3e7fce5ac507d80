/*
 * Shows the line items of an order: quantity, total, product description, manufacturer and the PTR
 * value in the unit column. onBindViewHolder fills each row from the model at that position and
 * sets the Roboto asset font on all five text views. The inner holder looks up those views once,
 * when the row is created.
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
import com.evbezo.crm_android_app.model.orders.OrderDetailModel;

import java.util.List;

public class Detail_OrdersRecyclerAdapter extends RecyclerView.Adapter<Detail_OrdersRecyclerAdapter.OrderViewHolder> {
    List<OrderDetailModel> arrayList;
    Context context;

    public Detail_OrdersRecyclerAdapter(List<OrderDetailModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and attaches to the parent only when the view is
        // laid out.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_order_detail_item_,parent,false);
        OrderViewHolder orderViewHolder=new OrderViewHolder(view);
        return orderViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        OrderDetailModel orderDetailModel = arrayList.get(position);

        // Loaded from assets again on every bind and shared by all five views of the row.
        Typeface tf=Typeface.createFromAsset(context.getAssets(),"fonts/roboto.ttf");

        // Appending "" turns each value into text; an int passed straight to setText would be read
        // as a string resource id.
        holder.tvQty.setText(orderDetailModel.getQty()+"");
        holder.tvTotal.setText(orderDetailModel.getTotal()+"");
        holder.tvDesc.setText(orderDetailModel.getProduct_Desc()+"");
        holder.tvManu.setText(orderDetailModel.getManufacturer()+"");
        // The PTR value is what the unit column shows.
        holder.tvUnit.setText(orderDetailModel.getPTR()+"");

        holder.tvQty.setTypeface(tf);
        holder.tvTotal.setTypeface(tf);
        holder.tvDesc.setTypeface(tf);
        holder.tvManu.setTypeface(tf);
        holder.tvUnit.setTypeface(tf);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the five text views so binding needs no lookups.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvQty, tvTotal,tvDesc,tvManu,tvUnit;
        View rowView;

        public OrderViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            // Looked up once per holder; onBindViewHolder then reuses these references.
            tvQty=rowView.findViewById(R.id.tvQty);
            tvTotal=rowView.findViewById(R.id.tvTotal);
            tvUnit=rowView.findViewById(R.id.tvUnit);
            tvDesc=rowView.findViewById(R.id.tvDesc);
            tvManu=rowView.findViewById(R.id.tvManu);
        }
    }
}
