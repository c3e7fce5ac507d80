/*
 * Shows one customer's details and lets the user place a phone call to that customer through a
 * server call service. onCreate reads ids and pass-through values from the launching Intent. It
 * wires the cards and buttons to start other activities, then calls loadData, which POSTs a
 * customer_details request, fills the bound text views and keeps the phone number in S_Tel_Num.
 * showCallDialog pre-fills that number, and its button runs make_call, which POSTs the call
 * request and, on success, hands the returned Sid to goToCallStatusActivity. Each request shows
 * the progress bar when it starts, and both of its callbacks hide it again.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.Call;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.model.customer_detail.CustomerDetailDataModel;
import com.evbezo.crm_android_app.model.customer_detail.CustomerDetailRespModel;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CallCustomerActivity extends AppCompatActivity {
    CardView cardOrders, cardProducts, cardCompanies, cardCallHistory;
    RelativeLayout callButtonLL, PlaceorderButton;
    int customer_id;
    /**
     * S_Tel_Num and customerName start as "" so the call dialog and the remarks screen have a
     * value if used before loadData's reply arrives; loadData overwrites both, and make_call sets
     * Sid.
     */
    String Sid, S_Tel_Num = "", task_id, customerName = "", dist_id,cust_erpid,cust_erpcode,
            login_id,user_pwd;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tvCustomerName)
    TextView tvCustomerName;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.tvCustDate)
    TextView tvCustDate;
    @BindView(R.id.tvAvgOrder)
    TextView tvAvgOrder;
    @BindView(R.id.tvOrderFreq)
    TextView tvOrderFreq;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytasks_callcustomer);
        // bind must come after setContentView, because the views are looked up in the content just
        // set, and before any bound view is used (tvCustomerName below, progress_bar in loadData).
        ButterKnife.bind(this);

        // These five extras are not used here; they are only handed on to PlaceOrderActivity and
        // to the call status screen, and each is null if the caller did not set it.
        Intent intentval=getIntent();
        dist_id=intentval.getStringExtra("dist_id");
        cust_erpid=intentval.getStringExtra("cust_erpid");
        cust_erpcode=intentval.getStringExtra("cust_erpcode");
        login_id=intentval.getStringExtra("login_id");
        user_pwd=intentval.getStringExtra("user_pwd");
        PlaceorderButton=findViewById(R.id.PlaceorderButton);
        PlaceorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent =  new Intent(CallCustomerActivity.this, PlaceOrderActivity.class);
                intent.putExtra("dist_id",dist_id);
                intent.putExtra("cust_erpid",cust_erpid);
                intent.putExtra("cust_erpcode",cust_erpcode);
                intent.putExtra("login_id",login_id);
                intent.putExtra("user_pwd",user_pwd);
                startActivity(intent);
            }
        });


        task_id = getIntent().getStringExtra("TASK_ID");
        // -1 is the value when the caller gave no CUSTOMER_ID extra; loadData and make_call send
        // whatever value ends up here.
        customer_id = getIntent().getIntExtra("CUSTOMER_ID", -1);
        Log.i("checkIDCallActivity", "" + customer_id);
        cardOrders = findViewById(R.id.cardOrders);
        cardProducts = findViewById(R.id.cardProducts);
        cardCompanies = findViewById(R.id.cardCompanies);
        cardCallHistory = findViewById(R.id.cardCallHistory);
        callButtonLL = findViewById(R.id.CallButtonLL);

        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        tvCustomerName.setTypeface(roboto);

        // All four cards open CompanyActivity with the same customer and task and differ only in
        // PAGE_NUMBER: orders 0, products 1, companies 2, call history 3.
        cardOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallCustomerActivity.this, CompanyActivity.class);
                intent.putExtra("CUSTOMER_ID", customer_id);
                intent.putExtra("PAGE_NUMBER", 0);
                intent.putExtra("TASK_ID", task_id);
                startActivity(intent);

            }
        });
        cardProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallCustomerActivity.this, CompanyActivity.class);
                intent.putExtra("PAGE_NUMBER", 1);
                intent.putExtra("CUSTOMER_ID", customer_id);
                intent.putExtra("TASK_ID", task_id);
                startActivity(intent);
            }
        });
        cardCompanies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallCustomerActivity.this, CompanyActivity.class);
                intent.putExtra("PAGE_NUMBER", 2);
                intent.putExtra("CUSTOMER_ID", customer_id);
                intent.putExtra("TASK_ID", task_id);
                startActivity(intent);
            }
        });
        cardCallHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallCustomerActivity.this, CompanyActivity.class);
                intent.putExtra("PAGE_NUMBER", 3);
                intent.putExtra("CUSTOMER_ID", customer_id);
                intent.putExtra("TASK_ID", task_id);
                startActivity(intent);
            }
        });

        callButtonLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCallDialog();

            }
        });

        // loadData runs after every listener is set, and its reply arrives later on a Volley
        // callback, so the cards and buttons work before the details are shown.
        loadData();
    }

    /**
     * The back arrow is wired to this through the binding class's debounced click listener.
     */
    @OnClick(R.id.iv_back)
    void submitButton(View view) {
        finish();
    }

    /**
     * The "intent" extra selects what the remarks belong to: when it equals "Task", ENTITY_TYPE is
     * "1" and ENTITY_ID is task_id; any other value gives "3" and customer_id, put as a String, so
     * customer_id 42 becomes "42".
     */
    @OnClick(R.id.remarkBtn)
    void remarkBtn(View view) {
        Intent intent = new Intent(CallCustomerActivity.this, RemarksActivity.class);

        if (getIntent().getStringExtra("intent").equals("Task")) {
            intent.putExtra("ENTITY_TYPE", "1");
        } else {
            intent.putExtra("ENTITY_TYPE", "3");
        }

        intent.putExtra("ENTITY_ID", "" + (getIntent().getStringExtra("intent").equals("Task") ? task_id : customer_id));
        intent.putExtra("CUSTOMER_NAME", customerName);
        Log.i("checkIDClick", "" + intent.getIntExtra("ENTITY_ID", -1));
        Log.i("checkIDClick", "" + customer_id);
        startActivity(intent);
    }

    /**
     * Builds a new bottom sheet on each call. The number field is pre-filled from S_Tel_Num, so it
     * shows "" before loadData answers and "N/A" when the customer has no number. The user may
     * edit it, and the edited text is what make_call sends.
     */
    public void showCallDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.call_dialog);
        // The window behind the sheet is made transparent so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String LastContacted=getIntent().getStringExtra("LastContacted");
        Button button = dialog.findViewById(R.id.callButtonNew);
        final EditText enteroDirectNmber = dialog.findViewById(R.id.enteroDirectNmber);
        enteroDirectNmber.setText(S_Tel_Num);

        TextView lastContactedNum = dialog.findViewById(R.id.lastContactedNum);

        // Both a missing extra and the literal string "null" are shown as "N/A".
        if (LastContacted == null || LastContacted.equals("null")){
            lastContactedNum.setText("N/A");
        }
        else {
            lastContactedNum.setText(LastContacted); }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteroPhone = enteroDirectNmber.getText().toString();
                task_id = getIntent().getStringExtra("TASK_ID");
                make_call(task_id, customer_id, enteroPhone);
            }
        });
        dialog.show();
    }

    /**
     * Sends User_id, Customer_User_id, to, task_id and token as a JSON POST. The reply must have
     * response_code 200, and then response_status picks the outcome: 1 reads data.Call.Sid and
     * opens the status screen, 2 reports the number not found, 0 reports the failure. Any other
     * status only hides the progress bar.
     */
    private void make_call(final String task_id, final int customer_id, final String enteroNum) {

        progress_bar.setVisibility(View.VISIBLE);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("User_id", User.getCurrentUser(this).getUserId());
            parameter.put("Customer_User_id", customer_id);
            parameter.put("to", enteroNum);
            parameter.put("task_id", task_id);
            parameter.put("token", Token.getToken(this));

            String url = " https://api.example/crm/resources/services/call_services.php";
            Log.i("make_call", url + " is the url");
            // the token and the customer's number are left out of the log
            JSONObject loggedParameter = new JSONObject(parameter.toString());
            loggedParameter.remove("token");
            loggedParameter.remove("to");
            Log.i("make_call", loggedParameter + " is the parameters");

            // Volley delivers both listeners on the main thread, so they may update views and show
            // toasts directly.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameter, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        Log.i("make_call", response + " is the response");
                        if (response.getInt("response_code") == 200) {
                            if (response.getInt("response_status") == 1) {
                                final JSONObject data = response.getJSONObject("data").getJSONObject("Call");

                                final Call call = new Call();
                                // Sid is kept in the field as well as on the Call object; the Call
                                // is only logged, and the field value is what goes on to the
                                // status screen.
                                Sid = data.getString("Sid");
                                call.setSid(data.getString("Sid"));

                                Log.i("make_call", call.getSid() + " ");

                                goToCallStatusActivity(Sid, task_id, customer_id, enteroNum);

                            } else if (response.getInt("response_status") == 2) {
                                Toast.makeText(CallCustomerActivity.this, "Number not Found", Toast.LENGTH_SHORT).show();
                            } else if (response.getInt("response_status") == 0) {
                                Toast.makeText(CallCustomerActivity.this, "Failed to Place Call", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(CallCustomerActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        // A missing or wrongly typed key in the reply lands here, and the progress
                        // bar is still hidden because the hide call follows the catch block.
                        Toast.makeText(getApplicationContext(), "a" + e, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    progress_bar.setVisibility(View.GONE);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("make_call", error + " is the error");
                    Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.GONE);
                }
            });
            // Queuing returns at once; the listeners above run once the server answers or the
            // request fails.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs action customer_details with the token and customer_id, maps the whole reply with
     * Jackson onto CustomerDetailRespModel and uses only the first entry of its data list. When
     * the list is missing or empty, every view keeps its layout content and S_Tel_Num stays "".
     */
    private void loadData() {
        progress_bar.setVisibility(View.VISIBLE);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("action", "customer_details");
            parameter.put("token", Token.getToken(this));
            parameter.put("customer_id", customer_id);


            // the token is left out of the log
            JSONObject loggedParameter = new JSONObject(parameter.toString());
            loggedParameter.remove("token");
            Log.i("loadData", loggedParameter.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/crm/resources/services/details_task_page.php", parameter, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.i("loadData", response + " is the response");
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        // When the JSON cannot be mapped onto the model, readValue throws an
                        // IOException, which is caught below and leaves the views unchanged.
                        final CustomerDetailRespModel customerResponse = mapper.readValue(response.toString(), CustomerDetailRespModel.class);

                        if (customerResponse.getData() != null && customerResponse.getData().size() > 0) {
                            CustomerDetailDataModel data = customerResponse.getData().get(0);

                            customerName = data.getSName();
                            // The server may send the literal text "null", and these checks show
                            // "N/A" in place of it.
                            if (customerName.equals("null")) {
                                tvCustomerName.setText("N/A");
                            } else {
                                tvCustomerName.setText(customerName);
                            }

                            String SAddress = data.getAddress();
                            if (SAddress.equals("null")) {
                                address.setText("N/A");
                            } else {
                                address.setText(SAddress);
                            }

                            String SCreateDate = data.getSCreateDate();
                            if (SCreateDate.equals("null")) {
                                tvCustDate.setText("N/A");
                            } else {
                                tvCustDate.setText(SCreateDate);
                            }

                            // String.valueOf gives "null" for a null object and "0.0" for a zero
                            // floating-point value, and both show "N/A"; 250.5 would show "Rs.
                            // 250.5".
                            String SAvgPrice = String.valueOf(data.getSAvgPrice());
                            if (SAvgPrice.equals("null") || SAvgPrice.equals("0.0")) {
                                tvAvgOrder.setText("N/A");
                            } else {
                                tvAvgOrder.setText("Rs. " + SAvgPrice);
                            }

                            // The frequency is appended as it comes, so 3 gives "3 times in a
                            // week".
                            tvOrderFreq.setText(data.getOrderFrq() + " times in a week");

                            // The email shows only when it is non-null, non-empty and not "null"
                            // in any letter case; otherwise the view is hidden.
                            if (data.getSEmail() !=null && data.getSEmail().length()>0 && !data.getSEmail().equalsIgnoreCase("null")) {
                                email.setText(data.getSEmail());
                            } else {
                                email.setVisibility(View.GONE);
                            }

                            Log.e("TELEPHONE", String.valueOf(data.getSTelNo()));

                            // With no number, S_Tel_Num becomes "N/A", which the call dialog then
                            // pre-fills; otherwise the number is kept for the dialog and also
                            // shown.
                            if (data.getSTelNo()==null || data.getSTelNo().equals("")) {
                                S_Tel_Num = "N/A";
                                phone.setVisibility(View.GONE);
                            } else {
                                S_Tel_Num = data.getSTelNo();
                                phone.setText("" + data.getSTelNo()); }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    progress_bar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("loadData", error + " is the error");
                    Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.GONE);
                }
            });
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters task_id and customer_id hide the fields of the same name, so the values
     * passed by make_call are the ones sent. The caller's "intent" extra, the Sid, the dialled
     * number, the loaded customer name and the five pass-through values all go on to
     * MyTask_CallStatusActivity.
     */
    private void goToCallStatusActivity(String SID, String task_id, int customer_id, String phoneNumber) {


        String from = getIntent().getStringExtra("intent");

        Intent intent = new Intent(this, MyTask_CallStatusActivity.class);
        intent.putExtra("intent", from);
        intent.putExtra("SID", SID);
        intent.putExtra("customerName", customerName);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("TASK_ID", task_id);
        intent.putExtra("CUSTOMER_ID", customer_id);
        intent.putExtra("dist_id", dist_id);
        intent.putExtra("cust_erpid", cust_erpid);
        intent.putExtra("cust_erpcode", cust_erpcode);
        intent.putExtra("login_id", login_id);
        intent.putExtra("user_pwd", user_pwd);
        Log.i("make_call", customerName + " phone" + phoneNumber);
        startActivity(intent);

    }
}
