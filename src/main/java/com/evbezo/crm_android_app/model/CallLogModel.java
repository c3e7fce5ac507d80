/*
 * Mutable holder whose getters and setters pair one-to-one with nine text fields, so code can fill
 * and read a log entry field by field.
 */
package com.evbezo.crm_android_app.model;

/**
 * One entry of the call log: who called whom, how it went and where its recording is.
 */
public class CallLogModel {

    /**
     * All nine fields start as "" rather than null, so readers can compare or show them without
     * null checks until some setter is handed null, which is then returned as-is.
     */
    private String callsid = "", agentName = "", customerNumber = "", agentNumber = "", callStatus = "",
            callDuration = "", callDirection = "", recordingURL = "", callTime = "";

    public String getCallsid() {
        return callsid;
    }

    public void setCallsid(String callsid) {
        this.callsid = callsid;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getAgentNumber() {
        return agentNumber;
    }

    public void setAgentNumber(String agentNumber) {
        this.agentNumber = agentNumber;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    /**
     * Duration is text, not a number, so any sum or comparison needs the caller to parse it first.
     */
    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getCallDirection() {
        return callDirection;
    }

    public void setCallDirection(String callDirection) {
        this.callDirection = callDirection;
    }

    /**
     * Kept as whatever text is set; nothing here checks that it is a well-formed address.
     */
    public String getRecordingURL() {
        return recordingURL;
    }

    public void setRecordingURL(String recordingURL) {
        this.recordingURL = recordingURL;
    }

    /**
     * Call time is plain text; no date format is parsed or enforced here.
     */
    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }
}
