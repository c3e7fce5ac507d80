/*
 * Describes one customer record as exchanged in JSON: the assigned user, contact and order
 * history, task and status fields, rating, ERP identifiers, login data and block state. The
 * camelCase getters swap null for a default, "" for text and 0 for the Integer fields. The
 * snake_case accessors and the block and item-type accessors return the stored value unchanged and
 * may yield null. itemType carries no JSON annotation and reaches Jackson only through its public
 * getter and setter, and unmapped keys are kept in additionalProperties.
 */
package com.evbezo.crm_android_app.model.customer;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixes the output order of the listed keys only. Block_Reason, isBlocked and itemType are not in
 * the list and come after them, and the additional properties are written last.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "assigned_user_id",
        "last_contacted",
        "assigned_user_name",
        "assigned_user_profile_pic",
        "customer_id",
        "customer_name",
        "customer_address",
        "customer_since",
        "order_frequency",
        "order_avg_price",
        "is_task",
        "status_task",
        "status_label",
        "case_count",
        "rating",
        "last_order_placed",
        "last_contacted_number",
        "dist_id",
        "cust_erpid",
        "cust_erpcode",
        "login_id",
        "user_pwd"
})

public class CustomerDataModel {

    @JsonProperty("assigned_user_id")
    private String assignedUserId;
    @JsonProperty("last_contacted")
    private String lastContacted;
    @JsonProperty("assigned_user_name")
    private String assignedUserName;
    @JsonProperty("assigned_user_profile_pic")
    private String assignedUserProfilePic;
    // Declared as Integer, not int, so an absent customer_id is held here as null even though
    // getCustomerId reports it as 0.
    @JsonProperty("customer_id")
    private Integer customerId;
    @JsonProperty("customer_name")
    private String customerName;
    @JsonProperty("customer_address")
    private String customerAddress;
    @JsonProperty("customer_since")
    private String customerSince;
    @JsonProperty("order_frequency")
    private String orderFrequency;
    @JsonProperty("order_avg_price")
    private String orderAvgPrice;
    // Held as an Integer; getIsTask reports 0 when the key was absent or null.
    @JsonProperty("is_task")
    private Integer isTask;
    @JsonProperty("status_task")
    private String statusTask;
    @JsonProperty("status_label")
    private String statusLabel;
    @JsonProperty("case_count")
    private String caseCount;
    @JsonProperty("rating")
    private String rating;
    @JsonProperty("last_order_placed")
    private String lastOrderPlaced;
    // The field keeps the JSON snake_case name, and its getter has no null fallback, unlike the
    // camelCase fields above.
    @JsonProperty("last_contacted_number")
    private String last_contacted_number;

    @JsonProperty("dist_id")
    private String dist_id;
    @JsonProperty("cust_erpid")
    private String cust_erpid;
    @JsonProperty("cust_erpcode")
    private String cust_erpcode;
    @JsonProperty("login_id")
    private String login_id;
    @JsonProperty("user_pwd")
    private String user_pwd;


    // Block_Reason and isBlocked are bound by their field annotations; their accessors pass the
    // stored value through, null included.
    @JsonProperty("Block_Reason")
    private String Block_Reason;


    @JsonProperty("isBlocked")
    private String isBlocked;

    public String getIsBlocked() {
        return isBlocked;
    }
    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getBlock_Reason() {
        return Block_Reason;
    }
    public void setBlock_Reason(String block_Reason) {
        this.Block_Reason = block_Reason;
    }

    // Has no annotation, so Jackson treats it as the property itemType through the public getter
    // and setter, and NON_NULL omits it while it is null.
    private String itemType;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    // Collects every JSON key that matches none of the mapped properties; its entries are written
    // out again as top-level keys on serialization.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("assigned_user_id")
    public String getAssignedUserId() {
        // Each getter of this form returns "" for null, so an empty result may mean the key was
        // absent, null or sent empty.
        return assignedUserId!=null ? assignedUserId : "";
    }

