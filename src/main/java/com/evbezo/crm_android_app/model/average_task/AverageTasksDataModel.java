/*
 * Holds one day's entry of a task summary that Jackson reads from or writes to JSON, with the day,
 * the task value and the customer-order value all kept as strings. Each mapped getter turns a
 * missing value into an empty string. Any JSON key not mapped to a field is kept in
 * additionalProperties, so it survives a read-then-write round trip.
 */
package com.evbezo.crm_android_app.model.average_task;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL drops null properties on output, but the three mapped getters never return null, so an
 * unset key is written as "" rather than left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "DayDate",
        "tasks",
        "customers_order"
})
public class AverageTasksDataModel {

    @JsonProperty("DayDate")
    private String dayDate;
    @JsonProperty("tasks")
    private String tasks;
    @JsonProperty("customers_order")
    private String customersOrder;
    // Filled by setAdditionalProperty, once for each unmapped key; a repeated key replaces the
    // earlier value.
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

    @JsonProperty("tasks")
    public String getTasks() {
        return tasks!=null ? tasks : "";
    }

    @JsonProperty("tasks")
    public void setTasks(String tasks) {
        this.tasks = tasks;
    }

    @JsonProperty("customers_order")
    public String getCustomersOrder() {
        return customersOrder!=null ? customersOrder : "";
    }

    @JsonProperty("customers_order")
    public void setCustomersOrder(String customersOrder) {
        this.customersOrder = customersOrder;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
