/*
 * Shows a customer's recent orders in a list and, when a row is tapped, that order's line items in
 * a bottom sheet. onCreate copies the customer and task IDs from the creation arguments.
 * onCreateView builds the list, attaches the adapter and then posts the orders request at once.
 * The orders response fills the shared ordersArrayList that the adapter already holds, so only a
 * notify is needed. A row click reads the order ID at that position and posts a second request;
 * its items go into ordersDetailList before the bottom sheet is built from that list, and both
 * requests differ only by their action field.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.Detail_OrdersRecyclerAdapter;
import com.evbezo.crm_android_app.adapters.MyTasks_OrdersRecyclerAdapter;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.orders.OrderDataModel;
import com.evbezo.crm_android_app.model.orders.OrderDetailModel;
import com.evbezo.crm_android_app.singleton.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * customerId and progress_bar are not declared here; they come from CallCustomerBaseFragment and
 * are set in onCreate and onCreateView.
 */
public class OrdersFragment extends CallCustomerBaseFragment {

    String taskId;

    /*Using Recycler View */
    LinearLayoutManager linearLayoutManager;
    MyTasks_OrdersRecyclerAdapter adapter;
    RecyclerView ordersRecyclerView;
    boolean isDataAvailable = true;
    /**
     * The adapter holds this same list instance, and responses add into it, so assigning a new
     * list after setRecyclerView would leave the adapter showing the old one.
     */
    List<OrderDataModel> ordersArrayList;
    /**
     * Rebuilt on every item response and handed to the bottom sheet adapter; it stays null until
     * an item request first parses.
     */
    List<OrderDetailModel> ordersDetailList;
    View fragmentRootView;

    public OrdersFragment() {

    }

    /*        * Use this factory method to create a new instance of this fragment
            * using the provided parameters.
        * @param customerId Customer ID
        * @param taskId Task ID
        * @return A new instance of fragment OrdersFragment.     */

