/*
 * Hosts the signed-in main screen. A bottom navigation bar swaps one fragment at a time into a
 * single container, and a repeating timer reminds the user of pending follow-up tasks. On creation
 * it sends users without a stored id to the login screen; otherwise it queues three Volley
 * requests (a form-encoded token request, a team user-details lookup and a session lookup) whose
 * responses overwrite the stored token and current user. Every ten seconds the timer posts to the
 * main thread, which loads pending tasks from the local task database on a background thread,
 * notifies for each task whose follow-up time is two minutes away, and deletes that task. Activity
 * results are forwarded to the fragments and their direct child fragments.
 */
package com.evbezo.crm_android_app.views.activities;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.RoomAlarmManager.MyDatabaseClient;
import com.evbezo.crm_android_app.RoomAlarmManager.TaskModel;
import com.evbezo.crm_android_app.model.Session_model;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Logger;
import com.evbezo.crm_android_app.views.fragments.CasesFragment;
import com.evbezo.crm_android_app.views.fragments.CustomerFragment;
import com.evbezo.crm_android_app.views.fragments.DashboardFragment;
import com.evbezo.crm_android_app.views.fragments.MoreFragment;
import com.evbezo.crm_android_app.views.fragments.MyTasksFragment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    private static String TAG = "HomeActivity";
    private BottomNavigationView bottomNavigationView;
    /**
     * Both navigation listeners use this manager for their replace transactions.
     */
    FragmentManager fm = getSupportFragmentManager();
    /**
     * Started by every onCreate, including the branch that finishes for login, and cancelled in
     * onDestroy, which relies on it being non-null.
     */
    public Timer mTimer;
    /**
     * Created with the activity on the main thread, so runnables posted here from the timer thread
     * run on the main thread, where getTaskPending can start its AsyncTask.
     */
    public Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //size of device
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // Sizes the root view to the full width and height of the default display, in pixels.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        //InflateTheLayout
        View layoutView = getLayoutInflater().inflate(R.layout.activity_home, null);
        setContentView(layoutView, params);

        //No Login then go Authentication for Login
        if (User.getCurrentUser(this).getUserId().isEmpty()) {
            startActivity(new Intent(HomeActivity.this, AuthenticationActivity.class));
            finish();
        } else {
            // initViews must run first, because the navigation setup and the later
            // setSelectedItemId calls use the bar it looks up.
            initViews();
            setupBottomNavigationView();
            // The three requests are queued independently and their replies can arrive in any
            // order. The user-details and session handlers both replace the stored current user,
            // so whichever is handled last decides its fields.
            sendRefreshTokenRequest();
            sendGetUserDetailsRequest();
            set_session_web(User.getCurrentUser(this).getUserId());

            // to call fragment
            String FragmentChange = getIntent().getStringExtra("TASK_FRAGMENT");
            // Callers can pass TASK_FRAGMENT with the value "1" to ask for the task list.
            if (FragmentChange != null && FragmentChange.equals("1")) {
                Fragment f = new MyTasksFragment();
                FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                tr.detach(f);
                Log.i("Refresh", "dettach");
                tr.attach(f);
                Log.i("Refresh", "attach");
                tr.commit();
                Log.i("Refresh", "commit");
                bottomNavigationView.setSelectedItemId(R.id.navigation_mytasks);

            }

            // Makes My Tasks the starting tab. When this changes the selected tab, the selection
            // listener replaces the DashboardFragment added by setUpFragmentLayout with a
            // MyTasksFragment tagged Task.
            bottomNavigationView.setSelectedItemId(R.id.navigation_mytasks);

        }

        // Runs in both branches, so a timer is started even when the activity is finishing for
        // login; onDestroy cancels it.
        getTimeTask();

    }

    /**
     * Schedules TimerTaskTasks on a new Timer with a 30 ms first delay and a fixed period. The
     * period string "10" becomes 10 * 1000 = 10000 ms, so pending tasks are checked every ten
     * seconds.
     */
    public void getTimeTask() {
        mTimer = new Timer();
        String delaySeconds = "10";
        Log.e("TimerLocation", "" + delaySeconds);
        long delay = Integer.valueOf(delaySeconds) * 1000;

        mTimer.schedule(new TimerTaskTasks(), 30, delay);
    }

    /**
     * Loads tasks off the main thread and checks them on it. doInBackground queries the task DAO,
     * and onPostExecute compares each task's follow-up time with the current clock minute. Must be
     * called from the main thread, which TimerTaskTasks ensures by posting through mHandler.
     */
    public void getTaskPending(Context context) {

        class GetTasks extends AsyncTask<Void, String, List<TaskModel>> {
            @Override
            protected List<TaskModel> doInBackground(Void... voids) {
                // The DAO is called with the status string "Pending", and the list it returns is
                // what onPostExecute walks.
                List<TaskModel> taskList = MyDatabaseClient
                        .getInstance(context)
                        .getAppDatabase()
                        .taskDao()
                        .getAllPendingTask("Pending");
                Log.e("DistanceData", "" + taskList.size());
                return taskList;
            }

            @Override
            protected void onPostExecute(List<TaskModel> tasks) {
                super.onPostExecute(tasks);

                // Only the hour and minute of local device time are compared, so a task can match
                // on any tick inside that minute; with a ten-second period, up to six ticks fall
                // in one minute.
                Calendar localCalendar = Calendar.getInstance();
                int currentHour = localCalendar.get(Calendar.HOUR_OF_DAY);
                int min = localCalendar.get(Calendar.MINUTE);
                String currentHrStr = String.valueOf(currentHour);
                String currentMinStr = String.valueOf(min);

                try {
                    for (int i = 0; i < tasks.size(); i++) {
                        TaskModel taskModel = tasks.get(i);
                        // The follow-up time is read as colon-separated hour and minute text. A
                        // value without a colon, or with non-numeric parts, throws, and the catch
                        // below ends the loop, so later tasks in the list are not checked on this
                        // tick.
                        String[] strings = taskModel.getTaskFollow().split(":");
                        String getTime = strings[1];
                        // notify two minutes before the follow-up time (minutes of the day: 16:00 at 15:58)
                        int newTime = Integer.valueOf(strings[0]) * 60 + Integer.valueOf(getTime);
                        // Adding a full day before the modulo keeps early times from going
                        // negative. For example, 00:01 gives 1 - 2 + 1440 = 1439, which matches
                        // 23:59 of the day before.
                        newTime = (newTime - 2 + 24 * 60) % (24 * 60);
                        // Both sides are minutes of the day; for example, 15:58 gives 15 * 60 + 58
                        // = 958.
                        if (currentHour * 60 + min == newTime) {

                            sendNotification(taskModel.getTaskName(), HomeActivity.this);

                            // Deleting the row after notifying keeps later ticks in the same
                            // minute from notifying for this task again, once the background
                            // delete has finished.
                            deleteTaskPending(taskModel);

                        }

                    }
                } catch (Exception e) {

                }

            }
        }
        GetTasks g = new GetTasks();
        g.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops future timer runs so no new task checks are posted after the activity is gone. A
        // runnable already posted to mHandler can still run.
        mTimer.cancel();
        startManager();
    }

    public void startManager() {
    }

    /**
     * Builds a maximum-priority notification titled with the task name; tapping it returns to
     * HomeActivity. The id given to notify is the current time in milliseconds cast to int, so
     * each reminder gets its own id and does not replace an earlier one.
     */
    private void sendNotification(String message, Context context) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a HomeActivity already at the top of its task
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder shares one PendingIntent,
        // refreshed on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "101" must match the id given to the builder below. Creating a
            // channel whose id already exists does not add a second channel.
            NotificationChannel channel = new NotificationChannel("101",
                    "Notification",
                    NotificationManager.IMPORTANCE_MAX);
            channel.setDescription(message);
            channel.enableLights(true);
            channel.setVibrationPattern(new long[]{200});
            channel.enableVibration(false);

            mNotificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "101")
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(message)
                        .setContentText("You have new Task to Followup")
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        mNotificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }

    /**
     * Removes the given task row on a background thread. The result is not used, so onPostExecute
     * only calls the superclass.
     */
    public void deleteTaskPending(TaskModel taskModel) {
        class DeleteTask extends AsyncTask<Void, String, List<TaskModel>> {
            @Override
            protected List<TaskModel> doInBackground(Void... voids) {
                MyDatabaseClient.getInstance(HomeActivity.this).getAppDatabase()
                        .taskDao()
                        .delete(taskModel);

                return null;
            }

            @Override
            protected void onPostExecute(List<TaskModel> tasks) {
                super.onPostExecute(tasks);
            }
        }
        DeleteTask g = new DeleteTask();
        g.execute();


    }

    /**
     * Back closes the activity only from the task tab; from any other tab it first returns to a
     * new MyTasksFragment. When the fragment tagged Task is visible, its scrollView() result
     * decides whether back closes the activity.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Task");
        if (fragment != null && fragment.isVisible() && fragment instanceof MyTasksFragment) {
            if (((MyTasksFragment) fragment).scrollView()) {
                super.onBackPressed();
                finish();
            } else {
                // The replacement is tagged Home, not Task. On the next press
                // findFragmentByTag("Task") no longer finds it, so the else branch runs and, with
                // My Tasks selected, closes the activity.
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_home_fragment_container, new MyTasksFragment(), "Home").commit();
                bottomNavigationView.setSelectedItemId(R.id.navigation_mytasks);
            }
        } else {

            // With no visible Task fragment, back closes the activity only when My Tasks is
            // already the selected tab.
            if (bottomNavigationView.getSelectedItemId() == R.id.navigation_mytasks) {
                super.onBackPressed();
                finish();
            } else {

                getSupportFragmentManager().beginTransaction().replace(R.id.activity_home_fragment_container, new MyTasksFragment(), "Home").commit();
                // When this changes the selected tab, the selection listener replaces the fragment
                // again with one tagged Task.
                bottomNavigationView.setSelectedItemId(R.id.navigation_mytasks);

            }
        }
    }

    /**
     * Posts the current user's id and role as JSON. On a response_code of "200" it rebuilds the
     * stored current user from the returned data, keeping the user id and dist_id already stored.
     * Any field missing from the data object throws JSONException, which is logged, and the stored
     * user stays unchanged.
     */
    private void sendGetUserDetailsRequest() {
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("action", "display_users_info_team");
            requestParams.put("user_id", User.getCurrentUser(HomeActivity.this).getUserId());
            requestParams.put("user_role", User.getCurrentUser(HomeActivity.this).getRole());
            Logger.i(TAG, requestParams.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://crm.example/crm/resources/services/team_api.php", requestParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("tab_titles", "sendGetUserDetailsRequest:" + response.toString());
                    try {
                        // response_code is read as text and compared with "200"; any other code is
                        // only logged.
                        if (response.getString("response_code").equals("200")) {
                            JSONObject dataObject = response.getJSONObject("data");

                            User user = new User();
                            user.setUserId(User.getCurrentUser(HomeActivity.this).getUserId());
                            user.setRole(Integer.parseInt(dataObject.getString("role")));
                            user.setEmail(dataObject.getString("email"));
                            user.setDist_id(User.getCurrentUser(HomeActivity.this).getDist_id());

                            user.setUserName(dataObject.getString("name"));
                            String fullName = user.getUserName();
                            // Splits the name on single spaces. The first word becomes the first
                            // name and the rest are joined back with spaces: "Ana Maria Lopez"
                            // gives "Ana" and "Maria Lopez", and a one-word name gives an empty
                            // last name.
                            String[] names = fullName.split(" ");
                            String firstName = names[0];
                            StringBuilder lastNameTemp = new StringBuilder("");
                            for (int i = 1; i < names.length; i++) {
                                lastNameTemp.append(names[i]);
                                lastNameTemp.append(" ");
                            }
                            // Drops the trailing space the loop adds after the last word.
                            if (lastNameTemp.length() > 1) {
                                lastNameTemp.deleteCharAt(lastNameTemp.length() - 1);
                            }
                            user.setFirstName(firstName);
                            user.setLastName(lastNameTemp.toString());
                            user.setUserProfilePic(dataObject.getString("profile_picture"));
                            user.setCallingNo(dataObject.getString("calling_no"));
                            user.setEntero_id(dataObject.getString("og_id"));

                            User.setAsCurrentUser(HomeActivity.this, user);
                        } else {
                            Logger.e(TAG, "400");
                        }
                    } catch (JSONException e) {
                        Logger.e(TAG, e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, error.getMessage());
                }
            });

            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Fetches the session record for the given user id. On response_code 200 it saves the token
     * and replaces the current user with one built from the returned fields only, including
     * user_id and dist_id. A 400 shows a short error toast; any other code is ignored.
     */
    public void set_session_web(String userID) {
        String url1 = " https://crm.example/crm/resources/services/set_session_web.php";

        Log.i("ooo", "set_session_web url: " + url1);
        JSONObject Params = new JSONObject();
        try {
            //Put Parameters
            Params.put("user_id", userID);
            Params.put("action", "get_user_data_for_globlization");
            Log.i("tab_titles", "set_session_web: " + Params);
            Log.e("DATALOGIN_SessionParam", Params.toString());
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url1, Params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("tab_titles", "set_session_web response: " + response.toString());
                    Log.e("DATALOGIN_SetSession", response.toString());
                    try {
                        // getInt accepts the code either as a JSON number or as numeric text.
                        if (response.getInt("response_code") == 200) {
                            Log.e("DATALOGIN_SetSession", response.toString());
                            JSONObject obj = response.getJSONObject("data");
                            Session_model session_modelObj = new Session_model();
                            User user = new User();

                            session_modelObj.setUser_id(obj.getString("user_id"));
                            session_modelObj.setName(obj.getString("name"));
                            session_modelObj.setProfile_pic(obj.getString("profile_pic"));
                            session_modelObj.setEmail(obj.getString("email"));
                            session_modelObj.setPhone(obj.getString("phone"));
                            session_modelObj.setCalling_no(obj.getString("calling_no"));
                            session_modelObj.setRole(obj.getString("role"));
                            session_modelObj.setDist_id(obj.getString("dist_id"));
                            session_modelObj.setToken(obj.getString("token"));

                            user.setUserId(obj.getString("user_id"));
                            Log.i("tab_titles", "set_session_web user: " + obj.getString("name"));
                            user.setRole(Integer.parseInt(obj.getString("role")));
                            user.setEmail(obj.getString("email"));

                            user.setUserName(obj.getString("name"));
                            user.setCallingNo(obj.getString("calling_no"));
                            user.setPhone(obj.getString("phone"));
                            user.setUserProfilePic(obj.getString("profile_pic"));
                            user.setDist_id(obj.getString("dist_id"));
                            // The token is saved before the user is stored, so a JSON error on a
                            // later field leaves the new token saved and the previous user in
                            // place.
                            Token.saveToken(HomeActivity.this, obj.getString("token"));

                            // Only the second word is kept as the last name: "Ana Maria Lopez"
                            // gives "Ana" and "Maria". A one-word name leaves the last name unset.
                            String arr[] = obj.getString("name").split(" ");
                            user.setFirstName(arr[0]);
                            if (arr.length > 1)
                                user.setLastName(arr[1]);

                            user.setEntero_id(obj.getString("og_id"));

                            User.setAsCurrentUser(HomeActivity.this, user);

                        } else if (response.getInt("response_code") == 400) {
                            Toast.makeText(HomeActivity.this, "Error in setting session", Toast.LENGTH_SHORT).show();
                            Log.e("DATALOGIN_SetSess400", "400");
                        }
                    } catch (JSONException e) {
                        // A parsing failure is shown to the user as a toast with the exception
                        // text.
                        Toast.makeText(HomeActivity.this, "a" + e, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        Log.e("DATALOGIN_SessionExcep", e.toString());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("DATALOGIN_SetSessErr", error.toString());
                    Log.i("tab_titles", "set_session_web VolleyError: " + error);
                    Toast.makeText(HomeActivity.this, "VolleyError: " + error, Toast.LENGTH_SHORT).show();
                }
            });
            //add time out policy to Request
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The retry policy set just above allows a 10000 ms timeout and zero retries, so a
            // slow server produces one error toast rather than repeated posts.
            VolleySingleton.getInstance(HomeActivity.this).addToRequestQueue(objectRequest);
        } catch (
                JSONException e) {
            Log.i("tab_titles", "set_session_web Error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Posts form-encoded login fields and saves the token from the JSON reply. A reply without a
     * token has its message field logged instead; a reply with neither field throws JSONException,
     * which is logged.
     */
    private void sendRefreshTokenRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10:8080/auth/local", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("tab_titles", "sendRefreshTokenRequest: " + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("token")) {
                        Token.saveToken(HomeActivity.this, responseObject.getString("token"));
                    } else {
                        Logger.e(TAG, responseObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, error.getMessage());
            }
        }) {

            // Volley calls getParams to build the form body. Only the key names are logged, not
            // the values.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", "YOUR_API_USER"); // Parameter name and value sent to server
                params.put("password", "YOUR_API_PASSWORD"); // Parameter name and value sent to server
                Logger.i(TAG, params.keySet().toString());
                return params;
            }

            // Matches the URL encoding Volley applies to the getParams map, so the server reads
            // the body as form fields.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void initViews() {
        bottomNavigationView = findViewById(R.id.activity_home_bottom_navigation_view);
    }

    /**
     * Listeners are attached here, before onCreate calls setSelectedItemId, so that call reaches
     * them. The DashboardFragment added last is the container's first content.
     */
    private void setupBottomNavigationView() {
        disableShiftMode(bottomNavigationView);
        setBottomNavigationOnClickListener();
        setUpFragmentLayout();
    }

    /**
     * Uses add rather than replace, with no tag, so findFragmentByTag("Task") never returns this
     * fragment. It stays until a tab switch replaces the container.
     */
    private void setUpFragmentLayout() {
        getSupportFragmentManager().
                beginTransaction().
                add(R.id.activity_home_fragment_container, new DashboardFragment()).
                commit();
    }

    /**
     * Turns off the bar's shifting mode by writing false into the private mShiftingMode field of
     * the support library's BottomNavigationMenuView through reflection. It then reapplies each
     * item's checked state so the items redraw in the new mode. If the field is absent or a child
     * has another type, the exception is logged and the bar keeps its default behaviour.
     */
    @SuppressLint("RestrictedApi")
    private void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Access is switched back off after the write; the field keeps the new value.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private void setBottomNavigationOnClickListener() {

        // Reselecting Dashboard rebuilds it with a new instance; reselecting any other tab does
        // nothing.
        bottomNavigationView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.navigation_dashboard) {
                    fm.beginTransaction().replace(R.id.activity_home_fragment_container, new DashboardFragment(), "Dash").commit();
                }
            }
        });

        // Each tab replaces the container contents with a new fragment instance and a tag, and
        // onBackPressed looks fragments up by these tags. Returning true marks the tapped item as
        // selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_mytasks:

                        fm.beginTransaction().replace(R.id.activity_home_fragment_container, new MyTasksFragment(), "Task").commit();
                        return true;

                    case R.id.navigation_mycase:
                        fm.beginTransaction().replace(R.id.activity_home_fragment_container, new CasesFragment(), "Case").commit();
                        return true;
                    case R.id.navigation_dashboard:
                        fm.beginTransaction().replace(R.id.activity_home_fragment_container, new DashboardFragment(), "Dash").commit();
                        return true;

                    case R.id.navigation_mycustomers:
                        fm.beginTransaction().replace(R.id.activity_home_fragment_container, new CustomerFragment(), "Customer").commit();
                        return true;
                    // Any item id not listed above shows MoreFragment.
                    default:
                        fm.beginTransaction().replace(R.id.activity_home_fragment_container, new MoreFragment(), "More").commit();
                        return true;
                }
            }
        });
    }


    /**
     * Passes the result to every non-null fragment in the activity's manager and, through
     * handleResult, to their direct child fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("onActivityResult", "Home" + requestCode);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Delivers the result to f and then to each non-null fragment in f's child manager; fragments
     * nested deeper are not reached.
     */
    public void handleResult(Fragment f, int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "HandleHome" + requestCode);
        f.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = f.getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Runs on the Timer's own background thread, so it only posts to mHandler, and getTaskPending
     * then runs on the main thread. The application context it passes is what the database client
     * is built from.
     */
    private class TimerTaskTasks extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getTaskPending(getApplicationContext());
                }
            });
        }
    }
}
