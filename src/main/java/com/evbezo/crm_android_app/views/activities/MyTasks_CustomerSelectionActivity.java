/*
 * Shows a searchable, paged list of customers loaded from the server, and passes the values
 * received in the launching intent on to the list adapter. onCreate builds the adapter over
 * customerArrayList, installs a scroll listener and loads page 1 for an empty search term. Each
 * change to the search text resets current_page and doPagination, swaps the scroll listener for
 * one bound to the new text, clears the adapter and loads page 1 again. Responses append to the
 * shared list. Scrolling to the end loads the next page until a page comes back empty.
 */
package com.evbezo.crm_android_app.views.activities;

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
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTasks_SelectCustomerRecyclerAdapter;
import com.evbezo.crm_android_app.model.Customer;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Urls;
import com.l4digital.fastscroll.FastScrollRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTasks_CustomerSelectionActivity extends AppCompatActivity {


    FastScrollRecyclerView myTask_CustomerSelectionRecyclerView;
    LinearLayoutManager myTask_CustomerSelectionLayoutManager;
    ArrayList<Customer> customerArrayList;
    MyTasks_SelectCustomerRecyclerAdapter myTasks_SelectCustomerRecyclerAdapter;
    SearchView customerSearchView;
    /**
     * Sent as the page parameter. The scroll listener increments it before each extra fetch, and a
     * new search text resets it to 1.
     */
    int current_page = 1;
    String userName;
    String timeString;
    String temp;
    int userDesignation;
    String flag ;
    String userID;
    String taskName;
    String display_time;
    ProgressBar progress_bar;
    String userProfilePicUrl;
    ImageView ivBack;
    RecyclerView.OnScrollListener customerScrollListener;


    /**
     * Set to 1 while more pages may exist. It becomes 0 when a page returns no results, which
     * stops the scroll listener from fetching again until a new search text resets it.
     */
    int doPagination = 1;
    /**
     * Filled by onScrolled from the layout manager: visible rows, total rows, and the position of
     * the first visible row.
     */
    int currentItems;
    int totalItems;
    int scrollOutItems;
    /**
     * Lets one touch scroll trigger at most one page fetch. It is cleared when a fetch starts and
     * set again by the next drag.
     */
    boolean isScrolling = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytasks_customer_selection_);
        progress_bar = findViewById(R.id.progress_bar);

        userName = getIntent().getStringExtra("USER_NAME");
        // The value is -1 when the launching intent carries no designation.
        userDesignation = getIntent().getIntExtra("USER_DESIGNATION", -1);
        userID = getIntent().getStringExtra("USER_ID");
        taskName = getIntent().getStringExtra("TASK_NAME");
        // Java string concatenation appends the text "null" when the extra is absent.
        userProfilePicUrl = Urls.profile_pic_base_url + getIntent().getStringExtra("USER_PROFILE_PIC");
        display_time = getIntent().getStringExtra("DISPLAY_TIME");
        timeString = getIntent().getStringExtra("TIME_STRING");
        temp =  getIntent().getStringExtra("TEMP");
        flag =  getIntent().getStringExtra("FLAG");

        myTask_CustomerSelectionRecyclerView = findViewById(R.id.store_recycler_view);
        customerArrayList = new ArrayList<>();
        myTask_CustomerSelectionLayoutManager = new LinearLayoutManager(this);
        myTask_CustomerSelectionRecyclerView.setLayoutManager(myTask_CustomerSelectionLayoutManager);
        // The adapter gets the same list instance that onResponse appends to, so new rows appear
        // once notifyDataSetChanged is called.
        myTasks_SelectCustomerRecyclerAdapter = new MyTasks_SelectCustomerRecyclerAdapter(customerArrayList, this, taskName, timeString, display_time, userName, userID, userDesignation, userProfilePicUrl, temp,flag);
        myTask_CustomerSelectionRecyclerView.setAdapter(myTasks_SelectCustomerRecyclerAdapter);
        // The listener is installed before the first fetch so that scrolling can load page 2 with
        // the same empty term.
        recyclerViewScrollListener("");
        myTasks_SelectCustomerRecyclerAdapter.clear();
        fetchCustomerData("");

        customerSearchView = findViewById(R.id.customerSearchView);
        customerSearchView.setIconifiedByDefault(false);
        customerSearchView.setQueryHint("Search Customer");
        customerSearchView.setFocusable(true);
        customerSearchView.requestFocusFromTouch();

        customerSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to SearchView's default handling, since results
                // already reload on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The counters must be reset before the new listener and fetch run. Otherwise a
                // new search would continue from the old page number, or stay blocked if the
                // previous search had run out of pages.
                current_page = 1;
                doPagination = 1;
                recyclerViewScrollListener(newText);
                myTasks_SelectCustomerRecyclerAdapter.clear();
                fetchCustomerData(newText);
                return true;
            }
        });


        ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
