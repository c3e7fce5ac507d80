/*
 * Drives the call-status screen for one customer task. It reads task, customer and login values
 * from the launching Intent, shows the customer's name and phone, and wires buttons plus a bottom
 * sheet of task actions. Calling again, closing the task and setting a follow-up time each post a
 * JSON body through the shared Volley queue, with progress_bar shown around the request. The task
 * id from the Intent is the common key for every request and for the screens opened from here. A
 * successful close finishes the activity from inside the response callback.
 */
package com.evbezo.crm_android_app.views.activities;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.Call;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTask_CallStatusActivity extends AppCompatActivity {

    TextView tvCustomerName, tvCustomerPhoneNo, tvCallStatus;
    Button btnCheckStatus, btnEndTask, btnPlaceOrder, btnCallAgain;
    /**
     * Sid starts from the SID extra and is replaced by the call id returned from a successful
     * make_call; from holds the "intent" extra that decides whether End Task is shown.
     */
    String Sid, customerName = "", phoneNumber = "", display_time, from="";
    /**
     * customer_id falls back to -1 when CUSTOMER_ID is absent, and that value is still sent as
     * Customer_User_id; mHour and mMinute seed the follow-up picker with the current time.
     */
    int customer_id, mHour, mMinute, mSecond;
    /**
     * Holds the last picked follow-up time as hour:minute:00 without zero padding, for example
     * 9:5:00.
     */
    String timeString;
    FrameLayout actionsFL, remarksFL;
    ProgressBar progress_bar;
    ImageView iv_back;
    /**
     * These values come straight from the launching Intent: the ERP and login fields are only
     * forwarded to PlaceOrderActivity, while task_id keys every request and the remarks and
     * reassignment screens.
     */
    String task_id, dist_id, cust_erpid, cust_erpcode, login_id, user_pwd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask_call_status);

        Intent intent = getIntent();
        // Extras missing from the Intent leave these fields null, and they are forwarded to
        // PlaceOrderActivity unchanged.
        dist_id = intent.getStringExtra("dist_id");
        cust_erpid = intent.getStringExtra("cust_erpid");
        cust_erpcode = intent.getStringExtra("cust_erpcode");
        login_id = intent.getStringExtra("login_id");
        user_pwd = intent.getStringExtra("user_pwd");

        btnPlaceOrder = findViewById(R.id.btnPlaceOrder);
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyTask_CallStatusActivity.this, PlaceOrderActivity.class);
                intent.putExtra("dist_id", dist_id);
                intent.putExtra("cust_erpid", cust_erpid);
                intent.putExtra("cust_erpcode", cust_erpcode);
                intent.putExtra("login_id", login_id);
                intent.putExtra("user_pwd", user_pwd);
                startActivity(intent);
            }
        });

        progress_bar = findViewById(R.id.progress_bar);

        Sid = getIntent().getStringExtra("SID");
        task_id = getIntent().getStringExtra("TASK_ID");
        from = getIntent().getStringExtra("intent");

        customer_id = getIntent().getIntExtra("CUSTOMER_ID", -1);

        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvCustomerPhoneNo = findViewById(R.id.tvCustomerPhoneNo);
        btnEndTask = findViewById(R.id.btnEndTask);

        customerName = getIntent().getStringExtra("customerName");
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        btnCallAgain = findViewById(R.id.btnCallAgain);

        tvCallStatus = findViewById(R.id.tvCallStatus);

        actionsFL = findViewById(R.id.actionsFL);
        remarksFL = findViewById(R.id.RemarksFL);

        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnCallAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call request runs asynchronously, so the status text below is set at once,
                // before the server answers.
                make_call(task_id, customer_id);
                btnCallAgain.setVisibility(View.GONE);
                // btnCheckStatus is never bound to a view in this screen
                if (btnCheckStatus != null) {
                    btnCheckStatus.setVisibility(View.VISIBLE);
                }
                tvCallStatus.setText("Call Is In Progress......");
            }
        });

        remarksFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyTask_CallStatusActivity.this, RemarksActivity.class);
                // Entity type "1" together with the task id as ENTITY_ID scopes the remarks screen
                // to this task.
                intent.putExtra("ENTITY_TYPE", "1");
                intent.putExtra("ENTITY_ID", task_id);
                startActivity(intent);
            }
        });

        // The action sheet is inflated once and reused on each tap of actionsFL. Its rows are
        // looked up through dialog.findViewById, which only finds them after setContentView has
        // attached this view.
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_task_actions, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);

        actionsFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });


        (dialog.findViewById(R.id.closeLL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh confirmation sheet is inflated and shown on every tap of the close row,
                // so each Yes listener is bound to its own sheet instance.
                View viewClose = LayoutInflater.from(MyTask_CallStatusActivity.this).inflate(R.layout.bottom_sheet_close_task, null);

                final BottomSheetDialog dialogClose = new BottomSheetDialog(MyTask_CallStatusActivity.this);
                dialogClose.setContentView(viewClose);
                dialogClose.show();

                Button btnYes = viewClose.findViewById(R.id.btYes);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // closeTask only queues the request, so HomeActivity opens immediately.
                        // This activity later finishes itself if the server answers with code 200.
                        closeTask(task_id);
                        dialogClose.dismiss();

                        Intent intent = new Intent(MyTask_CallStatusActivity.this, HomeActivity.class);
                        intent.putExtra("TASK_FRAGMENT", 1);
                        startActivity(intent);
                    }
                });
            }
        });

        (dialog.findViewById(R.id.reassignLL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MyTask_UserSelectionActivity.class);
                // Sends the same TEMP value and TASK_ID that MyTask_ReassignTaskActivity sends
                // when its assignee is edited.
                intent.putExtra("TEMP", "3");
                intent.putExtra("TASK_ID", task_id);
                startActivity(intent);
            }
        });

        (dialog.findViewById(R.id.followUpLL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // A single-element array lets the anonymous listener reach the Calendar through an
                // effectively final variable; the picked hour and minute are written into it.
                final Calendar c[] = {Calendar.getInstance()};

                Calendar mcurrentTime = Calendar.getInstance();
                mHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                mMinute = mcurrentTime.get(Calendar.MINUTE);
                // The final argument false makes the picker use a 12-hour clock with AM/PM.
                TimePickerDialog mTimePicker = new TimePickerDialog(MyTask_CallStatusActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        c[0].set(Calendar.HOUR_OF_DAY, selectedHour);
                        c[0].set(Calendar.MINUTE, selectedMinute);

                        // Worked example: picking 14:05 gives formattedTime "14:5" and timeString
                        // "14:5:00", since the ints are concatenated without padding.
                        String formattedTime = selectedHour + ":" + selectedMinute;
                        timeString = selectedHour + ":" + selectedMinute+ ":00";

                        try {
                            final SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                            // Parsing "14:5" with H:mm and formatting with h:mm a yields "2:05 PM"
                            // in an English locale. A ParseException leaves display_time at its
                            // previous value.
                            final Date dateObj = sdf.parse(formattedTime);
                            display_time = new SimpleDateFormat("h:mm a").format(dateObj);
                            System.out.println(dateObj);
                            System.out.println(new SimpleDateFormat("h:mm a").format(dateObj));

                        } catch (final ParseException e) {
                            e.printStackTrace();
                        }

                        // Only timeString is sent, so the follow-up request goes out even if the
                        // display formatting above failed.
                        FollowUpTask(task_id, timeString);
                    }
                }, mHour, mMinute, false);
                mTimePicker.show();
            }
        });

        tvCustomerName.setText(customerName);
        tvCustomerPhoneNo.setText(phoneNumber);

        btnEndTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTask(task_id);
            }
        });

        // Only an "intent" extra equal to "Task" keeps End Task visible; equals is called on the
        // extra itself.
        if (!from.equals("Task"))
        {
            btnEndTask.setVisibility(View.GONE);
        }
    }


    /**
     * Posts the user id, customer id, task id and stored token to the call service. On
     * response_code 200, response_status picks the outcome: 1 stores the returned Call.Sid in Sid,
     * 2 shows a not-found toast, 0 shows a failure toast, and any other status shows nothing. A
     * missing key raises JSONException, which is shown as a toast. Every response and error
     * callback hides progress_bar at the end.
     */
    private void make_call(String task_id, int customer_user_id) {
        progress_bar.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            params.put("User_id", User.getCurrentUser(this).getUserId());
            params.put("Customer_User_id", customer_user_id);
            params.put("task_id", task_id);
            params.put("token", Token.getToken(this));

            Log.i("fffffff", " https://crm.example/crm/resources/services/call_services.php" + " is the url");
            Log.i("fffffff", "task " + task_id + ", customer " + customer_user_id + " are the parameters");

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, " https://crm.example/crm/resources/services/call_services.php", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                Log.i("fffffff", jsonObject + " is the response");
                                if (jsonObject.getInt("response_code") == 200) {
                                    if (jsonObject.getInt("response_status") == 1) {
                                        jsonObject = jsonObject.getJSONObject("data");
                                        JSONObject callObject = jsonObject.getJSONObject("Call");
                                        Call call = new Call();
                                        Sid = callObject.getString("Sid");
                                        call.setSid(callObject.getString("Sid"));
                                    } else if (jsonObject.getInt("response_status") == 2) {
                                        Toast.makeText(MyTask_CallStatusActivity.this, "Number not Found", Toast.LENGTH_SHORT).show();
                                    }
                                    else if (jsonObject.getInt("response_status") == 0) {
                                        Toast.makeText(MyTask_CallStatusActivity.this, "Failed to Place Call", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MyTask_CallStatusActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {

                                Toast.makeText(getApplicationContext(), "a" +e , Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            progress_bar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("fffffff", error + " is the error");
                            Toast.makeText(getApplicationContext(), ""+error , Toast.LENGTH_SHORT).show();
                            progress_bar.setVisibility(View.GONE);
                        }
                    });

            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts action close_task with the task id to the task service. A response_code of 200
     * finishes this activity, and any other code shows a generic toast. A parse error is only
     * logged. Both the success and the error callbacks hide progress_bar.
     */
    public void closeTask(final String task_id){

        progress_bar.setVisibility(View.VISIBLE);

        Toast.makeText(getApplicationContext(), "a" + task_id, Toast.LENGTH_SHORT).show();

        JSONObject params = new JSONObject();
        try {

            params.put("action","close_task");
            params.put("task_id", task_id);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, " https://crm.example/crm/resources/services/task_main.php", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {

                            try {
                                if (jsonObject.getInt("response_code") == 200) {
                                    finish();
                                } else {
                                    Toast.makeText(MyTask_CallStatusActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            progress_bar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), ""+error , Toast.LENGTH_SHORT).show();
                            progress_bar.setVisibility(View.GONE);
                        }
                    });

            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts action follow_up with the task id and an hour:minute:00 string to the task service,
     * then shows the returned response_code as a toast without acting on it. Network errors are
     * shown as toasts, and progress_bar is hidden either way.
     */
    private void FollowUpTask(String task_id, String followupTime) {
        progress_bar.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();
        try {

            params.put("action","follow_up");
            params.put("task_id", task_id);
            params.put("follow_up", followupTime);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, " https://crm.example/crm/resources/services/task_main.php", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {

                            try {
                            Toast.makeText(getApplicationContext(), ""+jsonObject.getInt("response_code") , Toast.LENGTH_SHORT).show();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                            progress_bar.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), ""+error , Toast.LENGTH_SHORT).show();
                            progress_bar.setVisibility(View.GONE);
                        }
                    });

            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
