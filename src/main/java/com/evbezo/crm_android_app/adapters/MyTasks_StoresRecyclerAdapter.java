/*
 * Binds Task records into task-card rows. It colours the status label, formats the time window,
 * last-contacted and follow-up texts, and loads the assigned user's picture by URL. Each row wires
 * click handlers that open the call, remarks or reassign screens with the task's ids as intent
 * extras. Each row also gets an actions bottom sheet whose close and follow-up entries post JSON
 * to the task service through the shared Volley queue. When the response code is 200, closeTask
 * and FollowUpTask ask the owning MyTasksFragment to refresh its data. The handler fields task_id,
 * click, display_time and timeString are single instance fields written by whichever row was last
 * used.
 */
package com.evbezo.crm_android_app.adapters;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.Task;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.viewholder.TaskViewHolder;
import com.evbezo.crm_android_app.views.activities.CallCustomerActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_UserSelectionActivity;
import com.evbezo.crm_android_app.views.activities.RemarksActivity;
import com.evbezo.crm_android_app.views.fragments.MyTasksFragment;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTasks_StoresRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, read by index in every bind and click handler. It is the caller's list itself
     * (assigned, not copied), so clear() empties the caller's list too.
     */
    ArrayList<Task> tasksArrayList;
    /**
     * Static, so the context passed to the most recently constructed adapter is the one every
     * instance uses for colours, intents, dialogs and toasts.
     */
    private static Context context;
    /**
     * mHour and mMinute are set from the current clock just before the follow-up picker opens and
     * serve as its initial time.
     */
    int mHour;
    int mMinute;
    int mSecond;
    /**
     * Follow-up time sent to the server, built as hour:minute:00 without zero padding, e.g. 9:5:00
     * for 9:05.
     */
    String timeString;
    /**
     * Twelve-hour form of the last picked time, e.g. 9:05 AM. FollowUpTask's response toast also
     * reads it at response time.
     */
    String display_time;
    /**
     * Shared static formatter. The bind sets its zone to GMT before parsing, which changes it for
     * every user of this field.
     */
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Epoch milliseconds of the last contact and of the moment of binding, passed to
     * getRelativeTimeSpanString.
     */
    long time, now;
    CharSequence ago;
    String last_contacted;
    int flag = 0;
    /**
     * Id of the task whose row was last acted on. Each handler overwrites it from the tapped row
     * before using it.
     */
    String task_id = "";
    int customer_id;
    MyTasksFragment myTasksFragmentObject = null;
    /**
     * Toggles between "Hide" and "Show" for the block-reason tooltip. It is one field for the
     * whole adapter, so a tap on any row's block icon flips it.
     */
    String click = "Hide";


    /**
     * Keeps the fragment so that a successful close or follow-up can call its refreshTaskData.
     */
    public MyTasks_StoresRecyclerAdapter(ArrayList<Task> tasks, Context context, MyTasksFragment myTasksFragmentObject) {
        tasksArrayList = tasks;
        MyTasks_StoresRecyclerAdapter.context = context;
        this.myTasksFragmentObject = myTasksFragmentObject;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // There is a single view type, so every row inflates layout_task_item.
        int layout = R.layout.layout_task_item;
        View taskItemView = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        TaskViewHolder taskViewHolder = new TaskViewHolder(taskItemView);
        return taskViewHolder;
    }

    @Override
    public int getItemCount() {
        return tasksArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    /**
     * Fills one row and attaches its listeners. The row, remarks, close and follow-up listeners
     * re-read the holder's adapter position at click time, while reassign uses the position
     * captured here at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final TaskViewHolder taskHolder = (TaskViewHolder) holder;
        taskHolder.setIsRecyclable(true);
        final Task task = tasksArrayList.get(position);

        // NEW gets the success colour on grey, OPEN and EXPIRED get the defaults, and CLOSED gets
        // the danger colours. Any other label leaves the colours unchanged.
        if (tasksArrayList.get(position).getStatus_label().equals("NEW")) {
            taskHolder.getTvStatusLabel().setTextColor(ContextCompat.getColor(context, R.color.label_success));
            taskHolder.getTvStatusLabel().setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreyBackground));
        } else if (tasksArrayList.get(position).getStatus_label().equals("OPEN") || tasksArrayList.get(position).getStatus_label().equals("EXPIRED")) {
            taskHolder.getTvStatusLabel().setTextColor(ContextCompat.getColor(context, R.color.label_default));
            taskHolder.getTvStatusLabel().setBackgroundColor(ContextCompat.getColor(context, R.color.default_background));
        } else if (tasksArrayList.get(position).getStatus_label().equals("CLOSED")) {
            taskHolder.getTvStatusLabel().setTextColor(ContextCompat.getColor(context, R.color.label_danger));
            taskHolder.getTvStatusLabel().setBackgroundColor(ContextCompat.getColor(context, R.color.danger_background));
        }

        String time_to = tasksArrayList.get(position).getTime_to();
        String time_from = tasksArrayList.get(position).getTask_when();

        // The literal string "null" is treated as no time.
        if (time_to.equals("null")) {
            time_to = "";
        }
        if (time_from.equals("null")) {
            time_from = "";
        }

        // Example: from "10:00" with an empty to gives "10:00 - ", which trims to "10:00 -" and
        // stays visible. The view is hidden only when both ends are empty.
        String date = time_from + " - " + time_to;
        if (time_from.equals("") && time_to.equals("")) {
            date = "";
        }
        if (date.trim().equals("")) {
            taskHolder.getTvTimeto().setVisibility(View.GONE);
        } else {
            taskHolder.getTvTimeto().setVisibility(View.VISIBLE);
            taskHolder.getTvTimeto().setText(date);
        }

        // isBlocked 0 shows the block icon and lets it toggle the reason tooltip. A value of 1, or
        // any other value, hides both.
        if (task.getIsBlocked() == 0) {
            taskHolder.getBlockLay().setVisibility(View.VISIBLE);
            taskHolder.getBlockLay().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (click.equalsIgnoreCase("Hide")) {

                        click = "Show";
                        taskHolder.getToolTip().setVisibility(View.VISIBLE);
                        taskHolder.getToolTip().setText(task.getBlockReason());


                    } else if (click.equalsIgnoreCase("Show")) {

                        click = "Hide";

                        taskHolder.getToolTip().setVisibility(View.GONE);


                    }
                }
            });


        } else if (task.getIsBlocked() == 1) {
            taskHolder.getBlockLay().setVisibility(View.GONE);
            taskHolder.getToolTip().setVisibility(View.GONE);

        } else {

            taskHolder.getBlockLay().setVisibility(View.GONE);
            taskHolder.getToolTip().setVisibility(View.GONE);

        }


        taskHolder.getTvStatusLabel().setText(tasksArrayList.get(position).getStatus_label());

        taskHolder.getTvCustomerName().setText(tasksArrayList.get(position).getCustomer_name());

        taskHolder.getTvCustomerAddress().setText(tasksArrayList.get(position).getCustomer_address());
        // An empty task name hides the whole task-name row, not just its text.
        if (tasksArrayList.get(position).getTask_name().equals(""))
            taskHolder.getLL_taskName().setVisibility(View.GONE);
        else {
            taskHolder.getLL_taskName().setVisibility(View.VISIBLE);
            taskHolder.getTvTaskName().setText(tasksArrayList.get(position).getTask_name());
        }

        // The timestamp is parsed as GMT into epoch millis for the relative phrase. It is then
        // parsed and formatted again in the device zone, so the clock part repeats the stored time
        // of day, e.g. a value ending 14:05:00 shows "2 hours ago 14:05:00".
        if (!tasksArrayList.get(position).getLast_contacted().equals("")) {
            try {
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                time = simpleDateFormat.parse(tasksArrayList.get(position).getLast_contacted()).getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date mDate = sdf.parse(tasksArrayList.get(position).getLast_contacted());
                SimpleDateFormat sdf1 = new SimpleDateFormat("H:mm:ss");
                final String formattedTime = sdf1.format(mDate);
                now = System.currentTimeMillis();
                ago = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);
                last_contacted = ago + " " + formattedTime;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            taskHolder.getTvLastContacted().setText(last_contacted);
        } else
            taskHolder.getTvLastContacted().setText("N/A");

        // The literal "null" is shown as N/A. Any other value is shown as it is.
        if (tasksArrayList.get(position).getLast_order_placed().equals("null")) {
            taskHolder.getTvLastOrderPlaced().setText("N/A");
        } else
            taskHolder.getTvLastOrderPlaced().setText(tasksArrayList.get(position).getLast_order_placed());

        taskHolder.getTvAssignedUserName().setText(tasksArrayList.get(position).getAssigned_user_name());


        // The image URL is this base followed by the file name stored on the task. Picasso loads
        // it asynchronously into the row's image view.
        String url = "https://storage.example/crm-files/";

        String image = tasksArrayList.get(position).getAssigned_user_profile_pic();

        url = url + image;

        // loading profile pic
        Picasso.with(context)
                .load(url)
                .into(taskHolder.getImgViewProfilePic());


        // "00:00:00" means no follow-up. The view stays visible with its text blanked, so a
        // recycled holder does not keep an earlier row's follow-up text.
        if (task.getFollow_up().equals("00:00:00")) {
            taskHolder.getTvFollowUp().setVisibility(View.VISIBLE);
            taskHolder.getTvFollowUp().setText("");
        } else {
            taskHolder.getTvFollowUp().setVisibility(View.VISIBLE);
            taskHolder.getTvFollowUp().setText("Follow Up on : " + tasksArrayList.get(position).getFollow_up());
        }
        // The remark badge shows the count string as it is and is hidden only when that string is
        // exactly "0".
        if (!tasksArrayList.get(position).getTotal_remark().equals("0")) {
            taskHolder.getTvBadgeRemarkCount().setVisibility(View.VISIBLE);
            taskHolder.getTvBadgeRemarkCount().setText(tasksArrayList.get(position).getTotal_remark());
        } else {
            taskHolder.getTvBadgeRemarkCount().setVisibility(View.GONE);
        }

        // Opens the call screen with the tapped task's id, customer id, last contacted number, and
        // the ERP and login fields. Any exception, such as indexing with position -1 after the row
        // has left the adapter, is silently swallowed.
        taskHolder.getRowView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {


                    Intent intent = new Intent(context, CallCustomerActivity.class);
                    // The position is read at click time because the bound position can be stale
                    // after the list changes.
                    int pos = taskHolder.getAdapterPosition();
                    Task task = tasksArrayList.get(pos);

                    task_id = tasksArrayList.get(pos).getTask_id();
                    customer_id = tasksArrayList.get(pos).getCustomer_id();
                    intent.putExtra("LastContacted", tasksArrayList.get(pos).getLast_contacted_number());
                    intent.putExtra("TASK_ID", task_id);
                    intent.putExtra("CUSTOMER_ID", customer_id);
                    intent.putExtra("intent", "Task");
                    intent.putExtra("dist_id", task.getDist_id());
                    intent.putExtra("cust_erpid", task.getCust_erpid());
                    intent.putExtra("cust_erpcode", task.getCust_erpcode());
                    intent.putExtra("login_id", task.getLogin_id());
                    intent.putExtra("user_pwd", task.getUser_pwd());
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });


        // Opens remarks for entity type "1" with this task's id as the entity id.
        taskHolder.getRemarksFL().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, RemarksActivity.class);
                int pos = taskHolder.getAdapterPosition();
                task_id = tasksArrayList.get(pos).getTask_id();
                intent.putExtra("ENTITY_TYPE", "1");
                intent.putExtra("ENTITY_ID", task_id);
                context.startActivity(intent);
            }
        });

        // A new actions sheet is inflated for every bind. Its listeners below capture this row's
        // holder, and reassign also captures this row's position.
        final View sheetView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_task_actions, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);

        taskHolder.getActionsFL().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            dialog.show();
            }
        });

        // Close swaps the actions sheet for a confirmation sheet. Yes posts close_task and then
        // starts HomeActivity with TASK_FRAGMENT 1 without waiting for the server's answer.
        dialog.findViewById(R.id.closeLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                final View bsdCloseTask = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_close_task, null);
                final BottomSheetDialog close_dialog = new BottomSheetDialog(context);
                close_dialog.setContentView(bsdCloseTask);
                close_dialog.show();

                final Button yesBtn = bsdCloseTask.findViewById(R.id.btYes);

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = taskHolder.getAdapterPosition();
                        task_id = tasksArrayList.get(pos).getTask_id();

                        // Task ids must be numeric strings, otherwise parseInt throws a
                        // NumberFormatException here.
                        closeTask(Integer.parseInt(task_id));

                        close_dialog.dismiss();
                        Intent intent = new Intent(context, HomeActivity.class);
                        intent.putExtra("TASK_FRAGMENT", 1);
                        context.startActivity(intent);
                    }
                });
            }
        });

        // The close entry is hidden for CLOSED tasks. Since the sheet is rebuilt on every bind, no
        // matching reset is needed for other statuses.
        if (tasksArrayList.get(position).getStatus_label().equals("CLOSED")) {
            dialog.findViewById(R.id.closeLL).setVisibility(View.GONE);
        }

        // Reassign dismisses the sheet and opens user selection with TEMP "3" and this task's id.
        dialog.findViewById(R.id.reassignLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                task_id = tasksArrayList.get(position).getTask_id();
                Intent intent = new Intent(context, MyTask_UserSelectionActivity.class);
                intent.putExtra("TEMP", "3");
                intent.putExtra("TASK_ID", task_id);
                context.startActivity(intent);
            }
        });
        // Follow-up opens a time picker in 12-hour mode (the final false argument), starting at
        // the current hour and minute.
        dialog.findViewById(R.id.followUpLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                final Calendar[] c = {Calendar.getInstance()};

                Calendar mcurrentTime = Calendar.getInstance();
                mHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                mMinute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        c[0].set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c[0].set(Calendar.MINUTE, minute);
                        // Example: hour 9 and minute 5 give dTime "9:5" and timeString "9:5:00".
                        // Parsing with H:mm accepts the single-digit minute, and h:mm a then
                        // yields "9:05 AM".
                        String dTime = hourOfDay + ":" + minute;

                        timeString = hourOfDay + ":" + minute + ":00";

                        try {
                            Date date1 = new SimpleDateFormat("H:mm").parse(dTime);
                            display_time = new SimpleDateFormat("h:mm a").format(date1);
                            System.out.println(date1);
                            System.out.println(new SimpleDateFormat("h:mm a").format(date1));
                        } catch (final ParseException e) {
                            e.printStackTrace();
                        }

                        // The row shows the new time at once, before the server answers, and the
                        // refresh after a 200 response rebinds it from fresh data.
                        taskHolder.getTvFollowUp().setVisibility(View.VISIBLE);
                        taskHolder.getTvFollowUp().setText("Follow-Up On " + display_time);

                        flag = 1;

                        if (flag == 1) {

                            // The position is read when the time is set, so the id belongs to the
                            // row's current task.
                            int pos = taskHolder.getAdapterPosition();
                            task_id = tasksArrayList.get(pos).getTask_id();
                            FollowUpTask(Integer.parseInt(task_id), timeString);


                            flag = 0;
                        }


                    }
                }, mHour, mMinute, false);
                mTimePicker.show();
            }


        });
    }


    /**
     * Posts {"action":"close_task","task_id":id} as a JSON body to the task service through the
     * shared Volley queue. Volley delivers the callbacks on the main thread. A response_code of
     * 200 triggers the fragment refresh and any other code does nothing. Network or HTTP errors
     * are shown as a toast with the error's text.
     */
    public void closeTask(int task_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", "close_task");
            params.put("task_id", task_id);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    " https://api.example/crm/resources/services/task_main.php",
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getInt throws JSONException when response_code is missing or not
                                // numeric. That exception is caught below, so no refresh happens.
                                int responseCode = response.getInt("response_code");
                                if (responseCode == 200) {                                                // 200 means successfully closed
                                    myTasksFragmentObject.refreshTaskData();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                        }
                    });

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"action":"follow_up","task_id":id,"follow_up":time} the same way as closeTask, with
     * the time in the unpadded H:m:00 form built by the picker.
     */
    private void FollowUpTask(int task_id, String followUp_time) {

        JSONObject params = new JSONObject();
        try {
            params.put("action", "follow_up");
            params.put("task_id", task_id);
            params.put("follow_up", followUp_time);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    " https://api.example/crm/resources/services/task_main.php",
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // This toast appears for every parsed response, even when
                                // response_code is not 200. It reads display_time as it stands
                                // when the response arrives.
                                Toast.makeText(context, "Follow-Up On " + display_time, Toast.LENGTH_SHORT).show();
                                int responseCode = response.getInt("response_code");
                                if (responseCode == 200) {
                                    myTasksFragmentObject.refreshTaskData();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                        }
                    });

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The size is taken before clearing so notifyItemRangeRemoved covers every removed row, e.g. 5
     * tasks report removal of positions 0 to 4.
     */
    public void clear() {
        int size = tasksArrayList.size();
        tasksArrayList.clear();
        notifyItemRangeRemoved(0, size);
    }
}
