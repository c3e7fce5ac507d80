/*
 * Signs the user in with two chained calls. The button handler checks the fields,
 * sendGetTokenRequest posts the credentials and saves the returned access token, and only on
 * success does sendGetUserInfoRequest use that token to fetch the profile. The profile becomes the
 * current user and the activity replaces itself with HomeActivity. A failure at any step leaves
 * the user on this screen with a toast.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Constants;
import com.evbezo.crm_android_app.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in: a password grant for the user name and password, then userinfo's "sub" is the CRM user
 * id, stored with its name and role as the current user before HomeActivity opens.
 */
public class AuthenticationActivity extends AppCompatActivity {

    private static final String TAG = AuthenticationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user name is trimmed, so one made only of spaces counts as blank; the
                // password is taken exactly as typed, spaces included.
                String userName = ((EditText) findViewById(R.id.userName)).getText().toString().trim();
                String password = ((EditText) findViewById(R.id.password)).getText().toString();
                if (userName.isEmpty() || password.isEmpty()) {
                    Toast.makeText(AuthenticationActivity.this, getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                } else {
                    sendGetTokenRequest(userName, password);
                }
            }
        });
    }

    private void sendGetTokenRequest(final String userName, final String password) {
        StringRequest request = new StringRequest(Request.Method.POST, Constants.Urls.AUTH_GET_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON, or that lacks the access token key, throws
                    // JSONException, so no token is saved and the second call is never sent.
                    String accessToken = new JSONObject(response).getString(Constants.Network.ACCESS_TOKEN);
                    // The token is saved before the profile call, so it stays stored even if that
                    // call later fails.
                    Token.saveToken(AuthenticationActivity.this, accessToken);
                    sendGetUserInfoRequest(accessToken);
                } catch (JSONException e) {
                    Logger.e(TAG, e.getMessage());
                    Toast.makeText(AuthenticationActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, String.valueOf(error));
                // Every failure of this call, network errors included, shows the wrong user name
                // or password message.
                Toast.makeText(AuthenticationActivity.this, getString(R.string.wrong_user_name_or_password), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // StringRequest sends these as a form-encoded POST body: grant type, client id and
                // secret, user name and password.
                params.put(Constants.Network.GRANT_TYPE, Constants.Network.PASSWORD);
                params.put(Constants.Network.CLIENT_ID, Constants.Auth.CLIENT_ID);
                params.put(Constants.Network.CLIENT_SECRET, Constants.Auth.CLIENT_SECRET);
                params.put(Constants.Network.USERNAME, userName);
                params.put(Constants.Network.PASSWORD, password);
                return params;
            }
        };
        // The queue is fetched each time with this activity as context; the singleton keeps only
        // the application context.
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    private void sendGetUserInfoRequest(final String accessToken) {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.Urls.AUTH_GET_USER_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject userInfo = new JSONObject(response);
                    User user = new User();
                    // getString and getInt throw JSONException when a key is missing, so a partial
                    // profile is never stored and HomeActivity is not opened. getInt also accepts
                    // a numeric string for the role.
                    user.setUserId(userInfo.getString(Constants.Network.SUB));
                    user.setUserName(userInfo.getString(Constants.Network.NAME));
                    user.setRole(userInfo.getInt(Constants.Network.ROLE));
                    User.setAsCurrentUser(AuthenticationActivity.this, user);
                    // finish removes the sign-in screen from the back stack, so Back from
                    // HomeActivity does not return here.
                    startActivity(new Intent(AuthenticationActivity.this, HomeActivity.class));
                    finish();
                } catch (JSONException e) {
                    Logger.e(TAG, e.getMessage());
                    Toast.makeText(AuthenticationActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, String.valueOf(error));
                Toast.makeText(AuthenticationActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token arrives as a parameter rather than from storage, so this call uses
                // exactly the token the first call just returned.
                headers.put("Authorization", "Bearer " + accessToken);
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }
}
