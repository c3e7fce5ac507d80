/*
 * Shows a paged, searchable list of users fetched from the backend so one can be picked to assign,
 * reassign or transfer work. The "TEMP" and "FLAG_REASSIGN" extras set the mode, which decides the
 * toolbar title and where the back arrow and back button lead. Each search text change resets
 * paging, swaps in a scroll listener bound to that text and refetches page 1; reaching the list
 * bottom fetches the next page with the same text. In modes "11" and "12" the adapter calls back
 * into assignCustomer, which posts the static customerIds to the chosen user and returns RESULT_OK
 * to the caller.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTasks_SelectUserRecyclerAdapter;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.l4digital.fastscroll.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's IAssignCustomer callback, but it is registered with the adapter only in
 * modes "11" and "12", so in the other modes assignCustomer is not wired up from here.
 */
public class MyTask_UserSelectionActivity extends AppCompatActivity implements MyTasks_SelectUserRecyclerAdapter.IAssignCustomer{


    FastScrollRecyclerView myTasks_UserSelectionRecyclerView;
    LinearLayoutManager myTasks_UserSelectionLayoutManager;
    MyTasks_SelectUserRecyclerAdapter myTasks_SelectUserRecyclerAdapter;
    SearchView userSearchView;
    ArrayList<User> userArrayList;
    /**
     * Values copied from the launching intent in onCreate and passed back out when navigating
     * away; taskID starts as "" but is overwritten with null if the intent lacks "TASK_ID".
     */
    String storeName, storeAddress, timeString, display_time, taskName, temp, flag_reassign, taskID="";
    int storeID;
    TextView tvCompanyToolbar;
    ImageView ivBack;
    ProgressBar progress_bar;

    /**
     * Paging state shared by fetchUserData and the scroll listener: current_page is the page sent
     * in the next request and starts at 1, and pages load only while doPagination is 1.
     */
    int current_page = 1, currentItems, totalItems, scrollOutItems, doPagination = 1;
    /**
     * Gate that lets only one next-page fetch happen per touch scroll; it starts true and is
     * re-armed when a drag begins.
     */
    boolean isScrolling = true;
    /**
     * Kept so a new search can remove the listener bound to the old search text before adding its
     * own.
     */
    RecyclerView.OnScrollListener userScrollListener;

