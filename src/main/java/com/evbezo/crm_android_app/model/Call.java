package com.evbezo.crm_android_app.model;

/**
 * A placed or listed call: the call history shows its date, time and duration; placing a call keeps
 * the Sid the call service answers.
 */
public class Call {

    private String startDate, time, callDuration, sid;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
