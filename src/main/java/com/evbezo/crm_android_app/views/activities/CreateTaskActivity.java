/*
 * Builds a task-creation form from values carried in the launching Intent, such as customer,
 * assignee, time and task text, and posts the new task to a remote service. Picking a different
 * customer or assignee starts a selection activity with the current form state packed into extras,
 * using the same keys onCreate reads. onCreate rebuilds the whole form from those extras. The time
 * comes from a TimePickerDialog, which fills timeString for the server and display_time for the
 * screen. The create button checks that a customer, an employee and a time are set, queues the
 * request and moves to HomeActivity without waiting for the reply.
 */
package com.evbezo.crm_android_app.views.activities;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTaskActivity extends AppCompatActivity {

    LinearLayout assignedToLL;
    RelativeLayout assignedToRL;
    TextView assignedUserName;
    TextView assignedUserDesignation;
    ProgressBar progress_bar;
    TextView assignedText;
    CircleImageView imgViewUserProfilePic = null;
    Button btnCreateTask;
    TextView tvEnterTask;
    TextView tvTaskHeading;
    EditText etTask;
    TextView tvWhen;
    TextView tvStoreName;
    TextView tvStoreAddress;
    /**
     * Form state read from extras in onCreate. The create button treats a null storeName, userName
     * or timeString as not yet chosen.
     */
    String storeName;
    String storeAddress;
    String temp;
    String taskName;
    /**
     * Built in the time picker as hour:minute:00 from the raw ints, so picking 9:05 gives
     * "9:5:00".
     */
    String timeString;
    /**
     * Filled only when no FLAG extra is present, and then loaded into the round profile image.
     */
    String userProfilePicUrl = "";
    RelativeLayout layout1;
    LinearLayout layout2;
    LinearLayout layout3;
    LinearLayout layout4;
    /**
     * Holds "A" or "B" from the FLAG extra. onCreate rewrites "A" to "B", so any extras passed on
     * from here carry "B".
     */
    String flag = null;
    /**
     * onCreate overwrites this with the STORE_ID extra, or -1 when that extra is missing, and the
     * result is sent as cust_id.
     */
    int storeID = 0;
    /**
     * Holds 1 to 4, which the code maps to role labels, or -1 when the extra is missing.
     */
    int userDesignation = 0;
    String userID;
    String userName;
    int mHour;
    int mMinute;
    int mSecond;

    /**
     * onCreate replaces this with the DISPLAY_TIME extra, which may be null. A null value is shown
     * as "When" on the TEMP "2" path.
     */
    String display_time = "When";

    ImageView imgEditCust;

    /**
     * The flag to know if customer can be changed or not
     */
    boolean disableEditCustomer = false;

    /**
     * Must run before the FLAG branches in onCreate, because they set the title through the action
     * bar installed here.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.createTaskToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.create_task));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call finish(), so navigating up from the toolbar always closes
                // this screen.
                if (flag != null && (flag.equals("A") || flag.equals("B"))) {
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytasks_createtask);
        btnCreateTask = findViewById(R.id.btnCreateTask);

        setupToolbar();

        progress_bar = findViewById(R.id.progress_bar);
        assignedText = findViewById(R.id.assignedText);
        tvEnterTask = findViewById(R.id.tvEnterTask);
        tvTaskHeading = findViewById(R.id.tvTaskHeading);
        etTask = findViewById(R.id.etTask);
        tvWhen = findViewById(R.id.tvWhen);
        tvStoreName = findViewById(R.id.tvCustomerName);
        assignedToRL = findViewById(R.id.assignedToRL);
        assignedUserName = findViewById(R.id.assignedUserName);
        assignedUserDesignation = findViewById(R.id.assignedUserDesignation);
        imgViewUserProfilePic = findViewById(R.id.assignedUserImage);
        imgEditCust = findViewById(R.id.imgEditCust);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);

        assignedToLL = findViewById(R.id.assignedToLL);
        disableEditCustomer = getIntent().getBooleanExtra("DISABLE_EDIT_CUSTOMER", false);
        if (disableEditCustomer) {
            imgEditCust.setVisibility(View.GONE);
        }

        storeName = getIntent().getStringExtra("STORE_NAME");
        storeID = getIntent().getIntExtra("STORE_ID", -1);
        temp = getIntent().getStringExtra("TEMP");
        taskName = getIntent().getStringExtra("TASK_NAME");
        timeString = getIntent().getStringExtra("TIME_STRING");
        display_time = getIntent().getStringExtra("DISPLAY_TIME");
        flag = getIntent().getStringExtra("FLAG");

        // "A" and "B" differ only in which extra keys hold the user ("User Id"/"User name" or
        // "USER_ID"/"USER_NAME"). Both hide card3 and put the user's name in the title.
        if (flag != null && flag.equals("A")) {
            userID = getIntent().getStringExtra("User Id");
            userName = getIntent().getStringExtra("User name");
            getSupportActionBar().setTitle(getString(R.string.assign_task) + " (" + userName + ")");
            findViewById(R.id.card3).setVisibility(View.GONE);
            flag = "B";
        } else if (flag != null && flag.equals("B")) {
            userID = getIntent().getStringExtra("USER_ID");
            userName = getIntent().getStringExtra("USER_NAME");
            getSupportActionBar().setTitle(getString(R.string.assign_task) + " (" + userName + ")");
            findViewById(R.id.card3).setVisibility(View.GONE);
            flag = "B";
        } else {
            userID = getIntent().getStringExtra("USER_ID");
            userName = getIntent().getStringExtra("USER_NAME");
            userDesignation = getIntent().getIntExtra("USER_DESIGNATION", -1);
            userProfilePicUrl = "https://media.example/crm/" + getIntent().getStringExtra("USER_PROFILE_PIC");
            Picasso.with(getApplicationContext()).load(userProfilePicUrl).into(this.imgViewUserProfilePic);
        }
        tvStoreName.setText(storeName);

        // "2" is the TEMP value both outgoing selection intents set, so this branch restores the
        // form when the screen is started again with that extra.
        if (temp != null && temp.equalsIgnoreCase("2")) {
            assignedText.setText("Assigned To");
            // The assignee row appears only once a user id has come in through the extras.
            if (userID == null) {
                assignedToLL.setVisibility(View.GONE);
            } else {
                assignedToLL.setVisibility(View.VISIBLE);
            }
            if (display_time == null) {
                tvWhen.setText("When");
            } else {
                tvWhen.setText(display_time);
            }

            // A null task name keeps the tap-to-enter prompt. Otherwise the text field is shown
            // pre-filled, and the assignee's name and role are filled in too.
            if (taskName == null) {
                tvTaskHeading.setVisibility(View.GONE);
                etTask.setVisibility(View.GONE);
                tvEnterTask.setVisibility(View.VISIBLE);
            } else {
                tvEnterTask.setVisibility(View.GONE);
                tvTaskHeading.setVisibility(View.VISIBLE);
                etTask.setVisibility(View.VISIBLE);
                etTask.setText(taskName);
                assignedUserName.setText(userName);
                // Maps 1 to Admin, 2 to Distributor, 3 to Team Lead and 4 to Agent. Anything else,
                // such as the -1 default, shows an empty label.
                if (userDesignation == 1) {
                    assignedUserDesignation.setText("Admin");
                } else if (userDesignation == 2) {
                    assignedUserDesignation.setText("Distributor");
                } else if (userDesignation == 3) {
                    assignedUserDesignation.setText("Team Lead");
                } else if (userDesignation == 4) {
                    assignedUserDesignation.setText("Agent");
                } else {
                    assignedUserDesignation.setText("");
                }
            }
        } else {
            // Without TEMP "2" the label invites choosing an assignee.
            assignedText.setText("Assign To");
        }
        // Passes the live text of etTask rather than taskName, so typing survives the trip. The
        // customer fields are not passed because the customer is what gets chosen again. This
        // instance stays on the back stack.
        imgEditCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateTaskActivity.this, MyTasks_CustomerSelectionActivity.class);
                intent.putExtra("DISPLAY_TIME", display_time);
                intent.putExtra("TIME_STRING", timeString);
                intent.putExtra("TASK_NAME", etTask.getText().toString());
                intent.putExtra("USER_ID", userID);
                intent.putExtra("USER_NAME", userName);
                intent.putExtra("USER_DESIGNATION", userDesignation);
                intent.putExtra("TEMP", "2");
                intent.putExtra("FLAG", flag);
                startActivity(intent);
            }
        });

        // Returning false lets the EditText still handle the touch itself, placing the cursor and
        // raising the keyboard.
        etTask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etTask.setCursorVisible(true);
                etTask.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Passes the customer, time and typed text but no user fields. This instance then
        // finishes, so the form survives only through the extras packed here.
        assignedToRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateTaskActivity.this, MyTask_UserSelectionActivity.class);
                Log.d("PPP", "onClickCreateTask: " + storeName + "\n" + storeAddress);
                intent.putExtra("STORE_NAME", storeName);
                intent.putExtra("STORE_ID", storeID);
                intent.putExtra("DISPLAY_TIME", display_time);
                intent.putExtra("TIME_STRING", timeString);
                intent.putExtra("TEMP", "2");
                intent.putExtra("TASK_NAME", etTask.getText().toString());
                startActivity(intent);
                finish();
            }
        });

        // Swaps the prompt for the edit field and forces the soft keyboard open. taskName captures
        // the text as it is at reveal time, while submit_Task_Data reads etTask directly.
        tvEnterTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                tvEnterTask.setVisibility(View.GONE);
                tvTaskHeading.setVisibility(View.VISIBLE);
                etTask.setVisibility(View.VISIBLE);
                etTask.setCursorVisible(true);
                etTask.requestFocusFromTouch();
                taskName = etTask.getText().toString();
            }
        });

        // Checks run in order: customer, then employee, then time. The first one missing shows a
        // toast and nothing is sent. Task text is not checked, so empty text passes.
        btnCreateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeName == null) {
                    Toast.makeText(CreateTaskActivity.this, "Please select customer", Toast.LENGTH_SHORT).show();
                } else if (userName == null) {
                    Toast.makeText(CreateTaskActivity.this, "Please select employee", Toast.LENGTH_SHORT).show();
                } else if (timeString == null) {
                    Toast.makeText(CreateTaskActivity.this, "Please select time", Toast.LENGTH_SHORT).show();
                } else {
                    // The request is only queued here. The activity leaves right away for
                    // HomeActivity with TASK_FRAGMENT 1 and does not wait for the server's answer.
                    submit_Task_Data();
                    Intent intent = new Intent(CreateTaskActivity.this, HomeActivity.class);
                    intent.putExtra("TASK_FRAGMENT", 1);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Held in a final one-element array so the listener below can reach it. Only its fields
        // are changed through set.
        final Calendar[] myCalendar = {Calendar.getInstance()};

        tvWhen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Get Current Time
                Calendar c = Calendar.getInstance();
                // The dialog always opens at the current clock time, not at a time picked earlier.
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);
                mSecond = c.get(Calendar.SECOND);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(CreateTaskActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                myCalendar[0].set(Calendar.HOUR_OF_DAY, hourOfDay);
                                myCalendar[0].set(Calendar.MINUTE, minute);
                                String formattedTime = hourOfDay + ":" + minute;
                                // For 14:05 this gives "14:5:00". formattedTime "14:5" parses with
                                // "H:mm" and is shown as "2:05 PM".
                                timeString = hourOfDay + ":" + minute + ":00";

                                Date date = null;
                                try {
                                    // 24-hour input shown as 12-hour time with AM/PM
                                    date = new SimpleDateFormat("H:mm").parse(formattedTime);
                                    // "h" runs 1 to 12, so 12:30 shows as "12:30 PM" and 00:30 as
                                    // "12:30 AM". The AM/PM text follows the default locale.
                                    display_time = new SimpleDateFormat("h:mm a").format(date);
                                    System.out.println(date);
                                    System.out.println(new SimpleDateFormat("h:mm a").format(date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                tvWhen.setText(display_time);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();

                // Hides the cursor while the picker is up. Taps on layout1, layout3 and layout4 do
                // the same, while layout2 gets no listener.
                etTask.setCursorVisible(false);
            }

        });


        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTask.setCursorVisible(false);
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTask.setCursorVisible(false);
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTask.setCursorVisible(false);

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() runs first, and either branch then calls finish().
        if (flag != null && (flag.equals("A") || flag.equals("B"))) {
            finish();
        } else {
            finish();
        }
    }


    /**
     * Sends a JSON POST with action add_task, the store id, the stored current user's id, the
     * trimmed task text, the assignee id and timeString through the shared Volley queue. Both
     * response listeners hide the progress bar. A toast confirms success only when response_code
     * is 200.
     */
    private void submit_Task_Data() {

        progress_bar.setVisibility(View.VISIBLE);

        JSONObject params = new JSONObject();

        // Trimming turns "  Call back  " into "Call back".
        String task_name = etTask.getText().toString().trim();

        try {
            params.put("action", "add_task");
            params.put("cust_id", storeID);
            params.put("current_cust_id", User.getCurrentUser(this).getUserId());
            params.put("taskname", task_name);
            params.put("emp_id", userID);
            params.put("task_when", timeString);
            Log.i("ghjkl", "" + params);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, " https://www.crm.example/crm/resources/services/task_main.php", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A reply without response_code throws here. It is caught below, and the
                        // progress bar is still hidden afterwards.
                        if (response.getInt("response_code") == 200) {

                            Toast.makeText(CreateTaskActivity.this, "New Task Created", Toast.LENGTH_SHORT).show();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progress_bar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the VolleyError's string form to the user.
                    Toast.makeText(CreateTaskActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                    progress_bar.setVisibility(View.GONE);
                }
            });
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home item closes the screen, matching the toolbar navigation listener.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

}
