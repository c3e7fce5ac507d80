/*
 * Shows a customer's call history as a paged list. onCreate reads the customer id from the
 * arguments. onCreateView builds the RecyclerView and requests page 1, and a scroll listener
 * requests the next page once the last row is fully in view. Each request POSTs the customer id
 * and page number through the shared Volley queue. Each parsed reply appends its calls to
 * callArrayList, the list the adapter holds, and advances pageNo. The visible progress bar acts as
 * the "request in flight" flag, and nothing in the code sets isDataAvailable back to true once it
 * is false.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTasks_CallsRecyclerAdapter;
import com.evbezo.crm_android_app.model.Call;
import com.evbezo.crm_android_app.singleton.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallsFragment extends CallCustomerBaseFragment {


    RecyclerView callsRecyclerView;
    View fragmentRootView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Page to request next. It starts at 1 and rises by one after each reply that parses, even one
     * whose data array is empty.
     */
    int pageNo = 1;
    /**
     * Cleared by a reply without a readable data array or by a request error. Once false,
     * scrolling no longer requests pages.
     */
    boolean isDataAvailable = true;

    ArrayList<Call> callArrayList;
    MyTasks_CallsRecyclerAdapter callsRecyclerAdapter;
    String taskId;

    /**
     * Packs both ids into the arguments bundle under the keys onCreate reads back, so they survive
     * fragment re-creation.
     */
    public static CallsFragment newInstance( String customerId, String taskId) {

        CallsFragment fragment = new CallsFragment();
        Bundle args = new Bundle();
        args.putString("customerId", customerId);
        args.putString("taskID", taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            customerId = getArguments().getString("customerId");
            taskId = getArguments().getString("taskID");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentRootView = inflater.inflate(R.layout.fragment_calls, container, false);
        callsRecyclerView = fragmentRootView.findViewById(R.id.callsRecyclerView);
        progress_bar = fragmentRootView.findViewById(R.id.progress_bar);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        callsRecyclerView.setLayoutManager(linearLayoutManager);
        // The list must exist before setRecyclerView, because the adapter is given this same list.
        // Later appends then show up with notifyDataSetChanged alone.
        callArrayList = new ArrayList<>();
        setRecyclerView();

        callsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page once the last item is fully visible and no page is on its way
                if ((linearLayoutManager.findLastCompletelyVisibleItemPosition()==callArrayList.size()-1) && isDataAvailable
                        && progress_bar.getVisibility() != View.VISIBLE){
                    view_call_history();
                }
            }
        });


        //view history
        view_call_history();

        return fragmentRootView;
    }

    public void setRecyclerView(){
        callsRecyclerAdapter = new MyTasks_CallsRecyclerAdapter(callArrayList, getContext());
        callsRecyclerView.setAdapter(callsRecyclerAdapter);
    }


    private void view_call_history() {
        progress_bar.setVisibility(View.VISIBLE);


        JSONObject cust_details = new JSONObject();
        try {
            cust_details.put("action", "call_history");
            cust_details.put("cust_id", customerId);
            cust_details.put("page_no",pageNo);

            String url = " https://www.crm-backend.example/crm/resources/services/call_history.php";
            Log.i("jjjjj", url + " is the url");
            Log.i("jjjjj", cust_details + " is the parameters");


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url, cust_details,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                            try {
                                Log.i("jjjjj", response + " is the response");

                                // A reply without a data array throws here, and the catch below
                                // ends paging. An empty array adds nothing but still advances
                                // pageNo.
                                JSONArray jsonArray=response.getJSONArray("data");



                                    for (int i=0;i<jsonArray.length();i++){

                                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                                        Call call=new Call();
                                        call.setStartDate(jsonObject.getString("start_date"));
                                        call.setTime(jsonObject.getString("time"));
                                        call.setCallDuration(jsonObject.getString("call_duration"));


                                        callArrayList.add(call);

                                    }
                                // Example: after page 1 arrives, pageNo becomes 2, so the next
                                // scroll-triggered call sends page_no 2.
                                pageNo++;


                                callsRecyclerAdapter.notifyDataSetChanged();
                                progress_bar.setVisibility(View.GONE);


                            } catch (JSONException e) {
                                isDataAvailable = false;
                                e.printStackTrace();
                            }
                            // Reached on both the parsed and the failed path, so the progress bar
                            // is hidden whenever a reply comes back.
                            progress_bar.setVisibility(View.GONE);





                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or server error stops further paging for this fragment.
                    isDataAvailable = false;
                    Log.i("jjjjj", error + " is the error");
                    // getContext() is null once the fragment is detached, so the toast is skipped
                    // if the error arrives after the user has left.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "" + error, Toast.LENGTH_SHORT).show();
                    }

                    progress_bar.setVisibility(View.GONE);

                }
            });

            // The request runs asynchronously, and the listeners above run later on the main
            // thread.
            VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

}
