/*
 * Holder for a customer-pick row. The two-argument constructor looks up only the name view and
 * makes the holder the row's click listener, passing each tap on with the adapter position. The
 * one-argument constructor looks up both the name and address views but sets up no click handling.
 */
package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;

public class SelectCustomerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	View rowView;
	OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

	public SelectCustomerViewHolder(View rowView, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		super(rowView);
		this.rowView = rowView;
		tvCustomerName = rowView.findViewById(R.id.tvCustomerName);

		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
		this.rowView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The position is taken when the tap happens, so it follows items that have moved. It is
		// -1 (NO_POSITION) while an adapter update is pending.
		onRecyclerViewItemClickListener.onClick(v, getAdapterPosition());
	}
	public SelectCustomerViewHolder(View rowView) {
		super(rowView);
		this.rowView = rowView;
		tvCustomerName = rowView.findViewById(R.id.tvCustomerName);
		tvCustomerAddress = rowView.findViewById(R.id.tvCustomerAddress);
	}

	TextView tvCustomerName,tvCustomerAddress;

	public View getRowView() {
		return rowView;
	}

	public TextView getTvCustomerName() {
		return tvCustomerName;
	}
}
