/*
 * Shows a customer's most-ordered companies as a cloud of chips. onCreate reads the customer id,
 * and onCreateView finds the progress bar and chip cloud and calls loadData. loadData POSTs the
 * customer id, an action name and the token through the shared Volley queue. It then maps the JSON
 * reply with Jackson into CompanyRespModel and adds one chip per company name. Both reply handlers
 * update the UI only while the fragment is attached to an activity.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adroitandroid.chipcloud.ChipCloud;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.company.CompanyDataModel;
import com.evbezo.crm_android_app.model.company.CompanyRespModel;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyTagsFragment extends CallCustomerBaseFragment {
    /*
        * Create Fragments with required Arguments and initiate the Fragment.
        */


    View fragmentRootView;
    String taskId;
    ChipCloud chipCloud;
    /**
     * Company entries from the latest reply, replaced as a whole each time a reply is mapped.
     */
    List<CompanyDataModel> list;

    /**
     * Uses the same argument keys as CallsFragment.newInstance, and onCreate reads them back.
     */
    public static CompanyTagsFragment newInstance(String customerId, String taskId) {

        CompanyTagsFragment fragment = new CompanyTagsFragment();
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
        fragmentRootView = inflater.inflate(R.layout.fragment_company_tags, container, false);
        // progress_bar is the base-class field, assigned here so loadData can show and hide it.
        progress_bar = fragmentRootView.findViewById(R.id.progress_bar);
        chipCloud = fragmentRootView.findViewById(R.id.chip_cloud);

        loadData();

        return fragmentRootView;
    }

    public void loadData() {

        progress_bar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id", customerId);
            jsonObject.put("action", "20_most_ordered_company");
            jsonObject.put("token", Token.getToken(getContext()));

            // log the request without the auth token
            JSONObject loggedJSON = new JSONObject(jsonObject.toString());
            loggedJSON.remove("token");
            Log.i("jjjjj", loggedJSON + " is the response");

            String url = "https://www.crm-backend.example/crm/resources/services/details_task_page.php";

            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("jjjjj", response + " is the response");
                            Log.i("CompanyRespModel", response + " is the response");

                            ObjectMapper objectMapper = new ObjectMapper();

                            // A reply can arrive after the fragment is detached. Then
                            // getActivity() is null and getResources() would throw, so the whole
                            // update, including hiding the progress bar, is skipped.
                            if (getActivity() != null) {
                                try {
                                    // Maps the whole reply text onto CompanyRespModel. A mismatch
                                    // raises a Jackson exception, which is an IOException and is
                                    // caught below, and no chips are added.
                                    CompanyRespModel companyRespModel = objectMapper.readValue(response.toString(), CompanyRespModel.class);
                                    list = companyRespModel.getData();
                                    // Example: three entries give a three-element array, filled in
                                    // reply order and passed to the chip cloud in that order.
                                    String[] companyNames = new String[list.size()];
                                    for (int i = 0; i < list.size(); i++) {
                                        companyNames[i] = list.get(i).getCompany();
                                    }
                                    chipCloud.addChips(companyNames);
                                    Log.i("CompanyRespModel", chipCloud.getChildCount() + " is the response");
                                    chipCloud.setSelectedFontColor(getResources().getColor(R.color.theme_orange_1));

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Runs after both a successful mapping and a mapping failure, so
                                // the progress bar hides whenever the fragment is still attached.
                                progress_bar.setVisibility(View.GONE);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                            if (getActivity() != null) {
                                Log.i("CompanyRespModel", error + " is the error");
                                // Shows the Volley error's text to the user. The attached check
                                // above makes sure the context is non-null.
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                progress_bar.setVisibility(View.GONE);

                            }
                        }
                    });

            // Queued with the activity as context, and the reply handlers run later on the main
            // thread.
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(objectRequest);

        } catch (JSONException e) {
            e.printStackTrace();

        }


    }
}
