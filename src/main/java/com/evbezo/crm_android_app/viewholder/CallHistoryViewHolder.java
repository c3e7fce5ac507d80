package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;

/**
 * Row holder for one call history entry; its three text views are looked up once so each bind
 * avoids searching the row again.
 */
public class CallHistoryViewHolder extends RecyclerView.ViewHolder  {

	View testView;

	public CallHistoryViewHolder(View testView) {
		super(testView);
		this.testView = testView;
		// Each id must exist in the row layout, since findViewById returns null for a missing id.
		tvCallDate = (TextView) testView.findViewById(R.id.tvCallDate);
		tvCallTime = (TextView) testView.findViewById(R.id.tvCallTime);
		tvCallDuration = (TextView) testView.findViewById(R.id.tvCallDuration);

	}
	TextView tvCallDate;
	TextView tvCallTime;
	TextView tvCallDuration;

	public View getTestView() {
		return testView;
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
