/*
 * Shows a searchable, paged list of customers and hands the tapped one back to the calling
 * activity as a result. Each change to the search text resets paging, clears the list and fetches
 * page 1 for that text. Scrolling near the end appends a placeholder row, moves to the next page
 * and fetches it. Each reply first removes the trailing row and then appends the parsed customers.
 * mItemsLoading gates scroll loading: it is set false when a page request starts and back to true
 * when that request succeeds or fails.
 */
package com.evbezo.crm_android_app.views.activities;

import android.app.Activity;
import android.content.Intent;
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
import com.evbezo.crm_android_app.adapters.CreateTaskSelectCustomerRecyclerAdapter;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.Customer;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSearch extends AppCompatActivity {


    public SearchView searchView;

    public RecyclerView mSelectRecyclerView;

    public CreateTaskSelectCustomerRecyclerAdapter mCustomerRecyclerAdapter;
    /**
     * The list the adapter was built with. Click positions index into it, and it may end with one
     * "Progress Bar" placeholder row.
     */
    public List<Customer> mCustomerList;
    public LinearLayoutManager mLinearLayoutManager;
    public Customer selectedCustomer;
    public View progressBarLayout;
    /**
     * A 1-based page number, read when each request URL is built.
     */
    public int pageNumber = 1;

    public boolean doPagination = true;
    /**
     * While true, scrolling may request another page.
     */
    public boolean mItemsLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_search);

        searchView = findViewById(R.id.searchView);
        mSelectRecyclerView = findViewById(R.id.select_recyclerview);
        progressBarLayout = findViewById(R.id.layout_progress_gradient_root_layout);

        showCustomerList();
    }

    private void initCustomerRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mSelectRecyclerView.setLayoutManager(mLinearLayoutManager);
        mCustomerRecyclerAdapter = new CreateTaskSelectCustomerRecyclerAdapter(this, mCustomerList);
        mSelectRecyclerView.setAdapter(mCustomerRecyclerAdapter);
    }

    /**
     * The order matters: the list must exist before the adapter gets it, and the adapter before
     * the click listener is set on it. The first fetch then runs with empty search text.
     */
    public void showCustomerList() {
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search Customer");
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();

        initCustomerList();
        initCustomerRecyclerView();
        setCustomerRecyclerViewItemClickListener();
        setCustomerRecyclerViewScrollListener("");
        fetchCustomers("");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since the list
                // already follows every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // New text restarts at page 1 and reopens both gates before the list is cleared
                // and page 1 is fetched.
                pageNumber = 1;
                mItemsLoading = true;
                doPagination = true;
                setCustomerRecyclerViewScrollListener(newText);
                mCustomerRecyclerAdapter.clear();
                findViewById(R.id.layout_empty).setVisibility(View.GONE);
                fetchCustomers(newText);
                return true;
            }
        });
    }

    private void setCustomerRecyclerViewItemClickListener() {
        mCustomerRecyclerAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {


                // The position indexes mCustomerList directly. The result stores the customer id
                // as a string under the key "UserID".
                selectedCustomer = mCustomerList.get(position);

                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString("UserID", String.valueOf(selectedCustomer.getCustomerId()));
                intent.putExtras(data);

                // When this activity is embedded in a parent, the result is set on the parent
                // instead.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    getParent().setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    private void initCustomerList() {
        mCustomerList = new ArrayList<>();
        // Starting with a placeholder row gives the first reply a row to remove before it appends
        // customers.
        addProgressBarInCustomerList();
    }

    private void setCustomerRecyclerViewScrollListener(final String query_term) {
        // only the listener for the current query may load further pages
        mSelectRecyclerView.clearOnScrollListeners();
        mSelectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("scroll", "scrolled");
                // Only downward scrolling can load more.
                if (doPagination && dy > 0) {
                    final int visibleItemCount = mLinearLayoutManager.getChildCount();
                    Log.e("scroll", "scrolled" + visibleItemCount);

                    final int totalItemCount = mLinearLayoutManager.getItemCount();
                    Log.e("scroll", "scrolled" + totalItemCount);

                    final int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    Log.e("scroll", "scrolled" + firstVisibleItemPosition);
                    if (mItemsLoading) {
                        // Loads when the visible rows reach within two of the end. For example, 10
                        // visible rows from position 35 with 47 in total gives 10 + 35 = 45 and 47
                        // - 2 = 45, so it loads.
                        if ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 2)) {
                            // Closed before the request, so further scroll events during it cannot
                            // start another page.
                            mItemsLoading = false;
                            addProgressBarInCustomerList();
                            Log.e("scroll", "scrolled" + firstVisibleItemPosition);
                            mCustomerRecyclerAdapter.notifyItemInserted(mCustomerList.size() - 1);
                            // Incremented before fetchCustomers, which reads it for the URL.
                            // showErrorView steps it back when a page fails.
                            pageNumber = pageNumber + 1;
                            fetchCustomers(query_term);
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

    // placeholder row shown while the next page loads
    private void addProgressBarInCustomerList() {
        // The "Progress Bar" type string is the marker showErrorView checks to find this row.
        Customer customer = new Customer();
        customer.setType("Progress Bar");
        mCustomerList.add(customer);
    }

    /**
     * Only a generic toast is shown, not the error itself. If the last row is not a placeholder,
     * nothing is removed and pageNumber is left unchanged.
     */
    private void showErrorView(Exception error) {
        progressBarLayout.setVisibility(View.INVISIBLE);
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
        findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
    }

    /**
     * Sends a GET with the text, page, token and distributor id in the URL, and page_no also in a
     * JSON body. pageNumber is read now, so later changes do not affect this request.
     */
    private void fetchCustomers(String query_term) {
        try {
            JSONObject params = new JSONObject();
            params.put("page_no", pageNumber);

            String token = String.valueOf(Token.getToken(this));
            // Only the search text is URL-encoded, so "a b" becomes "a+b".
            String URL = " https://www.crm.example/crm/resources/services/tag_api.php?q=" + URLEncoder.encode(String.valueOf(query_term), "UTF-8") + "&page=" + pageNumber + "&token=" + token + "&dist_id=" + User.getCurrentUser(this).getDist_id();

            // The token is masked before logging.
            Log.i("case_url", URL.replace("&token=" + token, "&token=***"));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("case_url",response.toString());
                    // Scroll-triggered requests are checked against the current search text the
                    // same way.
                    if (!query_term.equals(searchView.getQuery().toString())) {
                        return; // an answer for an earlier search text
                    }
                    try {

                        int total_count = response.getInt("total_count");

                        // A zero count shows the empty view and leaves the list untouched.
                        if (total_count == 0) {
                            showEmptyView();
                        } else {
                            if (pageNumber >= 1) {
                                if (mCustomerList != null && mCustomerList.size() > 0) {
                                    // Drops the trailing row, normally the placeholder.
                                    // notifyItemRemoved uses the new size, which equals the old
                                    // last index.
                                    mCustomerList.remove(mCustomerList.size() - 1);
                                    mCustomerRecyclerAdapter.notifyItemRemoved(mCustomerList.size());
                                }
                            }

                            Object results = response.get("results");
                            // Only an array of results is parsed. A string results value adds no
                            // rows.
                            if (results instanceof JSONArray) {
                                JSONArray jsonArray = response.getJSONArray("results");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Customer customer = new Customer();
                                    customer.setCustomerId(jsonObject.getInt("id"));
                                    customer.setCustomerName(jsonObject.getString("text"));
                                    customer.setType("Customer");
                                    mCustomerList.add(customer);
                                }

                                // With 20 rows before and 10 new, the size is 30, so the range
                                // starts at 20 with a count of 10.
                                mCustomerRecyclerAdapter.notifyItemRangeInserted(mCustomerList.size() - jsonArray.length(), jsonArray.length());
                                mItemsLoading = true;
                            } else if (results instanceof String) {
                            }
                        }

                    } catch (JSONException ex) {
                        // A missing id, text or total_count lands here and is handled like a
                        // network failure.
                        showErrorView(ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showErrorView(error);
                }
            });
            // Queued on the shared Volley queue. Volley delivers both listeners on the main
            // thread, so they can touch views.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException ex) {
            showErrorView(ex);
        } catch (UnsupportedEncodingException ex) {
            showErrorView(ex);
        }
    }

}
