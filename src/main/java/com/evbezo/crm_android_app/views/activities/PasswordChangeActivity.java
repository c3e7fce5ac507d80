/*
 * Lets the signed-in user set a new password by typing it twice. The save button trims both fields
 * and rejects a blank field or a mismatch with a toast. Otherwise it posts the current user's id
 * and the new password to the reset endpoint. A 200 reply shows a success toast and closes the
 * screen; every other outcome shows the generic error toast and keeps the screen open for another
 * try.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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

public class PasswordChangeActivity extends AppCompatActivity {

    private static final String TAG = PasswordChangeActivity.class.getSimpleName();
    private String phoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        phoneNo = getIntent().getStringExtra("calling_no");

        setupToolbar();
        setListeners();
    }

    private void setListeners(){
        findViewById(R.id.btnSavePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because both fields are trimmed, a whitespace-only entry counts as blank, and
                // "abc " matches "abc".
                String newPassword = ((EditText) findViewById(R.id.newPassword)).getText().toString().trim();
                String repeatPassword = ((EditText) findViewById(R.id.repeatPassword)).getText().toString().trim();
                // The blank check comes before the match check, so two empty fields give the
                // blank-field toast, not the mismatch one.
                if(!newPassword.isEmpty() && !repeatPassword.isEmpty()){
                    if(!newPassword.equals(repeatPassword)){
                        Toast.makeText(PasswordChangeActivity.this, getString(R.string.password_mismatch), Toast.LENGTH_SHORT).show();
                    } else {
                        sendChangePasswordRequest(newPassword);
                    }
                } else {
                    Toast.makeText(PasswordChangeActivity.this, getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The user id is read from the stored current user at send time, and the new password goes in
     * the password field of the JSON body.
     */
    private void sendChangePasswordRequest(final String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", User.getCurrentUser(this).getUserId());
            jsonObject.put("password", password);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.crm-host.example/crm/resources/services/reset_password_id.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Logger.i(TAG, jsonObject.toString());
                            try {
                                // Only the string "200" counts as success; any other code, a parse
                                // error or a network error leaves the screen open with the generic
                                // toast.
                                if (jsonObject.getString("response_code").equals("200")) {
                                    Toast.makeText(PasswordChangeActivity.this, getString(R.string.password_changed_successfully), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(PasswordChangeActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                Toast.makeText(PasswordChangeActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            Toast.makeText(PasswordChangeActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupToolbar(){
        setSupportActionBar((Toolbar) findViewById(R.id.Toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The Up arrow finishes the screen, then the item is still passed to the superclass and its
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
