/*
 * Loads a customer's most-ordered products and lists them. onCreate copies the customer and task
 * IDs from the arguments, and onCreateView binds the views and posts one request. The response is
 * mapped by Jackson onto ProductsRespModel, and its data list is handed to a newly built adapter.
 * The list is replaced rather than appended to, so no adapter is attached until data arrives.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTasks_ProductsRecyclerAdapter;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.products.ProductsDataModel;
import com.evbezo.crm_android_app.model.products.ProductsRespModel;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * customerId and progress_bar are inherited from CallCustomerBaseFragment rather than declared
 * here.
 */
public class ProductsFragment extends CallCustomerBaseFragment {

    String taskId;
    RecyclerView productsRecyclerView;
    View fragmentRootView;
    List<ProductsDataModel> productArrayList;
    TextView noData;

    public ProductsFragment() {

    }

    /**
     * Writes the same keys onCreate reads, customerId and taskID, so the two must change together.
     */
    public static ProductsFragment newInstance(String customerId, String taskId) {
        ProductsFragment fragment = new ProductsFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragmentRootView = inflater.inflate(R.layout.fragment_products, container, false);
        progress_bar = fragmentRootView.findViewById(R.id.progress_bar);
        productsRecyclerView = fragmentRootView.findViewById(R.id.productsRecyclerView);
        noData = fragmentRootView.findViewById(R.id.noData);
        // The empty-state label starts hidden.
        noData.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        productsRecyclerView.setLayoutManager(layoutManager);
        // Starts empty and is replaced wholesale by the response list; the RecyclerView has no
        // adapter until then.
        productArrayList = new ArrayList<>();

        loadData();
        return fragmentRootView;
    }

    /**
     * Each call attaches a new layout manager and a new adapter over the given list, replacing
     * whatever was shown before.
     */
    public void setRecyclerView(List<ProductsDataModel> productArrayList) {
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        productsRecyclerView.setAdapter(new MyTasks_ProductsRecyclerAdapter(productArrayList, getContext()));
    }


    public void loadData() {
        progress_bar.setVisibility(View.VISIBLE);

        String url = "https://crm.example/crm/resources/services/details_task_page.php";
        JSONObject jsonParams = new JSONObject();
        try {
            // The body carries customer_id, the action naming the server operation and the stored
            // token; JSONException can only come from these puts, and then nothing is queued.
            jsonParams.put("customer_id",customerId);
            jsonParams.put("action", "20_most_ordered_product");
            jsonParams.put("token", Token.getToken(getContext()));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.i("jjjjj",response + " is the response");
                            Log.i("products", response + " is the response");

                            // The response may arrive after the fragment is detached; then
                            // getActivity() is null and nothing is touched, not even the progress
                            // bar.
                            if (getActivity() != null) {
                                ObjectMapper objectMapper = new ObjectMapper();
                                try {
                                    // The whole response object is mapped onto ProductsRespModel;
                                    // a mapping failure is only printed, and the list on screen
                                    // stays as it was.
                                    ProductsRespModel respModel = objectMapper.readValue(response.toString(), ProductsRespModel.class);
                                    productArrayList = respModel.getData();
                                    setRecyclerView(productArrayList);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                progress_bar.setVisibility(View.GONE);
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("products", error + " is the error");
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();
                            }
                            // Unlike the success path, the spinner is hidden here even when the
                            // fragment is detached.
                            progress_bar.setVisibility(View.GONE);
                        }
                    }
            );
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
