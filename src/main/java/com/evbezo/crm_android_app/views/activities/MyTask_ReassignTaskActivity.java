/*
 * Collects the inputs for reassigning a task: the assignee arrives as Intent extras and the time
 * is picked here with a time picker. Editing the assignee relaunches MyTask_UserSelectionActivity
 * with the task id and the current time values, then finishes this screen. Once both a user name
 * and a time are present, reassignTask posts the task id, the assignee id and the time. Any JSON
 * response then returns the user to HomeActivity.
 */
package com.evbezo.crm_android_app.views.activities;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTask_ReassignTaskActivity extends AppCompatActivity {

    TextView tvReassignedUserName, tvReassignedUserDesignation, tvWhen;
    CircleImageView reassignedUserImage;
    ImageView imgViewEditReassignedTo, ivBack;
    LinearLayout assignedToLL;
    Button btnReassignTask;
    /**
     * These are set only from extras: a null USER_ID hides the assignee row, and a null USER_NAME
     * blocks the reassign button.
     */
    String reassignedUserName, reassignedUserID, reassignedUserImageUrl;
    String task_id;
    /**
     * reassignedUserDesignation is -1 when the extra is absent, and that value falls through to
     * the blank label.
     */
    int reassignedUserDesignation, mHour, mMinute, mSecond;
    /**
     * timeString is the hour:minute:00 value sent as date_time, and display_time is the h:mm a
     * label shown in tvWhen. Both may come from extras or be set by the picker.
     */
    String timeString, display_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytasks_reassign_task);

        tvReassignedUserName = findViewById(R.id.tvReassignedUserName);
        tvReassignedUserDesignation = findViewById(R.id.tvReassignedUserDesignation);
        reassignedUserImage = findViewById(R.id.reassignedUserImage);
        imgViewEditReassignedTo = findViewById(R.id.imgEditReassignedTo);
        ivBack = findViewById(R.id.iv_back);

        assignedToLL = findViewById(R.id.assignedToLL);
        btnReassignTask = findViewById(R.id.btnReassignTask);
        tvWhen = findViewById(R.id.tvWhen);

        assignedToLL.setVisibility(View.VISIBLE);

        task_id = getIntent().getStringExtra("TASK_ID");
        reassignedUserName = getIntent().getStringExtra("USER_NAME");
        reassignedUserDesignation = getIntent().getIntExtra("USER_DESIGNATION", -1);
        reassignedUserID = getIntent().getStringExtra("USER_ID");
        // The profile-picture extra is appended to a fixed storage prefix; a missing extra makes
        // Java concatenation append the text null.
        reassignedUserImageUrl = "https://s3.ap-south-1.amazonaws.com/example-bucket/" + getIntent().getStringExtra("USER_PROFILE_PIC");
        timeString = getIntent().getStringExtra("TIME_STRING");
        display_time = getIntent().getStringExtra("DISPLAY_TIME");

        // A null DISPLAY_TIME means no time has been chosen yet, so the placeholder label is
        // shown.
        if (display_time == null){
            tvWhen.setText("When");
        } else {
            tvWhen.setText(display_time);
        }

        if (reassignedUserID == null){
            assignedToLL.setVisibility(View.GONE);
        } else {
            assignedToLL.setVisibility(View.VISIBLE);
            tvReassignedUserName.setText(reassignedUserName);

            // Designation codes 1 to 4 map to role labels. Any other value, including the -1
            // default, clears the label.
            if (reassignedUserDesignation == 1) {
                tvReassignedUserDesignation.setText("Administrator");
            } else if (reassignedUserDesignation == 2) {
                tvReassignedUserDesignation.setText("Distributor");
            } else if (reassignedUserDesignation == 3) {
                tvReassignedUserDesignation.setText("Team Lead");
            } else if (reassignedUserDesignation == 4) {
                tvReassignedUserDesignation.setText("Agent");
            } else {
                tvReassignedUserDesignation.setText("");
            }

            Picasso.with(getApplicationContext())
                    .load(reassignedUserImageUrl)
                    .into(reassignedUserImage);
        }

        imgViewEditReassignedTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyTask_ReassignTaskActivity.this, MyTask_UserSelectionActivity.class);
                intent.putExtra("TEMP", "3");
                intent.putExtra("TASK_ID", task_id);
                // The current time values are passed along with FLAG_REASSIGN, under the same
                // TIME_STRING and DISPLAY_TIME keys this screen reads in onCreate. finish()
                // removes this instance from the back stack.
                intent.putExtra("FLAG_REASSIGN", "true");
                intent.putExtra("TIME_STRING", timeString);
                intent.putExtra("DISPLAY_TIME", display_time);
                startActivity(intent);
                finish();
            }
        });

        btnReassignTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the time, so when both are missing only the employee
                // toast appears; reassignTask runs only when both are set.
                if (reassignedUserName == null) {
                    Toast.makeText(MyTask_ReassignTaskActivity.this, "Please select employee", Toast.LENGTH_SHORT).show();
                } else if (timeString == null) {
                    Toast.makeText(MyTask_ReassignTaskActivity.this, "Please select time", Toast.LENGTH_SHORT).show();
                } else {
                    reassignTask();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The Calendar is created once in onCreate, so every picker callback edits the same
        // instance.
        final Calendar c[] = {Calendar.getInstance()};
        System.out.println("Current time => " + c[0].getTime());
        tvWhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar mcurrentTime = Calendar.getInstance();
                mHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                mMinute = mcurrentTime.get(Calendar.MINUTE);
                mSecond = mcurrentTime.get(Calendar.SECOND);
                TimePickerDialog mTimePicker = new TimePickerDialog(MyTask_ReassignTaskActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        c[0].set(Calendar.HOUR_OF_DAY, selectedHour);
                        c[0].set(Calendar.MINUTE, selectedMinute);

                        String formattedTime = selectedHour + ":" + selectedMinute;
                        // Worked example: picking 9:05 AM gives timeString "9:5:00", and after the
                        // H:mm parse, display_time "9:05 AM" in an English locale.
                        timeString = selectedHour + ":" + selectedMinute + ":00";

                        try {
                            final SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                            final Date dateObj = sdf.parse(formattedTime);
                            display_time = new SimpleDateFormat("h:mm a").format(dateObj);
                            System.out.println(dateObj);
                            System.out.println(new SimpleDateFormat("h:mm a").format(dateObj));

                        } catch (final ParseException e) {
                            e.printStackTrace();
                        }

                        // If parsing failed, display_time keeps its previous value, and that is
                        // what tvWhen shows.
                        tvWhen.setText(display_time);
                    }
                }, mHour, mMinute, false);
                mTimePicker.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts action reassign_user with task_id as a number, the assignee id, and timeString as
     * date_time. task_id must be a decimal integer string: otherwise Integer.valueOf throws
     * NumberFormatException, and only JSONException is caught here. Any JSON response, whatever
     * its response_code, shows the success toast and returns to HomeActivity with TASK_FRAGMENT
     * set to the string "1". Network errors only show a toast.
     */
    public void reassignTask() {
        JSONObject params = new JSONObject();
        try {

            params.put("action", "reassign_user");

            String taskIdText = "" + task_id;
            Log.i("task ID", taskIdText);
            params.put("task_id", Integer.valueOf(taskIdText));

            params.put("assigned_user_id", reassignedUserID);
            params.put("date_time", timeString);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, " https://crm.example/crm/resources/services/task_main.php", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {

                            Toast.makeText(MyTask_ReassignTaskActivity.this, "Reassigned Task", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MyTask_ReassignTaskActivity.this, HomeActivity.class);
                            intent.putExtra("TASK_FRAGMENT", "1");
                            startActivity(intent);
                            finish();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                    });

            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
