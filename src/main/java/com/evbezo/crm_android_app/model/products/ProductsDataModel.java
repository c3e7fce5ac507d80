/*
 * Maps one product record from JSON through Jackson, using the exact key names ChemistID,
 * ProductName, ProductID, Company and Quntity, so changing a name here breaks binding. Getters
 * replace null with an empty string for text fields and with 0 for numbers, so list or display
 * code can use the values directly. Setters keep null as given. Unknown keys land in the
 * additional-properties map and are written back on serialization.
 */
package com.evbezo.crm_android_app.model.products;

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
        "ChemistID",
        "ProductName",
        "ProductID",
        "Company",
        "Quntity"
})
public class ProductsDataModel {

    @JsonProperty("ChemistID")
    private String chemistID;
    @JsonProperty("ProductName")
    private String productName;
    @JsonProperty("ProductID")
    private Integer productID;
    @JsonProperty("Company")
    private String company;
    // Bound to the JSON key Quntity exactly as spelled; a response that uses any other spelling
    // leaves this null, and the getter then reports 0.
    @JsonProperty("Quntity")
    private Integer quntity;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("ChemistID")
    public String getChemistID() {
        // Example: a record without ChemistID yields "" here rather than null.
        return (chemistID != null) ? chemistID : "";
    }

    @JsonProperty("ChemistID")
    public void setChemistID(String chemistID) {
        this.chemistID = chemistID;
    }

    @JsonProperty("ProductName")
    public String getProductName() {
        return (productName != null) ? productName : "";
    }

    @JsonProperty("ProductName")
    public void setProductName(String productName) {
        this.productName = productName;
    }

    @JsonProperty("ProductID")
    public Integer getProductID() {
        return (productID != null) ? productID : 0;
    }

    @JsonProperty("ProductID")
    public void setProductID(Integer productID) {
        this.productID = productID;
    }

    @JsonProperty("Company")
    public String getCompany() {
        return (company != null) ? company : "";
    }

    @JsonProperty("Company")
    public void setCompany(String company) {
        this.company = company;
    }

    @JsonProperty("Quntity")
    public Integer getQuntity() {
        return (quntity != null) ? quntity : 0;
    }

    @JsonProperty("Quntity")
    public void setQuntity(Integer quntity) {
        this.quntity = quntity;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Receives every key not declared above; if a key repeats, only its last value is kept.
        this.additionalProperties.put(name, value);
    }
}
