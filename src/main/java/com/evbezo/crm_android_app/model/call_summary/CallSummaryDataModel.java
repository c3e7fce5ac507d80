/*
 * Models one day's call count from JSON, with both the date and the count held as strings. The
 * getters return "" instead of null, and extra keys are collected by the any-setter and written
 * out again by the any-getter.
 */
package com.evbezo.crm_android_app.model.call_summary;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "DayDate",
        "calls"
})
public class CallSummaryDataModel {

    @JsonProperty("DayDate")
    private String dayDate;
    @JsonProperty("calls")
    private String calls;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("DayDate")
    public String getDayDate() {
        return dayDate!=null ? dayDate : "";
    }

    @JsonProperty("DayDate")
    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }

    @JsonProperty("calls")
    public String getCalls() {
        // An absent count reads as "", not "0", so Integer.parseInt on this value throws
        // NumberFormatException for missing data unless the caller guards it.
        return calls!=null ? calls : "";
    }

    @JsonProperty("calls")
    public void setCalls(String calls) {
        this.calls = calls;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A key seen twice keeps only its last value, because HashMap.put replaces the entry.
        this.additionalProperties.put(name, value);
    }
}
