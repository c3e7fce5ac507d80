/*
 * Holds a performance summary that Jackson reads from or writes to JSON: four integer measures
 * (customers ordered, total items, average order value and total order value), each paired with a
 * difference field. Every getter turns a missing or null value into 0, so code that reads the
 * model never has to null-check. Each setter stores exactly what it is given, null included. JSON
 * keys that match none of the eight names are collected in a side map by the any-setter and
 * emitted again by the any-getter, so unknown fields survive a read-and-write round trip.
 */
package com.evbezo.crm_android_app.model.performance_overview;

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
        "customers_ordered",
        "difference_order",
        "total_items",
        "difference_items",
        "average_order_value",
        "difference_avg_order_value",
        "total_order_value",
        "difference_total_order_value"
})
public class PerformanceOverviewDataModel {

    // Fields are boxed Integers, so inside the object a JSON null or absent key stays distinct
    // from a real 0; only the getters collapse the two.
    @JsonProperty("customers_ordered")
    private Integer customersOrdered;
    @JsonProperty("difference_order")
    private Integer differenceOrder;
    @JsonProperty("total_items")
    private Integer totalItems;
    @JsonProperty("difference_items")
    private Integer differenceItems;
    @JsonProperty("average_order_value")
    private Integer averageOrderValue;
    @JsonProperty("difference_avg_order_value")
    private Integer differenceAvgOrderValue;
    @JsonProperty("total_order_value")
    private Integer totalOrderValue;
    @JsonProperty("difference_total_order_value")
    private Integer differenceTotalOrderValue;
    // Catch-all for unrecognised JSON keys, kept out of normal property handling so it is reached
    // only through the any-getter and any-setter pair below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("customers_ordered")
    public Integer getCustomersOrdered() {
        // Example: if the response lacks customers_ordered, the field stays null and this returns
        // 0; a value of 12 is returned as is.
        return (customersOrdered != null) ? customersOrdered : 0;
    }

    @JsonProperty("customers_ordered")
    public void setCustomersOrdered(Integer customersOrdered) {
        this.customersOrdered = customersOrdered;
    }

    @JsonProperty("difference_order")
    public Integer getDifferenceOrder() {
        return (differenceOrder != null) ? differenceOrder : 0;
    }

    @JsonProperty("difference_order")
    public void setDifferenceOrder(Integer differenceOrder) {
        this.differenceOrder = differenceOrder;
    }

    @JsonProperty("total_items")
    public Integer getTotalItems() {
        return (totalItems != null) ? totalItems : 0;
    }

    @JsonProperty("total_items")
    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }

    @JsonProperty("difference_items")
    public Integer getDifferenceItems() {
        return (differenceItems != null) ? differenceItems : 0;
    }

    @JsonProperty("difference_items")
    public void setDifferenceItems(Integer differenceItems) {
        this.differenceItems = differenceItems;
    }

    @JsonProperty("average_order_value")
    public Integer getAverageOrderValue() {
        return (averageOrderValue != null) ? averageOrderValue : 0;
    }

    @JsonProperty("average_order_value")
    public void setAverageOrderValue(Integer averageOrderValue) {
        this.averageOrderValue = averageOrderValue;
    }

    @JsonProperty("difference_avg_order_value")
    public Integer getDifferenceAvgOrderValue() {
        return (differenceAvgOrderValue != null) ? differenceAvgOrderValue : 0;
    }

    @JsonProperty("difference_avg_order_value")
    public void setDifferenceAvgOrderValue(Integer differenceAvgOrderValue) {
        this.differenceAvgOrderValue = differenceAvgOrderValue;
    }

    @JsonProperty("total_order_value")
    public Integer getTotalOrderValue() {
        return (totalOrderValue != null) ? totalOrderValue : 0;
    }

    @JsonProperty("total_order_value")
    public void setTotalOrderValue(Integer totalOrderValue) {
        this.totalOrderValue = totalOrderValue;
    }

    @JsonProperty("difference_total_order_value")
    public Integer getDifferenceTotalOrderValue() {
        return (differenceTotalOrderValue != null) ? differenceTotalOrderValue : 0;
    }

    @JsonProperty("difference_total_order_value")
    public void setDifferenceTotalOrderValue(Integer differenceTotalOrderValue) {
        this.differenceTotalOrderValue = differenceTotalOrderValue;
    }

    // Returns the live map rather than a copy, so entries a caller adds or removes here are what
    // Jackson writes out.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once for each unmatched key; a repeated key replaces the earlier value
    // because the map is a HashMap.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
