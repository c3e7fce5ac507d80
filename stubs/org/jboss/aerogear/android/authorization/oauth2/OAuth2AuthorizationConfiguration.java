// Stand-in for AeroGear's OAuth2AuthorizationConfiguration (sign-in library served by no
// registry): keeps the settings it is given; asModule() gives the module that asks for a token.
package org.jboss.aerogear.android.authorization.oauth2;

import android.util.Pair;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds OAuth2 settings set through chained setters that return this; asModule() wraps this same
 * object in a new module, which reads the fields when it requests access, so later setter calls
 * still count.
 */
public class OAuth2AuthorizationConfiguration {

    final String name;
    URL baseURL;
    String authzEndpoint;
    String accessTokenEndpoint;
    String accountId;
    String clientId;
    String clientSecret;
    String redirectURL;
    List<String> scopes = new ArrayList<>();
    final List<Pair<String, String>> additionalAuthorizationParams = new ArrayList<>();

    public OAuth2AuthorizationConfiguration(String name) {
        this.name = name;
    }

    public OAuth2AuthorizationConfiguration setBaseURL(URL baseURL) {
        this.baseURL = baseURL;
        return this;
    }

    public OAuth2AuthorizationConfiguration setAuthzEndpoint(String authzEndpoint) {
        this.authzEndpoint = authzEndpoint;
        return this;
    }

    public OAuth2AuthorizationConfiguration setAccessTokenEndpoint(String accessTokenEndpoint) {
        this.accessTokenEndpoint = accessTokenEndpoint;
        return this;
    }

    public OAuth2AuthorizationConfiguration setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public OAuth2AuthorizationConfiguration setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public OAuth2AuthorizationConfiguration setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public OAuth2AuthorizationConfiguration setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
        return this;
    }

    public OAuth2AuthorizationConfiguration setScopes(List<String> scopes) {
        this.scopes = scopes;
        return this;
    }

    public OAuth2AuthorizationConfiguration addAdditionalAuthorizationParam(Pair<String, String> param) {
        additionalAuthorizationParams.add(param);
        return this;
    }

    public OAuth2AuthzModule asModule() {
        return new OAuth2AuthzModule(this);
    }
}
