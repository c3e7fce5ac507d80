/*
 * Wraps a customer-list response: a numeric response code, a message and a data array of
 * CustomerDataModel records, with any other top-level keys kept in additionalProperties. The plain
 * setters serve Jackson. The with methods set the same fields and return this, so a response can
 * be built in one chained expression. None of the getters supply defaults.
 */
package com.evbezo.crm_android_app.model.customer;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "response_code",
        "response_message",
        "data"
})
public class CustomerRespModel {

    // Declared as Integer, so a missing response_code stays null and getResponseCode returns null;
    // unboxing that result to int throws NullPointerException.
    @JsonProperty("response_code")
    private Integer responseCode;
    @JsonProperty("response_message")
    private String responseMessage;
    // Null until data is set; under NON_NULL a null list is omitted from the output rather than
    // written as an empty array.
    @JsonProperty("data")
    private List<CustomerDataModel> data = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("response_code")
    public Integer getResponseCode() {
        return responseCode;
    }

    @JsonProperty("response_code")
    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public CustomerRespModel withResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    @JsonProperty("response_message")
    public String getResponseMessage() {
        return responseMessage;
    }

    @JsonProperty("response_message")
    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public CustomerRespModel withResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
        return this;
    }

    @JsonProperty("data")
    public List<CustomerDataModel> getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(List<CustomerDataModel> data) {
        this.data = data;
    }

    // Stores the given list itself, not a copy, and returns this for further chaining.
    public CustomerRespModel withData(List<CustomerDataModel> data) {
        this.data = data;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Has the same effect as the any-setter, including overwriting a repeated name, but can be
    // chained.
    public CustomerRespModel withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }
}
