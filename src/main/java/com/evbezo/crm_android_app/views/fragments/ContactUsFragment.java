/*
 * Collects a help query from one text field and posts it, with the signed-in user's id, as a JSON
 * request through the shared Volley queue. The submit click trims the text and calls
 * sendQueryRequest only when something is left. The response listener closes the host activity
 * when the server answers with response_code "200", and shows a generic error toast for any other
 * code, a missing code or a network failure.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment {

    private static final String TAG = "ContactUsFragment";
    private View fragmentRootView;
    private EditText editText; // for recording query

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentRootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        editText = fragmentRootView.findViewById(R.id.messageEt);
        fragmentRootView.findViewById(R.id.submitBtn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // submit query to server
                        String query = editText.getText().toString().trim();
                        // Trimming first means input made only of spaces counts as empty, so "   "
                        // shows the prompt toast instead of being sent.
                        if (query.isEmpty()) {
                            // show error message
                            Toast.makeText(getContext(), getString(R.string.please_enter_query), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            sendQueryRequest(query);
                        }
                    }
                });
        return fragmentRootView;
    }


    /**
     * send query to server
     */
    private void sendQueryRequest(String query) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body carries three fields: the action name, the current user's user_id and the
            // trimmed query.
            jsonObject.put("action", "help_and_support");
            jsonObject.put("user_id", User.getCurrentUser(getContext())
                    .getUserId());
            jsonObject.put("query", query);
            Logger.i(TAG, jsonObject.toString());

            // Volley delivers both listeners below on the main thread, so they can show toasts and
            // finish the activity directly; nothing is sent until the request is added to the
            // queue at the end of this block.
            JsonObjectRequest queryReq = new JsonObjectRequest(Request.Method.POST,
                    "https://www.crm-backend.example/crm/resources/services/team_api.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // process response
                    Logger.i(TAG, response.toString());
                    // The reply can arrive after the fragment is detached; getString and
                    // getActivity need an attached fragment, so in that case the response is only
                    // logged.
                    if (!isAdded())
                        return;
                    try {
                        String responseCode = response.getString("response_code");
                        if (responseCode.equals("200")) {
                            // exit the activity
                            Toast.makeText(getContext(), getString(R.string.query_submitted_successfully), Toast.LENGTH_SHORT)
                                    .show();
                            // The toast is shown before finishing, and a toast stays on screen
                            // after its activity closes, so the confirmation remains visible.
                            getActivity().finish();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // A reply without response_code lands here and gets the same toast as a
                        // non-200 code.
                        Logger.e(TAG, e.getMessage());
                        Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error occurred
                    Logger.e(TAG, error.getMessage());
                    // The error is logged even when detached; only the toast needs an attached
                    // fragment.
                    if (!isAdded())
                        return;
                    Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
                            .show();
                }
            });
            VolleySingleton.getInstance(getContext()).addToRequestQueue(queryReq);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
