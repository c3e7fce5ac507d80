/*
 * Lets the user pick a person from a searchable, paged list and returns the choice to the caller.
 * Pages come from the get_team_lead endpoint via GET with the current user id, page number and
 * search text, and results are appended to mUserList, which the adapter shares. A placeholder User
 * of type "Progress Bar" marks a loading row at the end: the scroll listener adds one before
 * requesting the next page, and the response removes it before appending. Typing resets the list
 * and paging, and tapping a row returns that user and finishes.
 */
package com.evbezo.crm_android_app.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.CreateTaskSelectUserRecyclerAdapter;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSelectionActivity extends AppCompatActivity {

    private static final String TAG = "UserSelectionActivity";
    private EditText searchEdittext;
    private CreateTaskSelectUserRecyclerAdapter mUserRecyclerAdapter;
    private List<User> mUserList;
    private RecyclerView mSelectRecyclerView;
    /**
     * Starts at 1, is incremented for each further page and is reset to 1 when the search text
     * changes.
     */
    private int pageNumber = 1;
    private boolean doPagination = true;
    /**
     * True means another page may be requested. It is cleared when a loading row is added, so
     * further scroll events don't start duplicate requests, and the response restores it only if
     * that page had results.
     */
    private boolean mItemsLoading = true;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The text the list currently reflects; fetchUsers snapshots it so that replies to older text
     * can be recognised.
     */
    private String searchQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_selection);

        // initViews must run before setListeners, and initUserList before initUserRecyclerView,
        // because the adapter is built around that list. The list starts with one loading row,
        // which the first fetch removes.
        initViews();
        setListeners();
        setupToolbar();
        initUserList();
        initUserRecyclerView();
        setUserRecyclerViewItemClickListener();
        setUserRecyclerViewScrollListener();

        fetchUsers();
    }

    private void setListeners() {
        setTextWatcher();
    }

    private void setTextWatcher() {
        searchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The size is read before clearing so the removal notice covers exactly the old
                // rows. A single loading row is then put at position 0 and the paging state reset,
                // so the new search starts from page 1.
                searchQuery = s.toString();
                int size = mUserList.size();
                mUserList.clear();
                mUserRecyclerAdapter.notifyItemRangeRemoved(0, size);
                addProgressBarInUserList();
                mUserRecyclerAdapter.notifyItemInserted(0);
                pageNumber = 1;
                doPagination = true;
                mItemsLoading = true;
                findViewById(R.id.layout_empty).setVisibility(View.GONE);
                fetchUsers();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews() {
        searchEdittext = findViewById(R.id.activity_user_selection_search_text);
        mSelectRecyclerView = findViewById(R.id.activity_user_selection_recyclerview);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_user_selection_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initUserList() {
        mUserList = new ArrayList<>();
        addProgressBarInUserList();
    }

    private void setUserRecyclerViewItemClickListener() {
        mUserRecyclerAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Sends the chosen user's id, name and profile picture back under these keys,
                // which the caller must read with the same strings.
                User user = mUserList.get(position);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("User Id", user.getUserId());
                resultIntent.putExtra("User name", user.getUserName());
                resultIntent.putExtra("User Profile Pic", user.getUserProfilePic());
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    private void setUserRecyclerViewScrollListener() {
        mSelectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy > 0 limits this to downward scrolls.
                if (doPagination && dy > 0) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (mItemsLoading) {
                        // Loads once the visible rows reach within two of the end. For example, 10
                        // visible rows starting at position 8 of 20 give 18 >= 18, so the next
                        // page is requested and a loading row appended.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount - 2) {
                            mItemsLoading = false;
                            addProgressBarInUserList();
                            mUserRecyclerAdapter.notifyItemInserted(mUserList.size() - 1);
                            pageNumber++;
                            fetchUsers();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void fetchUsers() {
        // Captured before the request so the listener can compare it with searchQuery when the
        // reply arrives.
        final String query = searchQuery;
        try {
            JSONObject jsonObject = new JSONObject();
            Logger.i(TAG,"https://www.crm-host.example/crm/resources/services/get_team_lead.php?user_id="+ User.getCurrentUser(this).getUserId()+"&page="+pageNumber+"&role="+User.getCurrentUser(this).getRole()+"&q="+searchQuery);
            Log.e("UserFetch","https://www.crm-host.example/crm/resources/services/get_team_lead.php?user_id="+ User.getCurrentUser(this).getUserId()+"&page="+pageNumber+"&role="+User.getCurrentUser(this).getRole()+"&q="+searchQuery);
            // The search text is URL-encoded as UTF-8; an encoding failure is caught by the outer
            // catch.
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.GET, "https://www.crm-host.example/crm/resources/services/get_team_lead.php?user_id="+ User.getCurrentUser(this).getUserId()+"&page="+pageNumber+"&q="+URLEncoder.encode(searchQuery, "UTF-8"), jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Logger.i(TAG,response.toString());
                                    Log.e("UserFetch",response.toString());
                                    // Returning here leaves the list untouched, because its
                                    // loading row belongs to the newer search's request.
                                    if (!query.equals(searchQuery)) {
                                        return; // an answer for an earlier search text
                                    }
                                    try {
                                        /*For removing progressbar*/
                                        int progressPosition = mUserList.size() - 1;
                                        // Relies on the last item being the loading row added
                                        // before this request by initUserList, the text watcher or
                                        // the scroll listener.
                                        mUserList.remove(progressPosition);
                                        mUserRecyclerAdapter.notifyItemRemoved(progressPosition);
                                        JSONArray data = response.getJSONArray("results");
                                        JSONObject userObject;
                                        for (int i = 0; i < data.length(); i++) {
                                            userObject = data.getJSONObject(i);
                                            User user=new User();
                                            // Each result's id and text fields become the user's
                                            // id and name, and the user is typed "Customer".
                                            user.setUserId(userObject.getString("id"));
                                            user.setUserName(userObject.getString("text"));
                                            user.setType("Customer");
                                            mUserList.add(user);
                                        }

                                        // The new rows start where the old list ended. For
                                        // example, 20 users plus the loading row become 20 after
                                        // removal and 25 after five results, so the notice covers
                                        // positions 20 to 24.
                                        mUserRecyclerAdapter.notifyItemRangeInserted(mUserList.size() - data.length(), data.length());
                                        // An empty page stops further scroll loading until the
                                        // search text changes.
                                        mItemsLoading = data.length() > 0;
                                        // The list can only be empty here when the current search
                                        // has produced no users in any page received so far.
                                        if (mUserList.isEmpty()) showEmptyView();
                                    } catch (JSONException e) {
                                        Logger.e(TAG, e.getMessage());
                                        showErrorView(e);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            showErrorView(error);
                        }
                    });

            /*add request to the request queue*/
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            showErrorView(e);
        }
    }

    private void showErrorView(Exception e) {

    }

    private void showEmptyView() {
        TextView textView = findViewById(R.id.layout_empty_message);
        textView.setText(getString(R.string.no_users));
        findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
    }

    /**
     * Only the type is set, so id and name stay at whatever User defaults to.
     */
    private void addProgressBarInUserList() {
        User user = new User();
        user.setType("Progress Bar");
        mUserList.add(user);
    }

    private void initUserRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mSelectRecyclerView.setLayoutManager(mLinearLayoutManager);
        mUserRecyclerAdapter = new CreateTaskSelectUserRecyclerAdapter(this, mUserList);
        mSelectRecyclerView.setAdapter(mUserRecyclerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
