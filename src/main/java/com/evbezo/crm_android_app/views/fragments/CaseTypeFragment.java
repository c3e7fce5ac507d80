/*
 * Lists one category of cases (mine, other, closed or cancelled) with infinite scrolling; the tab
 * index passed in the arguments picks the category. onCreateView wires the views in order, seeds
 * the list with a single progress placeholder row and fetches page 1. Each fetch POSTs the
 * category flag, token, page number and the current user's id and role. On a reply the
 * placeholder, the last row, is removed and the parsed cases are appended. Near the bottom, the
 * scroll listener adds a new placeholder and fetches the next page; mItemsLoading is false while a
 * fetch is in flight.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyCases_CaseTypesRecyclerAdapter;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.Case;
import com.evbezo.crm_android_app.model.Customer;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Logger;
import com.evbezo.crm_android_app.views.activities.MyCases_AddNewCaseActivity;
import com.evbezo.crm_android_app.views.activities.MyCases_SingleCaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseTypeFragment extends Fragment {

    public static final String TAG = "CaseTypeFragment";

    private View mFragmentRootView;

    /**
     * Index of this fragment's tab, read from the arguments. Values 0 to 3 select the flag sent in
     * fetchCases, and the index plus one is stored as each parsed case's type.
     */
    private int adapterPosition;

    private RecyclerView mCaseRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private MyCases_CaseTypesRecyclerAdapter mCaseRecyclerAdapter;
    private ArrayList<Case> mCaseList;

    /**
     * Page number sent in the next request. It is raised before each scroll-triggered fetch and
     * lowered again, never below 1, when that fetch fails.
     */
    private int pageNumber = 1;
    /**
     * Set to false once the server answers with anything other than "Success". After that,
     * scrolling never fetches again.
     */
    private boolean doPagination = true;
    /**
     * True when a new fetch may start. The scroll listener sets it false before fetching, and the
     * Success, non-Success, parse-error and network-error handlers set it back to true.
     */
    private boolean mItemsLoading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentRootView = inflater.inflate(R.layout.fragment_case_type, container, false);

        // Order matters. The RecyclerView must be found before the adapter is attached to it, the
        // arguments must be read before fetchCases picks its flag, and the adapter must exist
        // before its click listener is set.
        initViews();
        getDataFromArguments();
        initCaseList();
        initCaseRecyclerView();
        setCaseRecyclerViewItemClickListener();
        setCaseRecyclerViewScrollListener();

        fetchCases();

        return mFragmentRootView;
    }

    private void getDataFromArguments() {
        // Assumes the fragment was created with an arguments bundle. A bundle without this key
        // yields 0, the my_cases tab.
        adapterPosition = getArguments().getInt("Adapter Position", 0);
    }

    private void initViews() {
        mCaseRecyclerView = mFragmentRootView.findViewById(R.id.fragment_case_type_recyclerview);
    }

    /**
     * Initiates the Case List
     */
    private void initCaseList() {
        mCaseList = new ArrayList<>();
        // The list starts with one placeholder so a loading row is there while page 1 is fetched.
        // The reply handlers remove it as the last element.
        addProgressBarInCaseList();
    }

    /**
     * Set the Event Handlers for Case Click Events
     */
    private void setCaseRecyclerViewItemClickListener() {
        mCaseRecyclerAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes mCaseList directly, so it relies on the adapter's positions
                // matching that list one to one.
                Intent singleCaseIntent =
                        new Intent(getActivity(), MyCases_SingleCaseActivity.class);
                singleCaseIntent.putExtra(Case.CASE_ID, mCaseList.get(position).getCaseId());
                getActivity().startActivity(singleCaseIntent);
            }
        });
    }

    /**
     * Set the Event Handler for Case RecyclerView Infinite Scrolling
     */
    private void setCaseRecyclerViewScrollListener() {
        mCaseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (doPagination) {
                    if (dy > 0) //check for scroll down
                    {
                        // Example: with 12 rows in the adapter, the first visible at position 5
                        // and 6 rows on screen, 5 + 6 = 11 is at least 12 - 2 = 10. The next page
                        // is then requested while rows are still below.
                        int visibleItemCount = mLinearLayoutManager.getChildCount();
                        int totalItemCount = mLinearLayoutManager.getItemCount();
                        int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                        // Allows one fetch at a time: the gate is cleared here and restored in the
                        // reply handlers.
                        if (mItemsLoading) {
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount - 2) {
                                mItemsLoading = false;
                                addProgressBarInCaseList();
                                // The placeholder was just appended, so its index is size - 1.
                                mCaseRecyclerAdapter.notifyItemInserted(mCaseList.size() - 1);
                                pageNumber++;
                                fetchCases();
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
     * Start showing Error View
     */
    private void showErrorView(Exception exception) {
        // Stays visible until a later Success reply hides it again in fetchCases.
        mFragmentRootView.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
    }

    /**
     * Start showing Empty View
     */
    private void showEmptyView() {
        // Shown only when the first page comes back without Success. Its button opens the add-case
        // screen.
        mFragmentRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        mFragmentRootView.findViewById(R.id.btnAddNewCase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCases_AddNewCaseActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Add Progress Bar when Loading Case List (Before and in Between)
     */
    private void addProgressBarInCaseList() {
        // A bare Case marked with the progress-bar type stands for the loading row and carries no
        // case data.
        Case cases= new Case();
        cases.setType(Case.TYPE_PROGRESS_BAR);

        mCaseList.add(cases);
    }

    /**
     * Initiates the Case RecyclerView
     */
    private void initCaseRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mCaseRecyclerView.setLayoutManager(mLinearLayoutManager);

        mCaseRecyclerAdapter = new MyCases_CaseTypesRecyclerAdapter(getActivity(), mCaseList);
        mCaseRecyclerView.setAdapter(mCaseRecyclerAdapter);
    }

    /**
     * Fetch the Cases from API and show them in RecyclerView
     */
    private void fetchCases() {
        try {
            JSONObject postJSON = new JSONObject();
            // An index outside 0 to 3 sends the request with no flag at all.
            if (adapterPosition == 0) {
                postJSON.put("flag", "my_cases");
            } else if (adapterPosition == 1) {
                postJSON.put("flag", "other_cases");
            } else if (adapterPosition == 2) {
                postJSON.put("flag", "closed_cases");
            } else if (adapterPosition == 3) {
                postJSON.put("flag", "cancelled_cases");
            }

            postJSON.put("token", Token.getToken(getContext()));
            postJSON.put("page_no", pageNumber);
            postJSON.put("user_id", User.getCurrentUser(getActivity()).getUserId());
            postJSON.put("role", User.getCurrentUser(getActivity()).getRole());

            String url = "https://www.crm-backend.example/crm/resources/services/case_api.php";

            // log the request without the auth token
            JSONObject loggedJSON = new JSONObject(postJSON.toString());
            loggedJSON.remove("token");
            Logger.i(TAG, loggedJSON.toString());
            Log.d("CASETYPEFRAGMENT", loggedJSON.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    postJSON,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i(TAG, response.toString());
                            Log.d("CASETYPEFRAGMENT", response.toString());

                            try {
                                String responseMessageString = response.getString("response_message");
                                if (responseMessageString.equals("Success")) {
                                    mFragmentRootView.findViewById(R.id.layout_error).setVisibility(View.GONE);
                                    // Drops the placeholder row, which is the last element at this
                                    // point. After removal size() equals its old index, which is
                                    // the position notifyItemRemoved needs.
                                    mCaseList.remove(mCaseList.size() - 1);
                                    mCaseRecyclerAdapter.notifyItemRemoved(mCaseList.size());
                                    JSONArray dataJsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < dataJsonArray.length(); i++) {
                                        JSONObject currentCaseJsonObject = dataJsonArray.getJSONObject(i);


                                        Case currentCase = new Case();
                                        currentCase.setCaseName(currentCaseJsonObject.getString("case_name"));
                                        currentCase.setCaseId(currentCaseJsonObject.getString("case_id"));
                                        currentCase.setCaseCreatedDate(currentCaseJsonObject.getString("case_created_date"));
                                        currentCase.setType(Case.TYPE_CASE);
                                        // Example: the tab at index 2 (closed_cases) stores case
                                        // type "3".
                                        currentCase.setCaseType(String.valueOf(adapterPosition + 1));

                                        User assignedUser = new User();
                                        assignedUser.setUserId(currentCaseJsonObject.getString("assigned_user_id"));
                                        assignedUser.setUserName(currentCaseJsonObject.getString("assigned_user_name"));
                                        assignedUser.setUserProfilePic(currentCaseJsonObject.getString("assigned_user_profile_pic"));

                                        User currentUser = new User();
                                        currentUser.setUserId(currentCaseJsonObject.getString("user_id_current"));
                                        currentUser.setUserName(currentCaseJsonObject.getString("user_name_current"));
                                        currentUser.setUserProfilePic(currentCaseJsonObject.getString("user_current_profile_pic"));

                                        User createdUser = new User();
                                        createdUser.setUserId(currentCaseJsonObject.getString("creator_user_id"));
                                        createdUser.setUserName(currentCaseJsonObject.getString("creator_user_name"));
                                        createdUser.setUserProfilePic(currentCaseJsonObject.getString("creator_profile_pic"));


                                        Customer customer = new Customer();
                                        customer.setCustomerName(currentCaseJsonObject.getString("customer_name"));
                                        customer.setCustomerAddress(currentCaseJsonObject.getString("customer_address"));

                                        currentCase.setAssignedUser(assignedUser);
                                        currentCase.setCurrentUser(currentUser);
                                        currentCase.setCreatedUser(createdUser);
                                        currentCase.setCustomer(customer);
                                        mCaseList.add(currentCase);
                                    }
                                    // The new rows start where the old list ended. Example: 10
                                    // cases before and 5 parsed give size 15, so the inserted
                                    // range starts at 15 - 5 = 10 with count 5.
                                    mCaseRecyclerAdapter.notifyItemRangeInserted(mCaseList.size() - dataJsonArray.length(), dataJsonArray.length());
                                } else {
                                    Log.d("CASETYPEFRAGMENT", response.toString());
                                    // Any non-Success answer is taken as the end of the data:
                                    // paging stops and the placeholder is removed.
                                    doPagination = false;
                                    mCaseList.remove(mCaseList.size() - 1);
                                    mCaseRecyclerAdapter.notifyItemRemoved(mCaseList.size());
                                    // Only on the first page does no data mean the category is
                                    // empty; on a later page the list just ends.
                                    if (pageNumber == 1) {
                                        showEmptyView();
                                    }
                                }
                                mItemsLoading = true;
                            } catch (JSONException e) {
                                // The exception may come after the placeholder was already
                                // removed, for example from a missing field in a case object. The
                                // type check keeps a real case from being dropped.
                                if (!mCaseList.isEmpty() && Case.TYPE_PROGRESS_BAR.equals(mCaseList.get(mCaseList.size() - 1).getType())) {
                                    mCaseList.remove(mCaseList.size() - 1);
                                    mCaseRecyclerAdapter.notifyItemRemoved(mCaseList.size());
                                }
                                mItemsLoading = true;
                                showErrorView(e);
                                Log.d("CASETYPEFRAGMENT", "Exception");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mCaseList.remove(mCaseList.size() - 1);      // the progress row
                            mCaseRecyclerAdapter.notifyItemRemoved(mCaseList.size());
                            pageNumber = Math.max(1, pageNumber - 1);   // the next scroll asks for this page again
                            // Reopens the gate, so the next downward scroll past the threshold
                            // retries the same page. doPagination is left as it was.
                            mItemsLoading = true;
                            showErrorView(error);
                            Log.d("CASETYPEFRAGMENT", "ErrorResponse");
                        }
                    }
            );

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);


        } catch (JSONException e) {
            // Building the request JSON failed, so nothing was queued and the error view is shown
            // instead.
            Logger.e(TAG, e.getMessage());
            showErrorView(e);
        }
    }
}
