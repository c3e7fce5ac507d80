/*
 * Holds one recent task row parsed from JSON by Jackson, with every value kept as text, "items"
 * and "total" included. Each getter returns "" in place of null, so display code can bind fields
 * directly. Because the annotated getters also feed serialization, unset fields are written as ""
 * rather than omitted despite the non-null inclusion rule. Unknown keys are gathered into a map
 * and written back alongside the known ones.
 */
package com.evbezo.crm_android_app.model.last_task;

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
        "task_id",
        "call_time",
        "customer_id",
        "customer_name",
        "items",
        "total",
        "order_status"
})
public class LastTasksDataModel {

    @JsonProperty("task_id")
    private String taskId;
    @JsonProperty("call_time")
    private String callTime;
    @JsonProperty("customer_id")
    private String customerId;
    @JsonProperty("customer_name")
    private String customerName;
    @JsonProperty("items")
    private String items;
    // Stored as a String, so any arithmetic on totals must parse it first, and "" is returned when
    // absent.
    @JsonProperty("total")
    private String total;
    @JsonProperty("order_status")
    private String orderStatus;
    // Catches JSON keys not bound above. It is excluded as its own property so it is not nested in
    // the output.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("task_id")
    public String getTaskId() {
        // "" stands for both an absent key and a JSON null, so callers cannot distinguish them.
        return taskId != null ? taskId : "";
    }

    @JsonProperty("task_id")
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @JsonProperty("call_time")
    public String getCallTime() {
        return callTime != null ? callTime : "";
    }

    @JsonProperty("call_time")
    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    @JsonProperty("customer_id")
    public String getCustomerId() {
        return customerId != null ? customerId : "";
    }

    @JsonProperty("customer_id")
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @JsonProperty("customer_name")
    public String getCustomerName() {
        return customerName != null ? customerName : "";
    }

    @JsonProperty("customer_name")
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @JsonProperty("items")
    public String getItems() {
        return items != null ? items : "";
    }

    @JsonProperty("items")
    public void setItems(String items) {
        this.items = items;
    }

    @JsonProperty("total")
    public String getTotal() {
        return total != null ? total : "";
    }

    @JsonProperty("total")
    public void setTotal(String total) {
        this.total = total;
    }

    @JsonProperty("order_status")
    public String getOrderStatus() {
        return orderStatus != null ? orderStatus : "";
    }

    @JsonProperty("order_status")
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Exposes the live map, so edits by callers change what gets serialized.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key keeps only the last value.
        this.additionalProperties.put(name, value);
    }

}
