/*
 * Shows the signed-in user's tasks in a paged RecyclerView loaded from the server with Volley POST
 * requests, plus a greeting line with the day's task count. onCreateView wires the views, starts
 * the greeting request and registers the scroll listener. The spinner, the filter sheet's Save
 * button and refreshTaskData each reset current_page and doPagination to 1, clear the adapter and
 * call fetchTaskData. Each successful page is appended to taskList, the list the adapter was built
 * with, and its follow-up times are written to a Room table on background AsyncTasks. Scrolling to
 * the last item requests the next page until a 400 response sets doPagination to 0.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.RoomAlarmManager.MyDatabaseClient;
import com.evbezo.crm_android_app.RoomAlarmManager.TaskModel;
import com.evbezo.crm_android_app.adapters.MyTasks_StoresRecyclerAdapter;
import com.evbezo.crm_android_app.model.Task;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.views.activities.MyTasks_CustomerSelectionActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyTasksFragment extends Fragment{
    Context ctx;
    TextView getUserTask_tv1, getUserTask_tv2;
    View rootView;
    RecyclerView taskRecyclerView;
    LinearLayoutManager taskLayoutManager;
    MyTasks_StoresRecyclerAdapter taskRecyclerAdapter;
    /**
     * Passed to the adapter constructor in onCreateView; fetchTaskData appends parsed tasks here
     * and then calls notifyDataSetChanged, so rows appear only after a whole page is added.
     */
    ArrayList<Task> taskList;
    /**
     * current_page is the 1-based page_no sent to the server. doPagination stays 1 while more
     * pages may exist and is set to 0 on a 400 reply. The last three are scratch values that
     * onScrolled rewrites on every scroll event.
     */
    int current_page = 1, doPagination = 1, currentItems, totalItems, scrollOutItems;
    /**
     * Cleared when a page load starts and set again only when a new drag begins, so one drag
     * gesture can trigger at most one page request.
     */
    boolean isScrolling = true;
    /**
     * Both are sent with every fetch. filter is 0 when no status box is checked, and 1 to 4 for
     * New, Open, Closed and Expired. condition holds the spinner choice, from 1 to 4 by label, and
     * is 0 until the first selection.
     */
    int filter = 0, condition = 0;
    View empty_view;
    TextView tv_empty_msg;
    ImageView imgCreateNewTask, imgFilter;
    ProgressBar progress_bar;


    /**
     * Fragments need a public no-argument constructor because the framework re-creates them by
     * reflection.
     */
    @SuppressLint("ValidFragment")
    public MyTasksFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for options-menu callbacks from its host activity.
        setHasOptionsMenu(true);
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_my_tasks, container, false);


        getUserTask_tv1 = rootView.findViewById(R.id.getUserTask_tv1);
        getUserTask_tv2 = rootView.findViewById(R.id.getUserTask_tv2);
        empty_view = rootView.findViewById(R.id.layout_no_task);
        tv_empty_msg = rootView.findViewById(R.id.tv_empty_message);
        progress_bar = rootView.findViewById(R.id.progress_bar);

        //------------------------- Task Recycler View setup -----------------------------------------
        taskList = new ArrayList<>();
        taskRecyclerView = rootView.findViewById(R.id.task_recycler_view);
        taskLayoutManager = new LinearLayoutManager(ctx);
        taskRecyclerView.setLayoutManager(taskLayoutManager);
        // The adapter gets the fragment instance as well as the shared list, so it can call back
        // into this fragment.
        taskRecyclerAdapter = new MyTasks_StoresRecyclerAdapter(taskList, getContext(), MyTasksFragment.this);
        taskRecyclerView.setAdapter(taskRecyclerAdapter);


        // Registered before any data arrives so the first page's scrolling can already trigger
        // page 2.
        recyclerViewScrollListener();
        taskRecyclerAdapter.clear();
        // Turns the progress bar on; the reply to fetchTaskData is what hides it on success,
        // because the success path of getUserTask leaves it visible.
        getUserTask(); // Shows a text that how many task should be completed today

        //------------------------- Spinner Configurations -----------------------------------------
        Spinner spinner = rootView.findViewById(R.id.spinner);
        // Spinner click listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Android delivers an onItemSelected for position 0 once the adapter is attached, so
            // this callback is also what loads the first page with condition 1.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                current_page = 1;
                // Resetting both page fields makes the new ordering start again from page 1 with
                // paging re-enabled, even if an earlier 400 had stopped it.
                doPagination = 1;
                // Matched by exact label text; a label matching none of the four leaves condition
                // at its previous value. For example, "Last Contacted" sets condition to 2.
                String item = parent.getItemAtPosition(position).toString();
                if(item.equals("Created First")){
                    condition = 1;
                } else if(item.equals("Last Contacted")){
                    condition = 2;
                } else if(item.equals("Last Ordered")){
                    condition = 3;
                } else if( item.equals("Order Frequency")){
                    condition = 4;
                }
                recyclerViewScrollListener();
                // Clearing before the fetch makes page 1 of the new ordering replace the old rows
                // instead of being appended after them.
                taskRecyclerAdapter.clear();
                fetchTaskData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // List order fixes the spinner positions, so "Created First" at position 0 is the initial
        // selection.
        categories.add("Created First");
        categories.add("Last Contacted");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        //------------------------------------ Filter bottom sheet -------------------------------------
        imgFilter = rootView.findViewById(R.id.iv_3);
        // Built once per view creation and reused, so checkbox states persist between openings of
        // the sheet.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_task_filter);
        final CheckBox checkboxNew = bottomSheetDialog.findViewById(R.id.checkboxNew);
        final CheckBox checkboxOpen = bottomSheetDialog.findViewById(R.id.checkboxOpen);
        final CheckBox checkboxClosed = bottomSheetDialog.findViewById(R.id.checkboxClosed);
        final CheckBox checkboxExpired = bottomSheetDialog.findViewById(R.id.checkboxExpired);
        Button btnSave = bottomSheetDialog.findViewById(R.id.btnSave);
        Button btnCancel = bottomSheetDialog.findViewById(R.id.btnCancel);
        // These four listeners make the boxes act like radio buttons that can also all be off.
        // Checking one calls setChecked(false) on the other three, and their listeners then see
        // isChecked false and do nothing, so the calls do not cascade.
        checkboxNew.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkboxOpen.setChecked(false);
                    checkboxClosed.setChecked(false);
                    checkboxExpired.setChecked(false);
                }
            }
        });
        checkboxOpen.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkboxNew.setChecked(false);
                    checkboxClosed.setChecked(false);
                    checkboxExpired.setChecked(false);
                }
            }
        });
        checkboxClosed.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkboxNew.setChecked(false);
                    checkboxOpen.setChecked(false);
                    checkboxExpired.setChecked(false);
                }
            }
        });
        checkboxExpired.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkboxNew.setChecked(false);
                    checkboxOpen.setChecked(false);
                    checkboxClosed.setChecked(false);
                }
            }
        });
        // Reads the boxes only on Save. Since at most one can be checked, the if-else order just
        // maps that box to its code; for example, only Closed checked gives filter 3, and none
        // checked gives 0.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_page = 1;
                doPagination = 1;
                if(checkboxNew.isChecked()){
                    filter = 1;
                } else if(checkboxOpen.isChecked()){
                    filter = 2;
                } else if(checkboxClosed.isChecked()){
                    filter = 3;
                } else if(checkboxExpired.isChecked()){
                    filter = 4;
                } else {
                    filter = 0;
                }
                // The sheet is closed before the list is cleared and page 1 is requested with the
                // new filter.
                bottomSheetDialog.dismiss();
                recyclerViewScrollListener();
                taskRecyclerAdapter.clear();
                fetchTaskData();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filter keeps its previous value, but any box changes made before Cancel are
                // still shown the next time the sheet opens.
                bottomSheetDialog.dismiss();

            }
        });
        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.show();
            }
        });

        //-----------------------------------------------------------------------------------------------------------------
        //------------------------------------ Functionality for Creating a task -------------------------------------
        imgCreateNewTask = rootView.findViewById(R.id.iv_2);
        imgCreateNewTask.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Opens customer selection to create a task; the list here is not reloaded by this
                // click, and refreshTaskData is the public way to reload it.
                startActivity(new Intent(getActivity(), MyTasks_CustomerSelectionActivity.class));
            }

        });

        //---------------------------------------------------------------------------------------------------------------
        //--------------------- Hide Create Task for role 4 ---------------------------------------------------------
        if(User.getCurrentUser(getActivity()).getRole() == 4) {
            imgCreateNewTask.setVisibility(View.GONE);
        }
        //-----------------------------------------------------------------------------------------------------------------


        return rootView;

    }

    //------------------ Takes to top of list ---------------------------------------
    public boolean scrollView() {

        // The cast relies on the LinearLayoutManager set in onCreateView. A first visible position
        // of 0 means the list is already at the top.
        if ((((LinearLayoutManager) taskRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()) == 0) {
            return true; // We are already at the top
        }

        // Starts an animated scroll and returns false, so the caller can tell whether the list had
        // to move.
        taskRecyclerView.smoothScrollToPosition(0);

        return false;

    }

    //-------------------------- Fetches task Data From Server to list -----------------------------------
    public void fetchTaskData() {
        Log.i("mmmmmmm","fetchTaskData Called");
        // The request body carries the current user, role and distributor, the token, the page
        // number and the current filter and condition. The user object is re-read on each call.
        JSONObject jsonMinimalObject = new JSONObject();
        try {
            jsonMinimalObject.put("action", "display_user");
            jsonMinimalObject.put("user_id", User.getCurrentUser(getActivity()).getUserId());
            jsonMinimalObject.put("role", User.getCurrentUser(getActivity()).getRole());
            jsonMinimalObject.put("page_no", current_page);
            jsonMinimalObject.put("token", Token.getToken(getContext()));
            jsonMinimalObject.put("filter", filter);
            jsonMinimalObject.put("condition", condition);
            jsonMinimalObject.put("dist_id", User.getCurrentUser(getActivity()).getDist_id());

            // Volley runs these callbacks on the main thread, which is why they can touch views
            // directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, " https://www.crm-host.example/crm/resources/services/task_main.php", jsonMinimalObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        progress_bar.setVisibility(View.GONE);
                        // getString accepts the code whether the server sends it as a number or as
                        // a string; the 400 branch uses getInt, which also accepts a numeric
                        // string.
                        if (response.getString("response_code").equalsIgnoreCase("200")) {
                            empty_view.setVisibility(View.GONE);
                            JSONArray jsonArray = response.getJSONArray("data");
                            ArrayList<TaskModel> taskModels = new ArrayList<>();
                            // Each array element becomes one Task. A missing key throws
                            // JSONException and jumps to the catch below, which skips the rest of
                            // the page, the notify and the follow-up saving.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Task task = new Task();
                                task.setLast_contacted_number(jsonObject.getString("last_contacted_number"));
                                task.setStatus_label(jsonObject.getString("status_label"));
                                task.setTotal_remark(jsonObject.getString("total_remark"));
                                String customerId = jsonObject.getString("customer_id");
                                // A blank value or the text "null", which is what getString yields
                                // for a JSON null, stores 0. For example, "17" becomes 17 and ""
                                // becomes 0.
                                if (customerId != null && !customerId.equalsIgnoreCase("") && !customerId.equalsIgnoreCase("null")) {
                                    task.setCustomer_id(Integer.parseInt(jsonObject.getString("customer_id")));
                                } else {
                                    task.setCustomer_id(0);
                                }
                                task.setCustomer_name(jsonObject.getString("customer_name"));
                                task.setCustomer_address(jsonObject.getString("customer_address"));
                                task.setTask_id(jsonObject.getString("task_id"));
                                task.setTask_when(jsonObject.getString("task_when"));
                                task.setTime_to(jsonObject.getString("time_to"));
                                task.setTask_name(jsonObject.getString("task_name"));
                                task.setLast_contacted(jsonObject.getString("last_contacted"));
                                task.setLast_order_placed(jsonObject.getString("last_order_placed"));
                                task.setAssigned_user_name(jsonObject.getString("assigned_user_name"));
                                task.setAssigned_user_profile_pic(jsonObject.getString("assigned_user_profile_pic"));
                                task.setFollow_up(jsonObject.getString("follow_up"));
                                task.setDist_id(jsonObject.getString("dist_id"));
                                task.setCust_erpid(jsonObject.getString("cust_erpid"));
                                task.setCust_erpcode(jsonObject.getString("cust_erpcode"));
                                task.setLogin_id(jsonObject.getString("login_id"));
                                task.setUser_pwd(jsonObject.getString("user_pwd"));
                                // Read as an int, unlike the other fields, which are kept as
                                // strings.
                                task.setIsBlocked(jsonObject.getInt("isBlocked"));
                                task.setBlockReason(jsonObject.getString("Block_Reason"));
                                taskList.add(task);


                                // A follow_up of "00:00:00" is treated as no follow-up and
                                // skipped. Any other value becomes a TaskModel named after the
                                // customer, with status "Pending".
                                if (!task.getFollow_up().equalsIgnoreCase("00:00:00")) {
                                    TaskModel taskModel = new TaskModel();
                                    taskModel.setTaskFollow(task.getFollow_up());
                                    taskModel.setTaskName(task.getCustomer_name());
                                    taskModel.setTaskStatus("Pending");
                                    taskModels.add(taskModel);

                                }
                            }

                            // Called once after the whole page is appended, not once per task.
                            taskRecyclerAdapter.notifyDataSetChanged();

                            // The delete and the inserts below are separate AsyncTasks. execute()
                            // runs them one at a time in submission order, so the clear finishes
                            // before this page's inserts.
                            if (current_page == 1) {
                                deleteAllData(); // a later page adds to the follow-ups kept
                            }
                            // Sorts in place by follow-up time, so the rows are inserted earliest
                            // first, each on its own AsyncTask.
                            ArrayList<TaskModel> list = sortDates(taskModels);
                            for (TaskModel taskModel : list) {
                                saveTaskFollow(taskModel);
                            }
                        } else if (response.getInt("response_code") == 400) {
                            progress_bar.setVisibility(View.GONE);
                            doPagination = 0;
                            if (current_page == 1) {
                                showEmptyViewComments();

                            }
                        }
                    } catch (JSONException e) {
                        progress_bar.setVisibility(View.GONE);
                        // Shows the exception text briefly.
                        Toast.makeText(getContext(), "a"+e, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // doPagination is not touched here, so later scrolling can still request more
                    // pages.
                    progress_bar.setVisibility(View.GONE);
                    Log.i("mmmmmmm","VolleyError: " + error);
                    Toast.makeText(getContext(), "VolleyError: " + error, Toast.LENGTH_SHORT).show();
                }
            });

            // Queued on the shared Volley request queue; the reply arrives later through the
            // listeners above.
            VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            progress_bar.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    public void saveTaskFollow(final TaskModel taskModel) {
        // Room queries run on a background thread because Room rejects database access on the main
        // thread by default.
        class SaveTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                //creating a task
                MyDatabaseClient.getInstance(getActivity()).getAppDatabase()
                        .taskDao()
                        .insert(taskModel);

                // Logs each inserted name at error level so it shows in the log under default
                // filters.
                Log.e("InsertionTask -- Done", taskModel.getTaskName());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }

        SaveTask st = new SaveTask();
        st.execute();
    }

    public void deleteAllData() {
        // Clears the whole follow-up table off the main thread; fetchTaskData calls this only when
        // page 1 arrives.
        class DeleteTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                MyDatabaseClient.getInstance(getActivity()).getAppDatabase()
                        .taskDao().deleteAllData();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }

        DeleteTask st = new DeleteTask();
        st.execute();
    }



    public void recyclerViewScrollListener() {
        // Each call adds another listener rather than replacing one; the callers are onCreateView,
        // spinner selection, filter Save and refreshTaskData.
        taskRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The AbsListView constant has the same value as RecyclerView's dragging state, so
                // this fires when the user starts a drag.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last item is visible when visible rows plus the first visible index equal
                // the item count. For example, with 10 items, 4 visible and the first at index 6,
                // 6 + 4 = 10 and page 2 is requested.
                currentItems = taskLayoutManager.getChildCount();
                totalItems = taskLayoutManager.getItemCount();
                scrollOutItems = taskLayoutManager.findFirstVisibleItemPosition();
                // Load the next page once the last item is visible
                if (doPagination == 1 && dy >= 0 && isScrolling && ((currentItems + scrollOutItems) == totalItems)) {
                    isScrolling = false;
                    taskRecyclerAdapter.notifyDataSetChanged();
                    // The page number is raised before the request so fetchTaskData sends the next
                    // page and, because it is no longer 1, keeps the stored follow-ups.
                    current_page++;
                    fetchTaskData();
                }
            }

        });
    }


