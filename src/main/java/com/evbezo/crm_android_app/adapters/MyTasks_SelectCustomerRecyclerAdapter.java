/*
 * Lists customers by name for picking the customer of a new task. The fast scroller labels each
 * section with the first character of the customer name. Tapping a row opens CreateTaskActivity
 * and passes it the chosen customer's name and id plus the task and user details given to the long
 * constructor, then finishes the current activity. With the short constructor those details stay
 * null, and designation stays 0, and are sent that way.
 */
package com.evbezo.crm_android_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.Customer;
import com.evbezo.crm_android_app.viewholder.SelectCustomerViewHolder;
import com.evbezo.crm_android_app.views.activities.CreateTaskActivity;
import com.l4digital.fastscroll.FastScroller;

import java.util.ArrayList;

/**
 * The adapter is declared with the raw Adapter type, so bind casts each holder to
 * SelectCustomerViewHolder.
 */
public class MyTasks_SelectCustomerRecyclerAdapter extends RecyclerView.Adapter
        implements FastScroller.SectionIndexer {

    ArrayList<Customer> customerArrayList;
    Context context;
    String task_name;
    String time_string;
    String display_time;
    String userName;
    String userID;
    int userDesignation;
    String userProfilePic;
    String temp;
    String flag;

    /**
     * This constructor leaves every task and user field null and userDesignation at 0, and a tap
     * still sends them as extras.
     */
    public MyTasks_SelectCustomerRecyclerAdapter(ArrayList<Customer> customerArrayList, Context context) {
        this.customerArrayList = customerArrayList;
        this.context = context;
    }

    public MyTasks_SelectCustomerRecyclerAdapter(ArrayList<Customer> customerArrayList, Context context, String task_name,
                                                 String time_string, String display_time, String userName, String userID,
                                                 int userDesignation, String userProfilePic, String temp, String flag) {
        this.customerArrayList = customerArrayList;
        this.context = context;
        this.task_name = task_name;
        this.time_string = time_string;
        this.display_time = display_time;
        this.userID = userID;
        this.userName = userName;
        this.userDesignation = userDesignation;
        this.userProfilePic = userProfilePic;
        this.temp = temp;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selectcustomer_item,parent,false);
        RecyclerView.ViewHolder vh=new SelectCustomerViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // One regular-weight Typeface is loaded per bind for the name field.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
        SelectCustomerViewHolder selectCustomerViewHolder=(SelectCustomerViewHolder) holder;
        selectCustomerViewHolder.getTvCustomerName().setText( customerArrayList.get(position).getCustomerName());
        selectCustomerViewHolder.getTvCustomerName().setTypeface(tf);

        selectCustomerViewHolder.getRowView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry the chosen customer plus the stored task and user values
                // forward to task creation.
                Intent intent = new Intent(context, CreateTaskActivity.class);
                intent.putExtra("STORE_NAME", customerArrayList.get(position).getCustomerName());
                intent.putExtra("STORE_ID", customerArrayList.get(position).getCustomerId());
                // TEMP is always sent as the literal "2", whatever temp holds.
                intent.putExtra("TEMP", "2");
                intent.putExtra("USER_NAME", userName);
                intent.putExtra("USER_DESIGNATION", userDesignation);
                intent.putExtra("USER_ID", userID);
                intent.putExtra("USER_PROFILE_PIC", userProfilePic);
                intent.putExtra("TASK_NAME", task_name);
                intent.putExtra("TIME_STRING", time_string);
                intent.putExtra("DISPLAY_TIME", display_time);
                intent.putExtra("FLAG", flag);
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                // CreateTaskActivity in the task and delivers the intent to that instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // context must be an Activity, because right after this call it is cast to one and
                // finished.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return customerArrayList.size();
    }

    @Override
    public String getSectionText(int i) {
        // The section label is the name's first character, so "Main Street" gives "M"; an empty
        // name throws StringIndexOutOfBoundsException.
        return String.valueOf(customerArrayList.get(i).getCustomerName().charAt(0));
    }

    // removes all items and notifies the adapter
    public void clear() {
        // Reading the size before clearing lets the removal notice cover every row that was shown.
        int size = customerArrayList.size();
        customerArrayList.clear();
        notifyItemRangeRemoved(0, size);
    }
}
