/*
 * Starts a Keycloak sign-in through the AeroGear authorization library as soon as the screen is
 * created. authz registers an OAuth2 module named "KeyCloakAuthz" with the master realm's
 * authorization and token endpoints, client credentials, a redirect URL, the openid scope and an
 * extra grant_type=password parameter. It then calls requestAccess with this activity. The
 * callback only logs success or prints and toasts the failure message.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.evbezo.crm_android_app.R;

import java.net.URL;
import java.util.Arrays;

import org.jboss.aerogear.android.authorization.AuthorizationManager;
import org.jboss.aerogear.android.authorization.oauth2.OAuth2AuthorizationConfiguration;
import org.jboss.aerogear.android.core.Callback;

public class Trial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);
        authz();
    }

    private void authz() {
        try {
            AuthorizationManager.config("KeyCloakAuthz", OAuth2AuthorizationConfiguration.class)
                    .setBaseURL(new URL("https://users.crm-host.example/auth"))
                    .setAuthzEndpoint("/realms/master/protocol/openid-connect/auth")
                    .setAccessTokenEndpoint("/realms/master/protocol/openid-connect/token")
                    .setAccountId("keycloak-token")
                    .setClientId("YOUR_CLIENT_ID")
                    .setClientSecret("YOUR_CLIENT_SECRET")
                    .setRedirectURL("https://crm-host.example/crm/resources/views/team/sidebar.php?panel=6")
                    .setScopes(Arrays.asList("openid"))
                    .addAdditionalAuthorizationParam(Pair.create("grant_type", "password"))
                    .asModule()
                    .requestAccess(this, new Callback<String>() {

                @Override
                public void onSuccess(String data) {
                    // The received token string is neither stored nor logged.
                    Log.d("TOKEN ", "Access token received");
                }

                @Override
                public void onFailure(Exception e) {
                    System.err.println("Error!!");
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while configuring, such as a malformed URL, is rethrown unchecked, so
            // it propagates out of onCreate.
            throw new RuntimeException(e);
        }
    }
}
