/*
 * Customer list screen with a toolbar that switches between normal and multi-select modes.
 * onCreate finds the views and builds two bottom sheets, then creates the empty customer list and
 * the rating listener, and finally builds the list adapter. Selection state is shared with the
 * adapter by passing it tvCountSelected, btnReAssign and reassignCustomerArrayList, which this
 * screen reads when re-assign is tapped. Toggling the mode rebuilds the adapter with the new flag.
 * The re-assign button opens a confirmation sheet with the selected count, and confirming it opens
 * MyCases_AddNewCaseActivity.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyCust_CustomersRecyclerAdapter;
import com.evbezo.crm_android_app.model.customer.CustomerDataModel;

import java.util.ArrayList;

public class MyCust_MainActivity extends AppCompatActivity {
    RecyclerView customers_recycler_view;
    ArrayList<CustomerDataModel> customerArrayList;
    Context context;
    MyCust_CustomersRecyclerAdapter customers_recycler_adapter;
    //toolbar
    LinearLayout layout;
    ImageView imgViewCreateTask,iv_back_icon;
    Toolbar toolbar;
    TextView tvCountSelected,tv_heading;
    Button btnReAssign;
    /**
     * Current multi-select state. It reaches the list only when setCustomersRecyclerView builds a new
     * adapter with it.
     */
    boolean isCheckboxVisible;
    /**
     * Created once in initViews and passed to every adapter that setCustomersRecyclerView builds,
     * so the same list object survives mode toggles; its size is the count the confirmation sheet
     * reports.
     */
    ArrayList<CustomerDataModel> reassignCustomerArrayList;
    /**
     * Assigned by setRecyclerViewClickListener before the first adapter is built, then handed to
     * each adapter.
     */
    MyCust_CustomersRecyclerAdapter.IRatingClicked iRatingClickedListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycust_main);

        // Order matters: initViews creates reassignCustomerArrayList and finds the views, and
        // initCustomerList creates the data list. The listener must exist before
        // setCustomersRecyclerView passes it to the adapter, otherwise the adapter receives null.
        initViews();
        initCustomerList();
        setRecyclerViewClickListener();
        // initViews has set isCheckboxVisible to false, so the first list is built in normal mode.
        setCustomersRecyclerView(isCheckboxVisible);
    }

    private void setRecyclerViewClickListener(){
        iRatingClickedListener = new MyCust_CustomersRecyclerAdapter.IRatingClicked() {
            @Override
            public void onRatingClicked(String rating, String commentMsg) {

            }
        };
    }

    void initViews(){

        reassignCustomerArrayList = new ArrayList<>();
        btnReAssign=findViewById(R.id.btnRe);
        tv_heading=findViewById(R.id.tv_heading);
        iv_back_icon=findViewById(R.id.iv_back_icon);
        isCheckboxVisible = false;
        layout=findViewById(R.id.LL0);
        customers_recycler_view = findViewById(R.id.customers_recycler_view);
        toolbar = findViewById(R.id.toolbar);
        context = this;

        // One sort sheet is created here and reused: each tap on the toolbar's LL0 shows the same
        // instance, and each of its three buttons dismisses it.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(R.layout.bottom_sheet_customer_sort);
        // toolbar.findViewById searches only the toolbar's subtree, so this finds the LL0 inside
        // the toolbar.
        toolbar.findViewById(R.id.LL0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.show();
            }
        });
        // The sheet's buttons can be found only because setContentView above has already given the
        // dialog its layout, so the order of these calls matters.
        Button btnAssignedToMe = mBottomSheetDialog.findViewById(R.id.btnAssignedToMe);
        btnAssignedToMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BTM", "onClick: " );
                mBottomSheetDialog.dismiss();
            }
        });

        Button btnAssignedToOthers = mBottomSheetDialog.findViewById(R.id.btnAssignedToOthers);
        (btnAssignedToOthers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BTM", "onClick: " );
                mBottomSheetDialog.dismiss();
            }
        });

        Button btnNotAssigned = mBottomSheetDialog.findViewById(R.id.btnNotAssigned);
        btnNotAssigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BTM", "onClick: " );
                mBottomSheetDialog.dismiss();
            }
        });

        // toggles the multi-select mode of the customer list
        toolbar.findViewById(R.id.iv_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mode: in multi-select mode the count text replaces the heading and
                // back icon, and leaving it restores them.
                if (isCheckboxVisible==false){
                    isCheckboxVisible=true;

                    // tvCountSelected is assigned further down in initViews. This still works
                    // because the listener runs only on a click, after initViews has finished.
                    tvCountSelected.setVisibility(View.VISIBLE);
                    tv_heading.setVisibility(View.GONE);
                    iv_back_icon.setVisibility(View.GONE);

                } else {
                    isCheckboxVisible=false;
                    tvCountSelected.setVisibility(View.GONE);
                    tv_heading.setVisibility(View.VISIBLE);
                    iv_back_icon.setVisibility(View.VISIBLE);

                }
                if (isCheckboxVisible){
                    Log.d("ABC", "initViews: visible");
                   btnReAssign.setVisibility(View.VISIBLE);
                }
                else {
                    Log.d("ABC", "initViews: gone");
                    btnReAssign.setVisibility(View.GONE);

                }

                // Builds a new adapter from the same lists rather than updating the current one,
                // so the new flag reaches the list. reassignCustomerArrayList is passed as it is,
                // so nothing in this screen's code clears the selection on a toggle.
                setCustomersRecyclerView(isCheckboxVisible);


            }
        });

        //toolbar end
        //countselected
        tvCountSelected=findViewById(R.id.countSelected);


        //dialogueBottomSheetSecond Start
        final BottomSheetDialog bottomSheetDialogSecond = new BottomSheetDialog(context);
        // Built once and reused for every re-assign tap; only its message text is rewritten on
        // each tap.
        bottomSheetDialogSecond.setContentView(R.layout.bottom_sheet_customer_reassign_multiple_customers_alert);

        //bottom view btnReAssign
        //Select Customers recyclerView bottom Button BtnReAssign on click
        btnReAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvReAssignCustomerMessage = bottomSheetDialogSecond.findViewById(R.id.tvReAssignCustomerMessage);
                // The count is read at tap time; for example, with three entries in
                // reassignCustomerArrayList the message says 3 customers.
                tvReAssignCustomerMessage.setText("You are re-assigning " + reassignCustomerArrayList.size() + " customers to a new member, all task assigned to previous members will automatically transfered to new userDistributor");
                bottomSheetDialogSecond.show();
                Log.d("YYY", "reassignCustomerArrayList: " + reassignCustomerArrayList.size());
                // Logs each selected customer's index and name; an empty list logs nothing beyond
                // the size.
                if (reassignCustomerArrayList.size() > 0) {
                    for (int i = 0; i < reassignCustomerArrayList.size(); i++) {
                        Log.d("YYY", "initViews: " + i + " " + reassignCustomerArrayList.get(i).getCustomerName());
                    }
                }

            }
        });


        //Select Customers recyclerView bottom Button notNowBtn on click
        bottomSheetDialogSecond.findViewById(R.id.btnNotNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialogSecond.dismiss();
            }
        });

        bottomSheetDialogSecond.findViewById(R.id.btnReAssignBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialogSecond.dismiss();
                Intent intent = new Intent(MyCust_MainActivity.this, MyCases_AddNewCaseActivity.class);
                // MyCases_AddNewCaseActivity receives the string "3" under the TEMP key.
                intent.putExtra("TEMP", "3");
                startActivity(intent);
            }
        });
    }
    /**
     * Starts empty, and this same list object is given to every adapter.
     */
    void initCustomerList(){
        customerArrayList = new ArrayList<>();
    }
    /**
     * The parameter shadows the field of the same name, and callers pass the field. Each call
     * replaces both the layout manager and the adapter on the view.
     */
    void setCustomersRecyclerView(boolean isCheckboxVisible) {

        customers_recycler_adapter = new MyCust_CustomersRecyclerAdapter(customerArrayList, this, isCheckboxVisible, tvCountSelected,reassignCustomerArrayList,btnReAssign,iRatingClickedListener);
        customers_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        customers_recycler_view.setAdapter( customers_recycler_adapter );
    }

}