    @JsonProperty("assigned_user_id")
    public void setAssignedUserId(String assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    @JsonProperty("last_contacted")
    public String getLastContacted() {
        return lastContacted!=null ? lastContacted: "";
    }

    // Returns null when the key was absent, so callers must check before use.
    public String getLast_contacted_number() {
        return last_contacted_number;
    }

    // The annotation is on the getter while the setter is unannotated; Jackson still ties both to
    // dist_id through the field and the setter name.
    @JsonProperty("dist_id")
    public String getDist_id() {
        return dist_id;
    }

    public void setDist_id(String dist_id) {
        this.dist_id = dist_id;
    }

    @JsonProperty("cust_erpid")
    public String getCust_erpid() {
        return cust_erpid;
    }

    public void setCust_erpid(String cust_erpid) {
        this.cust_erpid = cust_erpid;
    }

    @JsonProperty("cust_erpcode")
    public String getCust_erpcode() {
        return cust_erpcode;
    }

    public void setCust_erpcode(String cust_erpcode) {
        this.cust_erpcode = cust_erpcode;
    }

    // For login_id and user_pwd the annotation is on the setter instead. The getter matches by
    // name and returns the raw value, which may be null.
    public String getLogin_id() {
        return login_id;
    }

    @JsonProperty("login_id")
    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getUser_pwd() {
        return user_pwd;
    }

    @JsonProperty("user_pwd")
    public void setUser_pwd(String user_pwd) {
        this.user_pwd = user_pwd;
    }

    // An unannotated setter, matched to last_contacted_number by its name.
    public void setLast_contacted_number(String last_contacted_number) {
        this.last_contacted_number = last_contacted_number;
    }

    @JsonProperty("last_contacted")
    public void setLastContacted(String lastContacted) {
        this.lastContacted = lastContacted;
    }

    @JsonProperty("assigned_user_name")
    public String getAssignedUserName() {
        return assignedUserName!=null ? assignedUserName: "";
    }

    @JsonProperty("assigned_user_name")
    public void setAssignedUserName(String assignedUserName) {
        this.assignedUserName = assignedUserName;
    }

    @JsonProperty("assigned_user_profile_pic")
    public String getAssignedUserProfilePic() {
        return assignedUserProfilePic!=null ? assignedUserProfilePic: "";
    }

    @JsonProperty("assigned_user_profile_pic")
    public void setAssignedUserProfilePic(String assignedUserProfilePic) {
        this.assignedUserProfilePic = assignedUserProfilePic;
    }

    @JsonProperty("customer_id")
    public Integer getCustomerId() {
        // A missing or null customer_id reads as 0, so callers cannot tell an absent id from a
        // real id of 0.
        return customerId!=null ? customerId: 0;
    }

    @JsonProperty("customer_id")
    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    @JsonProperty("customer_name")
    public String getCustomerName() {
        return customerName!=null ? customerName: "";
    }

    @JsonProperty("customer_name")
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @JsonProperty("customer_address")
    public String getCustomerAddress() {
        return customerAddress!=null ? customerAddress: "";
    }

    @JsonProperty("customer_address")
    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    @JsonProperty("customer_since")
    public String getCustomerSince() {
        return customerSince!=null ? customerSince: "";
    }

    @JsonProperty("customer_since")
    public void setCustomerSince(String customerSince) {
        this.customerSince = customerSince;
    }

    @JsonProperty("order_frequency")
    public String getOrderFrequency() {
        return orderFrequency!=null ? orderFrequency: "";
    }

    @JsonProperty("order_frequency")
    public void setOrderFrequency(String orderFrequency) {
        this.orderFrequency = orderFrequency;
    }

    @JsonProperty("order_avg_price")
    public String getOrderAvgPrice() {
        // Falls back to "0" rather than "", unlike the other text getters that have a fallback, so
        // an absent average price reads as zero.
        return orderAvgPrice!=null ? orderAvgPrice: "0";
    }

    @JsonProperty("order_avg_price")
    public void setOrderAvgPrice(String orderAvgPrice) {
        this.orderAvgPrice = orderAvgPrice;
    }

    @JsonProperty("is_task")
    public Integer getIsTask() {
        return isTask!=null ? isTask: 0;
    }

    @JsonProperty("is_task")
    public void setIsTask(Integer isTask) {
        this.isTask = isTask;
    }

    @JsonProperty("status_task")
    public String getStatusTask() {
        return statusTask!=null ? statusTask: "";
    }

    @JsonProperty("status_task")
    public void setStatusTask(String statusTask) {
        this.statusTask = statusTask;
    }

    @JsonProperty("status_label")
    public String getStatusLabel() {
        return statusLabel!=null ? statusLabel: "";
    }

    @JsonProperty("status_label")
    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    @JsonProperty("case_count")
    public String getCaseCount() {
        // case_count is kept as text; an absent value reads as "", which a numeric parse would
        // reject.
        return caseCount!=null ? caseCount: "";
    }

    @JsonProperty("case_count")
    public void setCaseCount(String caseCount) {
        this.caseCount = caseCount;
    }

    @JsonProperty("rating")
    public String getRating() {
        return rating!=null ? rating: "";
    }

    @JsonProperty("rating")
    public void setRating(String rating) {
        this.rating = rating;
    }

    @JsonProperty("last_order_placed")
    public String getLastOrderPlaced() {
        return lastOrderPlaced!=null ? lastOrderPlaced: "";
    }

    @JsonProperty("last_order_placed")
    public void setLastOrderPlaced(String lastOrderPlaced) {
        this.lastOrderPlaced = lastOrderPlaced;
    }

    // Returns the live map, so entries a caller adds are serialized too.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key overwrites the earlier value.
        this.additionalProperties.put(name, value);
    }
}
