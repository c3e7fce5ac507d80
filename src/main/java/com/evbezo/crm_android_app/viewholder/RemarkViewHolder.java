/*
 * Holder for a remark row: the constructor looks up the author name, creation date, remark text
 * and profile picture views once, and the getters return them. The picture field is looked up
 * under the profilePic id, while the other fields use ids that match their names.
 */
package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;

public class RemarkViewHolder extends RecyclerView.ViewHolder {

	View rowView;

	public RemarkViewHolder(View rowView) {
		super(rowView);
		this.rowView = rowView;

		tvUserName = rowView.findViewById(R.id.tvUserName);
		tvCreatedDate = rowView.findViewById(R.id.tvCreatedDate);
		tvRemark = rowView.findViewById(R.id.tvRemark);
		imageView = rowView.findViewById(R.id.profilePic);
	}

	public ImageView getImageView() {
		return imageView;
	}

	ImageView imageView;
	TextView tvUserName;
	TextView tvCreatedDate;
	TextView tvRemark;

	public TextView getTvUserName() {
		return tvUserName;
	}

	public TextView getTvCreatedDate() {
		return tvCreatedDate;
	}

	public TextView getTvRemark() {
		return tvRemark;
	}

	public View getRowView() {
		return rowView;
	}

}
