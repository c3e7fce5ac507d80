/*
 * Searches customers by typed text and returns the chosen customer's id to the calling activity.
 * Results arrive page by page from a Volley GET request. While a page is pending, a placeholder
 * Customer whose type is "Progress Bar" sits at the end of mCustomerList; it is removed when the
 * page arrives or fails. Each text change resets the paging fields, clears the adapter, replaces
 * the scroll listener and fetches page 1. After that, scrolling near the end asks for the next
 * page with the same text. pageNumber, mItemsLoading and mCustomerList are shared by the scroll
 * listener, the response handler and showErrorView.
 */
package com.evbezo.crm_android_app.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.EnteroIdSelectRecyclerAdapter;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.Customer;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnteroIdSearch extends AppCompatActivity {
    public View progressBarLayout;
    public SearchView searchView;
    public RecyclerView mSelectRecyclerView;
    public LinearLayoutManager mLinearLayoutManager;
    public EnteroIdSelectRecyclerAdapter mCustomerRecyclerAdapter;
    public List<Customer> mCustomerList;
    /**
     * Page counter starting at 1, sent both as the page URL parameter and as page_no in the body.
     * It is raised before each scroll-triggered fetch and lowered when that fetch fails.
     */
    public int pageNumber = 1;
    /**
     * Read by the scroll listener before it pages; within this class it is only ever set to true,
     * on each text change.
     */
    public boolean doPagination = true;
    /**
     * True while another page may be requested. It is cleared when a page request starts and set
     * again when an array of results arrives or the request fails.
     */
    public boolean mItemsLoading = true;
    public Customer selectedCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_search);

        searchView = findViewById(R.id.searchView);
        mSelectRecyclerView = findViewById(R.id.select_recyclerview);
        progressBarLayout = findViewById(R.id.layout_progress_gradient_root_layout);

        // Runs once. It sets up the list, the adapter and the listeners, then issues the first
        // fetch with empty text.
        showCustomerList();
    }

    private void initCustomerRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mSelectRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Later code edits mCustomerList and then notifies this adapter at matching positions, so
        // the rows follow that list's indices.
        mCustomerRecyclerAdapter = new EnteroIdSelectRecyclerAdapter(this, mCustomerList);
        mSelectRecyclerView.setAdapter(mCustomerRecyclerAdapter);
    }

    public void showCustomerList() {
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search Entero Id");
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();

        // The order matters: the list must exist before the adapter is built from it, and the
        // adapter before a click listener is attached to it.
        initCustomerList();
        initCustomerRecyclerView();
        setCustomerRecyclerViewItemClickListener();
        setCustomerRecyclerViewScrollListener("");
        // The first load uses empty text and page 1. The list already holds the one placeholder
        // row added by initCustomerList, and the response removes it.
        fetchCustomers("");

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results
                // already follow every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each text change starts a new search: paging goes back to page 1, and the
                // replaced listener makes later scrolls fetch with the new text.
                pageNumber = 1;
                mItemsLoading = true;
                doPagination = true;
                setCustomerRecyclerViewScrollListener(s);
                mCustomerRecyclerAdapter.clear();
                // Hides any empty-state view left over from an earlier text that had no matches.
                findViewById(R.id.layout_empty).setVisibility(View.GONE);
                fetchCustomers(s);
                return true;
            }

        };
        searchView.setOnQueryTextListener(queryTextListener);
    }

    private void setCustomerRecyclerViewItemClickListener() {
        mCustomerRecyclerAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // position indexes mCustomerList, the list the adapter was built with.
                selectedCustomer = mCustomerList.get(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("UserID", String.valueOf(selectedCustomer.getCustomerId()));
                intent.putExtras(bundle);

                // When this activity is hosted inside a parent, the result is set on the parent
                // instead. Either way, the id travels as a string under the key UserID.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    getParent().setResult(Activity.RESULT_OK, intent);
                }
                finish();//finishing activity
            }
        });
    }

    private void initCustomerList() {
        mCustomerList = new ArrayList<>();

        addProgressBarInCustomerList();
    }

    /**
     * The text is captured as final inside the listener, which is why a new listener is installed
     * for every text.
     */
    private void setCustomerRecyclerViewScrollListener(final String query_term) {
        // drop the listener of the previous query so pagination uses the current one
        mSelectRecyclerView.clearOnScrollListeners();
        mSelectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("scroll", "scrolled");
                // Paging fires only while scrolling down with no page pending. For example, with
                // 10 rows, 5 visible and the first visible at position 4: 5 + 4 = 9 >= 10 - 2, so
                // a placeholder is appended, pageNumber goes from 1 to 2 and page 2 is requested.
                if (doPagination) {
                    if (dy > 0) //check for scroll down
                    {
                        int visibleItemCount = mLinearLayoutManager.getChildCount();
                        Log.e("scroll", "scrolled" + visibleItemCount);
                        int totalItemCount = mLinearLayoutManager.getItemCount();
                        Log.e("scroll", "scrolled" + totalItemCount);
                        int pastVisiblesItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                        Log.e("scroll", "scrolled" + pastVisiblesItems);
                        if (mItemsLoading) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 2) {
                                // Cleared before the fetch so that further scroll events do not
                                // send requests for the same page while it is pending.
                                mItemsLoading = false;
                                addProgressBarInCustomerList();
                                Log.e("scroll", "scrolled" + pastVisiblesItems);
                                // The placeholder was just appended, so it sits at size - 1.
                                mCustomerRecyclerAdapter.notifyItemInserted(mCustomerList.size() - 1);
                                pageNumber++;
                                fetchCustomers(query_term);
                            }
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

    /**
     * A Customer whose type is "Progress Bar" marks a pending page. showErrorView finds it by that
     * type at the last position, and the response handler drops the last row.
     */
    private void addProgressBarInCustomerList() {
        Customer customer = new Customer();
        customer.setType("Progress Bar");
        mCustomerList.add(customer);
    }

    private void showErrorView(Exception exception) {
        progressBarLayout.setVisibility(View.INVISIBLE);
        // Only a trailing placeholder is removed, so rows that were already appended stay. For
        // example, if page 3 fails, pageNumber drops to 2 and the next trigger raises it back to
        // 3. Paging is re-enabled in every case.
        int last = mCustomerList.size() - 1;
        if (last >= 0 && "Progress Bar".equals(mCustomerList.get(last).getType())) {
            mCustomerList.remove(last);                 // the row of the page that failed
            mCustomerRecyclerAdapter.notifyItemRemoved(last);
            pageNumber--;                               // the next scroll asks for it again
        }
        mItemsLoading = true;
        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    private void showEmptyView() {
        View emptyView = findViewById(R.id.layout_empty);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a GET with page_no also placed in a JSON body. The text is URI-encoded into the URL,
     * and the token is replaced with *** before the URL is logged.
     */
    private void fetchCustomers(String search_query) {
        try {
            final JSONObject request = new JSONObject();
            request.put("page_no", pageNumber);
            String token = Token.getToken(this);
            String case_url = " https://crm.example/crm/resources/services/salesman_api.php?q=" + Uri.encode(search_query) + "&page=" + pageNumber + "&token=" + token + "&dist_id=" + User.getCurrentUser(this).getDist_id();
            Log.i("case_url", case_url.replace("&token=" + token, "&token=***"));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, case_url, request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.i("case_url", response.toString());
                            if (!search_query.equals(searchView.getQuery().toString())) {
                                return; // an answer for an earlier search text
                            }
                            try {
                                // A total_count of 0 only shows the empty view; the list is left
                                // untouched.
                                if (response.getInt("total_count") == 0) {
                                    showEmptyView();
                                } else {

                                    // Drops the last row, which is expected to be the placeholder
                                    // added before the request. The notify uses the new size,
                                    // which equals the removed row's old index.
                                    if (pageNumber >= 1) {
                                        if (mCustomerList != null && mCustomerList.size() > 0) {
                                            mCustomerList.remove(mCustomerList.size() - 1);
                                            mCustomerRecyclerAdapter.notifyItemRemoved(mCustomerList.size());
                                        }
                                    }
                                    Object results = response.get("results");
                                    if (results instanceof JSONArray) {
                                        JSONArray jsonArray = response.getJSONArray("results");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject userJSONObject = jsonArray.getJSONObject(i);
                                            Customer customer = new Customer();
                                            customer.setCustomerId(userJSONObject.getInt("id"));
                                            customer.setCustomerName(userJSONObject.getString("text"));
                                            customer.setType("Customer");
                                            mCustomerList.add(customer);
                                        }
                                        // The start index is where the new block began. For
                                        // example, 20 rows after adding 10 gives position 10 and
                                        // count 10.
                                        mCustomerRecyclerAdapter.notifyItemRangeInserted(mCustomerList.size() - jsonArray.length(), jsonArray.length());
                                        mItemsLoading = true;
                                    } else if (results instanceof String) {
                                    }
                                }
                            } catch (JSONException ex) {
                                // On a parse failure, the page's placeholder row goes and the page may be asked again.
                                showErrorView(ex);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showErrorView(error);
                        }
                    });

            // The request runs asynchronously, so the text may change before either listener runs;
            // the text check in onResponse handles that case.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

        } catch (JSONException ex) {
            // Reached only if putting page_no into the body fails, before any request is queued.
            showErrorView(ex);
        }
    }
}
