/*
 * Shows the signed-in user's call history from a server as a list, with a spinner that switches
 * between all calls and missed calls. Each filter choice calls viewCallLogs, which posts a JSON
 * request through the shared Volley queue. On reply it builds a fresh CallLogModel list and a new
 * CallLogAdapter. The adapter reports back through OnCallSucessListener: a call event restarts the
 * activity, and a recording tap opens showRecording, a full-screen dialog whose WebView loads the
 * recording URL. That WebView is kept in wv1 so onPause and onDestroy can blank it.
 */
package com.evbezo.crm_android_app.views.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.CallLogAdapter;
import com.evbezo.crm_android_app.listeners.OnCallSucessListener;
import com.evbezo.crm_android_app.model.CallLogModel;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogsActivity extends AppCompatActivity{

    RecyclerView callList;
    /**
     * Rebuilt on every successful or non-200 reply. The recording-tap callbacks read positions
     * from this field, not from a copy held by the adapter.
     */
    ArrayList<CallLogModel> arrayList;
    ProgressBar progressBar;
    /**
     * Spinner positions map to the server's call_status filter in onItemSelected: 0 sends an empty
     * string (all calls) and 1 sends "misscall".
     */
    String[] list = {"All Calls", "Missed Calls"};
    Spinner filterSpinner;
    /**
     * Holds the WebView of the most recently opened recording dialog, or null until showRecording
     * has run once; each new dialog replaces it.
     */
    WebView wv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logs);
        progressBar = findViewById(R.id.progress_bar);
        filterSpinner = findViewById(R.id.filterSpinner);
        callList = findViewById(R.id.callLogList);
        callList.setLayoutManager(new LinearLayoutManager(this));

        // Loads the unfiltered list straight away, before the spinner has any adapter or listener
        // attached.
        viewCallLogs("");
        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(adapter);

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 or 1 sends no request, so adding a third entry to list
                // also needs a branch here.
                if (position == 0){
                    viewCallLogs("");
                } else {
                    if (position == 1){
                        viewCallLogs("misscall");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Loading a blank page replaces the recording page, so its playback stops when the
        // activity leaves the foreground; the null check covers the case where no recording was
        // ever opened.
        if(wv1 != null){
            wv1.loadUrl("about:blank");
        }

    }

    @Override
    protected void onDestroy() {

        if(wv1 != null){
            wv1.loadUrl("about:blank");
        }
        super.onDestroy();
    }

    /**
     * Opens recordUrl in a WebView inside a dialog that fills the screen and can be closed by the
     * back key, a touch outside, or the close label.
     */
    public void showRecording(String recordUrl){
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflated with a null parent because the dialog window becomes the parent through
        // setContentView.
        final View popupView = inflater.inflate(R.layout.recording_url, null);

        final Dialog dialog = new Dialog(CallLogsActivity.this);
        dialog.setContentView(popupView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the blur-behind bit, keeping every other flag of the window as it was.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // Set after the attributes so the dialog fills the screen instead of wrapping its content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        wv1 = dialog.findViewById(R.id.webView);
        TextView closeButton = dialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Blanks the page after dismissing so any audio in it does not keep playing once
                // the dialog is gone.
                wv1.loadUrl("about:blank");
            }
        });

        // Keeps link navigation inside this WebView; see WebClientManager.
        wv1.setWebViewClient(new WebClientManager());
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv1.loadUrl(recordUrl);
        dialog.show();

    }


    /**
     * Fetches the call logs for the current user, narrowed by call_status ("" for all, "misscall"
     * for missed), and installs a new adapter on callList. The progress bar is hidden on every
     * exit path: a parsed reply, a JSON error in the reply, a network error, or a failure while
     * building the request body.
     */
    private void viewCallLogs(final String call_status){
        JSONObject jsonObject = new JSONObject();
        try {
            // User id, dist_id and role all come from the stored current user and tell the server
            // whose calls to return.
            jsonObject.put("user_id", User.getCurrentUser(this).getUserId());
            jsonObject.put("dist_id", User.getCurrentUser(this).getDist_id());
            jsonObject.put("user_role", User.getCurrentUser(this).getRole());
            jsonObject.put("call_status", call_status);
            jsonObject.put("action", "call_logs_display");
            Log.i("callHistory", jsonObject+" is the response");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (Request.Method.POST, " https://www.crm.example/crm/resources/services/call_history.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        Log.i("callHistory", response+" is the response");
                        String call_status, call_duration, call_direction, from_number,to_number, recording_url , created_date, name, agent_number, customer_number, callsid;
                        CallLogModel callLogHistoryModel;
                        arrayList = new ArrayList<>();
                        // Any response_code other than 200 falls to the else branch, which
                        // installs an adapter over the list that was just emptied, so the screen
                        // shows no rows rather than stale ones.
                        if (response.getInt("response_code") == 200){
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i< jsonArray.length(); i++){

                                // A missing key in any entry makes getString throw, which skips to
                                // the catch below, leaving the previous adapter on screen.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                call_status = jsonObject.getString("call_status");
                                call_duration = jsonObject.getString("call_duration");
                                call_direction = jsonObject.getString("call_direction");
                                to_number = jsonObject.getString("to_number");
                                from_number = jsonObject.getString("from_number");

                                // The agent is whichever side belongs to the user. For an
                                // "incoming" call from 111 to 222, customer is 111 and agent is
                                // 222. Any other direction value, in any letter case, is treated
                                // as outgoing and swaps the two.
                                if (call_direction.equalsIgnoreCase("incoming")){
                                    agent_number = to_number;
                                    customer_number = from_number;
                                }else {
                                    customer_number = to_number;
                                    agent_number = from_number;
                                }

                                recording_url = jsonObject.getString("recording_url");
                                created_date = jsonObject.getString("created_date");
                                name = jsonObject.getString("name");
                                callsid = jsonObject.getString("callsid");


                                callLogHistoryModel = new CallLogModel();
                                callLogHistoryModel.setCallsid(callsid);
                                // The agent name is wrapped in brackets for display, so "x"
                                // becomes "(x)".
                                callLogHistoryModel.setAgentName("("+name+")");
                                callLogHistoryModel.setCustomerNumber(customer_number);
                                callLogHistoryModel.setAgentNumber(agent_number);
                                callLogHistoryModel.setCallStatus(call_status);
                                callLogHistoryModel.setCallDuration(call_duration);
                                callLogHistoryModel.setCallDirection(call_direction);
                                callLogHistoryModel.setRecordingURL(recording_url);
                                callLogHistoryModel.setCallTime(created_date);
                                arrayList.add(callLogHistoryModel);
                            }
                            CallLogAdapter callLogHistoryAdapter = new CallLogAdapter(arrayList, CallLogsActivity.this, new OnCallSucessListener() {
                                @Override
                                public void onCall(String status) {
                                    // A completed call restarts the whole screen so that the list
                                    // is fetched again from the server.
                                    refreshActivity();
                                }

                                @Override
                                public void onRecordingClick(int position) {
                                    // Looks the row up by adapter position in the arrayList field.
                                    showRecording(arrayList.get(position).getRecordingURL());

                                }
                            });
                            callList.setAdapter(callLogHistoryAdapter);

                        }else {
                            CallLogAdapter callLogHistoryAdapter = new CallLogAdapter(arrayList, CallLogsActivity.this, new OnCallSucessListener() {
                                @Override
                                public void onCall(String status) {
                                    refreshActivity();
                                }

                                @Override
                                public void onRecordingClick(int position) {
                                    showRecording(arrayList.get(position).getRecordingURL());
                                }
                            });
                            callList.setAdapter(callLogHistoryAdapter);
                        }
                    }
                    catch (JSONException errMsg){
                        // Shows the parse error briefly.
                        Toast.makeText(getApplicationContext(), "a"+errMsg, Toast.LENGTH_SHORT).show();
                        errMsg.printStackTrace();
                        Log.i("callHistory", response+" is the exception");
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("callHistory", error.getMessage()+" is the error");
                    Toast.makeText(getApplicationContext(), ""+error, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Volley delivers onResponse and onErrorResponse on the main thread, so both can touch
            // views directly.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Log.i("callHistory", e.getMessage()+" is the exceptionLast");
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts this screen with the same intent; finish runs first so the old instance does not
     * stay on the back stack under the new one.
     */
    public void refreshActivity(){
        finish();
        startActivity(getIntent());
    }

    /**
     * Returning true after loading the URL into the same view keeps pages the recording opens
     * inside the dialog rather than handing them to another app.
     */
    private class WebClientManager extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


}