/**
 * Sorts the given list in place and returns the same list. Each comparison parses both follow-up
 * strings, so "09:15:00" comes before "10:30:00"; a string that fails to parse compares as equal
 * and keeps its relative position.
 */
public ArrayList<TaskModel> sortDates(ArrayList<TaskModel> taskModels){
    Collections.sort(taskModels, new Comparator<TaskModel>() {
        @Override
        public int compare(TaskModel o1TaskFollow, TaskModel o2TaskFollow) {

            try {
                return new SimpleDateFormat("hh:mm:ss").parse(o1TaskFollow.getTaskFollow()).compareTo(new SimpleDateFormat("hh:mm:ss").parse(o2TaskFollow.getTaskFollow()));
            } catch (ParseException e) {
                return 0;
            }
        }
    });

    return taskModels;
}

    /**
     * Sets the greeting from the stored user name right away, then asks the server for the day's
     * task count.
     */
    public void getUserTask() {
        progress_bar.setVisibility(View.VISIBLE);
        getUserTask_tv1.setText("Hello "+User.getCurrentUser(getActivity()).getUserName()+"!");
        JSONObject jsonMinimalObject = new JSONObject();
        try {
            jsonMinimalObject.put("action", "get_user_task");
            jsonMinimalObject.put("user_id", User.getCurrentUser(getActivity()).getUserId());
            Log.i("uuuuuu"," https://www.crm-host.example/crm/resources/services/task_main.php"+ "");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,  " https://www.crm-host.example/crm/resources/services/task_main.php", jsonMinimalObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.i("uuuuuu",""+response.toString());
                        // Only a 200 reply updates the second line; for example, data "5" shows
                        // "You have 5 Tasks to catchup today". Other codes leave it unchanged.
                        if (response.getInt("response_code") == 200) {
                            getUserTask_tv2.setText("You have "+response.getString("data")+" Tasks to catchup today");
                        }
                    } catch (JSONException e) {
                        progress_bar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Hides the progress bar on a network error; the greeting set earlier stays.
                    progress_bar.setVisibility(View.GONE);
                }
            });
            VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            progress_bar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    // ------------------------ REFRESH TASK DATA --------------------------------
    public void refreshTaskData(){
        // Same reset as the spinner and Save paths: clear the rows, restart at page 1, re-enable
        // paging, then fetch.
        taskRecyclerAdapter.clear();
        current_page = 1;
        doPagination = 1;
        recyclerViewScrollListener();
        fetchTaskData();

    }

    /**
     * Reached only when page 1 returns 400, so an empty first page replaces the list with the "No
     * Task" message.
     */
    private void showEmptyViewComments() {
        empty_view.setVisibility(View.VISIBLE);
        tv_empty_msg.setText("No Task");
    }




}
