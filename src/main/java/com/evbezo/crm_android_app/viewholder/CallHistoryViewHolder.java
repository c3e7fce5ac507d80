/*
 * Row holder for a call history entry: the constructor looks up the date, time and duration text
 * views once from the row view, and the getters return them for binding, so no lookup is repeated
 * on each bind.
 */
package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;

public class CallHistoryViewHolder extends RecyclerView.ViewHolder  {

	View rowView;

	public CallHistoryViewHolder(View rowView) {
		super(rowView);
		this.rowView = rowView;
		tvCallDate = rowView.findViewById(R.id.tvCallDate);
		tvCallTime = rowView.findViewById(R.id.tvCallTime);
		tvCallDuration = rowView.findViewById(R.id.tvCallDuration);

	}
	TextView tvCallDate;
	TextView tvCallTime;
	TextView tvCallDuration;

	public View getRowView() {
		return rowView;
	}

	public TextView getTvCallDate() {
		return tvCallDate;
	}

	public TextView getTvCallTime() {
		return tvCallTime;
	}

	public TextView getTvCallDuration() {
		return tvCallDuration;
	}



}
