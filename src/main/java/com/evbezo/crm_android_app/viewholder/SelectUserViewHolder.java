/*
 * Holder for a user-pick row that shows a name, a designation and a circular profile image, which
 * either constructor looks up once. The two-argument constructor also registers the holder as the
 * row's click listener and passes each tap on with the adapter position. The one-argument form
 * adds no click handling, so the listener field stays null.
 */
package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class SelectUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	View rowView;
	OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

	public SelectUserViewHolder(View rowView, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		super(rowView);
		this.rowView = rowView;

		tvUserName = rowView.findViewById(R.id.tvUserName);
		tvUserDesignation = rowView.findViewById(R.id.tvUserDesignation);
		imgViewProfile_image = rowView.findViewById(R.id.imgViewProfile_image);

		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
		this.rowView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The adapter position is read on each click instead of being stored at bind time, so
		// inserts or removals above the row do not shift the reported index.
		onRecyclerViewItemClickListener.onClick(v, getAdapterPosition());
	}
	public SelectUserViewHolder(View rowView) {
		super(rowView);
		this.rowView = rowView;

		tvUserName = rowView.findViewById(R.id.tvUserName);
		tvUserDesignation = rowView.findViewById(R.id.tvUserDesignation);
		imgViewProfile_image = rowView.findViewById(R.id.imgViewProfile_image);
	}

	TextView tvUserName, tvUserDesignation;
	CircleImageView imgViewProfile_image;

	public View getRowView() {
		return rowView;
	}

	public TextView getTvUserName() {
		return tvUserName;
	}

	public CircleImageView getImgViewProfileImage() {
		return imgViewProfile_image;
	}

	public TextView getTvUserDesignation() {
		return tvUserDesignation;
	}
}
