/*
 * Holder for a call-log row: the constructor looks up every child view of the row by id once, and
 * the getters return them so an adapter can fill in the task, recording, customer, direction,
 * status, agent and duration details. The main and extra-info layouts, the call button and the
 * progress bar are held next to the text views. No state is kept beyond these view references.
 */
package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;

public class CallLogViewHolder extends RecyclerView.ViewHolder {

	RelativeLayout mainLay;
	LinearLayout additionalInfo;
	TextView callButton,taskStatusCurrent;
	TextView taskWhen;
	TextView recordingURL;
	TextView customerNumber;
	TextView callDirection;
	TextView callStatus;
	TextView agentNumber;
	TextView agentName;
	TextView callDuration;
	ProgressBar progress_bar;
	public ProgressBar getProgress_bar() {
		return progress_bar;
	}

	/**
	 * Each lookup is cast to its field's type, so the row must come from a layout that has these
	 * ids. An id missing from that layout leaves its field null instead of failing here, so the
	 * matching getter returns null.
	 */
	public CallLogViewHolder(View rowView) {
		super(rowView);
		progress_bar =rowView.findViewById(R.id.progress_bar);
		mainLay = rowView.findViewById(R.id.mainLay);
		// The field types require mainLay to be a RelativeLayout and additionalInfo a LinearLayout in
		// the layout, or construction throws ClassCastException.
		additionalInfo = rowView.findViewById(R.id.additionalInfo);

		// The call button is kept as a TextView, so its layout element must be a TextView or a
		// subclass of it.
		callButton = rowView.findViewById(R.id.callButton);
		taskWhen = rowView.findViewById(R.id.taskWhen);
		recordingURL = rowView.findViewById(R.id.recordingURL);
		customerNumber = rowView.findViewById(R.id.customerNumber);
		callDirection = rowView.findViewById(R.id.callDirection);
		callStatus = rowView.findViewById(R.id.callStatus);
		agentNumber = rowView.findViewById(R.id.agentNumber);
		agentName = rowView.findViewById(R.id.agentName);
		callDuration = rowView.findViewById(R.id.callDuration);
		taskStatusCurrent= rowView.findViewById(R.id.taskStatusCurrent);

	}

	public TextView getTaskStatusCurrent() {
		return taskStatusCurrent;
	}

	public LinearLayout getAdditionalInfo() {
		return additionalInfo;
	}

	public RelativeLayout getMainLay() {
		return mainLay;
	}

	public TextView getCallButton() {
		return callButton;
	}

	public TextView getTaskWhen() {
		return taskWhen;
	}

	public TextView getRecordingURL() {
		return recordingURL;
	}

	public TextView getCustomerNumber() {
		return customerNumber;
	}

	public TextView getCallDirection() {
		return callDirection;
	}

	public TextView getCallStatus() {
		return callStatus;
	}

	public TextView getAgentNumber() {
		return agentNumber;
	}

	public TextView getAgentName() {
		return agentName;
	}

	public TextView getCallDuration() {
		return callDuration;
	}
}
