package com.evbezo.crm_android_app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;

/**
 * Row holder for a case entry; with a listener, each tap on the row reports the row's adapter
 * position.
 */
public class CaseTypesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	View testView;


	public CaseTypesViewHolder(View testView, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		super(testView);
		this.testView = testView;
		tvCaseNumber = (TextView) testView.findViewById(R.id.tvCaseNumber);
		tvCustomerName = (TextView) testView.findViewById(R.id.tvCustomerName);
		tvCaseDuration = (TextView) testView.findViewById(R.id.tvCaseDuration);
		imgCaseIcon = (ImageView) testView.findViewById(R.id.imgCaseIcon);

		// Registering the holder as the row's click listener sends every tap on the row to
		// onClick.
		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
		this.testView.setOnClickListener(this);
	}

	/**
	 * getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed or an
	 * update is pending, so the listener can receive -1.
	 */
	@Override
	public void onClick(View v) {
		onRecyclerViewItemClickListener.onClick(v, getAdapterPosition());
	}
	/**
	 * This constructor registers no click handler, so taps on the row do not reach onClick.
	 */
	public CaseTypesViewHolder(View testView) {
		super(testView);
		this.testView = testView;
		tvCaseNumber = (TextView) testView.findViewById(R.id.tvCaseNumber);
		tvCustomerName = (TextView) testView.findViewById(R.id.tvCustomerName);
		tvCaseDuration = (TextView) testView.findViewById(R.id.tvCaseDuration);
		imgCaseIcon = (ImageView) testView.findViewById(R.id.imgCaseIcon);
	}

	TextView tvCaseNumber;
	TextView tvCaseDuration;
	TextView tvCustomerName;
	TextView tvCaseType;
	ImageView imgCaseIcon;
	OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

	public View getTestView() {
		return testView;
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
