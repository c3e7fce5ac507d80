/*
 * Holder for a team member row with the name, designation, assigned count and a circular photo,
 * which either constructor looks up once. When a listener is given, the holder becomes the row's
 * click listener and passes each tap on together with the row's adapter position. Without a
 * listener, no click handling is installed.
 */
package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	View rowView;

	OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;


	public TeamViewHolder(View rowView, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		super(rowView);
		this.rowView = rowView;
		tvName = rowView.findViewById(R.id.tvName);
		tvDesignation = rowView.findViewById(R.id.tvDesignation);
		tvAssignedCount = rowView.findViewById(R.id.tvAssignedCount);
		imgPerson = rowView.findViewById(R.id.imgPerson);

		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
		this.rowView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The position comes from getAdapterPosition at the moment of the tap. A tap made while
		// the adapter has pending changes reports NO_POSITION (-1), and that value reaches the
		// listener unchanged.
		onRecyclerViewItemClickListener.onClick(v, getAdapterPosition());
	}
	/**
	 * This constructor leaves onRecyclerViewItemClickListener null. onClick is never reached
	 * through the row, because no click listener is registered on it here.
	 */
	public TeamViewHolder(View rowView) {
		super(rowView);
		this.rowView = rowView;
		tvName = rowView.findViewById(R.id.tvName);
		tvDesignation = rowView.findViewById(R.id.tvDesignation);
		tvAssignedCount = rowView.findViewById(R.id.tvAssignedCount);
		imgPerson = rowView.findViewById(R.id.imgPerson);
	}

	TextView tvName;
	TextView tvDesignation;
	TextView tvAssignedCount;
	CircleImageView imgPerson;

	public View getRowView() {
		return rowView;
	}

	public TextView getTvName() {
		return tvName;
	}

	public TextView getTvDesignation() {
		return tvDesignation;
	}

	public TextView getTvAssignedCount() {
		return tvAssignedCount;
	}

	public CircleImageView getImgPerson() {
		return imgPerson;
	}
}
