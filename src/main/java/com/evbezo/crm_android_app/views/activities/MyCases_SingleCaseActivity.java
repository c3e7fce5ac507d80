/*
 * Shows one case whose id arrives in the launching intent, together with a paged list of its
 * comments and the actions that change it. onCreate queues a display_single_case request and a
 * first display_remarks request, and Volley listeners fill mCase and mCommentList when the replies
 * arrive. The comment list, pageNumber, doPagination and mItemsLoading are shared between
 * fetchComments and the ScrollView listener, which asks for the next page. Closing, cancelling and
 * reassigning post to the case service and then refetch the case through reloadPage. Reassigning
 * first goes through UserSelectionActivity and a confirmation sheet.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTasks_RemarkRecyclerAdapter;
import com.evbezo.crm_android_app.model.Case;
import com.evbezo.crm_android_app.model.Customer;
import com.evbezo.crm_android_app.model.Remark;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Show the details of the case.
 */
public class MyCases_SingleCaseActivity extends AppCompatActivity {

    /**
     * Log tag for most messages here; getCaseInfo logs its request and response under "cases"
     * instead.
     */
    public static final String TAG = "MyCases_SingleCaseActivity";

    private ImageView imgInfo;
    private LinearLayout storeDetailsLayout;
    private Button btnComment, btnAction;
    /**
     * Holds the remarks, plus one trailing placeholder Remark of type "Progress Bar" while a page
     * is loading; fetchComments removes the last element on the assumption that it is that
     * placeholder.
     */
    private ArrayList<Remark> mCommentList;

    private RecyclerView mCommentsRecyclerView;
    private MyTasks_RemarkRecyclerAdapter mCommentsRecyclerAdapter;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Sent as page_no. It starts at 1 and only the scroll listener raises it, just before each
     * later fetch; page 1 is also the only page whose failure shows the empty view.
     */
    private int pageNumber = 1;
    /**
     * Cleared the first time the remark service answers with anything but "200", which stops the
     * scroll listener from paging; nothing sets it back.
     */
    private boolean doPagination = true;
    /**
     * Also gates the scroll listener: the listener clears it before starting a fetch, so no second
     * page is asked for until a response handler sets it again. It stays false after a Volley
     * error or a JSON error, and that halts paging.
     */
    private boolean mItemsLoading = false;              // true once a page of comments has come
    /**
     * Made visible while case details load; the success path and showErrorView hide it again.
     */
    private View progressBarLayout;

    private ScrollView scrollView;
    private TextView caseNameTextView, customerNameTextView, customerAddress,
            assignedToTextview, createdByTextview, cancelledByTextview, closedByTextview;

    private Case mCase;                                 //Stores information of a case.
    /**
     * Read from the intent in getDataFromArguments and sent with every request this screen makes.
     */
    private String caseId;

