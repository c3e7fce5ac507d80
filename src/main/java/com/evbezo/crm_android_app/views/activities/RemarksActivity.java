/*
 * Screen that lists the remarks for one CRM entity and lets the user add a new one. onCreate reads
 * the entity type and id from the launching intent, parses them to integers and posts a
 * display_remarks request. Each remark in the reply is appended to remarkList, which the recycler
 * adapter shares, so a notify redraws the list. The floating button opens a bottom sheet built in
 * initViews, and its save action posts add_remarks and then requests the list again. progress_bar
 * is shown when a request starts and hidden from its callbacks.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTasks_RemarkRecyclerAdapter;
import com.evbezo.crm_android_app.model.Remark;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarksActivity extends AppCompatActivity {
    TextView titleName;
    ProgressBar progress_bar;
    RecyclerView remarkRecyclerView;
    ImageView ivBack;

    MyTasks_RemarkRecyclerAdapter remarkRecyclerAdapter;
    /**
     * The same list instance is handed to the adapter in setRemarkRecyclerView, so remarks the
     * response handler adds here appear after notifyDataSetChanged. It must exist before the
     * adapter is built.
     */
    List<Remark> remarkList;
    FloatingActionButton fabAddRemarks;
    /**
     * Built once in initViews and reused for every added remark; the fab only shows it and the
     * save action dismisses it.
     */
    BottomSheetDialog dialog = null;
    TextView tvSaveReview;
    EditText etEnterReview;
    String customer_name = "";
    /**
     * Kept as the raw strings from the intent and parsed with Integer.parseInt each time a request
     * is made.
     */
    String entity_id, entity_type;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);

        // Order matters: initViews finds the recycler view and builds the dialog, and
        // initRemarkList creates the list, both before setRemarkRecyclerView wires them to the
        // adapter. The click listeners below also need the views from initViews.
        initViews();
        initRemarkList();
        setRemarkRecyclerView();

        // getStringExtra returns null when the extra is absent, which replaces the empty default,
        // hence the null check for the title.
        customer_name = getIntent().getStringExtra("CUSTOMER_NAME");
        entity_type = getIntent().getStringExtra("ENTITY_TYPE");
        entity_id = getIntent().getStringExtra("ENTITY_ID");
        Log.i("checkIDClick", "entityID" + entity_id + "type" + entity_type);
        if (customer_name != null) {
            titleName.setText("Remarks( " + customer_name + " )");
        } else {

            titleName.setText(" Remarks ");
        }
        remarkRecyclerAdapter.clear();

        // If either extra is missing or not a number, parseInt throws, the catch swallows it and
        // no remarks are requested, so the list stays empty.
        try {
            display_remarks(Integer.parseInt(entity_type), Integer.parseInt(entity_id));
        } catch (Exception e) {

        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fabAddRemarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SOFT_INPUT_ADJUST_RESIZE makes the sheet's window resize when the keyboard
                // opens, so the text field and save button stay visible.
                dialog.show();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        tvSaveReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, even when empty; the dialog is then closed and the
                // adapter's clear is called before the list is requested again.
                String enteredRemark = etEnterReview.getText().toString();
                enter_new_remark(Integer.parseInt(entity_type), Integer.parseInt(entity_id), enteredRemark);
                dialog.dismiss();

                remarkRecyclerAdapter.clear();
                display_remarks(Integer.parseInt(entity_type), Integer.parseInt(entity_id));
            }
        });

    }

    void initViews() {
        titleName = findViewById(R.id.title);
        progress_bar = findViewById(R.id.progress_bar);
        remarkRecyclerView = findViewById(R.id.remarks_recycler_view);
        ivBack = findViewById(R.id.iv_back);
        fabAddRemarks = findViewById(R.id.fabAddRemarks);

        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_add_remarks, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(bottomSheetView);
        tvSaveReview = dialog.findViewById(R.id.tvSaveReview);
        etEnterReview = dialog.findViewById(R.id.etEnterReview);
    }

    void initRemarkList() {
        remarkList = new ArrayList<>();
    }

    void setRemarkRecyclerView() {
        remarkRecyclerAdapter = new MyTasks_RemarkRecyclerAdapter(this, remarkList);
        remarkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        remarkRecyclerView.setAdapter(remarkRecyclerAdapter);
    }

    /**
     * Posts a JSON body with action display_remarks, the entity id and type and a fixed page_no of
     * 1.
     */
    private void display_remarks(final int entity_type, int entity_id) {
        progress_bar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action", "display_remarks");
            jsonObject.put("entity_id", entity_id);
            jsonObject.put("entity_type", entity_type);
            jsonObject.put("page_no", 1);
            Log.i("dvfvfd", jsonObject + "");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    " https://www.crm-host.example/crm/resources/services/remark_api.php",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Remark remark;
                    User user;
                    try {
                        Log.i("dvfvfd", response + "");
                        // A response_code of 200 carries a data array, and 400 only shows a "no
                        // remarks" toast. Any other code just hides the progress bar and leaves
                        // the list unchanged.
                        if (response.getInt("response_code") == 200) {
                            JSONArray data = response.getJSONArray("data");
                            JSONObject remarkObject;
                            // Each element becomes one Remark with its author in a User. For
                            // example, a data array of two objects appends two remarks of type
                            // "Remark" after whatever the list already holds. If a key is missing,
                            // getString throws and the catch below shows the error; remarks parsed
                            // before that element stay in the list.
                            for (int i = 0; i < data.length(); i++) {
                                remarkObject = data.getJSONObject(i);
                                remark = new Remark();
                                remark.setRemark(remarkObject.getString("remark"));
                                remark.setCreatedDate(remarkObject.getString("created_date"));
                                user = new User();
                                user.setUserId(remarkObject.getString("user_id"));
                                user.setUserName(remarkObject.getString("user_name"));
                                user.setUserProfilePic(remarkObject.getString("user_profile_pic"));
                                remark.setCreatedUser(user);
                                remark.setType("Remark");
                                remarkList.add(remark);
                            }
                            remarkRecyclerAdapter.notifyDataSetChanged();
                        } else if (response.getInt("response_code") == 400) {
                            Toast.makeText(getApplicationContext(), "No Previous Remarks", Toast.LENGTH_SHORT).show();
                        }
                        progress_bar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext() ,""+e,Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        progress_bar.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext() , ""+ error ,Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.GONE);
                }
            });

            // Volley runs the request off the main thread and delivers both listeners on the main
            // thread, which is why they can touch views directly.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts action add_remarks with the current user's id, the entity id and type and the remark
     * text. The reply body is not read: success only hides the progress bar, and a failure shows
     * the error in a toast.
     */
    private void enter_new_remark(int entity_type, int entity_id, String enteredRemark) {
        progress_bar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action", "add_remarks");
            jsonObject.put("user_id", User.getCurrentUser(this).getUserId());
            jsonObject.put("entity_id", entity_id);
            jsonObject.put("remark", enteredRemark);
            jsonObject.put("entity_type", entity_type);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    " https://www.crm-host.example/crm/resources/services/remark_api.php",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progress_bar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext() ,""+error , Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.GONE);
                }
            });

            /*add request to the request queue*/
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
