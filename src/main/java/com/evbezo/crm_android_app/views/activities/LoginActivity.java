/*
 * Phone-number login screen that verifies the user with a one-time code. The continue button
 * accepts a number of exactly 10 characters, stores it in phoneNo, asks the server to generate a
 * code and swaps layout1 for layout2. The verify button posts the typed code with the same phoneNo
 * for checking, and the resend text repeats the generate request. Both requests are JSON POSTs
 * queued through VolleySingleton, and their listeners run later when the server answers, showing
 * toasts. A verified code opens PasswordChangeActivity with the number and closes this screen.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Set only by the continue button. Both request methods read it, so resend and verify always
     * send the last accepted number, or this initial value if continue has not yet succeeded.
     */
    private String phoneNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setListeners();
    }

    private void setListeners(){

        //contact_no submit listener
        (findViewById(R.id.btnContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact_no = ((EditText)findViewById(R.id.phoneNo)).getText().toString().trim();
                // Only the length is checked, so any 10 characters left after trimming pass and 9
                // or 11 show the toast; the isEmpty test is already covered by the length test.
                if(contact_no.isEmpty() || contact_no.length() != 10){
                    Toast.makeText(LoginActivity.this, getString(R.string.enter_valid_contact_no), Toast.LENGTH_SHORT).show();
                }else{
                    phoneNo = contact_no;
                    // This only queues the request, so the layouts switch at once, before the
                    // server answers; the code-entry layout appears even if the send later fails.
                    sendOTPRequest();
                    (findViewById(R.id.layout2)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.layout1)).setVisibility(View.GONE);
                }
            }
        });

        //verification_code submit listener
        (findViewById(R.id.btnVerify)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verification_code = ((EditText)findViewById(R.id.verification_code)).getText().toString().trim();
                // Only emptiness is checked here; whether the code is right is decided by the
                // server's response.
                if(verification_code.isEmpty()){
                    Toast.makeText(LoginActivity.this, getString(R.string.enter_valid_verification_code), Toast.LENGTH_SHORT).show();
                }else{
                    sendVerifyOTPRequest(verification_code);
                }
            }
        });

        //resend otp
        (findViewById(R.id.send_code_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored phoneNo, not whatever is currently typed in the phone field.
                sendOTPRequest();
            }
        });
    }

    /*
        Description: calling check_otp webservice
        Params:
            otp - String
        No return type
    */
    private void sendVerifyOTPRequest(String otp){
        // If a put throws JSONException, the catch below only logs it: nothing is queued and the
        // user sees no message.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "check_otp");
            jsonObject.put("phone", phoneNo);
            Log.i("ghj", jsonObject.toString());
            jsonObject.put("otp", otp);
            Log.i("ghj", "https://www.crm-service.example/crm/resources/services/generate_otp.php");

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm-service.example/crm/resources/services/check_otp.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("ghj", response.toString());
                            try {
                                // Success needs both fields: response_code must be "200" and
                                // response_status must be "1". A missing key throws JSONException,
                                // which is only logged, so no toast appears in that case.
                                if(response.getString("response_code").equals("200")){
                                    if(response.getString("response_status").equals("1")){
                                        Toast.makeText(LoginActivity.this, getString(R.string.code_verified_successfully), Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(LoginActivity.this, PasswordChangeActivity.class);
                                        // PasswordChangeActivity receives the verified number
                                        // under the calling_no key.
                                        intent.putExtra("calling_no", phoneNo);
                                        startActivity(intent);
                                        // finish removes the login screen from the back stack, so
                                        // pressing Back on the next screen does not return here.
                                        finish();
                                    }else{
                                        Toast.makeText(LoginActivity.this, getString(R.string.incorrect_verification_code), Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Log.i("ghj", e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures arrive here instead of onResponse, so they show
                    // the same generic toast as a non-200 code.
                    Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    Log.i("ghj", String.valueOf(error.getMessage()));
                }
            });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjRequest);
        } catch (JSONException e) {
            Log.i("ghj", e.getMessage());
        }
    }



    /*
        Description: calling generate_otp webservice for phoneNo
        No params
        No return type
    */
    private void sendOTPRequest(){
        // Called by both the continue and the resend listeners; each call queues a new request, so
        // repeated taps send repeated generate requests.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "generate_otp");
            jsonObject.put("phone", phoneNo);
            Logger.i(TAG, jsonObject.toString());

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm-service.example/crm/resources/services/generate_otp.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i(TAG, response.toString());
                            try {
                                // Only response_code is read here; unlike the verify response,
                                // response_status plays no part in this result.
                                if(response.getString("response_code").equals("200")){
                                    Toast.makeText(LoginActivity.this, getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    Logger.e(TAG, error.getMessage());
                }
            });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
