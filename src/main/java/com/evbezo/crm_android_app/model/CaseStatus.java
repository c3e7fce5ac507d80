/*
 * Fixed set of case states: transferred, closed, created or cancelled.
 */
package com.evbezo.crm_android_app.model;

public enum CaseStatus {
    TRANSFERRED, CLOSED, CREATED,CANCELLED
}
