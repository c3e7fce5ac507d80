/*
 * Plain holder for one order's identifier, date, savings and totals, all kept as strings. The
 * fields are public as well as wrapped by accessors, so code may set them directly. Unset values
 * read back as null, with no defaults.
 */
package com.evbezo.crm_android_app.model.orders;

public class OrderDataModel {
    public String get_OrderID() {
        return _OrderID;
    }

    public void set_OrderID(String _OrderID) {
        this._OrderID = _OrderID;
    }

    public String get_Date() {
        return _Date;
    }

    public void set_Date(String _Date) {
        this._Date = _Date;
    }

    public String get_TotalSaving() {
        return _TotalSaving;
    }

    public void set_TotalSaving(String _TotalSaving) {
        this._TotalSaving = _TotalSaving;
    }

    public String get_GrandTotal() {
        return _GrandTotal;
    }

    public void set_GrandTotal(String _GrandTotal) {
        this._GrandTotal = _GrandTotal;
    }

    public String get_total() {
        return _total;
    }

    public void set_total(String _total) {
        this._total = _total;
    }

    /**
     * Nothing is initialised, so each field starts as null.
     */
    public String _OrderID;
    public String _Date;
    public String _TotalSaving;
    public String _GrandTotal;
    public String _total;


}