    public static OrdersFragment newInstance(String customerId, String taskId) {
        // The bundle keys must match those read in onCreate: newInstance("42", "7") stores
        // customerId="42" and taskID="7", and onCreate reads those back into the fields.
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putString("customerId", customerId);
        args.putString("taskID", taskId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep whatever values they already had, and the requests
        // send that customerId.
        if (getArguments() != null) {
            customerId = getArguments().getString("customerId");
            taskId = getArguments().getString("taskID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentRootView = inflater.inflate(R.layout.fragment_orders, container, false);

        // progress_bar must be bound before view_Last5Orders runs, because that method makes it
        // visible straight away.
        progress_bar = fragmentRootView.findViewById(R.id.progress_bar);
        ordersRecyclerView = fragmentRootView.findViewById(R.id.ordersRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ordersRecyclerView.setLayoutManager(linearLayoutManager);

        // A fresh list on each view creation means a recreated view starts empty instead of
        // appending a second copy of the orders.
        ordersArrayList = new ArrayList<>();
        // The adapter has to exist before the response arrives, since onResponse only adds to the
        // list and calls adapter.notifyDataSetChanged().
        setRecyclerView();
        view_Last5Orders();
        return fragmentRootView;
    }

    public void setRecyclerView() {
        adapter = new MyTasks_OrdersRecyclerAdapter(ordersArrayList, getContext(), new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // position indexes the same list the adapter displays, so the tapped row's order
                // ID becomes the order_id of the item request.
                view_Last5OrderItem(ordersArrayList.get(position).get_OrderID());

            }
        });

        ordersRecyclerView.setAdapter(adapter);
    }

    private void view_Last5Orders() {

        String url = " https://crm.example/crm/resources/services/details_task_page.php";
        progress_bar.setVisibility(View.VISIBLE);

        // The body names the server operation in action and adds customer_id and the stored token;
        // JSONException can only come from these put calls, and then no request is queued.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("action", "last_5_order_details");
            jsonParams.put("customer_id", customerId);
            jsonParams.put("token", Token.getToken(getContext()));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.i("jjjjj",response + " is the response");
                            String responseStatus = "";
                            try {
                                responseStatus = response.getString("response_code");
                             
                                // The status is compared as a string, so any other code leaves the
                                // list unchanged and only hides the progress bar.
                                if (responseStatus.equals("200") ) {

                                    JSONArray orderArray = response.getJSONArray("data");

                                    // Each element becomes one OrderDataModel with its fields
                                    // copied as strings; a missing key throws and is caught below,
                                    // so rows parsed before it stay in the list but the adapter is
                                    // not notified.
                                    for (int indexEvent = 0; indexEvent < orderArray.length(); indexEvent++) {

                                        JSONObject orderObject = orderArray.getJSONObject(indexEvent);

                                        OrderDataModel model = new OrderDataModel();
                                        model.set_OrderID(orderObject.getString("_OrderID"));
                                        model.set_Date(orderObject.getString("_Date"));
                                        model.set_TotalSaving(orderObject.getString("_TotalSaving"));
                                        model.set_GrandTotal(orderObject.getString("_GrandTotal"));

                                        model.set_total(orderObject.getString("_total"));

                                        ordersArrayList.add(model);

                                    }

                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                isDataAvailable = false;
                            }
                            // Runs after both success and parse failure, so the spinner is cleared
                            // in either case.
                            progress_bar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error the list is left as it was and the
                            // error text is shown in a toast.
                            isDataAvailable = false;
                            Toast.makeText(getContext(), error + "", Toast.LENGTH_SHORT).show();
                            progress_bar.setVisibility(View.GONE);
                        }
                    }
            );

            VolleySingleton.getInstance(getContext()).addToRequestQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Fetches the line items of one order and opens them in a bottom sheet; unlike the orders
     * request, response_code is not checked, so the sheet opens whenever a data array parses.
     */
    private void view_Last5OrderItem(final String OrderId) {


        String url = " https://crm.example/crm/resources/services/details_task_page.php";
        progress_bar.setVisibility(View.VISIBLE);

        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("action", "last_5_order_items");
            jsonParams.put("customer_id", customerId);
            jsonParams.put("order_id", OrderId);
            jsonParams.put("token", Token.getToken(getContext()));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                            Log.i("jjjjj",response + " is the response");
                            try {

                                // A new list per tap, so items from a previously opened order
                                // never carry over into this sheet.
                                ordersDetailList = new ArrayList<OrderDetailModel>();
                                JSONArray itemArray = response.getJSONArray("data");

                                for (int indexEvent = 0; indexEvent < itemArray.length(); indexEvent++) {

                                    JSONObject itemObject = itemArray.getJSONObject(indexEvent);
                                    OrderDetailModel model = new OrderDetailModel();
                                    model.setProduct_Desc(itemObject.getString("Product_Desc"));
                                    model.setManufacturer(itemObject.getString("Manufacturer"));
                                    model.setPTR(itemObject.getString("PTR"));
                                    model.setQty(itemObject.getString("Qty"));
                                    model.setTotal(itemObject.getString("Total"));
                                    model.setTotalSaving(itemObject.getString("TotalSaving"));
                                    ordersDetailList.add(model);

                                }
                                // Called only after the whole loop finishes, because
                                // viewDetailModel reads ordersDetailList; a parse error skips the
                                // sheet entirely.
                                viewDetailModel();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                isDataAvailable = false;
                            }
                            progress_bar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isDataAvailable = false;
                            Toast.makeText(getContext(), error + "", Toast.LENGTH_SHORT).show();
                            progress_bar.setVisibility(View.GONE);
                        }
                    }
            );
            VolleySingleton.getInstance(getContext()).addToRequestQueue(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call builds and shows a new BottomSheetDialog, makes the closedBy text dismiss it, and
     * fills its own RecyclerView from ordersDetailList, which must already be populated.
     */
    public void viewDetailModel() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.order_detail_bottom);
        dialog.show();

        TextView dialogClick = dialog.findViewById(R.id.closedBy);
        dialogClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerDetail = dialog.findViewById(R.id.recyclerDetail);
        recyclerDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerDetail.setAdapter(new Detail_OrdersRecyclerAdapter(ordersDetailList, getActivity()));
    }


}
