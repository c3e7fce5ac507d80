/*
 * Shows one card per customer and connects each card's controls to other screens. Tapping the card
 * opens the customer call screen, and the remarks area opens remarks. The action icon opens a
 * bottom sheet with reassign, create task, create case, reports and rating. The assignee label
 * starts user selection when no one is assigned. When checkboxes are shown, ticking cards adds
 * them to a selection list passed in by the host, while the adapter keeps a running count and
 * updates the host's count label and reassign button. Ratings are not saved here; they go to the
 * host through IRatingClicked.
 */
package com.evbezo.crm_android_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.model.customer.CustomerDataModel;
import com.evbezo.crm_android_app.views.activities.CallCustomerActivity;
import com.evbezo.crm_android_app.views.activities.CreateTaskActivity;
import com.evbezo.crm_android_app.views.activities.MyCases_AddNewCaseActivity;
import com.evbezo.crm_android_app.views.activities.MyReports_HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_UserSelectionActivity;
import com.evbezo.crm_android_app.views.activities.RemarksActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyCust_CustomersRecyclerAdapter extends RecyclerView.Adapter<MyCust_CustomersRecyclerAdapter.CustomerViewHolder> {
    /**
     * Held as an Activity rather than a plain Context because both reassign paths call
     * startActivityForResult, so their results with request code 2001 come back to this Activity.
     */
    Activity context;
    /**
     * Both lists are the caller's own objects, assigned and not copied: arrayList supplies the
     * rows, and reassignCustomerArrayList is the selection that checkbox changes add to and remove
     * from, so the caller sees every change directly.
     */
    ArrayList<CustomerDataModel> arrayList,reassignCustomerArrayList;
    BottomSheetBehavior sheetBehavior;
    @BindView(R.id.bottom_sheet)
    LinearLayout layoutBottomSheet;
    IRatingClicked listener;
    /**
     * The reassign button and the count label belong to the host layout; the checkbox listener
     * shows the button with a blue background while at least one card is selected and hides it at
     * zero.
     */
    Button btnRe;
    TextView tvCount;
    Boolean showCheckbox = false;
    /**
     * Kept in step with reassignCustomerArrayList by adding or subtracting one on each checkbox
     * change, not by reading the list size again.
     */
    int selectedCount = 0;
    /**
     * Toggle state for the block-reason tooltip; there is one value for the whole adapter, not one
     * per row, and only "Hide" and "Show" are ever stored.
     */
    String click = "Hide";

    // the selection count starts from the customers already picked for reassignment
    public MyCust_CustomersRecyclerAdapter(ArrayList<CustomerDataModel> arrayList, Activity context,
                                           boolean showCheckbox, TextView tvCount,
                                           ArrayList<CustomerDataModel> reassignCustomerArrayList,
                                           Button btnRe, IRatingClicked listener) {
        this.arrayList = arrayList;
        this.context = context;
        this.showCheckbox = showCheckbox;
        this.tvCount = tvCount;
        this.reassignCustomerArrayList = reassignCustomerArrayList;
        this.btnRe = btnRe;
        this.listener = listener;
        selectedCount = reassignCustomerArrayList.size();
    }

    // inflate the layout file when needed
    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // using LayoutInflater for inflating the layout file
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params for the inflated root.
        View rowView = layoutInflater.inflate(R.layout.layout_mycust_customer, parent, false);
        return new CustomerViewHolder(rowView);
    }

    // bind the views which are declared inside CustomerViewHolder
    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, int position) {
        CustomerDataModel customerDataModel = arrayList.get(position);
        holder.tvCustomerName.setText(customerDataModel.getCustomerName());
        holder.tvCustomerAddress.setText(customerDataModel.getCustomerAddress());
        // Ratings longer than two characters are cut to their first three, so "4.567" shows as
        // "4.5"; shorter or null values are shown as given.
        if (customerDataModel.getRating() != null && customerDataModel.getRating().length() > 2) {
            holder.tvCustomerRating.setText(customerDataModel.getRating().substring(0, 3));
        } else {
            holder.tvCustomerRating.setText(customerDataModel.getRating());
        }
        // Compares the assigned user id with the logged-in user's id, ignoring case; for other
        // customers an empty assigned name means there is no assignee yet.
        if (customerDataModel.getAssignedUserId().equalsIgnoreCase(User.getCurrentUser(context).getUserId())) {
            holder.tvCustomerAssignedTo.setText("Assigned to me");
        } else {
            if (!customerDataModel.getAssignedUserName().equals("")) {
                holder.tvCustomerAssignedTo.setText("Assigned to " + customerDataModel.getAssignedUserName());
            } else {
                holder.tvCustomerAssignedTo.setText("Assign User");
            }
        }
        // Only an isBlocked value of "0" shows the block badge; null or any other value hides both
        // the badge and the tooltip.
        if(customerDataModel.getIsBlocked()!= null && customerDataModel.getIsBlocked().equalsIgnoreCase("0")){
            holder.blockLay.setVisibility(View.VISIBLE);
            holder.blockLay.setOnClickListener(new View.OnClickListener(){

                // toggles the block reason tooltip
                @Override
                public void onClick(View v) {
                    // Because click is shared by all rows, showing one row's reason sets it to
                    // "Show", and the next tap on a different blocked row then only hides that
                    // row's tooltip, so it needs a second tap to appear.
                    if(click.equalsIgnoreCase("Hide")){
                        holder.toolTip.setVisibility(View.VISIBLE);
                        holder.toolTip.setText(customerDataModel.getBlock_Reason());
                        click = "Show";
                    }else if (click.equalsIgnoreCase("Show")){
                        click = "Hide";
                        holder.toolTip.setVisibility(View.GONE);
                    }
                }
            });

        }else{
            // The tooltip is hidden here too because holders are recycled, and a card reused from
            // a blocked customer would otherwise keep the old reason on screen.
            holder.toolTip.setVisibility(View.GONE);
            holder.blockLay.setVisibility(View.GONE);
        }

        holder.tvCustomerAssignedTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself decides the action, so it must match the "Assign User"
                // text set above exactly; cards that already have an assignee do nothing on tap.
                if(holder.tvCustomerAssignedTo.getText().toString().equals("Assign User")){
                    // The customer is handed to the selection screen through its static
                    // customerIds list, replaced with a one-element list each time, not through
                    // the intent; the bottom sheet reassign path uses the same list, extra and
                    // request code 2001.
                    MyTask_UserSelectionActivity.customerIds = new ArrayList<>();
                    MyTask_UserSelectionActivity.customerIds.add(customerDataModel.getCustomerId());
                    Intent reAssignIntent1 = new Intent(context, MyTask_UserSelectionActivity.class);
                    reAssignIntent1.putExtra("TEMP", "12");
                    context.startActivityForResult(reAssignIntent1, 2001);
                }

            }
        });

        if (showCheckbox) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The old listener is removed before setChecked because a recycled holder still carries
        // the listener bound for its previous item; otherwise restoring the checked state would
        // add or remove that item and shift selectedCount.
        holder.checkBox.setOnCheckedChangeListener(null);
        // contains compares with CustomerDataModel.equals, so the ticked state is restored after
        // scrolling whenever the selection list holds an equal object.
        holder.checkBox.setChecked(reassignCustomerArrayList.contains(customerDataModel));
        // The background is set on every bind so a recycled card never keeps the highlight of the
        // item it showed before.
        holder.linearLayout.setBackgroundColor(context.getResources().getColor(holder.checkBox.isChecked() ? R.color.card_blue : R.color.white));

        holder.viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the customer id and the other identifiers stored on the model as extras,
                // with "intent" set to "Customer".
                Intent intent = new Intent(context, CallCustomerActivity.class);
                intent.putExtra("CUSTOMER_ID", customerDataModel.getCustomerId());
                intent.putExtra("intent","Customer");
                intent.putExtra("LastContacted",customerDataModel.getLast_contacted_number());
                intent.putExtra("dist_id",customerDataModel.getDist_id());
                intent.putExtra("cust_erpid",customerDataModel.getCust_erpid());
                intent.putExtra("cust_erpcode",customerDataModel.getCust_erpcode());
                intent.putExtra("login_id",customerDataModel.getLogin_id());
                intent.putExtra("user_pwd",customerDataModel.getUser_pwd());

                Log.i("checkIDAdapter",customerDataModel.getCustomerId()+"");

                context.startActivity(intent);
            }
        });

        holder.RemarksFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RemarksActivity.class);
                intent.putExtra("ENTITY_TYPE", "3");
                // String.valueOf makes this extra a String whatever type the model uses for the
                // id.
                intent.putExtra("ENTITY_ID", String.valueOf(customerDataModel.getCustomerId()));
                context.startActivity(intent);
            }
        });

        holder.customerActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh sheet is inflated on every tap, with no parent because setContentView
                // attaches the view to the dialog.
                final View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_customer_actions, null);
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();

                // Buttons are looked up on the dialog after setContentView; each handler dismisses
                // the sheet before starting its screen so the sheet is not left open underneath.
                View btnReAssign = bottomSheetDialog.findViewById(R.id.btnReAssign);
                btnReAssign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        MyTask_UserSelectionActivity.customerIds = new ArrayList<>();
                        MyTask_UserSelectionActivity.customerIds.add(customerDataModel.getCustomerId());
                        Intent reAssignIntent = new Intent(context, MyTask_UserSelectionActivity.class);
                        reAssignIntent.putExtra("TEMP", "12");
                        context.startActivityForResult(reAssignIntent, 2001);
                    }
                });

                View btnCreateTask = bottomSheetDialog.findViewById(R.id.btnCreateTask);
                btnCreateTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        Intent createTaskIntent = new Intent(context, CreateTaskActivity.class);
                        // The task screen is preset with this customer's name, address and id,
                        // with DISABLE_EDIT_CUSTOMER set to true.
                        createTaskIntent.putExtra("STORE_NAME", customerDataModel.getCustomerName());
                        createTaskIntent.putExtra("STORE_ADDRESS", customerDataModel.getCustomerAddress());
                        createTaskIntent.putExtra("STORE_ID", customerDataModel.getCustomerId());
                        createTaskIntent.putExtra("DISABLE_EDIT_CUSTOMER", true);
                        context.startActivity(createTaskIntent);
                    }
                });

                View createCase = bottomSheetDialog.findViewById(R.id.btnCreateCase);
                createCase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();

                        Intent myCases_addnewcase = new Intent(context, MyCases_AddNewCaseActivity.class);
                        myCases_addnewcase.putExtra("name", customerDataModel.getCustomerName());
                        myCases_addnewcase.putExtra("address", customerDataModel.getCustomerAddress());
                        myCases_addnewcase.putExtra("id", customerDataModel.getCustomerId());
                        myCases_addnewcase.putExtra("customerSelected", true);
                        context.startActivity(myCases_addnewcase);
                    }
                });

                View btnViewReports = bottomSheetDialog.findViewById(R.id.btnViewReports);
                btnViewReports.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        // Reports open with no customer extras, unlike the other actions in this
                        // sheet.
                        Intent viewReportsIntent = new Intent(context, MyReports_HomeActivity.class);
                        context.startActivity(viewReportsIntent);
                    }
                });

                View btnRateCustomer = bottomSheetDialog.findViewById(R.id.btnRateCustomer);
                btnRateCustomer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        // The action sheet is dismissed and a second sheet with a RatingBar, a
                        // cancel button and a confirm button is built in its place.
                        final View bottomSheetViewRating = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_customer_rating, null);

                        final BottomSheetDialog bottomSheetDialog1 = new BottomSheetDialog(context);
                        bottomSheetDialog1.setContentView(bottomSheetViewRating);



                        final RatingBar customerRating = bottomSheetDialog1.findViewById(R.id.customerRating);

                        final Button cancelBtn = bottomSheetDialog1.findViewById(R.id.cancelBtn);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomSheetDialog1.dismiss();
                            }
                        });

                        final Button confirmBtn = bottomSheetDialog1.findViewById(R.id.confirmBtn);
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // RatingBar.getRating returns a float, so choosing three and a
                                // half stars sends "3.5"; the id and rating reach the host as
                                // strings before the sheet closes.
                                listener.onRatingClicked(String.valueOf(customerDataModel.getCustomerId()), String.valueOf(customerRating.getRating()));

                                bottomSheetDialog1.dismiss();

                            }
                        });
                        bottomSheetDialog1.show();

                    }
                });
            }
        });

        // Rewrites the host's count label on every bind so it shows selectedCount even before any
        // checkbox in this list changes.
        tvCount.setText(selectedCount + " Selected");

        // The listener captures position from this bind, so a tap adds or removes whatever item
        // sits at that index of arrayList when the tap happens.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("ABC", "onCheckedChanged: ");
                if (isChecked) {
                    Log.d("YYY", arrayList.get(position).getCustomerName() + " added .");
                    reassignCustomerArrayList.add(arrayList.get(position));
                    Log.d("YYY", "size: " + reassignCustomerArrayList.size());
                    selectedCount++;
                    holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.card_blue));
                } else {
                    Log.d("YYY", arrayList.get(position).getCustomerName() + " removed.");
                    reassignCustomerArrayList.remove(arrayList.get(position));
                    Log.d("YYY", "size: " + reassignCustomerArrayList.size());
                    selectedCount--;
                    holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

                tvCount.setText(selectedCount + " Selected");
                // At zero the button is hidden and given the grey background; the blue one is set
                // again as soon as the count rises above zero.
                if (selectedCount > 0) {
                    Log.d("BBB", "onCheckedChanged: ");
                    btnRe.setVisibility(View.VISIBLE);
                    btnRe.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_blue3));
                } else {
                    btnRe.setVisibility(View.GONE);
                    btnRe.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_grey3));
                }

            }
        });

        // The picture address is built by appending the assignee's stored picture name to a fixed
        // base path, and Picasso loads it into the circular image asynchronously.
        String profilePic = "https://files.example/profile-pics/" + customerDataModel.getAssignedUserProfilePic();
        Picasso.with(context).load(profilePic).into(holder.assigneeImage);

    }

    // progress bar rows use view type 0, customer rows view type 1
    @Override
    public int getItemViewType(int position) {
        // A null item type counts as an empty string, so only an exact, case-sensitive "Progress
        // Bar" gives 0; onCreateViewHolder inflates the same customer layout for either value.
        return ((arrayList.get(position).getItemType() != null ? arrayList.get(position).getItemType() : "").equals("Progress Bar")) ? 0 : 1;
    }

    // return the total number of items
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // declare the views available in inflating layout file
    class CustomerViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        TextView toolTip;
        RelativeLayout blockLay;
        TextView tvCustomerName, tvCustomerAddress, tvCustomerRating, tvCustomerAssignedTo;
        ImageView customerActionIcon;
        CheckBox checkBox;
        RelativeLayout layout;
        LinearLayout linearLayout;
        CircleImageView assigneeImage;
        LinearLayout viewBtn;
        FrameLayout RemarksFL;

        /**
         * Every child view is looked up once when the holder is created, so each bind only sets
         * values and listeners.
         */
        public CustomerViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            this.toolTip = rowView.findViewById(R.id.toolTip);
            this.blockLay = rowView.findViewById(R.id.blockLay);
            this.tvCustomerName = rowView.findViewById(R.id.mycustomer_customerName);
            this.tvCustomerAddress = rowView.findViewById(R.id.mycustomer_address);
            this.tvCustomerRating = rowView.findViewById(R.id.mycustomer_rating);
            this.tvCustomerAssignedTo = rowView.findViewById(R.id.mycustomer_assignedTo);
            this.customerActionIcon = rowView.findViewById(R.id.customer_action_icon);
            this.checkBox = rowView.findViewById(R.id.checkbox);
            this.layout = rowView.findViewById(R.id.layout);
            this.linearLayout = rowView.findViewById(R.id.linearLayou);
            this.assigneeImage = rowView.findViewById(R.id.assigneeImage);
            this.viewBtn = rowView.findViewById(R.id.viewBtn);
            this.RemarksFL = rowView.findViewById(R.id.RemarksFL);
        }
    }

    /**
     * Implemented by the host to receive a confirmed rating; this adapter calls it only from the
     * rating sheet's confirm button.
     */
    public interface IRatingClicked {
        void onRatingClicked(String customerId, String rating);
    }


}
