/*
 * Maps one customer's detail record between JSON and Java through Jackson, binding the eleven
 * listed keys such as "DistID" and "S_AvgPrice" to typed fields. Most getters turn a null field
 * into a neutral default, 0 for numbers and "" for text, so callers can read them without null
 * checks. The mobile number and average price getters are the exceptions and can return null. Keys
 * outside the listed eleven are not dropped: the any-setter stores them in a map and the
 * any-getter writes them back out beside the known properties.
 */
package com.evbezo.crm_android_app.model.customer_detail;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Null properties are left out when writing JSON. Because the annotated getters supply defaults,
 * only "S_MobContact" and "S_AvgPrice" can actually be omitted; the rest are written as 0 or ""
 * when unset.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "DistID",
        "ESCID",
        "S_Name",
        "Address",
        "S_Email",
        "S_MobContact",
        "S_Tel_No",
        "S_CreateDate",
        "OrderFrq",
        "S_AvgPrice",
        "LastOrderDate"
})
public class CustomerDetailDataModel {

    @JsonProperty("DistID")
    private Integer distID;
    @JsonProperty("ESCID")
    private Integer eSCID;
    @JsonProperty("S_Name")
    private String sName;
    @JsonProperty("Address")
    private String address;
    @JsonProperty("S_Email")
    private String sEmail;
    // Boxed Long, so a missing or null "S_MobContact" stays null here, and its getter adds no
    // default.
    @JsonProperty("S_MobContact")
    private Long sMobContact;
    @JsonProperty("S_Tel_No")
    private String sTelNo;
    @JsonProperty("S_CreateDate")
    private String sCreateDate;
    @JsonProperty("OrderFrq")
    private Integer orderFrq;
    @JsonProperty("S_AvgPrice")
    private Double sAvgPrice;
    @JsonProperty("LastOrderDate")
    private String lastOrderDate;
    // Collects every JSON key not bound to a field. It is ignored as a property itself so it is
    // not written as a nested "additionalProperties" object.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("DistID")
    public Integer getDistID() {
        // A null or absent "DistID" comes back as 0, which callers cannot tell apart from a real
        // 0.
        return distID != null ? distID : 0;
    }

    @JsonProperty("DistID")
    public void setDistID(Integer distID) {
        this.distID = distID;
    }

    @JsonProperty("ESCID")
    public Integer getESCID() {
        return eSCID != null ? eSCID : 0;
    }

    @JsonProperty("ESCID")
    public void setESCID(Integer eSCID) {
        this.eSCID = eSCID;
    }

    @JsonProperty("S_Name")
    public String getSName() {
        return sName != null ? sName : "";
    }

    @JsonProperty("S_Name")
    public void setSName(String sName) {
        this.sName = sName;
    }

    @JsonProperty("Address")
    public String getAddress() {
        return address != null ? address : "";
    }

    @JsonProperty("Address")
    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("S_Email")
    public String getSEmail() {
        return sEmail != null ? sEmail : "";
    }

    @JsonProperty("S_Email")
    public void setSEmail(String sEmail) {
        this.sEmail = sEmail;
    }

    @JsonProperty("S_MobContact")
    public Long getSMobContact() {
        // Returns the raw value, null when the key was missing, unlike the defaulted getters.
        return sMobContact;
    }

    @JsonProperty("S_MobContact")
    public void setSMobContact(Long sMobContact) {
        this.sMobContact = sMobContact;
    }

    @JsonProperty("S_Tel_No")
    public String getSTelNo() {
        return sTelNo != null ? sTelNo : "";
    }

    @JsonProperty("S_Tel_No")
    public void setSTelNo(String sTelNo) {
        this.sTelNo = sTelNo;
    }

    @JsonProperty("S_CreateDate")
    public String getSCreateDate() {
        return sCreateDate != null ? sCreateDate : "";
    }

    @JsonProperty("S_CreateDate")
    public void setSCreateDate(String sCreateDate) {
        this.sCreateDate = sCreateDate;
    }

    @JsonProperty("OrderFrq")
    public Integer getOrderFrq() {
        return orderFrq != null ? orderFrq : 0;
    }

    @JsonProperty("OrderFrq")
    public void setOrderFrq(Integer orderFrq) {
        this.orderFrq = orderFrq;
    }

    @JsonProperty("S_AvgPrice")
    public Double getSAvgPrice() {
        // Returns the raw value, null when absent, with no default.
        return sAvgPrice;
    }

    @JsonProperty("S_AvgPrice")
    public void setSAvgPrice(Double sAvgPrice) {
        this.sAvgPrice = sAvgPrice;
    }

    @JsonProperty("LastOrderDate")
    public String getLastOrderDate() {
        return lastOrderDate != null ? lastOrderDate : "";
    }

    @JsonProperty("LastOrderDate")
    public void setLastOrderDate(String lastOrderDate) {
        this.lastOrderDate = lastOrderDate;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the map itself, so a caller's changes show up in this object and in later JSON
        // output.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key replaces the earlier value, since HashMap.put overwrites.
        this.additionalProperties.put(name, value);
    }

}
