/*
 * Builds a case from three choices (a customer, a typed case text and an assigned employee) and
 * posts it to the backend. One RecyclerView inside select_layout serves as both the customer
 * picker and the employee picker. The two pickers share pageNumber, mItemsLoading, doPagination,
 * latestSearchTerm and mLinearLayoutManager, so each picker resets that state when it opens and
 * again whenever its search text changes. Each list fills page by page through Volley requests: a
 * scroll listener appends a "Progress Bar" placeholder and asks for the next page, and the
 * response handler removes the placeholder and adds the results. Intent extras can preset the
 * employee, the customer or both. The add button checks the three choices before sending, and the
 * activity closes when the server answers with response code "200".
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.CreateTaskSelectCustomerRecyclerAdapter;
import com.evbezo.crm_android_app.adapters.CreateTaskSelectUserRecyclerAdapter;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.Customer;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCases_AddNewCaseActivity extends AppCompatActivity {

    private static String TAG = "MyCases_AddNewCaseActivity";

    private Toolbar toolbar;
    TextView tvEnterTask, tvTaskHeading;
    ImageView imgEditCust;
    EditText etTask;
    /**
     * Read from the "customerSelected" intent extra. While true, taps on the customer row do
     * nothing, so a customer handed in by the caller cannot be replaced through the picker.
     */
    boolean customerSelected = false;

    private List<User> mUserList;
    private List<Customer> mCustomerList;
    private CreateTaskSelectUserRecyclerAdapter mUserRecyclerAdapter;
    private CreateTaskSelectCustomerRecyclerAdapter mCustomerRecyclerAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView storeNameTextView, storeAddressTextView, assignedUserName, assignedUserDesignation;
    private RecyclerView mSelectRecyclerView;
    private ImageView assignedUserProfilePic;
    private View progressBarLayout;
    /**
     * Null until set by the customer picker or by the intent extras. The add button refuses to
     * send while it is null.
     */
    private Customer selectedCustomer;
    /**
     * Null until set by the employee picker or by the "User Id" extra. When it comes from the
     * intent, only the id and name are filled.
     */
    private User selectedUser;
    /**
     * The 1-based page requested by the next fetch, shared by both pickers. It is reset to 1 on
     * opening a picker or changing the search text, and the scroll listeners increment it just
     * before fetching.
     */
    private int pageNumber = 1;
    /**
     * Gates the scroll listeners. The user fetch sets it false after a non-empty page arrives,
     * which stops further user pages until the picker reopens or the text changes. The customer
     * fetch never clears it.
     */
    private boolean doPagination = true;
    /**
     * True means the scroll listener may start a new page request. The listener sets it false when
     * it starts one, and a non-empty response sets it true again, so only one page load runs at a
     * time.
     */
    private boolean mItemsLoading = true;
    private String latestSearchTerm;                    // the term of the latest list request
    SearchView searchView;
    TextView selectTextview;
    /**
     * Toggles the soft keyboard rather than only showing it, so a keyboard already on screen may
     * be hidden instead. A null InputMethodManager is skipped silently.
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cases__add_new_case);
        // Views must be bound first, because setupToolbar uses the toolbar field and
        // getDataFromIntent uses imgEditCust and the text views.
        initViews();
        setupToolbar();
        // Runs after setupToolbar so that the "assign case" title set for a preset employee
        // replaces the default "add new case" title rather than being overwritten by it.
        getDataFromIntent();
        setClickListeners();
    }

    private void getDataFromIntent() {
        // A "User Id" extra presets the employee. The title then becomes the assign_case string
        // followed by the name in brackets, and card3 is hidden.
        if(getIntent().getStringExtra("User Id")!= null){
            selectedUser = new User();
            selectedUser.setUserId(getIntent().getStringExtra("User Id"));
            selectedUser.setUserName(getIntent().getStringExtra("User name"));
            getSupportActionBar().setTitle(getString(R.string.assign_case)+" (" +selectedUser.getUserName()+")");
            findViewById(R.id.card3).setVisibility(View.GONE);
        }
        // The id defaults to 0 when the extra is absent. The customer is built only when both name
        // and address are non-null, so an id alone presets nothing.
        int customerId = getIntent().getIntExtra("id", 0);
        String customerName = getIntent().getStringExtra("name");
        String customerAddress = getIntent().getStringExtra("address");
        // Read independently of the name and address checks below. It can lock the customer row
        // even when no customer was built from the extras.
        customerSelected = getIntent().getBooleanExtra("customerSelected", false);
        if(customerName != null && customerAddress != null){
            selectedCustomer = new Customer(customerId, customerName, customerAddress);
            // Hides the edit icon once a customer comes from the caller. setCustomerDetail then
            // fills and shows the customer card.
            imgEditCust.setVisibility(View.GONE);
            setCustomerDetail();
        }



    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.add_new_case));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        imgEditCust = findViewById(R.id.imgEditCust);
        toolbar = findViewById(R.id.toolbar);
        tvEnterTask = findViewById(R.id.tvEnterTask);
        tvTaskHeading = findViewById(R.id.tvTaskHeading);
        etTask = findViewById(R.id.etTask);
        searchView = findViewById(R.id.searchView);
        storeNameTextView = findViewById(R.id.storeName);
        storeAddressTextView = findViewById(R.id.address);
        mSelectRecyclerView = findViewById(R.id.select_recyclerview);
        assignedUserProfilePic = findViewById(R.id.assignedUserImage);
        assignedUserName = findViewById(R.id.assignedUserName);
        assignedUserDesignation = findViewById(R.id.assignedUserDesignation);
        progressBarLayout = findViewById(R.id.layout_progress_gradient_root_layout);
    }

    private void setClickListeners() {
        setAddCustomerClickListener();
        setCaseClickListener();
        setAssignedUserClickListener();
        setAddCaseButtonClickListener();
    }

    private void setAddCaseButtonClickListener() {
        findViewById(R.id.add_case_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order: customer, then case text, then employee. Only
                // the first failure is toasted. The text is trimmed, so whitespace-only input
                // counts as empty.
                if (selectedCustomer == null) {
                    Toast.makeText(MyCases_AddNewCaseActivity.this, getString(R.string.please_select_customer), Toast.LENGTH_SHORT).show();
                } else if (etTask.getText().toString().trim().isEmpty()) {
                    Toast.makeText(MyCases_AddNewCaseActivity.this, getString(R.string.please_enter_case), Toast.LENGTH_SHORT).show();
                } else if (selectedUser == null) {
                    Toast.makeText(MyCases_AddNewCaseActivity.this, getString(R.string.please_select_employee), Toast.LENGTH_SHORT).show();
                } else {
                    sendCreateCaseRequest();
                }
            }
        });

    }

    private void sendCreateCaseRequest() {
        // The progress overlay stays visible until a response is parsed or showErrorView hides it.
        progressBarLayout.setVisibility(View.VISIBLE);
        try {
            JSONObject rootJsonObject = new JSONObject();
            // The "user" field carries the selected customer's id, "empid" the assigned employee
            // and "current_empid" the signed-in user.
            rootJsonObject.put("action", "add_case");
            rootJsonObject.put("current_empid", User.getCurrentUser(this).getUserId());
            rootJsonObject.put("user", selectedCustomer.getCustomerId());
            rootJsonObject.put("casename", etTask.getText().toString().trim());
            rootJsonObject.put("empid", selectedUser.getUserId());

            Logger.i(TAG, rootJsonObject.toString());
            Logger.i("jjjjj", rootJsonObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm-backend.example/crm/resources/services/case_main.php", rootJsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.i(TAG, response.toString());
                    Logger.i("jjjjj", response.toString());

                    try {
                        // The response code is read as a string and compared to the text "200". A
                        // missing key throws JSONException and leads to the error view.
                        if (response.getString("response_code").equals("200")) {
                            Toast.makeText(MyCases_AddNewCaseActivity.this, getString(R.string.case_created_successfully), Toast.LENGTH_SHORT).show();
                            // On success the activity closes. The overlay is still hidden below,
                            // whatever the code was.
                            finish();
                        } else {
                            Toast.makeText(MyCases_AddNewCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                        progressBarLayout.setVisibility(View.INVISIBLE);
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

            // Volley delivers both listeners on the main thread, which is why they can touch views
            // directly.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            showErrorView(e);
        }
    }

    private void setAssignedUserClickListener() {

        // Opens the employee picker. The paging state is reset first because the customer picker
        // may have left it at another page. The customer row is disabled while the picker is open
        // and re-enabled when an employee is tapped.
        findViewById(R.id.layout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageNumber = 1;
                mItemsLoading = true;
                doPagination = true;

                findViewById(R.id.layout1).setEnabled(false);
                findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
                searchView.setIconifiedByDefault(false);
                searchView.setQueryHint("Search User");
                searchView.setFocusable(true);
                searchView.requestFocusFromTouch();
                // The list must exist before the adapter is built on it, and the adapter must
                // exist before its click listener is set and clear() is called.
                initUserList();
                initUserRecyclerView();
                setUserRecyclerViewItemClickListener();
                setUserRecyclerViewScrollListener("");
                mUserRecyclerAdapter.clear();
                fetchUsers("");

                // The query listener is replaced each time this picker opens, replacing any
                // listener the customer picker installed. Submitting returns false, so only text
                // changes trigger fetches.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {

                        // Each text change restarts from page 1. The scroll listener is
                        // reinstalled so that later pages use the new text, for example "ab"
                        // instead of "a".
                        pageNumber = 1;
                        mItemsLoading = true;
                        doPagination = true;

                        setUserRecyclerViewScrollListener(newText);
                        mUserRecyclerAdapter.clear();
                        fetchUsers(newText);
                        return true;
                    }
                });
            }
        });
    }

    private void setCaseClickListener() {
        findViewById(R.id.layout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the hint label for the heading and the editable field, focuses it and
                // forces the keyboard open.
                tvEnterTask.setVisibility(View.GONE);
                tvTaskHeading.setVisibility(View.VISIBLE);
                etTask.setVisibility(View.VISIBLE);
                etTask.setCursorVisible(true);
                etTask.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
    }

    private void setAddCustomerClickListener() {
        findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the caller passed customerSelected, the whole branch is skipped and the tap
                // has no effect.
                if (!customerSelected) {
                    showKeyboard(MyCases_AddNewCaseActivity.this);
                    pageNumber = 1;
                    mItemsLoading = true;
                    doPagination = true;
                    findViewById(R.id.layout1).setEnabled(false);
                    findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
                    searchView.setIconifiedByDefault(false);
                    searchView.setQueryHint("Search Customer");
                    searchView.setFocusable(true);
                    searchView.requestFocusFromTouch();
                    // The same reset-and-fetch sequence as the employee picker, but built on the
                    // customer list and adapter.
                    initCustomerList();
                    initCustomerRecyclerView();
                    setCustomerRecyclerViewItemClickListener();
                    setCustomerRecyclerViewScrollListener("");
                    mCustomerRecyclerAdapter.clear();
                    fetchCustomers("");

                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {

                            pageNumber = 1;
                            mItemsLoading = true;
                            doPagination = true;

                            setCustomerRecyclerViewScrollListener(newText);
                            mCustomerRecyclerAdapter.clear();
                            fetchCustomers(newText);
                            return true;
                        }
                    });
                }

            }
        });
    }

    /**
     * A new list is made on each opening, with a single placeholder entry. The fetch handlers
     * remove the trailing entry only for pages after the first.
     */
    private void initUserList() {
        mUserList = new ArrayList<>();
        addProgressBarInUserList();
    }

    private void initCustomerList() {
        mCustomerList = new ArrayList<>();
        addProgressBarInCustomerList();
    }

    private void setUserRecyclerViewItemClickListener() {
        mUserRecyclerAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                findViewById(R.id.layout1).setEnabled(true);
                findViewById(R.id.select_layout).setVisibility(View.GONE);
                // The tapped position is looked up in mUserList. For the first page, the signed-in
                // user sits at index 0.
                selectedUser = mUserList.get(position);
                // The stored profile picture key is appended to a fixed base URL, and Picasso
                // loads the image asynchronously into the avatar view.
                String profilePicUrl = "https://s3.ap-south-1.amazonaws.com/crm-media-bucket/" + selectedUser.getUserProfilePic();
                Picasso.with(MyCases_AddNewCaseActivity.this).load(profilePicUrl).into(assignedUserProfilePic);
                assignedUserName.setText(selectedUser.getUserName());
                // The numeric designation code is turned into display text by
                // User.getDesignationString.
                assignedUserDesignation.setText(User.getDesignationString(selectedUser.getDesignation()));
                findViewById(R.id.assignedToLL).setVisibility(View.VISIBLE);
            }
        });
    }

    private void setCustomerRecyclerViewItemClickListener() {
        mCustomerRecyclerAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Only re-enables the customer row here, because setCustomerDetail hides the
                // picker itself.
                findViewById(R.id.layout1).setEnabled(true);
                selectedCustomer = mCustomerList.get(position);
                setCustomerDetail();
            }
        });
    }

    /**
     * Shared by the intent path and the picker tap. It requires selectedCustomer to be non-null
     * and shows only the name and address.
     */
    private void setCustomerDetail() {
        findViewById(R.id.select_layout).setVisibility(View.GONE);
        storeNameTextView.setText(selectedCustomer.getCustomerName());
        storeAddressTextView.setText(selectedCustomer.getCustomerAddress());
        findViewById(R.id.customer_layout).setVisibility(View.VISIBLE);
    }

    /**
     * query_term is captured, so every later page uses the text that was active when this listener
     * was installed.
     */
    private void setUserRecyclerViewScrollListener(final String query_term) {

        // only the listener for the current search term may load further pages
        mSelectRecyclerView.clearOnScrollListeners();
        mSelectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                if (doPagination) {
                    // Only downward scrolls (dy > 0) can trigger a load.
                    if (dy > 0) {
                        int visibleItemCount = mLinearLayoutManager.getChildCount();
                        int totalItemCount = mLinearLayoutManager.getItemCount();
                        int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                        // load the next page when scrolled close to the end of the list
                        if (mItemsLoading) {
                            // Example: with 5 rows visible, 20 items and the first visible at
                            // position 13, 13 + 5 = 18 >= 20 - 2, so the next page loads.
                            if ((pastVisibleItems + visibleItemCount) >= (totalItemCount - 2)) {
                                mItemsLoading = false;
                                // The placeholder goes to the end, and the insert notification
                                // uses its index, size - 1.
                                addProgressBarInUserList();
                                mUserRecyclerAdapter.notifyItemInserted(mUserList.size() - 1);
                                pageNumber++;
                                fetchUsers(query_term);
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * The same trigger rule as the employee listener, but it appends to the customer list and
     * calls fetchCustomers with the captured term.
     */
    private void setCustomerRecyclerViewScrollListener(final String query_term) {

        // only the listener for the current search term may load further pages
        mSelectRecyclerView.clearOnScrollListeners();
        mSelectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                if (doPagination) {
                    if (dy > 0) {
                        int visibleItemCount = mLinearLayoutManager.getChildCount();
                        int totalItemCount = mLinearLayoutManager.getItemCount();
                        int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                        // load the next page when scrolled close to the end of the list
                        if (mItemsLoading) {
                            // Example: with 4 visible rows, 10 items and the first visible at 4, 4
                            // + 4 = 8 >= 8, so page pageNumber + 1 is requested.
                            if ((pastVisibleItems + visibleItemCount) >= (totalItemCount - 2)) {
                                mItemsLoading = false;
                                addProgressBarInCustomerList();
                                mCustomerRecyclerAdapter.notifyItemInserted(mCustomerList.size() - 1);
                                pageNumber++;
                                fetchCustomers(query_term);
                            }
                        }

                    }
                }
            }
        });
    }

    private void fetchUsers(final String searchTerm) {
        // Recorded before sending, so the response handler can drop answers to any earlier text.
        latestSearchTerm = searchTerm;
        findViewById(R.id.layout_empty).setVisibility(View.GONE);
        findViewById(R.id.layout_error).setVisibility(View.GONE);
        try {
            JSONObject rootJsonObject = new JSONObject();
            // The page number goes both into this JSON body and into the query string of the GET
            // URL. Uri.encode turns "a b" into "a%20b".
            rootJsonObject.put("page_no", pageNumber);

            Logger.i(TAG, rootJsonObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    "https://www.crm-backend.example/crm/resources/services/display_all_customer.php?user_id=" + User.getCurrentUser(this).getUserId() + "&role=" + User.getCurrentUser(this).getRole() + "&page=" + pageNumber + "&q=" + Uri.encode(searchTerm),
                    rootJsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.i(TAG, response.toString());
                    if (!searchTerm.equals(latestSearchTerm)) {
                        return; // an answer for an earlier search text
                    }

                    try {
                        // A total_count of 0 shows the empty view and leaves the list and the
                        // paging flags unchanged.
                        if (response.getInt("total_count") == 0) {
                            showEmptyView();
                        } else {
                            // Removes the placeholder that the scroll listener appended. Example:
                            // with size 21 and the placeholder at index 20, removal leaves size
                            // 20, and position 20 is reported as removed.
                            if (pageNumber != 1) {
                                mUserList.remove(mUserList.size() - 1);
                                mUserRecyclerAdapter.notifyItemRemoved(mUserList.size());
                            }
                            JSONArray resultsJSONArray = response.getJSONArray("results");
                            for (int i = 0; i < resultsJSONArray.length(); i++) {
                                JSONObject userJSONObject = resultsJSONArray.getJSONObject(i);
                                User user = new User();

                                // The signed-in user's own entry is put at index 0 instead of
                                // being appended. Its designation is read with getInt, while other
                                // entries parse it from a string.
                                if (userJSONObject.getString("id").equals(User.getCurrentUser(MyCases_AddNewCaseActivity.this).getUserId())) {
                                    User myuser = new User();
                                    myuser.setUserName(userJSONObject.getString("text"));
                                    myuser.setUserId(userJSONObject.getString("id"));
                                    myuser.setUserProfilePic(userJSONObject.getString("profile_pic"));
                                    myuser.setDesignation(userJSONObject.getInt("designation"));
                                    myuser.setType("Customer");
                                    mUserList.add(0, myuser);
                                } else {
                                    user.setUserId(userJSONObject.getString("id"));
                                    user.setUserName(userJSONObject.getString("text"));
                                    user.setDesignation(Integer.parseInt(userJSONObject.getString("designation")));
                                    user.setUserProfilePic(userJSONObject.getString("profile_pic"));
                                    user.setType("Customer");
                                    mUserList.add(user);
                                }
                            }
                            mUserRecyclerAdapter.notifyDataSetChanged();     // the signed-in user is put first
                            // From here, scrolling loads no more user pages. mItemsLoading is
                            // reset so that a reinstalled listener can load again.
                            doPagination = false;
                            mItemsLoading = true;
                        }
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

            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            showErrorView(e);
        }

    }

    /**
     * The same flow as fetchUsers, but this request also carries the stored token and the current
     * user's dist_id.
     */
    private void fetchCustomers(final String searchTerm) {
        latestSearchTerm = searchTerm;
        findViewById(R.id.layout_empty).setVisibility(View.GONE);
        findViewById(R.id.layout_error).setVisibility(View.GONE);
        try {
            JSONObject rootJsonObject = new JSONObject();
            rootJsonObject.put("page_no", pageNumber);
            Logger.i(TAG, rootJsonObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, " https://www.crm-backend.example/crm/resources/services/tag_api.php?q=" + Uri.encode(searchTerm) + "&page=" + pageNumber + "&token=" + Token.getToken(this) + "&dist_id=" + User.getCurrentUser(this).getDist_id(),
                    rootJsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.i(TAG, response.toString());
                    // Responses whose term differs from the latest search text are ignored, so
                    // results from fast typing do not mix.
                    if (!searchTerm.equals(latestSearchTerm)) {
                        return; // an answer for an earlier search text
                    }

                    try {
                        if (response.getInt("total_count") == 0) {
                            showEmptyView();
                        } else {
                            if (pageNumber != 1) {
                                mCustomerList.remove(mCustomerList.size() - 1);
                                mCustomerRecyclerAdapter.notifyItemRemoved(mCustomerList.size());
                            }
                            JSONArray resultsJSONArray = response.getJSONArray("results");
                            for (int i = 0; i < resultsJSONArray.length(); i++) {
                                JSONObject customerJSONObject = resultsJSONArray.getJSONObject(i);
                                Customer customer = new Customer();
                                // The customer id is read as an int, and the name from "text". The
                                // address is not filled from this response.
                                customer.setCustomerId(customerJSONObject.getInt("id"));
                                customer.setCustomerName(customerJSONObject.getString("text"));
                                customer.setType("Customer");
                                mCustomerList.add(customer);
                            }
                            // Reports only the new rows. Example: with 20 rows before and 10
                            // results, size becomes 30 and rows 20 to 29 are reported as inserted.
                            mCustomerRecyclerAdapter.notifyItemRangeInserted(mCustomerList.size() - resultsJSONArray.length(), resultsJSONArray.length());
                            mItemsLoading = true;
                        }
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

            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            showErrorView(e);
        }
    }

    /**
     * Used both for body-building failures and for network or parse errors. It hides the progress
     * overlay and shows the error layout.
     */
    private void showErrorView(Exception e) {
        progressBarLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showErrorView, this does not touch the progress overlay.
     */
    private void showEmptyView() {
        findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
    }

    /**
     * The placeholder is a User whose only set field is the type "Progress Bar". It is appended at
     * the end of the list.
     */
    private void addProgressBarInUserList() {
        User progressBarUser = new User();
        progressBarUser.setType("Progress Bar");
        mUserList.add(progressBarUser);
    }

    /**
     * The customer counterpart: a Customer with only the type "Progress Bar" set, appended at the
     * end.
     */
    private void addProgressBarInCustomerList() {
        Customer progressBarCustomer = new Customer();
        progressBarCustomer.setType("Progress Bar");
        mCustomerList.add(progressBarCustomer);
    }

    private void initUserRecyclerView() {
        // A new layout manager is stored on each opening. The scroll listeners read this field, so
        // it always refers to the picker currently shown.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mSelectRecyclerView.setLayoutManager(mLinearLayoutManager);
        mUserRecyclerAdapter = new CreateTaskSelectUserRecyclerAdapter(MyCases_AddNewCaseActivity.this, mUserList);
        mSelectRecyclerView.setAdapter(mUserRecyclerAdapter);
    }

    private void initCustomerRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mSelectRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter is constructed with mCustomerList, the same list the fetch handlers and
        // click listener index into.
        mCustomerRecyclerAdapter = new CreateTaskSelectCustomerRecyclerAdapter(MyCases_AddNewCaseActivity.this, mCustomerList);
        mSelectRecyclerView.setAdapter(mCustomerRecyclerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow closes the activity without saving anything.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
