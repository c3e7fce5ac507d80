/*
 * Shows team members as checkbox rows so the user can choose who to filter by. The chosen members
 * are kept in filteredArrayList, the list the caller passes in, which the adapter adds to and
 * removes from directly. selectedCount starts at that list's size and moves up or down by one on
 * each checkbox change. Each change also updates the "N Selected" label in tvCount and turns btnRe
 * blue or grey. Tapping a row toggles its checkbox, which runs the same change listener.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.filter_team.FilterTeamDataModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamDashboard_FilterUsersRecyclerAdapter extends RecyclerView.Adapter<TeamDashboard_FilterUsersRecyclerAdapter.FilteredViewHolder> {
    /**
     * arrayList holds every row shown; filteredArrayList is the caller's selection list, matched
     * with contains and remove, so membership follows FilterTeamDataModel's equals.
     */
    List<FilterTeamDataModel> arrayList, filteredArrayList;
    Context context;
    TextView tvCount;
    BottomSheetBehavior sheetBehavior;
    /**
     * Running count behind the "N Selected" label, seeded from filteredArrayList in the
     * constructor rather than recounted on each change.
     */
    int selectedCount = 0;
    Button btnRe;

    /**
     * filteredArrayList must be non-null here, because its size is read to seed selectedCount.
     */
    public TeamDashboard_FilterUsersRecyclerAdapter(List<FilterTeamDataModel> arrayList, Context context, boolean showCheckbox, TextView tvCount, List<FilterTeamDataModel> filteredArrayList, Button btnRe) {
        this.arrayList = arrayList;
        this.context = context;
        this.showCheckbox = showCheckbox;
        this.tvCount = tvCount;
        this.filteredArrayList = filteredArrayList;
        this.btnRe = btnRe;
        selectedCount =  this.filteredArrayList.size();
    }

    /**
     * Field initializers run before the constructor body, so the constructor's assignment replaces
     * this default false.
     */
    Boolean showCheckbox = false;


    @Override
    public TeamDashboard_FilterUsersRecyclerAdapter.FilteredViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row RecyclerView layout
        // params, while RecyclerView itself attaches the row later.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.layout_filter_users_item, parent, false);
        FilteredViewHolder filteredViewHolder = new FilteredViewHolder(rowView);
        return filteredViewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the model's hashCode, so two models with equal hashes share an id.
        return arrayList.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull FilteredViewHolder holder, final int position) {
        FilterTeamDataModel filterTeamDataModel = arrayList.get(position);
        holder.tvName.setText(filterTeamDataModel.getName());

        if (showCheckbox) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Detach the listener of a recycled holder so restoring the checked state does not change the selection
        holder.checkBox.setOnCheckedChangeListener(null);
        // Checked state and background are rebuilt from membership in filteredArrayList on every
        // bind, so a recycled row never keeps another member's state.
        if (filteredArrayList.contains(arrayList.get(position))) {
            holder.checkBox.setChecked(true);
            holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.card_blue));
        } else {
            holder.checkBox.setChecked(false);
            holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Refreshed on each bind so the label matches selectedCount even before any checkbox
        // changes.
        tvCount.setText(selectedCount + " Selected");

        // Both branches toggle, so a tap anywhere on the row flips the checkbox and fires the
        // listener set below.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         if (holder.checkBox.isChecked()) {
                                             holder.checkBox.toggle();
                                         } else {
                                             holder.checkBox.toggle();
                                         }
                                     }
                                 }
        );

        // Attached only after the restored state is set, so binding itself never changes the
        // selection; the final position captured here is the one the listener uses.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("ABC", "onCheckedChanged: ");
                if (isChecked) {
                    Log.d("YYY",arrayList.get(position).getName()+" added .");
                    filteredArrayList.add(arrayList.get(position));
                    Log.d("YYY","size: "+filteredArrayList.size());
                    // Example: with two members passed in as selected, checking a third makes the
                    // count 3, the label "3 Selected" and the button blue.
                    selectedCount++;
                    holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.card_blue));
                } else {
                    Log.d("YYY",arrayList.get(position).getName()+" removed.");
                    filteredArrayList.remove(arrayList.get(position));
                    Log.d("YYY","size: "+filteredArrayList.size());
                    selectedCount--;
                    holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

                tvCount.setText(selectedCount + " Selected");
                // The button is blue when at least one member is selected and grey at zero.
                if (selectedCount >0){
                    Log.d("BBB", "onCheckedChanged: ");
                    btnRe.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_blue3));
                }
                else {
                    btnRe.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_grey3));
                }

            }
        });

        // The picture name from the model is appended to a fixed base address, and Picasso loads
        // the image into the row.
        String url_tv = "https://media.example/profile-pictures/"+arrayList.get(position).getProfilePicture();
        Picasso.with(context).load(url_tv).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does no repeated
     * findViewById calls.
     */
    class FilteredViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        TextView tvName, tvAssignedCustomersCount, tvCompletedCount, tvAssignedCasesCount;
        ImageView customerActionIcon;
        CheckBox checkBox;
        CircleImageView img;
        LinearLayout  linearLayout;

        public FilteredViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            tvName = rowView.findViewById(R.id.tvName);
            tvAssignedCustomersCount = rowView.findViewById(R.id.tvAssignedCustomersCount);
            tvCompletedCount = rowView.findViewById(R.id.tvCompletedCount);
            tvAssignedCasesCount = rowView.findViewById(R.id.tvAssignedCasesCount);
            checkBox = rowView.findViewById(R.id.checkbox);
            img = rowView.findViewById(R.id.img);
            linearLayout = rowView.findViewById(R.id.linearLayout1);
        }
    }
}
