// Stand-in for AeroGear's AuthorizationManager (sign-in library served by no registry): hands out
// a new OAuth2 configuration for a name.
package org.jboss.aerogear.android.authorization;

import org.jboss.aerogear.android.authorization.oauth2.OAuth2AuthorizationConfiguration;

public class AuthorizationManager {

    public static <T extends OAuth2AuthorizationConfiguration> T config(String name, Class<T> type) {
        return type.cast(new OAuth2AuthorizationConfiguration(name));
    }
}
