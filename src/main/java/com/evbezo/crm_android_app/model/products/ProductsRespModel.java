/*
 * Holds the decoded top-level reply for a customer's product list: Jackson binds the code and
 * message, and turns the data array into ProductsDataModel entries in the order the array gives
 * them.
 */
package com.evbezo.crm_android_app.model.products;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Response envelope of a customer's most-ordered products. Unknown keys go to
 * additionalProperties; data stays null when the key is absent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "response_code",
        "response_message",
        "data"
})
public class ProductsRespModel {

    @JsonProperty("response_code")
    private Integer responseCode;
    @JsonProperty("response_message")
    private String responseMessage;
    // This is null, not an empty list, when the reply has no data key, so callers of getData must
    // check for null before iterating.
    @JsonProperty("data")
    private List<ProductsDataModel> data = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("response_code")
    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    @JsonProperty("response_message")
    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @JsonProperty("data")
    public List<ProductsDataModel> getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(List<ProductsDataModel> data) {
        this.data = data;
    }

    // Each unknown key is stored once per call, so a later duplicate of the same key replaces the
    // earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
