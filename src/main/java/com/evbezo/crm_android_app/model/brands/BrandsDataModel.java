/*
 * Maps one JSON object that pairs a customer name with a percentage value, both carried as text
 * rather than numbers. The getters give "" for absent values, and unrecognised keys land in
 * additionalProperties, whose entries Jackson writes back out as top-level keys.
 */
package com.evbezo.crm_android_app.model.brands;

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
        "customer_name",
        "percent_value"

})
public class BrandsDataModel {

    @JsonProperty("customer_name")
    private String customerName;
    @JsonProperty("percent_value")
    private String percentValue;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("customer_name")
    public String getCustomerName() {
        return customerName!=null ? customerName : "";
    }

    @JsonProperty("customer_name")
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @JsonProperty("percent_value")
    public String getPercentValue() {
        // percent_value stays text and "" here means absent, so a caller that parses it as a
        // number must handle the empty case first.
        return percentValue!=null ? percentValue : "";
    }

    @JsonProperty("percent_value")
    public void setPercentValue(String percentValue) {
        this.percentValue = percentValue;
    }

    // Returns the live map, not a copy, so changes a caller makes to it show up in later
    // serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
