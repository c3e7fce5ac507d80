/*
 * Lists recent tasks on the dashboard, showing the customer name, the call time reformatted for
 * display, and order details that depend on the order status. The host replaces the whole list
 * through onDataChanged, which redraws every row.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.last_task.LastTasksDataModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyDashboard_LastTaskRecyclerAdapter extends RecyclerView.Adapter<MyDashboard_LastTaskRecyclerAdapter.LastTaskViewHolder> {
    List<LastTasksDataModel> arrayList;
    Context context;

    public MyDashboard_LastTaskRecyclerAdapter(List<LastTasksDataModel> arrayList, Context context){
        this.arrayList = arrayList;
        this.context = context;
    }

    // inflate the layout file when needed
    @Override
    public LastTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //using LayoutInflater for inflating the layout file
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.layout_last_task,parent,false);
        return new LastTaskViewHolder(rowView);
    }

    /**
     * Replaces the list reference instead of copying into it, then notifyDataSetChanged rebinds
     * every visible row from the new list.
     */
    public void onDataChanged(List<LastTasksDataModel> arrayList){
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    // bind the views which are declared inside LastTaskViewHolder
    @Override
    public void onBindViewHolder(@NonNull LastTaskViewHolder holder, int position) {
        LastTasksDataModel lastTasksDataModel = arrayList.get(position);
// Status is matched ignoring case: "Ordered" shows total and item count, "Not Ordered" hides both,
// and any other status hides the item count, blanks the total and colours it blue. The order
// status button is hidden in every branch.
if(lastTasksDataModel.getOrderStatus().equalsIgnoreCase("Ordered")){
    holder.btnOrderStatus.setVisibility(View.GONE);
    holder.itemsCount.setVisibility(View.VISIBLE);
    holder.total.setVisibility(View.VISIBLE);
    holder.total.setText("Total: "+lastTasksDataModel.getTotal());
    holder.itemsCount.setText("Items: "+lastTasksDataModel.getItems());
}else if (lastTasksDataModel.getOrderStatus().equalsIgnoreCase("Not Ordered")){
    holder.btnOrderStatus.setVisibility(View.GONE);
    holder.itemsCount.setVisibility(View.GONE);
    holder.total.setVisibility(View.GONE);
}else {
    holder.itemsCount.setVisibility(View.GONE);
    holder.total.setText("");
    holder.btnOrderStatus.setVisibility(View.GONE);
    holder.total.setTextColor(Color.BLUE);
}

        holder.tvStoreName.setText(lastTasksDataModel.getCustomerName());

        // The call time is read as 24-hour "yyyy-MM-dd HH:mm:ss" and shown as 12-hour time with AM
        // or PM, then day, short month name and year with no separators; both formatters use the
        // device's default locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a ddMMMyyyy");
        try {
            String outputText = outputFormat.format(inputFormat.parse(lastTasksDataModel.getCallTime()));
            holder.tvCalled.setText("Called @"+outputText);
        } catch (ParseException e) {
            // an unparsable call time leaves the text unchanged
        }
    }

    //return the total number of items
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // declare the views available in inflating layout file
    class LastTaskViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        CircleImageView imageView;
        TextView tvCalled,tvStoreName,itemsCount,total;
        Button btnOrderStatus;

        public LastTaskViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            this.imageView = rowView.findViewById(R.id.imgPerson);
            this.tvCalled = rowView.findViewById(R.id.tvCalled);
            this.tvStoreName = rowView.findViewById(R.id.tvStoreName);
            this.itemsCount = rowView.findViewById(R.id.itemsCount);
            this.total = rowView.findViewById(R.id.total);
            this.btnOrderStatus = rowView.findViewById(R.id.btnOrderStatus);
        }
    }
}
