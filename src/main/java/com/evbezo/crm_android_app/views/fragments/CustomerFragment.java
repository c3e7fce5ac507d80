/*
 * Shows the current user's customers in a paged list that asks the server for the next page
 * whenever the nested scroll view reaches its very bottom, and lets users select customers for
 * re-assignment and rate them. loadCustomerData posts the page number and an optional customer id
 * search, appends the parsed page to customerArrayList and rebuilds the adapter. The fields
 * pageNo, doPagination and mContentsLoading carry the paging state between calls. The adapter
 * shares reassignCustomerArrayList, the count label and the re-assign button with this fragment,
 * and reports ratings back through onRatingClicked. Results from the search screen (request 2) and
 * the user selection screen (request 2001) reset paging and reload from page one.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyCust_CustomersRecyclerAdapter;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.model.customer.CustomerDataModel;
import com.evbezo.crm_android_app.model.customer.CustomerRespModel;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.views.activities.CustomerSearch;
import com.evbezo.crm_android_app.views.activities.MyTask_UserSelectionActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFragment extends Fragment implements MyCust_CustomersRecyclerAdapter.IRatingClicked {

    View fragmentRootView;
    Context context;

    //creating iteration for vertical scrolling
    private boolean doPagination = true;
    /**
     * Next page to request. It starts at 1, goes up by one after each successful page that has
     * data, and is set back to 1 before any reload from scratch.
     */
    int pageNo = 1;
    boolean isDataAvailable = true;
    /**
     * True while another page may be requested. The scroll listener clears it before it requests a
     * page and the response handlers set it again, so one scroll to the end triggers at most one
     * request.
     */
    private boolean mContentsLoading = true;
    private String shownCustomerIdSearch = "";          // the search of the list shown; its next pages keep it
    /**
     * Kept so that onDestroyView can unregister the exact listener that was added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    //Recycler view
    RecyclerView customers_recycler_view;
    LinearLayoutManager linearLayoutManager;
    ArrayList<CustomerDataModel> customerArrayList;
    MyCust_CustomersRecyclerAdapter customers_recycler_adapter;
    ProgressBar progress_bar;
    TextView editText;

    //Bottom Sheet
    ArrayList<CustomerDataModel> reassignCustomerArrayList;
    /**
     * Selection-mode flag. It is set to false in initViews, toggled by setSelectionData, and
     * passed to every adapter that is built.
     */
    boolean isCheckboxVisible;
    Button btnReAssign;
    TextView tv_heading;
    ImageView iv_back_icon;
    LinearLayout layout;

    Toolbar toolbar;
    TextView tvCountSelected;
    NestedScrollView nested;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentRootView = inflater.inflate(R.layout.fragment_customer, container, false);
        // initViews must run first: it creates reassignCustomerArrayList and finds tvCountSelected
        // and btnReAssign, and the adapter built two lines below receives all three.
        initViews();
        initCustomerList();
        setCustomersRecyclerView(isCheckboxVisible);
        // nested has to be found before the scroll listener is registered, because that listener
        // reads it on every scroll.
        nested = fragmentRootView.findViewById(R.id.nested);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        customers_recycler_view.setLayoutManager(linearLayoutManager);
        // The first request uses an empty customer id search and pageNo 1.
        loadCustomerData("OnCreate", "");
        setCustomerRecyclerViewScrollListener("OnCreate", "");

        // Only role 2 gets the toolbar icon that toggles selection mode for re-assigning; every
        // other role has it hidden.
        if (User.getCurrentUser(getActivity()).getRole() == 2)
            toolbar.findViewById(R.id.iv_2).setVisibility(View.VISIBLE);
        else
            toolbar.findViewById(R.id.iv_2).setVisibility(View.GONE);
        return fragmentRootView;

    }

    private void setCustomerRecyclerViewScrollListener(String msg, String idSearch) {
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child of the NestedScrollView holds the content, and diff is how far
                // its bottom lies below the visible bottom. With a child bottom of 2000, a height
                // of 800 and scrollY 1200, diff is 0 and the next page is requested; any scroll
                // short of that leaves diff positive.
                View view = nested.getChildAt(nested.getChildCount() - 1);
                int diff = (view.getBottom() - (nested.getHeight() + nested.getScrollY()));
                // Both gates are needed: mContentsLoading blocks a second request while one is
                // pending, and doPagination blocks requests after a non-200 reply or a network
                // error until something resets it.
                if (diff == 0 && mContentsLoading && doPagination) {
                    // Scroll end detect, and call loadMore method from here
                    mContentsLoading = false;
                    // This passes the stored search rather than the idSearch argument, so pages
                    // loaded by scrolling keep the filter of the list on screen; msg only feeds
                    // the log lines.
                    loadCustomerData(msg, shownCustomerIdSearch);
                }
            }
        };
        nested.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in setCustomerRecyclerViewScrollListener, which runs on
        // each onCreateView; the field holds the listener added last.
        nested.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDestroyView();
    }

    public void initViews() {
        editText = fragmentRootView.findViewById(R.id.editText);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomerSearch.class);
                // Request code 2 is matched in onActivityResult, where the returned UserID becomes
                // the customer id search.
                startActivityForResult(intent, 2);
            }
        });
        progress_bar = fragmentRootView.findViewById(R.id.progress_bar);
        reassignCustomerArrayList = new ArrayList<>();
        btnReAssign = fragmentRootView.findViewById(R.id.btnRe);
        tv_heading = fragmentRootView.findViewById(R.id.tv_heading);
        iv_back_icon = fragmentRootView.findViewById(R.id.iv_back_icon);
        isCheckboxVisible = false;
        layout = fragmentRootView.findViewById(R.id.LL0);

        customers_recycler_view = fragmentRootView.findViewById(R.id.customers_recycler_view);
        customers_recycler_view.setNestedScrollingEnabled(false);
        toolbar = fragmentRootView.findViewById(R.id.toolbar);
        //Customer Bottom sheet
        context = getActivity();
        final BottomSheetDialog bottomSheetDialog_customer = new BottomSheetDialog(context);
        bottomSheetDialog_customer.setContentView(R.layout.bottom_sheet_customer_sort);
        toolbar.findViewById(R.id.LL0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog_customer.show();
            }
        });
        // Each of the three sort options only logs and dismisses the sheet.
        bottomSheetDialog_customer.findViewById(R.id.btnAssignedToMe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BTM", "onClick: ");
                bottomSheetDialog_customer.dismiss();
            }
        });
        bottomSheetDialog_customer.findViewById(R.id.btnAssignedToOthers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BTM", "onClick: ");
                bottomSheetDialog_customer.dismiss();
            }
        });
        bottomSheetDialog_customer.findViewById(R.id.btnNotAssigned).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("BTM", "onClick: ");
                bottomSheetDialog_customer.dismiss();
            }
        });

        // This is the icon shown only for role 2; each tap flips selection mode.
        toolbar.findViewById(R.id.iv_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectionData();
            }
        });
        tvCountSelected = fragmentRootView.findViewById(R.id.countSelected);

        /*Re-Assign*/
        final BottomSheetDialog bottomSheetDialog_confirm_reAssign = new BottomSheetDialog(context);
        bottomSheetDialog_confirm_reAssign.setContentView(R.layout.bottom_sheet_customer_reassign_multiple_customers_alert);
        btnReAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("YYY", "reassignCustomerArrayList: " + reassignCustomerArrayList.size());
                // With nothing selected, a toast is shown. Otherwise the confirmation sheet shows
                // the selection count, for example "re-assigning 3 customers", before anything is
                // sent.
                if (reassignCustomerArrayList.size() > 0) {
                    TextView tvReAssignCustomerMessage = bottomSheetDialog_confirm_reAssign
                            .findViewById(R.id.tvReAssignCustomerMessage);
                    tvReAssignCustomerMessage
                            .setText(
                                    "You are re-assigning " +
                                            reassignCustomerArrayList.size() +
                                            " customers to a new member, all task assigned to previous members will automatically transfered to new user"
                            );

                    bottomSheetDialog_confirm_reAssign.show();
                    for (int i = 0; i < reassignCustomerArrayList.size(); i++) {
                        Log.d("YYY", "initViews: " + i + " " + reassignCustomerArrayList.get(i).getCustomerName());
                    }
                } else {
                    Toast.makeText(context, "Please select atleast one to Assign", Toast.LENGTH_SHORT).show();
                }

            }
        });

        bottomSheetDialog_confirm_reAssign.findViewById(R.id.btnNotNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog_confirm_reAssign.dismiss();
            }
        });
        // The selected customer ids are written into the static customerIds list on
        // MyTask_UserSelectionActivity before that activity starts, so it can read them there; its
        // result comes back to onActivityResult under code 2001.
        bottomSheetDialog_confirm_reAssign.findViewById(R.id.btnReAssignBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog_confirm_reAssign.dismiss();

                if (reassignCustomerArrayList.size() > 0) {
                    MyTask_UserSelectionActivity.customerIds = new ArrayList<Integer>();
                    for (int i = 0; i < reassignCustomerArrayList.size(); i++) {
                        Log.d("YYY", "initViews: " + i + " " + reassignCustomerArrayList.get(i).getCustomerName());
                        MyTask_UserSelectionActivity.customerIds.add(reassignCustomerArrayList.get(i).getCustomerId());
                    }
                }
                Intent intent = new Intent(getActivity(), MyTask_UserSelectionActivity.class);
                intent.putExtra("TEMP", "11");
                startActivityForResult(intent, 2001);
            }
        });
        /*Re-Assign*/
    }

    /**
     * Turning selection mode on shows the count label and the re-assign button and hides the
     * heading and the back icon; turning it off reverses each of these. The adapter is then
     * rebuilt with the new flag.
     */
    private void setSelectionData() {
        Log.e("showCheckbox is", "" + isCheckboxVisible);
        if (!isCheckboxVisible) {
            isCheckboxVisible = true;
            tvCountSelected.setVisibility(View.VISIBLE);
            tv_heading.setVisibility(View.GONE);
            iv_back_icon.setVisibility(View.GONE);
        } else {
            isCheckboxVisible = false;
            tvCountSelected.setVisibility(View.GONE);
            tv_heading.setVisibility(View.VISIBLE);
            iv_back_icon.setVisibility(View.VISIBLE);

        }


        if (isCheckboxVisible) {
            Log.d("ABC", "initViews: " + "visible");
            btnReAssign.setVisibility(View.VISIBLE);
        } else {
            Log.d("ABC", "initViews: " + "gone");
            btnReAssign.setVisibility(View.GONE);

        }
        setCustomersRecyclerView(isCheckboxVisible);
    }

    /**
     * This replaces the list object rather than clearing it, so the current adapter keeps the old
     * list until setCustomersRecyclerView builds a new one.
     */
    void initCustomerList() {
        customerArrayList = new ArrayList<>();
    }

    /**
     * A fresh adapter over the shared lists is built on every call instead of notifying the old
     * one; this is how both a new page and a selection-mode change reach the screen.
     */
    void setCustomersRecyclerView(boolean showCheckbox) {
        customers_recycler_adapter = new MyCust_CustomersRecyclerAdapter(customerArrayList, getActivity(), showCheckbox, tvCountSelected, reassignCustomerArrayList, btnReAssign, this);
        customers_recycler_view.setAdapter(customers_recycler_adapter);
    }

    /**
     * Posts one page request built from the current user, the token and pageNo. customerIdSearch
     * is stored in shownCustomerIdSearch first, so later scroll loads repeat it. The progress bar
     * is shown here and hidden by the response handlers.
     */
    public void loadCustomerData(String msg, String customerIdSearch) {
        progress_bar.setVisibility(View.VISIBLE);
        shownCustomerIdSearch = customerIdSearch;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", User.getCurrentUser(getActivity()).getUserId());
            jsonObject.put("customer_id_search", customerIdSearch);
            jsonObject.put("role", User.getCurrentUser(getActivity()).getRole());
            jsonObject.put("action", "display_custm");
            jsonObject.put("token", Token.getToken(getContext()));
            jsonObject.put("dist_id", User.getCurrentUser(getActivity()).getDist_id());

            jsonObject.put("page_no", pageNo);
            Log.d("LOADCUstomer", jsonObject + " is the response" + msg);

            JsonObjectRequest customersRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm-backend.example/crm/resources/services/customer_api.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Any code other than "200" turns off paging by scrolling; the rows
                        // already loaded stay on screen.
                        if (response.getString("response_code").equals("200")) {


                            // getActivity() is null once the fragment is detached; in that case
                            // the page is dropped without touching any views.
                            if (getActivity() != null) {
                                Log.d("LOADCUstomer", response + " is the response" + msg);
                                Log.i("LOADCUstomer", msg + " is the error");

                                ObjectMapper mapper = new ObjectMapper();

                                // Jackson maps the whole reply onto CustomerRespModel, and getData
                                // holds this page's customers.
                                CustomerRespModel customerRespModel = mapper.readValue(response.toString(), CustomerRespModel.class);

                                // A page with data is appended and advances pageNo, for example
                                // from 2 to 3, so the next scroll asks for page 3. When data is
                                // null, pageNo stays as it is.
                                if (customerRespModel != null && customerRespModel.getData() != null) {
                                    customerArrayList.addAll(customerRespModel.getData());
                                    pageNo++;
                                    //refresh adapter
                                    setCustomersRecyclerView(isCheckboxVisible);
                                    Log.i("LOADCUstomer", customerArrayList.toString() + " is list");

                                } else {
                                    isDataAvailable = false;
                                }
                                progress_bar.setVisibility(View.GONE);

                            }
                        } else {
                            progress_bar.setVisibility(View.GONE);
                            doPagination = false;
                        }
                        mContentsLoading = true;
                    } catch (Exception e) {
                        Log.i("LOADCUstomer", e.getMessage() + " is the response" + msg);
                        progress_bar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (getActivity() != null) {
                        // A network error or timeout turns paging off, just as a non-200 reply
                        // does, and reopens the gate so that a later reset can load again.
                        doPagination = false;
                        mContentsLoading = true;
                        Log.i("LOADCUstomer", msg + error.getMessage() + " is the error");
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);

                    }
                }
            });
            // Raises the initial timeout to 50000 ms while keeping Volley's default retry count
            // and backoff multiplier.
            customersRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(customersRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a rating for one customer. On any success reply, whose body is not inspected, the list
     * is rebuilt from page 1 with no search, so the ratings shown come from the server.
     */
    public void sendCustomerRating(String customerId, String rating) {
        progress_bar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", User.getCurrentUser(getActivity()).getUserId());
            jsonObject.put("action", "rate_customer");
            jsonObject.put("customer_id", customerId);
            jsonObject.put("rating", rating);

            JsonObjectRequest ratingRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm-backend.example/crm/resources/services/customer_api.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() != null) {
                        Log.i("sendCustomerRating", response + " is the response");
                        Toast.makeText(getActivity(), "" + getString(R.string.customer_rated_successfully), Toast.LENGTH_SHORT).show();

                        // The list is cleared first so that page 1 is not appended to the old
                        // rows, and doPagination is reopened in case an earlier load turned it
                        // off.
                        customerArrayList.clear();
                        isDataAvailable = true;
                        pageNo = 1;
                        doPagination = true;
                        progress_bar.setVisibility(View.GONE);
                        loadCustomerData("HitRating", "");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (getActivity() != null) {
                        Log.i("sendCustomerRating", error + " is the error");
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);

                    }
                }
            });

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(ratingRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter calls this because it received this fragment as its IRatingClicked listener.
     */
    @Override
    public void onRatingClicked(String customerId, String rating) {
        sendCustomerRating(customerId, rating);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "CustomerFrag" + requestCode);
        // After a successful re-assignment, the selections are cleared, selection mode is turned
        // off if it was on, and the list reloads from page 1 with no search. initCustomerList
        // supplies a new empty list, which the next adapter rebuild picks up.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            initCustomerList();

            reassignCustomerArrayList.clear();
            if (isCheckboxVisible)
                setSelectionData();
            isDataAvailable = true;
            pageNo = 1;
            doPagination = true;
            loadCustomerData("OnActivityResult", "");

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            try {
                // The search screen returns the chosen id under "UserID". It becomes
                // customer_id_search and, through shownCustomerIdSearch, is kept for later pages.
                // A null intent or missing extras throws here and is caught, leaving the list
                // unchanged.
                String UserID = data.getExtras().getString("UserID");
                Log.e("onActivityResult", data.toString());
                customerArrayList.clear();
                pageNo = 1;
                doPagination = true;
                loadCustomerData("", UserID);
            } catch (Exception e) {
            }
        }
    }

}
