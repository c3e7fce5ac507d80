/*
 * Lists users with their name, a role label and a profile picture, for choosing who a task or
 * customer goes to. The fast scroller labels sections with each name's first character. The tap
 * action depends on temp. "3" opens the reassign screen with the task id. "4" only shows a toast.
 * "11" and "12" call the listener with the user id and "MultiSelect" or "Single". Any other value,
 * null included, opens CreateTaskActivity with the user, store and task details. The listener is
 * set through setListener after construction, and until then taps for "11" and "12" do nothing.
 */
package com.evbezo.crm_android_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.viewholder.SelectUserViewHolder;
import com.evbezo.crm_android_app.views.activities.CreateTaskActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_ReassignTaskActivity;
import com.l4digital.fastscroll.FastScroller;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyTasks_SelectUserRecyclerAdapter extends RecyclerView.Adapter implements FastScroller.SectionIndexer {

    ArrayList<User> usersArrayList;
    Context context;
    String profile_pic_url;
    /**
     * These fields belong to the adapter and are overwritten as rows bind, so after binding they
     * hold values from the last row bound.
     */
    private String user_name,user_id;
    private int user_designation;
    String store;
    String address;
    int store_id;
    String temp;
    String task_id;
    String task_name;
    String time_string;
    String display_time;
    String dateString;
    IAssignCustomer listener;

    /**
     * The listener is not a constructor argument and starts out null.
     */
    public MyTasks_SelectUserRecyclerAdapter(ArrayList<User> usersArrayList, Context context, String store, String address,
                                             int store_id,String temp,String task_id,String task_name,String time_string,String display_time) {
        this.usersArrayList = usersArrayList;
        this.context = context;
        this.store = store;
        this.address = address;
        this.store_id = store_id;
        this.temp = temp;
        this.task_id = task_id;
        this.task_name = task_name;
        this.time_string = time_string;
        this.display_time = display_time;
    }

    /**
     * Implemented by the screen that performs the assignment. It receives the chosen user's id and
     * either "MultiSelect" or "Single".
     */
    public interface IAssignCustomer{
        void assignCustomer(String userid, String assignType);
    }

    /**
     * This must be called before the user taps a row while temp is "11" or "12", or those taps are
     * ignored.
     */
    public void setListener(IAssignCustomer listener){
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selectuser_item,parent,false);
        RecyclerView.ViewHolder vh=new SelectUserViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectUserViewHolder selectUserViewHolder=(SelectUserViewHolder) holder;
        // The click handler does not use this field; it reads the tapped user from the list by its
        // captured position.
        user_id = usersArrayList.get(position).getUserId();

        selectUserViewHolder.getTvUserName().setText(user_name);
        // The signed-in user's own row shows the "assign to me" string in place of their name.
        if(usersArrayList.get(position).getUserId().equals(User.getCurrentUser(context).getUserId()))
        {
            selectUserViewHolder.getTvUserName().setText(context.getString(R.string.assign_to_me));
        }
        else {
            selectUserViewHolder.getTvUserName().setText(usersArrayList.get(position).getUserName());
        }
        user_designation=usersArrayList.get(position).getDesignation();
        // Designation 1 shows Admin, 2 shows Distributor and 3 shows Team Lead; any other value, 0
        // or 4 for example, shows Agent.
        if(user_designation==1)
        {
            selectUserViewHolder.getTvUserDesignation().setText("Admin");
        }
        else if(user_designation==2)
        {
            selectUserViewHolder.getTvUserDesignation().setText("Distributor");
        }
        else if(user_designation==3)
        {
            selectUserViewHolder.getTvUserDesignation().setText("Team Lead");
        }
        else
        {
            selectUserViewHolder.getTvUserDesignation().setText("Agent");
        }

        // The picture address is a fixed upload base followed by the user's stored picture name.
        // Picasso loads it asynchronously into the row's image view.
        profile_pic_url = "https://files.example/crm-uploads/" + usersArrayList.get(position).getUserProfilePic();
        Picasso.with(context).load(profile_pic_url).into(selectUserViewHolder.getImgViewProfileImage());

        selectUserViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // temp is null-checked before each comparison, so a null temp falls through to the
                // final branch.
                if(temp!=null && temp.equalsIgnoreCase("3")){
                    Intent intent=new Intent(context, MyTask_ReassignTaskActivity.class);
                    // The task id being forwarded is logged before the reassign screen starts.
                    Log.i("taskID",""+task_id);

                    intent.putExtra("TASK_ID",task_id);
                    intent.putExtra("USER_NAME", usersArrayList.get(position).getUserName());
                    intent.putExtra("USER_DESIGNATION", usersArrayList.get(position).getDesignation());
                    intent.putExtra("USER_ID", usersArrayList.get(position).getUserId());
                    // Concatenating with an empty string makes this extra a String, so a null
                    // picture name is sent as the text "null".
                    intent.putExtra("USER_PROFILE_PIC",""+ usersArrayList.get(position).getUserProfilePic());
                    intent.putExtra("TIME_STRING",time_string);
                    intent.putExtra("DISPLAY_TIME",display_time);
                    context.startActivity(intent);
                    ((Activity)context).finish();

                }
                else if(temp!=null && temp.equalsIgnoreCase("4")){
                   // This branch shows a message and starts no screen.
                   Toast.makeText(context, "Perform your action for Transfer", Toast.LENGTH_LONG).show();
                }
                else if(temp!=null && temp.equals("11"))
                {
                    // The listener is null-checked, so with no listener set the tap has no effect.
                    if(listener!=null){
                        listener.assignCustomer(usersArrayList.get(position).getUserId(),"MultiSelect");
                    }
                }
                else if(temp!=null && temp.equals("12"))
                {
                    if(listener!=null){
                        listener.assignCustomer(usersArrayList.get(position).getUserId(),"Single");
                    }
                }
                else {
                    // Reached for any temp other than "3", "4", "11" or "12", null included. The
                    // chosen user and the store and task values are carried into task creation.
                    Intent intent = new Intent(context, CreateTaskActivity.class);
                    intent.putExtra("USER_NAME", usersArrayList.get(position).getUserName());
                    intent.putExtra("USER_DESIGNATION", usersArrayList.get(position).getDesignation());
                    intent.putExtra("USER_ID", usersArrayList.get(position).getUserId());
                    intent.putExtra("USER_PROFILE_PIC", "" + usersArrayList.get(position).getUserProfilePic());
                    intent.putExtra("STORE_NAME", store);
                    intent.putExtra("STORE_ADDRESS", address);
                    // The store id is sent as an int extra, so the receiver must read it as an
                    // int.
                    intent.putExtra("STORE_ID", store_id);
                    intent.putExtra("TASK_NAME", task_name);
                    intent.putExtra("TIME_STRING", time_string);
                    intent.putExtra("DISPLAY_TIME", display_time);
                    // TEMP is forwarded as the fixed value "2", not the temp this adapter was
                    // given.
                    intent.putExtra("TEMP", "2");
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return usersArrayList.size();
    }

    @Override
    public String getSectionText(int i) {
        // The first character of the user name serves as the fast-scroll label; an empty name
        // throws StringIndexOutOfBoundsException.
        return String.valueOf(usersArrayList.get(i).getUserName().charAt(0));
    }

    // removes all items and notifies the adapter
    public void clear() {
        // The size is captured before clearing, so the removal notice covers every row that was
        // shown.
        int size = usersArrayList.size();
        usersArrayList.clear();
        notifyItemRangeRemoved(0, size);
    }

}
