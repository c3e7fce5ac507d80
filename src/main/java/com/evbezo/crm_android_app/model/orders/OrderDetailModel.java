/*
 * Plain holder for one line of an order: product description, manufacturer, PTR, quantity, total
 * and saving, all as strings. Getters return null until a value is set, and the public fields can
 * also be written without going through the setters.
 */
package com.evbezo.crm_android_app.model.orders;

public class OrderDetailModel {


    public String getProduct_Desc() {
        return Product_Desc;
    }

    public void setProduct_Desc(String product_Desc) {
        Product_Desc = product_Desc;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public String getPTR() {
        return PTR;
    }

    /**
     * Only this setter needs "this." because its parameter has exactly the field's name. In the
     * other setters the names differ in case, so plain assignment reaches the field.
     */
    public void setPTR(String PTR) {
        this.PTR = PTR;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getTotalSaving() {
        return TotalSaving;
    }

    public void setTotalSaving(String totalSaving) {
        TotalSaving = totalSaving;
    }

    public String Product_Desc;
    public String Manufacturer;
    public String PTR;
    public String Qty;
    public String Total;
    public String TotalSaving;

}
