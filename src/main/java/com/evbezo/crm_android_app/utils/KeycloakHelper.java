/*
 * Declares an empty helper class with no fields or methods.
 */
package com.evbezo.crm_android_app.utils;

public class KeycloakHelper {
}
