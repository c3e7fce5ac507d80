// Stand-in for AeroGear's OAuth2 authorization module (sign-in library served by no registry):
// asks the configured token endpoint for an access token through the app's request queue.
package org.jboss.aerogear.android.authorization.oauth2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbezo.crm_android_app.singleton.VolleySingleton;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jboss.aerogear.android.core.Callback;
import org.json.JSONException;
import org.json.JSONObject;

public class OAuth2AuthzModule {

    private final OAuth2AuthorizationConfiguration config;

    OAuth2AuthzModule(OAuth2AuthorizationConfiguration config) {
        this.config = config;
    }

    /**
     * POSTs (form-urlencoded, on Volley's network thread) base URL + access token endpoint with the
     * client id and secret, the scopes and the additional parameters (the grant type among them);
     * on the main thread hands the answer's access_token to onSuccess, or the failure to onFailure
     * (an exception whose message is the answer's error_description when it has one).
     */
    public void requestAccess(Activity activity, final Callback<String> callback) {
        String url = config.baseURL + config.accessTokenEndpoint;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String token;
                        try {
                            token = new JSONObject(response).getString("access_token");
                        } catch (JSONException e) {
                            callback.onFailure(e);
                            return;
                        }
                        callback.onSuccess(token);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(new Exception(reason(error), error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", config.clientId);
                params.put("client_secret", config.clientSecret);
                params.put("scope", TextUtils.join(" ", config.scopes));
                for (Pair<String, String> param : config.additionalAuthorizationParams) {
                    params.put(param.first, param.second);
                }
                return params;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(request);
    }

    /** The token endpoint's error_description (else its error) from the answer, or the failure itself. */
    private static String reason(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject answer = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                String described = answer.optString("error_description", answer.optString("error"));
                if (!described.isEmpty()) {
                    return described;
                }
            } catch (JSONException e) {
                // not a JSON answer: the failure itself tells
            }
        }
        return String.valueOf(error);
    }
}
