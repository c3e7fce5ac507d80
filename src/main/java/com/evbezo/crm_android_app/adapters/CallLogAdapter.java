/*
 * Shows a list of call log entries and lets the user act on them. Each row displays the customer
 * and agent numbers, the direction and status, the duration and how long ago the call happened,
 * and has a details panel that opens and closes on tap. Completed calls get an underlined
 * recording link, which reports the row position to the listener. Missed and unanswered calls get
 * a call-back button, which first posts a new call request. If that request succeeds, a second
 * request marks the logged call as called back, and the listener then receives onCall("Success").
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.listeners.OnCallSucessListener;
import com.evbezo.crm_android_app.model.CallLogModel;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.viewholder.CallLogViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CallLogAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every instance shares one context, and each new adapter replaces it. Toasts,
     * colour lookups, the current user, the token and the request queue all read this field.
     */
    private static Context context;
    /**
     * The caller's list, read by position, so its size and order decide what the rows show.
     */
    ArrayList<CallLogModel> callLogList;
    /**
     * Receives the row position of recording taps and the "Success" notice after a call is marked
     * as called back.
     */
    OnCallSucessListener onCallSucessListener;

    public CallLogAdapter(ArrayList<CallLogModel> callLogList, Context context, OnCallSucessListener onCallSucessListener) {
        this.onCallSucessListener = onCallSucessListener;
        this.callLogList = callLogList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calllog_item, parent, false);
        return new CallLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CallLogViewHolder.
        CallLogViewHolder calllog_holder = (CallLogViewHolder) holder;
        CallLogModel calllogModel = callLogList.get(position);
        calllog_holder.getCustomerNumber().setText("Customer No. : " + calllogModel.getCustomerNumber());
        // Direction and status sit in two views but read as one bracketed phrase: "(incoming"
        // followed by " - completed)" shows "(incoming - completed)".
        calllog_holder.getCallDirection().setText("(" + calllogModel.getCallDirection());
        calllog_holder.getCallStatus().setText(" - " + calllogModel.getCallStatus() + ")");
        calllog_holder.getAgentNumber().setText("Agent No. : " + calllogModel.getAgentNumber());
        calllog_holder.getAgentName().setText(calllogModel.getAgentName());
        // A duration that already contains "second" is shown as it is, and a bare value such as
        // "42" becomes "Duration : 42 Seconds". The check is case-sensitive, so only a lowercase
        // "second" counts.
        if (calllogModel.getCallDuration().contains("second")) {
            calllog_holder.getCallDuration().setText("Duration : " + calllogModel.getCallDuration());
        } else {
            calllog_holder.getCallDuration().setText("Duration : " + calllogModel.getCallDuration() + " Seconds");
        }
        calllog_holder.getTaskWhen().setText(CommonMethods.getElapsedTime(calllogModel.getCallTime()));

        SpannableString content = new SpannableString("Recording URL");
        // 13 is the full length of "Recording URL", so the whole label is underlined.
        content.setSpan(new UnderlineSpan(), 0, 13, 0);

        // Rows are recycled, so the panel is reset to hidden on every bind; otherwise a reused
        // view could show another entry's panel open.
        calllog_holder.getAdditionalInfo().setVisibility(View.GONE);

        calllog_holder.getMainLay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // each row opens and closes its own details panel
                if (calllog_holder.getAdditionalInfo().getVisibility() != View.VISIBLE) {
                    calllog_holder.getAdditionalInfo().setVisibility(View.VISIBLE);
                } else {
                    calllog_holder.getAdditionalInfo().setVisibility(View.GONE);
                }
            }
        });

        // Only completed calls get the recording link. The else branch hides it again on a
        // recycled view. The tap reports the position captured at this bind.
        if (calllogModel.getCallStatus().equalsIgnoreCase("Completed")) {
            calllog_holder.getRecordingURL().setVisibility(View.VISIBLE);
            calllog_holder.getRecordingURL().setText(content);
            calllog_holder.getRecordingURL().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallSucessListener.onRecordingClick(position);
                }
            });
        } else {
            calllog_holder.getRecordingURL().setVisibility(View.GONE);
        }

        // The status comparisons below ignore case. NO-ANSWER on an incoming call shows red
        // "Missed", and on an outgoing call grey "No Answer"; both show the call button. CANCELED
        // or FAILED shows grey "Cancelled", and COMPLETED shows green "Completed"; both hide the
        // button. Any other status leaves the text, colour and button as the recycled view last
        // had them.
        String status = calllogModel.getCallStatus();
        String dir = calllogModel.getCallDirection();
        Log.e("diretion", dir);
        if (status.equalsIgnoreCase("NO-ANSWER") && dir.equalsIgnoreCase("incoming")) {
            calllog_holder.getTaskStatusCurrent().setTextColor(context.getResources().getColor(R.color.light_red));
            calllog_holder.getTaskStatusCurrent().setText("Missed");
            calllog_holder.getCallButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("NO-ANSWER") && dir.equalsIgnoreCase("outgoing")) {
            calllog_holder.getTaskStatusCurrent().setTextColor(context.getResources().getColor(R.color.greyColor));
            calllog_holder.getTaskStatusCurrent().setText("No Answer");
            calllog_holder.getCallButton().setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("CANCELED") || status.equalsIgnoreCase("FAILED")) {
            calllog_holder.getCallButton().setVisibility(View.GONE);
            calllog_holder.getTaskStatusCurrent().setText("Cancelled");
            calllog_holder.getTaskStatusCurrent().setTextColor(context.getResources().getColor(R.color.greyColor));
        } else if (status.equalsIgnoreCase("COMPLETED")) {
            calllog_holder.getTaskStatusCurrent().setText("Completed");
            calllog_holder.getTaskStatusCurrent().setTextColor(context.getResources().getColor(R.color.colorGreen));
            calllog_holder.getCallButton().setVisibility(View.GONE);
        }

        // Attached on every bind, even where the button is hidden. The progress bar is shown
        // before the request, and make_call hides it when the request ends.
        calllog_holder.getCallButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calllog_holder.getProgress_bar().setVisibility(View.VISIBLE);
                make_call(calllogModel.getCustomerNumber(),calllogModel.getCallsid(),calllog_holder.getProgress_bar());
            }
        });


    }

    /**
     * Posts this entry's callsid with action "mark_calledback" to the call history service. Any
     * successful response is passed on to the listener as "Success", and a network error is shown
     * as a toast. It is reached only from make_call after a call is placed.
     */
    private void markCalledBack(String sid){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callsid",sid);
            jsonObject.put("action","mark_calledback");
            Log.i("make_call", jsonObject + " is the parameters");
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST," https://www.crm-service.example/crm/resources/services/call_history.php",jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.i("make_call", response + " is the response");
                                onCallSucessListener.onCall("Success");
                            } catch (Exception e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("make_call", error + " is the error");
                    Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // Queued on the shared request queue; Volley delivers both callbacks on the main
            // thread, so they can touch views.
            VolleySingleton.getInstance(context).addToRequestQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the call service to call number "to" for the current user, with customer user id and
     * task id sent as 0 and the stored token attached. sid is the logged call's id and is used
     * only to mark that entry afterwards. progress_bar is the row's spinner, and every outcome
     * path below hides it.
     */
    private void make_call(String to, String sid, final ProgressBar progress_bar) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_id", User.getCurrentUser(context).getUserId());
            jsonObject.put("Customer_User_id", 0);
            jsonObject.put("to", to);
            jsonObject.put("task_id", 0);
            jsonObject.put("token", Token.getToken(context));
            Log.i("make_call", " https://www.crm-service.example/crm/resources/services/call_services.php" + " is the url");
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST," https://www.crm-service.example/crm/resources/services/call_services.php",jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.i("make_call", response + " is the response");
                                // Only a 200 response_code goes on to response_status. Status 1
                                // means the call was placed, 2 shows "Number not Found" and 0
                                // shows "Failed to Place Call". Any other status, or a code other
                                // than 200, just hides the spinner without a message.
                                if (response.getInt("response_code") == 200) {
                                    progress_bar.setVisibility(View.GONE);
                                    if (response.getInt("response_status") == 1) {

                                        JSONObject dataObject = response.getJSONObject("data");
                                        JSONObject callObject = dataObject.getJSONObject("Call");
                                        String callSid = callObject.getString("Sid");
                                        // Passes the logged entry's sid, not the new call's Sid,
                                        // so the history entry is what gets marked as called back.
                                        markCalledBack(sid);

                                        Log.i("make_call", callSid + " ");
                                    } else if (response.getInt("response_status") == 2) {
                                        Toast.makeText(context, "Number not Found", Toast.LENGTH_SHORT).show();
                                    } else if (response.getInt("response_status") == 0) {
                                        Toast.makeText(context, "Failed to Place Call", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    progress_bar.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // A missing response_code, data, Call or Sid key ends here, so
                                // markCalledBack is not called.
                                progress_bar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress_bar.setVisibility(View.GONE);
                    Log.i("make_call", error + " is the error");
                    Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            VolleySingleton.getInstance(context).addToRequestQueue(request);
        } catch (JSONException e) {
            // Reached only while building the payload, in which case no request was queued.
            progress_bar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return callLogList.size();
    }
}