    /**
     * Passed to startActivityForResult for UserSelectionActivity; onActivityResult handles only
     * results carrying this code.
     */
    private static final int REQUEST_CODE_SELECT_USER = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cases__single_case);

        // Order matters: caseId and the view fields must be set before getCaseInfo uses them, and
        // the list must exist before the adapter is built from it. The adapter and layout manager
        // must also exist before the scroll listener and the comment responses touch them.
        getDataFromArguments();
        initViews();
        setListeners();
        setupToolbar();
        getCaseInfo();
        initCommentList();
        initCommentRecyclerView();
        setCommentRecyclerViewItemClickListener();
        setCommentRecyclerViewScrollListener();
        fetchComments();
    }

    /**
     * Enables the up arrow, whose click reaches onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /* GET THE INFO OF THE CASE*/

    private void getCaseInfo() {
        // Stays visible until either the success branch or showErrorView hides it.
        progressBarLayout.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("action", "display_single_case");
            jsonRequest.put("token", Token.getToken(this));
            jsonRequest.put("case_id", caseId);
            // Log the request without the token
            JSONObject loggedRequest = new JSONObject(jsonRequest.toString());
            loggedRequest.remove("token");
            Logger.i("cases", loggedRequest.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://www.crm-backend.example/crm/resources/services/case_main.php", jsonRequest, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i("cases", response.toString());
                            try {
                                // The code is compared as a string. If the key is missing,
                                // getString throws and the catch below shows the error view.
                                if (response.getString("response_code").equals("200")) {
                                    JSONObject data = response.getJSONObject("data");
                                    // A new Case is built on each call, so a reload replaces all
                                    // earlier case data. mCase stays null until the first reply
                                    // that succeeds.
                                    mCase = new Case();
                                    mCase.setCaseId(caseId);
                                    mCase.setCaseName(data.getString("case_name"));

                                    // getString throws when any of these keys is absent, so a
                                    // reply missing one field ends in the error view rather than
                                    // in a partly filled case.
                                    mCase.setCaseCreatedDate(data.getString("case_created_date"));
                                    mCase.setCaseAssignedDate(data.getString("case_assigned_date"));
                                    mCase.setCaseCancelledDate(data.getString("case_cancel_date"));
                                    mCase.setCaseClosedDate(data.getString("case_close_date"));

                                    User createdUser = new User();
                                    createdUser.setUserId(data.getString("creator_user_id"));
                                    createdUser.setUserName(data.getString("creator_user_name"));
                                    createdUser.setUserProfilePic(data.getString("creator_profile_pic"));
                                    mCase.setCreatedUser(createdUser);

                                    User assignedUser = new User();
                                    assignedUser.setUserId(data.getString("assigned_user_id"));
                                    assignedUser.setUserName(data.getString("assigned_user_name"));
                                    assignedUser.setUserProfilePic(data.getString("assigned_user_profile_pic"));
                                    mCase.setAssignedUser(assignedUser);

                                    // The cancelling user is built only when case_state is "0".
                                    // Otherwise it stays null, which keeps the cancelled-by line
                                    // hidden and decides which branch showBottomDialog takes.
                                    if (data.getString("case_state").equals("0")) {
                                        User cancellingUser = new User();
                                        cancellingUser.setUserId(data.getString("cancelling_user_id"));
                                        cancellingUser.setUserName(data.getString("cancelling_user_name"));
                                        cancellingUser.setUserProfilePic(data.getString("cancelling_user_profile_pic"));
                                        mCase.setCancellingUser(cancellingUser);
                                    }
                                    // The closing user is built only when status is "0". When
                                    // present, setupLayout hides the action button.
                                    if (data.getString("status").equals("0")) {
                                        User closingUser = new User();
                                        closingUser.setUserId(data.getString("closing_user_id"));
                                        closingUser.setUserName(data.getString("closing_user_name"));
                                        closingUser.setUserProfilePic(data.getString("closing_user_profile_pic"));
                                        mCase.setClosingUser(closingUser);
                                    }

                                    Customer customer = new Customer();
                                    customer.setCustomerName(data.getString("customer_name"));
                                    customer.setCustomerAddress(data.getString("customer_address"));
                                    mCase.setCustomer(customer);

                                    // Runs before the spinner is hidden, so the details are filled
                                    // in by the time the content shows.
                                    setupLayout();
                                } else {
                                    // Any code other than "200" shows the error view. The
                                    // setVisibility call below then hides the already hidden
                                    // spinner a second time, which does no harm.
                                    showErrorView(new Exception("400"));
                                    Log.d("cases", "400");
                                }
                                progressBarLayout.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                showErrorView(e);
                                Log.d("cases", "jsonException");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reached for network failures and HTTP error statuses; the error view
                            // replaces the spinner.
                            Logger.e(TAG, error.getMessage());
                            showErrorView(error);
                            Log.d("cases", "volleyError");
                        }
                    });
            // Volley delivers both listeners on the main thread, so they may touch views directly.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            // A failure while building the request also ends in the error view, and no request is
            // queued.
            Logger.e(TAG, e.getMessage());
            showErrorView(e);
            Log.d("cases", "jsonException");
        }
    }

    /* SETUP THE LAYOUT FROM THE INFORMATION OBTAINED */

    private void setupLayout() {
        // Expects mCase with a customer set; getCaseInfo calls this only after filling both.
        customerNameTextView.setText(mCase.getCustomer().getCustomerName());
        customerAddress.setText(mCase.getCustomer().getCustomerAddress());

        caseNameTextView.setText(mCase.getCaseName());

        // Sections are only switched on here, never off, so a section shown by an earlier load
        // stays visible after a reload. Only the created-by label is upper-cased.
        if (mCase.getCreatedUser() != null) {
            findViewById(R.id.layout_createdBy).setVisibility(View.VISIBLE);
            String taskAssignedBy = getString(R.string.created_by) + " " + mCase.getCreatedUser().getUserName();
            createdByTextview.setText(taskAssignedBy.toUpperCase());
        }
        if (mCase.getAssignedUser() != null) {
            findViewById(R.id.layout_assignedTo).setVisibility(View.VISIBLE);
            String taskAssignedTo = getString(R.string.assigned_to) + " " + mCase.getAssignedUser().getUserName();
            assignedToTextview.setText(taskAssignedTo);
        }
        if (mCase.getCancellingUser() != null) {
            findViewById(R.id.layout_cancelledBy).setVisibility(View.VISIBLE);
            String taskCancelledBy = getString(R.string.cancelled_by) + " " + mCase.getCancellingUser().getUserName();
            cancelledByTextview.setText(taskCancelledBy);
        }
        if (mCase.getClosingUser() != null) {
            findViewById(R.id.layout_closedBy).setVisibility(View.VISIBLE);
            String taskClosedBy = getString(R.string.closed_by) + " " + mCase.getClosingUser().getUserName();
            closedByTextview.setText(taskClosedBy);
            // Once a closing user exists, the action button is hidden, so the transfer, close and
            // cancel sheet can no longer be opened for this case.
            btnAction.setVisibility(View.GONE);
        }
    }

    /* SHOW THE ERROR VIEW */

    private void showErrorView(Exception e) {
        // Used by every failure path of getCaseInfo; it also hides the spinner so the two do not
        // show at once.
        findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    /* INITRECYCLERVIEW LIST */

    private void initCommentList() {
        // Starts with the placeholder so the first fetchComments reply has an item at the end to
        // remove.
        mCommentList = new ArrayList<>();
        addProgressBarInCommentList();
    }

    /* ADD SCROLL LISTENER FOR THE SCROLLVIEW AND DO PAGINATION PROCESS WHEN NECESSARY */

    private void setCommentRecyclerViewScrollListener() {
        // The list sits inside a ScrollView, so paging is keyed to the ScrollView's scroll
        // position rather than to RecyclerView scroll events.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Takes the last direct child of the ScrollView, which holds the scrolled content.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                // Example: a content bottom of 2400, a ScrollView height of 1800 and a scrollY of
                // 600 give 2400 − (1800 + 600) = 0, meaning the view is scrolled to the very end.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                // Only an exact 0 triggers paging, and only while the service has not yet reported
                // an end of pages.
                if (doPagination && diff == 0) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();

                    if (mItemsLoading) {
                        // Fetches when the visible range reaches within two items of the end.
                        // Example: first visible 0, 10 visible, 11 total gives 0 + 10 ≥ 9, so a
                        // fetch starts.
                        if (pastVisibleItems + visibleItemCount >= totalItemCount - 2) {
                            mItemsLoading = false;
                            // The placeholder is appended before the request so the reply's
                            // removal of the last item hits it. With 10 remarks it lands at index
                            // 10, and the notify call reports 11 − 1 = 10.
                            addProgressBarInCommentList();
                            mCommentsRecyclerAdapter.notifyItemInserted(mCommentList.size() - 1);
                            // Raised before fetchComments reads it, so the request asks for the
                            // next page.
                            pageNumber++;
                            fetchComments();
                        }
                    }
                }
            }
        });
    }

    /* FETCH THE COMMENTS ON THIS CASE AND SHOW ON PAGE */

    private void fetchComments() {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("action", "display_remarks");
            jsonRequest.put("page_no", pageNumber);
            jsonRequest.put("entity_id", caseId);
            // The same entity_id and entity_type pair is sent when adding a remark, so keep the
            // two requests in step.
            jsonRequest.put("entity_type", "2");
            Logger.i(TAG, jsonRequest.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://www.crm-backend.example/crm/resources/services/remark_api.php", jsonRequest, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i(TAG, response.toString());
                            try {
                                if (response.getString("response_code").equals("200")) {
                                    // Drops the trailing placeholder. After removal, size() equals
                                    // the index it had: 11 items with the placeholder at 10 leave
                                    // size 10, and index 10 is reported.
                                    mCommentList.remove(mCommentList.size() - 1);
                                    mCommentsRecyclerAdapter.notifyItemRemoved(mCommentList.size());

                                    JSONArray data = response.getJSONArray("data");

                                    // Each element becomes a Remark typed "Remark", as opposed to
                                    // the placeholder's "Progress Bar". Missing keys throw into
                                    // the catch below.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject remarkJsonObject = data.getJSONObject(i);
                                        Remark remark = new Remark();
                                        remark.setRemark(remarkJsonObject.getString("remark"));
                                        remark.setCreatedDate(remarkJsonObject.getString("created_date"));

                                        User commentedUser = new User();
                                        commentedUser.setUserId(remarkJsonObject.getString("user_id"));
                                        commentedUser.setUserName(remarkJsonObject.getString("user_name"));
                                        commentedUser.setUserProfilePic(remarkJsonObject.getString("user_profile_pic"));

                                        remark.setCreatedUser(commentedUser);
                                        remark.setType("Remark");
                                        mCommentList.add(remark);
                                    }
                                    // Reports the appended block. Example: 5 items before and 10
                                    // new ones give size 15, so the range starts at 15 − 10 = 5
                                    // with a count of 10.
                                    mCommentsRecyclerAdapter.notifyItemRangeInserted(mCommentList.size() - data.length(), data.length());
                                    // Position 0 is drawn at the bottom because the layout is
                                    // reversed.
                                    mLinearLayoutManager.scrollToPosition(0);
                                } else {
                                    // Any non-"200" reply is treated as the end of pages: paging
                                    // stops and the placeholder is removed.
                                    doPagination = false;
                                    mCommentList.remove(mCommentList.size() - 1);
                                    mCommentsRecyclerAdapter.notifyItemRemoved(mCommentList.size());
                                    // Only a first page that fails shows the empty-comments view;
                                    // later pages just stop.
                                    if (pageNumber == 1)
                                        showEmptyViewComments();
                                }
                                mItemsLoading = true;
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                // On a parse error mItemsLoading is left false, so scrolling will
                                // not ask for more pages.
                                showErrorViewComments(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            showErrorViewComments(error);
                        }
                    });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            showErrorViewComments(e);
        }
    }

    /* SHOW THE ERROR VIEW FOR COMMENTS */

    private void showErrorViewComments(Exception e) {
        findViewById(R.id.layout_error_comments).setVisibility(View.VISIBLE);
    }

    /* SHOW THE EMPTY COMMENT VIEW */

    private void showEmptyViewComments() {
        // Shows the empty layout and fills its shared message view with the no-comments text.
        findViewById(R.id.layout_empty_comments).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.layout_empty_message)).setText(getString(R.string.no_comments));
    }

    /* ADD THE PROGRESS BAR FOR THE COMMENTS */

    private void addProgressBarInCommentList() {
        // Only the type is set; the placeholder carries no text, date or user.
        Remark remark = new Remark();
        remark.setType("Progress Bar");
        mCommentList.add(remark);
    }

    /* INITRECYCLERVIEW THE RECYCLERVIEW AMD SETUP ASSOCIATED ADAPTERS */

    private void initCommentRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mCommentsRecyclerView.setLayoutManager(mLinearLayoutManager);
        // mCommentList is handed to the adapter, and later code changes that list in place and
        // then calls the adapter's notify methods.
        mCommentsRecyclerAdapter = new MyTasks_RemarkRecyclerAdapter(this, mCommentList);
        mCommentsRecyclerView.setAdapter(mCommentsRecyclerAdapter);
        // Reversed layout draws position 0 at the bottom and the last item, such as the trailing
        // placeholder, at the top.
        mLinearLayoutManager.setReverseLayout(true);
    }

    /**
     * Wires the info toggle, the comment button and the action button; initViews must have run
     * first.
     */
    private void setListeners() {
        setImageInfoClickListener();
        setCommentButtonClickListener();
        setActionButtonClickListener();
    }

    private void setActionButtonClickListener() {
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
    }

    private void showBottomDialog() {
        // mCase is null until a case load succeeds, including after a failed load, so until then
        // the action button does nothing.
        if (mCase == null) {
            return;                                     // the case has not loaded
        }
        final BottomSheetDialog actionDialog = new BottomSheetDialog(this);
        actionDialog.setContentView(R.layout.bottom_sheet_case_actions);
        actionDialog.show();
        // A cancelled case gets only the transfer row wired; the close and cancel rows are not
        // made visible in this branch.
        if (mCase.getCancellingUser() != null) {
            actionDialog.findViewById(R.id.transferLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                    Intent usersActivity = new Intent(MyCases_SingleCaseActivity.this, UserSelectionActivity.class);
                    startActivityForResult(usersActivity, REQUEST_CODE_SELECT_USER);
                }
            });
        } else if (mCase.getCreatedUser() != null || mCase.getAssignedUser() != null || mCase.getClosingUser() != null) {
            actionDialog.findViewById(R.id.transferLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                    Intent usersActivity = new Intent(MyCases_SingleCaseActivity.this, UserSelectionActivity.class);
                    startActivityForResult(usersActivity, REQUEST_CODE_SELECT_USER);
                }
            });

            // The close row is shown and wired only here. Choosing it replaces the action sheet
            // with a confirmation sheet.
            actionDialog.findViewById(R.id.closedLL).setVisibility(View.VISIBLE);
            actionDialog.findViewById(R.id.closedLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionDialog.dismiss();
                    final BottomSheetDialog closeTaskDialog = new BottomSheetDialog(MyCases_SingleCaseActivity.this);
                    closeTaskDialog.setContentView(R.layout.bottom_sheet_close_case);
                    closeTaskDialog.show();
                    closeTaskDialog.findViewById(R.id.btYes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is queued before the sheet closes; the result arrives
                            // later as a toast and a reload.
                            sendCloseCaseRequest();
                            closeTaskDialog.dismiss();
                        }
                    });

                    closeTaskDialog.findViewById(R.id.btnNotNow).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeTaskDialog.dismiss();
                        }
                    });
                }
            });

            // The cancel row follows the same pattern as close: dismiss the menu, then confirm in
            // a second sheet.
            actionDialog.findViewById(R.id.cancelledLL).setVisibility(View.VISIBLE);
            actionDialog.findViewById(R.id.cancelledLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionDialog.dismiss();
                    final BottomSheetDialog cancelTaskDialog = new BottomSheetDialog(MyCases_SingleCaseActivity.this);
                    cancelTaskDialog.setContentView(R.layout.bottom_sheet_cancel_case);
                    cancelTaskDialog.show();
                    cancelTaskDialog.findViewById(R.id.btYes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCancelCaseRequest();
                            cancelTaskDialog.dismiss();
                        }
                    });

                    cancelTaskDialog.findViewById(R.id.btnNotNow).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelTaskDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /* REQUEST FROM API TO CANCEL A PARTICULAR CASE */

    private void sendCancelCaseRequest() {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("action", "cancel_case");
            // The current user is sent as the one cancelling the case.
            jsonRequest.put("cancelled_user_id", User.getCurrentUser(this).getUserId());
            jsonRequest.put("case_id", caseId);
            Logger.i(TAG, jsonRequest.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://www.crm-backend.example/crm/resources/services/case_main.php", jsonRequest, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i(TAG, response.toString());
                            try {
                                if (response.getString("response_code").equals("200")) {
                                    Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.case_cancelled_successfully), Toast.LENGTH_SHORT).show();
                                    // After queuing the reload, the screen finishes right away.
                                    reloadPage();
                                    finish();
                                } else
                                    Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /* SEND THE REQUEST TO API TO RE-ASSIGN THE CASE FROM WITHIN THIS ACTIVITY */

    private void sendReassignCaseRequest(String assignedUserId) {
        // assignedUserId comes from the UserSelectionActivity result, through the confirmation
        // sheet.
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("action", "reassign_case");
            jsonRequest.put("case_id", caseId);
            jsonRequest.put("assigned_user_id", assignedUserId);
            Logger.i(TAG, jsonRequest.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://www.crm-backend.example/crm/resources/services/case_main.php", jsonRequest, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i(TAG, response.toString());
                            try {
                                if (response.getString("response_code").equals("200")) {
                                    Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.case_transferred_successfully), Toast.LENGTH_SHORT).show();
                                    // The reload refetches the case so the assigned-to line
                                    // reflects the new user.
                                    reloadPage();
                                } else
                                    Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /* SEND THE REQUEST TO API TO CLOSE THIS CASE */

    private void sendCloseCaseRequest() {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("action", "close_case");
            // The current user is sent as the closer. After success, the reload brings back a
            // closing user, and setupLayout then hides the action button.
            jsonRequest.put("closing_user_id", User.getCurrentUser(this).getUserId());
            jsonRequest.put("case_id", caseId);
            Logger.i(TAG, jsonRequest.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://www.crm-backend.example/crm/resources/services/case_main.php", jsonRequest, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i(TAG, response.toString());
                            try {
                                if (response.getString("response_code").equals("200")) {
                                    Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.case_closed_successfully), Toast.LENGTH_SHORT).show();
                                    reloadPage();
                                } else
                                    Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /* RELOAD THE CASE INFORMATION */

    private void reloadPage() {
        // Only case details are refetched; the comment list and its paging state are left as they
        // are.
        getCaseInfo();
    }

    private void setCommentButtonClickListener() {
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSendCommentDialog();
            }
        });
    }

    /* THE DIALOG TO OPEN A SEND COMMENT OPTION */

    private void openSendCommentDialog() {
        final BottomSheetDialog commentDialog = new BottomSheetDialog(this);
        commentDialog.setContentView(R.layout.bottom_sheet_case_comment);
        commentDialog.show();

        // Resizes the sheet's window when the keyboard opens so the input stays in view.
        commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        commentDialog.findViewById(R.id.dialog_comment_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed, so a comment of only spaces counts as empty.
                // The sheet then stays open with a toast.
                String comment = ((EditText) commentDialog.findViewById(R.id.dialog_comment_edittext)).getText().toString().trim();
                if (comment.isEmpty()) {
                    Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                } else {
                    commentDialog.dismiss();
                    sendAddCommentRequest(comment);
                }
            }
        });
    }

    /* SEND THE REQUEST TO API TO ADD A COMMENT ON THIS CASE */

    private void sendAddCommentRequest(final String comment) {
        // comment is final so the response listener can put the same text into the local Remark.
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("action", "add_remarks");
            jsonRequest.put("user_id", User.getCurrentUser(this).getUserId());
            jsonRequest.put("entity_id", caseId);
            jsonRequest.put("entity_type", "2");
            jsonRequest.put("remark", comment);
            Logger.i(TAG, jsonRequest.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://www.crm-backend.example/crm/resources/services/remark_api.php", jsonRequest, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i(TAG, response.toString());
                            try {
                                if (response.getString("response_code").equals("200")) {
                                    // Hides the empty-comments view, since at least one comment
                                    // now exists.
                                    findViewById(R.id.layout_empty_comments).setVisibility(View.GONE);
                                    Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.comment_added_successfully), Toast.LENGTH_SHORT).show();

                                    Remark remark = new Remark();
                                    remark.setRemark(comment);
                                    // The date is the device's current time, not a value returned
                                    // by the service.
                                    remark.setCreatedDate(CommonMethods.getCurrentDateTimeString());

                                    User commentedUser = new User();
                                    // The author fields are copied from the current user, not from
                                    // the service reply.
                                    commentedUser.setUserId(User.getCurrentUser(MyCases_SingleCaseActivity.this).getUserId());
                                    commentedUser.setUserName(User.getCurrentUser(MyCases_SingleCaseActivity.this).getUserName());
                                    commentedUser.setUserProfilePic(User.getCurrentUser(MyCases_SingleCaseActivity.this).getUserProfilePic());
                                    remark.setCreatedUser(commentedUser);

                                    remark.setType("Remark");
                                    // Index 0 is drawn at the bottom of the reversed list; any
                                    // trailing placeholder stays last, so the later removal of the
                                    // last item still finds it.
                                    mCommentList.add(0, remark);
                                    mCommentsRecyclerAdapter.notifyItemInserted(0);
                                    mLinearLayoutManager.scrollToPosition(0);
                                } else
                                    Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            Toast.makeText(MyCases_SingleCaseActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /* ONCLICK LISTENER FOR THE INFOIMAGE BUTTON TO SHOW ADDITION LOCATION DETAILS */

    private void setImageInfoClickListener() {
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the details layout between visible and gone.
                if (storeDetailsLayout.getVisibility() == View.VISIBLE) {
                    storeDetailsLayout.setVisibility(View.GONE);
                } else {
                    storeDetailsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /* INITIALISE THE VIEWS */

    private void initViews() {
        // Every other setup method reads these fields, so this must run right after
        // setContentView.
        imgInfo = findViewById(R.id.imgInfo);
        storeDetailsLayout = findViewById(R.id.storeDetails);
        btnComment = findViewById(R.id.btnComment);
        btnAction = findViewById(R.id.btnAction);
        mCommentsRecyclerView = findViewById(R.id.commentsRV);
        scrollView = findViewById(R.id.activity_single_case_scrollview);
        customerNameTextView = findViewById(R.id.customerName);
        caseNameTextView = findViewById(R.id.caseName);
        customerAddress = findViewById(R.id.tvLocation);
        createdByTextview = findViewById(R.id.createdBy);
        assignedToTextview = findViewById(R.id.assignedTo);
        cancelledByTextview = findViewById(R.id.cancelledBy);
        closedByTextview = findViewById(R.id.closedBy);
        progressBarLayout = findViewById(R.id.layout_progress_gradient_root_layout);
    }

    private void setCommentRecyclerViewItemClickListener() {

    }

    /* GET THE CASE_ID FROM THE ANOTHER ACTIVITY */

    private void getDataFromArguments() {
        // The id is read from the extra keyed by Case.CASE_ID; it is null when the launcher did
        // not supply it.
        caseId = getIntent().getStringExtra(Case.CASE_ID);
    }

    /* TASK TO DO WHEN RESULT IS RECIEVED FROM THE USER SELECTION ACTIVITY */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and cancelled selections, go to the superclass.
        if (requestCode == REQUEST_CODE_SELECT_USER && resultCode == RESULT_OK) {
            final User assignedUser = new User();
            // The chosen user is read from these exact extra keys.
            assignedUser.setUserId(data.getStringExtra("User Id"));
            assignedUser.setUserName(data.getStringExtra("User name"));
            assignedUser.setUserProfilePic(data.getStringExtra("User Profile Pic"));
            openReassignConfimationDialog(assignedUser);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /* OPEN THE DIALOG TO RE-ASSIGN THE CASE */

    private void openReassignConfimationDialog(final User assignedUser) {
        final BottomSheetDialog reassignCaseDialog = new BottomSheetDialog(this);
        reassignCaseDialog.setContentView(R.layout.bottom_sheet_reassign_case);
        ((TextView) reassignCaseDialog.findViewById(R.id.tvReAssignCustomerMessage)).append(assignedUser.getUserName() + " ?");
        reassignCaseDialog.show();

        reassignCaseDialog.findViewById(R.id.btYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user id goes to the service; the name is used just for the prompt.
                sendReassignCaseRequest(assignedUser.getUserId());
                reassignCaseDialog.dismiss();
            }
        });

        reassignCaseDialog.findViewById(R.id.btnNotNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reassignCaseDialog.dismiss();
            }
        });
    }

    /* DETERMINE TO DO AFTER AN ITEM IS CLICKED IN THE ACTIONBAR */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes up to the parent activity declared for this screen and reports the item as
                // handled.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
