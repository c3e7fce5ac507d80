/*
 * Shows cases in a RecyclerView, mixing case rows with loading-spinner rows marked by
 * Case.TYPE_PROGRESS_BAR. getItemViewType returns 1 for a case and 0 for a spinner,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills case rows with the
 * case name, the customer name, the age text from CommonMethods.getElapsedTime and an icon picked
 * by case type code. The constructor's list is used directly, so changes to it show once the
 * caller notifies the adapter. The click listener reaches the rows only through
 * setOnRecyclerViewItemClickListener.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.Case;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.viewholder.CaseTypesViewHolder;
import com.evbezo.crm_android_app.viewholder.ProgressBarViewHolder;

import java.util.ArrayList;

public class MyCases_CaseTypesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    @BindView(R.id.bottom_sheet)
    LinearLayout layoutBottomSheet;
    ArrayList<Case> arrayList;
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    BottomSheetBehavior sheetBehavior;

    public MyCases_CaseTypesRecyclerAdapter(Context context, ArrayList<Case> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType != 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cases_item, parent, false);
            // The listener is passed in at creation, so it must be set before rows are first
            // created; holders made earlier keep the value they were given.
            return new CaseTypesViewHolder(v, onRecyclerViewItemClickListener);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview_progress_loader, parent, false);
            return new ProgressBarViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getType() must be non-null for every item, spinner rows included, since equals is called
        // on it.
        return !arrayList.get(position).getType().equals(Case.TYPE_PROGRESS_BAR) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fetched for every row but used only when the row is a case.
        Case case_item = arrayList.get(position);

        if (getItemViewType(position) == 1) {
            CaseTypesViewHolder viewHolder = (CaseTypesViewHolder) holder;

            viewHolder.getTvCaseNumber().setText(case_item.getCaseName());
            // getCustomer() must return a non-null customer for every case row.
            viewHolder.getTvCustomerName().setText("Customer: " + case_item.getCustomer().getCustomerName());
            // The created date is turned into relative text by CommonMethods.getElapsedTime and
            // prefixed with "Created ".
            viewHolder.getTvCaseDuration().setText("Created " + CommonMethods.getElapsedTime(case_item.getCaseCreatedDate()));

            // icon depends on the case type code
            if (case_item.getCaseType().equalsIgnoreCase("1")) {
                viewHolder.getImgCaseIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.green_verified));
            } else if (case_item.getCaseType().equalsIgnoreCase("2")) {
                viewHolder.getImgCaseIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.tick));
            } else if (case_item.getCaseType().equalsIgnoreCase("3")) {
                viewHolder.getImgCaseIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.close_faq));
            } else {
                // Any code other than "1", "2" or "3", e.g. "4", ends here; getCaseType() must be
                // non-null since equalsIgnoreCase is called on it.
                viewHolder.getImgCaseIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.close_filters));
            }
        }


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}
