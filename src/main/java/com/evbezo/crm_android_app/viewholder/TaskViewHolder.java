/*
 * Holder for a task card row: the constructor looks up, once, the tooltip, block layout, time,
 * status, customer, task-name, last-contact, last-order, assignee, follow-up and remark-badge
 * views, plus the remarks and actions frames. The getters return these references for an adapter
 * to bind. No listener or other state is kept.
 */
package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TaskViewHolder extends RecyclerView.ViewHolder {

	View rowView;

	public TextView getToolTip() {
		return toolTip;
	}

	public RelativeLayout getBlockLay() {
		return blockLay;
	}

	/**
	 * An id missing from the inflated layout leaves its field null instead of failing here, so a
	 * getter can return null and the error only shows up where the caller uses the view.
	 */
	public TaskViewHolder(View rowView) {
		super(rowView);
		this.rowView = rowView;


		toolTip = rowView.findViewById(R.id.toolTip);
		blockLay = rowView.findViewById(R.id.blockLay);

		tvTimeto = rowView.findViewById(R.id.tvTimeto);
		tvStatusLabel = rowView.findViewById(R.id.tvStatusLabel);
		tvCustomerName = rowView.findViewById(R.id.tvCustomerName);
		tvCustomerAddress = rowView.findViewById(R.id.tvCustomerAddress);
		tvTaskName = rowView.findViewById(R.id.tvTaskName);
		tvLastContacted = rowView.findViewById(R.id.tvLastContacted);
		tvLastOrderPlaced = rowView.findViewById(R.id.tvLastOrderPlaced);
		tvAssignedUserName = rowView.findViewById(R.id.tvAssignedUserName);
		imgViewProfilePic = rowView.findViewById(R.id.imgViewProfilePic);
		// The remarks and actions areas are kept as FrameLayout, so construction throws if the
		// layout gives them another type.
		RemarksFL = rowView.findViewById(R.id.RemarksFL);
		actionsFL = rowView.findViewById(R.id.actionsFL);
		LL_taskName = rowView.findViewById(R.id.LL_taskName);
		tvFollowUp = rowView.findViewById(R.id.tvFollowUp);
		// This field is looked up under the id badge_remark_count, which differs from the field's
		// name, so search for that id when changing the layout.
		tvBadgeRemarkCount = rowView.findViewById(R.id.badge_remark_count);
	}

	TextView tvTimeto;
	LinearLayout LL_taskName;
	TextView toolTip;
	RelativeLayout blockLay;
	TextView tvStatusLabel;
	TextView tvCustomerName;
	TextView tvCustomerAddress;
	TextView tvTaskName;
	TextView tvLastContacted;
	TextView tvLastOrderPlaced;
	TextView tvAssignedUserName;
	/**
	 * The layout element for this id must be a CircleImageView or a subclass of it, since the
	 * lookup is cast to this field's type.
	 */
	CircleImageView imgViewProfilePic;
	FrameLayout RemarksFL;
	FrameLayout actionsFL;
	TextView tvFollowUp;
	TextView tvBadgeRemarkCount;

	public TextView getTvTimeto() {
		return tvTimeto;
	}

	public View getRowView() {
		return rowView;
	}

	public TextView getTvStatusLabel() {
		return tvStatusLabel;
	}

	public TextView getTvCustomerName() {
		return tvCustomerName;
	}

	public TextView getTvCustomerAddress() {
		return tvCustomerAddress;
	}

	public TextView getTvLastContacted() {
		return tvLastContacted;
	}

	public TextView getTvLastOrderPlaced() {
		return tvLastOrderPlaced;
	}

	public TextView getTvAssignedUserName() {
		return tvAssignedUserName;
	}

	public TextView getTvTaskName() {
		return tvTaskName;
	}

	public CircleImageView getImgViewProfilePic() {
		return imgViewProfilePic;
	}

	public FrameLayout getRemarksFL() {
		return RemarksFL;
	}

	public FrameLayout getActionsFL() {
		return actionsFL;
	}

	public TextView getTvFollowUp() {
		return tvFollowUp;
	}

	public LinearLayout getLL_taskName() {
		return LL_taskName;
	}

	public TextView getTvBadgeRemarkCount() {
		return tvBadgeRemarkCount;
	}
}