    //Reassign
    public static List<Integer> customerIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytasks_user_selection);

        progress_bar = findViewById(R.id.progress_bar);

        tvCompanyToolbar = findViewById(R.id.tvCompanyToolbar);
        ivBack = findViewById(R.id.iv_back);

        // Absent string extras come back as null, and a missing store id becomes -1.
        storeName = getIntent().getStringExtra("STORE_NAME");
        storeID = getIntent().getIntExtra("STORE_ID", -1);
        timeString = getIntent().getStringExtra("TIME_STRING");
        display_time = getIntent().getStringExtra("DISPLAY_TIME");
        taskName = getIntent().getStringExtra("TASK_NAME");
        temp = getIntent().getStringExtra("TEMP");
        flag_reassign = getIntent().getStringExtra("FLAG_REASSIGN");
        taskID = getIntent().getStringExtra("TASK_ID");


        userArrayList = new ArrayList<>();
        myTasks_UserSelectionRecyclerView = findViewById(R.id.recycler_view);
        myTasks_UserSelectionLayoutManager = new LinearLayoutManager(this);
        myTasks_UserSelectionRecyclerView.setLayoutManager(myTasks_UserSelectionLayoutManager);
        Log.i("PPP", "onCreate: Temp =  "+temp);

        // fetchUserData adds rows to this same userArrayList object and then calls
        // notifyDataSetChanged on the adapter.
        myTasks_SelectUserRecyclerAdapter = new MyTasks_SelectUserRecyclerAdapter(userArrayList, this, storeName, storeAddress, storeID, temp, taskID, taskName, timeString, display_time);

        myTasks_UserSelectionRecyclerView.setAdapter(myTasks_SelectUserRecyclerAdapter);
        // The listener and the first fetch must use the same text, so scrolling keeps loading
        // pages for the empty query until the user types.
        recyclerViewScrollListener("");
        myTasks_SelectUserRecyclerAdapter.clear();
        fetchUserData("");


        Log.i("PPP", "onCreate: Temp =  "+temp);
        Log.i("PPP", "onCreate: flag_reassign =  "+flag_reassign);
        // Mode "3" without a reassign flag only closes on the back arrow; mode "3" with flag
        // "true" goes back to the reassign screen, and the flag check here is case sensitive.
        if ((temp != null && temp.equalsIgnoreCase("3")) && flag_reassign==null) {
            tvCompanyToolbar.setText("Reassign To");
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }

        else if ((temp != null && temp.equalsIgnoreCase("3")) && flag_reassign!=null && flag_reassign.equals("true"))
        {
            tvCompanyToolbar.setText("Reassign To");
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyTask_UserSelectionActivity.this, MyTask_ReassignTaskActivity.class);
                    intent.putExtra("TIME_STRING", timeString);
                    intent.putExtra("DISPLAY_TIME", display_time);
                    intent.putExtra("TASK_ID", taskID);
                    startActivity(intent);
                    finish();
                }
            });

        }
        else if (temp != null && temp.equalsIgnoreCase("4"))
        {
            // Transfer mode sets only the title and no back arrow listener.
            tvCompanyToolbar.setText("Transfer Case");
        }
        else {
            // Modes "11" and "12" also land here, so their back arrow opens CreateTaskActivity
            // even though the later check retitles the toolbar.
            tvCompanyToolbar.setText("Assign To");
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyTask_UserSelectionActivity.this, CreateTaskActivity.class);
                    intent.putExtra("STORE_NAME", storeName);
                    intent.putExtra("STORE_ID", storeID);
                    intent.putExtra("TASK_NAME", taskName);
                    intent.putExtra("TIME_STRING", timeString);
                    intent.putExtra("DISPLAY_TIME", display_time);
                    intent.putExtra("TEMP", "2");
                    startActivity(intent);
                    finish();
                }
            });


        }
        userSearchView = findViewById(R.id.userSearchView);
        userSearchView.setIconifiedByDefault(false);
        userSearchView.setQueryHint("Search User");
        userSearchView.setFocusable(true);
        userSearchView.requestFocusFromTouch();
        // Every keystroke starts a new search; submitting does nothing extra, since results
        // already follow each text change.
        userSearchView.setOnQueryTextListener( new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // Paging restarts at page 1 for the new text before the listener is replaced and
                // the list is refilled.
                current_page =1 ;
                doPagination = 1;
                recyclerViewScrollListener(s);
                myTasks_SelectUserRecyclerAdapter.clear();
                fetchUserData(s);
                return true;
            }
        });


        // Runs after the title chain above, so for "11" and "12" this title wins and the activity
        // becomes the adapter's assign callback.
        if( temp != null && (temp.equalsIgnoreCase("11") || temp.equalsIgnoreCase("12")))
        {
            tvCompanyToolbar.setText("Reassign To");
            myTasks_SelectUserRecyclerAdapter.setListener(this);

        }
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then one of the branches below decides what
        // happens next: mode "3" without flag returns to the home task tab, mode "12" without flag
        // just finishes, mode "3" with flag "true" in any case reopens the reassign screen, and
        // every other case reopens task creation with TEMP "2".
        super.onBackPressed();
        if ((temp != null && temp.equalsIgnoreCase("3")) && flag_reassign==null) {
            Intent toTaskFragment = new Intent(MyTask_UserSelectionActivity.this, HomeActivity.class);
            toTaskFragment.putExtra("TASK_FRAGMENT", 1);
            toTaskFragment.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(toTaskFragment);
            finish();

        }

        else if ((temp != null && temp.equalsIgnoreCase("12")) && flag_reassign==null)
            finish();

        else if ((temp != null && temp.equalsIgnoreCase("3")) && flag_reassign!=null && flag_reassign.equalsIgnoreCase("true"))
        {
            Intent intent = new Intent(MyTask_UserSelectionActivity.this,MyTask_ReassignTaskActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        else {
            Intent intent = new Intent(MyTask_UserSelectionActivity.this, CreateTaskActivity.class);
            intent.putExtra("STORE_NAME", storeName);
            intent.putExtra("STORE_ADDRESS", storeAddress);
            intent.putExtra("STORE_ID", storeID);
            intent.putExtra("TASK_NAME", taskName);
            intent.putExtra("TIME_STRING", timeString);
            intent.putExtra("DISPLAY_TIME", display_time);
            intent.putExtra("TEMP", "2");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requests one page, current_page, of users matching s and appends the results to
     * userArrayList. The request is asynchronous, so a later search or scroll can start another
     * one before this one returns.
     */
    private void fetchUserData(final String s) {
        progress_bar.setVisibility(View.VISIBLE);
        int pageCount = current_page;
        // The search text is URL-encoded, so spaces and symbols typed in the search view do not
        // break the query string; the current user's id and role are sent along with the page
        // number.
        String URL =" https://www.crm-backend.example/crm/resources/services/display_all_customer.php?user_id="+User.getCurrentUser(MyTask_UserSelectionActivity.this).getUserId()+"&page="+pageCount+"&q="+Uri.encode(s)+"&role="+User.getCurrentUser(MyTask_UserSelectionActivity.this).getRole();
        Log.i("vbvbvb", URL + " is the url");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("vbvbvb", " is the response" + response);
                // Drops a response whose search text no longer matches the box, so slow answers
                // for older text do not mix into the new list.
                if (!s.equals(userSearchView.getQuery().toString())) {
                    return; // an answer for an earlier search text
                }
                try {
                    JSONArray jsonResultsArray = response.getJSONArray("results");

                    for (int i = 0; i < jsonResultsArray.length(); i++) {
                        Log.i("vbvbvb", i+" ");
                        JSONObject userJSONObject = jsonResultsArray.getJSONObject(i);
                        User user = new User();
                        // the signed-in user is always listed first
                        if(userJSONObject.getString("id").equals(User.getCurrentUser(MyTask_UserSelectionActivity.this).getUserId()))
                        {
                            User currentUser = new User();
                            currentUser.setUserName(userJSONObject.getString("text"));
                            currentUser.setUserId(userJSONObject.getString("id"));
                            currentUser.setUserProfilePic(userJSONObject.getString("profile_pic"));
                            currentUser.setDesignation(userJSONObject.getInt("designation"));
                            // The signed-in user is put at position 0 on whichever page contains
                            // them; everyone else keeps the server's order and goes at the end.
                            userArrayList.add(0,currentUser);
                        }
                        else {
                            user.setUserName(userJSONObject.getString("text"));
                            user.setUserId(userJSONObject.getString("id"));
                            user.setUserProfilePic(userJSONObject.getString("profile_pic"));
                            user.setDesignation(userJSONObject.getInt("designation"));
                            userArrayList.add(user);
                        }
                    }
                    // Redraws once after the whole page has been added rather than once per row; a
                    // JSON error skips this, but the progress bar is still hidden after the catch.
                    myTasks_SelectUserRecyclerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress_bar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A ParseError is reported as "No User Found", while any other Volley error is
                // shown as its own text.
                if (error instanceof ParseError) {
                    Toast.makeText(MyTask_UserSelectionActivity.this, "No User Found", Toast.LENGTH_SHORT).show();

                }else {
                    Toast.makeText(MyTask_UserSelectionActivity.this, "" + error, Toast.LENGTH_SHORT).show();

                }
                progress_bar.setVisibility(View.GONE);
            }
        });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Replaces the current scroll listener with one bound to s, so that next-page fetches use the
     * search text that was active when it was made.
     */
    public void recyclerViewScrollListener(final String s){
        if (userScrollListener != null) {
            myTasks_UserSelectionRecyclerView.removeOnScrollListener(userScrollListener);
        }
        userScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This AbsListView constant has the same value, 1, as RecyclerView's dragging
                // state, so a finger drag re-arms next-page loading.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItems = myTasks_UserSelectionLayoutManager.getChildCount();
                totalItems = myTasks_UserSelectionLayoutManager.getItemCount();
                scrollOutItems = myTasks_UserSelectionLayoutManager.findFirstVisibleItemPosition();
                if (doPagination ==1) {
                    if (dy >= 0) { //check for scroll down
                        // Fires when the last item is on screen: for example, with 10 rows
                        // visible, the first visible at position 40 and 50 rows in total, 10 + 40
                        // = 50, so the next page is fetched.
                        if (isScrolling && (currentItems + scrollOutItems == totalItems)) {
                            // Cleared before the fetch, so further scroll events do not request
                            // more pages until the next drag.
                            isScrolling = false;
                            myTasks_SelectUserRecyclerAdapter.notifyDataSetChanged();
                            //Do pagination.. i.e. fetch new data
                            current_page++;
                            fetchUserData(s);

                        }
                    }
                }
            }
        };
        myTasks_UserSelectionRecyclerView.addOnScrollListener(userScrollListener);
    }

    /**
     * Called by the adapter with the chosen user; sends one POST that assigns the ids in the
     * static customerIds list to that user. On success it sets RESULT_OK with "hide" set to
     * "hideToolbar" and finishes; otherwise it shows a toast and stays open.
     */
    @Override
    public void assignCustomer(String user_id, String assignType) {


        progress_bar.setVisibility(View.VISIBLE);

        JSONObject requestJSONObject = new JSONObject();

        try {
            requestJSONObject.put("user_id", user_id);
            requestJSONObject.put("action", "assign_customer");

            // if only one customerId is available simply passed the customerId in reassigning request
            if (customerIds.size() == 1 || assignType.equals("Single")) {

                // customerIds must hold at least one id on this path: get(0) on an empty list
                // throws IndexOutOfBoundsException, which the JSONException handler below does not
                // catch.
                requestJSONObject.put("customer_id", customerIds.get(0));
                requestJSONObject.put("assign_condition", "1");
            }
            else {
                // Several ids go out as strings inside an object, for example ids 5 and 9 become
                // {"customers":["5","9"]} with assign_condition "2".
                JSONObject customerIdHashMap = new JSONObject();
                JSONArray customerIdsJSON = new JSONArray();

                for (Integer currentCustomerID : customerIds) {
                    customerIdsJSON.put(String.valueOf(currentCustomerID));
                }
                customerIdHashMap.put("customers", customerIdsJSON);
                requestJSONObject.put("customer_id", customerIdHashMap);
                requestJSONObject.put("assign_condition", "2");
            }

            Log.e("param", requestJSONObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.crm-backend.example/crm/resources/services/customer_api.php", requestJSONObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The HTTP call can succeed while the body reports failure, so success is
                        // judged by the response_code field being 200.
                        if (response.getInt("response_code") == 200) {
                            Toast.makeText(getApplicationContext(), getString(R.string.reassign_successful), Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent();

                            intent.putExtra("hide", "hideToolbar");

                            setResult(RESULT_OK, intent);
                            finish();

                        }
                        else {
                            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs on both the success and failure branches and after a JSON error in the
                    // response.
                    progress_bar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.GONE);
                }
            });
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
