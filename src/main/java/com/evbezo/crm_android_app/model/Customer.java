/*
 * Mutable customer record: an int id plus name, address and row-marker text, with each text field
 * starting as "".
 */
package com.evbezo.crm_android_app.model;

/**
 * A customer as the pickers and cases show it. The type field carries a row marker ("Customer" or
 * "Progress Bar").
 */
public class Customer {

    private int customerId;
    private String customerName = "", customerAddress = "", type = "";

    /**
     * Leaves customerId at 0 and all three text fields at "".
     */
    public Customer() {
    }

    /**
     * Sets id, name and address only; type stays "" until setType is called, so a marked row needs
     * that extra call.
     */
    public Customer(int customerId, String customerName, String customerAddress) {
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerAddress = customerAddress;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