@Override
    public void onBackPressed() {
            super.onBackPressed();
}
    private void fetchCustomerData(final String query_term) {
        // Shown for each request and hidden again in both the success and error callbacks.
        progress_bar.setVisibility(View.VISIBLE);

        // The search text is percent-encoded by Uri.encode, and the page, token and distributor id
        // are appended as further query parameters.
        String URL_TO_FETCH_DATA = " https://www.crm-host.example/crm/resources/services/tag_api.php?q=" + Uri.encode(query_term) + "&page=" + current_page + "&token=" + Token.getToken(this) + "&dist_id=" + User.getCurrentUser(this).getDist_id();
        // the token is left out of the log
        Log.i("ashdbjska", URL_TO_FETCH_DATA.substring(0, URL_TO_FETCH_DATA.indexOf("&token=")) + " is the url");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                URL_TO_FETCH_DATA,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!query_term.equals(customerSearchView.getQuery().toString())) {
                            return; // an answer for an earlier search text
                        }
                        try {
                            Log.i("ashdbjska", response.toString() + "");
                            // Each entry needs "text" and "id". A missing key throws
                            // JSONException, and entries added before the failing one stay in the
                            // list.
                            JSONArray dataJsonArray = response.getJSONArray("results");

                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                                Customer customer = new Customer();
                                customer.setCustomerName(jsonObject.getString("text"));
                                customer.setCustomerId(jsonObject.getInt("id"));

                                customerArrayList.add(customer);
                            }
                            // An empty page means the end of this search's results, so further
                            // scroll-triggered fetches stop.
                            if (dataJsonArray.length() == 0) {
                                doPagination = 0;
                            }
                            myTasks_SelectCustomerRecyclerAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        progress_bar.setVisibility(View.GONE);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley leaves networkResponse null when no HTTP response arrived, for
                        // example on a timeout or with no connection, so the toast appears only
                        // when there is a status code.
                        NetworkResponse networkResponse = error.networkResponse;
                        Log.i("ashdbjska", error.toString() + " is the error");
                        if (networkResponse != null) {
                            Toast.makeText(getApplicationContext(), networkResponse.statusCode + "" + error, Toast.LENGTH_SHORT).show();
                        }
                        error.printStackTrace();
                        progress_bar.setVisibility(View.GONE);
                    }


                }

        );

        // Volley delivers both callbacks on the main thread, so they can touch views and the
        // shared list directly.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The listener captures query_term, so every later page it requests uses the search text that
     * was current when it was installed.
     */
    public void recyclerViewScrollListener(final String query_term) {
        // only the listener for the latest query may load further pages
        if (customerScrollListener != null) {
            myTask_CustomerSelectionRecyclerView.removeOnScrollListener(customerScrollListener);
        }
        customerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The AbsListView touch-scroll constant has the same value as RecyclerView's
                // dragging state, so this fires when the user starts dragging.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                currentItems = myTask_CustomerSelectionLayoutManager.getChildCount();
                totalItems = myTask_CustomerSelectionLayoutManager.getItemCount();
                scrollOutItems = myTask_CustomerSelectionLayoutManager.findFirstVisibleItemPosition();

                // Fetches when pages remain, the list is not moving up, the gate is open and the
                // last row is visible. For example, 10 visible rows starting at position 40 out of
                // 50 gives 10 + 40 = 50, so page 1 becomes page 2.
                if (doPagination == 1 && dy >= 0 && isScrolling && (currentItems + scrollOutItems == totalItems)) {
                    // The gate is closed before fetching so that later onScrolled calls in the
                    // same drag do not request the same page again.
                    isScrolling = false;
                    myTasks_SelectCustomerRecyclerAdapter.notifyDataSetChanged();
                    current_page++;
                    fetchCustomerData(query_term);
                }
            }

        };
        myTask_CustomerSelectionRecyclerView.addOnScrollListener(customerScrollListener);
    }
}
