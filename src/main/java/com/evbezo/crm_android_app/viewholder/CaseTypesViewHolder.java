/*
 * Holder for a case row that looks up the case number, customer name, duration and icon views
 * once. The two-argument constructor also makes the holder the row's click listener and passes
 * each tap to the given listener together with the row's adapter position. The one-argument
 * constructor sets up no such forwarding.
 */
package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;

public class CaseTypesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	View rowView;


	public CaseTypesViewHolder(View rowView, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		super(rowView);
		this.rowView = rowView;
		tvCaseNumber = rowView.findViewById(R.id.tvCaseNumber);
		tvCustomerName = rowView.findViewById(R.id.tvCustomerName);
		tvCaseDuration = rowView.findViewById(R.id.tvCaseDuration);
		imgCaseIcon = rowView.findViewById(R.id.imgCaseIcon);

		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
		this.rowView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The position is read when the click happens, so it reflects the row's current place in
		// the adapter rather than where it was bound. While a layout update is pending it is
		// RecyclerView.NO_POSITION (-1).
		onRecyclerViewItemClickListener.onClick(v, getAdapterPosition());
	}
	public CaseTypesViewHolder(View rowView) {
		super(rowView);
		this.rowView = rowView;
		tvCaseNumber = rowView.findViewById(R.id.tvCaseNumber);
		tvCustomerName = rowView.findViewById(R.id.tvCustomerName);
		tvCaseDuration = rowView.findViewById(R.id.tvCaseDuration);
		imgCaseIcon = rowView.findViewById(R.id.imgCaseIcon);
	}

	TextView tvCaseNumber;
	TextView tvCaseDuration;
	TextView tvCustomerName;
	TextView tvCaseType;
	ImageView imgCaseIcon;
	OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

	public View getRowView() {
		return rowView;
	}

	public TextView getTvCaseNumber() {
		return tvCaseNumber;
	}

	public TextView getTvCaseDuration() {
		return tvCaseDuration;
	}

	public TextView getTvCustomerName() {
		return tvCustomerName;
	}

	public TextView getTvCaseType() {
		return tvCaseType;
	}

	public ImageView getImgCaseIcon() {
		return imgCaseIcon;
	}


}
