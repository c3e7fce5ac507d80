/*
 * Mutable row of the task list: twenty text fields that start as "" and two ints, customer_id and
 * isBlocked, that start as 0. Field and accessor names keep snake_case, one getter and setter per
 * field, so the row is filled and read field by field with no logic in between.
 */
package com.evbezo.crm_android_app.model;

/**
 * A task row of the task list, as the task service sends it.
 */
public class Task {

    /**
     * The "" defaults spare readers null checks until a setter is handed null; dates and times
     * such as task_when, time_to and last_contacted stay unparsed text.
     */
    private String last_contacted_number = "", status_label = "", total_remark = "", customer_name = "",
            customer_address = "", task_id = "", task_when = "", time_to = "", task_name = "", last_contacted = "",
            last_order_placed = "", assigned_user_name = "", assigned_user_profile_pic = "", follow_up = "",
            dist_id = "", cust_erpid = "", cust_erpcode = "", login_id = "", user_pwd = "", blockReason = "";
    /**
     * Both ints default to 0, so an unset customer_id reads the same as a real id of 0; isBlocked
     * is an int, so what its values mean is left to the reader.
     */
    private int customer_id, isBlocked;

    public String getLast_contacted_number() {
        return last_contacted_number;
    }

    public void setLast_contacted_number(String last_contacted_number) {
        this.last_contacted_number = last_contacted_number;
    }

    public String getStatus_label() {
        return status_label;
    }

    public void setStatus_label(String status_label) {
        this.status_label = status_label;
    }

    /**
     * A count kept as text, so summing or comparing it needs parsing first; "" is the unset value,
     * not "0".
     */
    public String getTotal_remark() {
        return total_remark;
    }

    public void setTotal_remark(String total_remark) {
        this.total_remark = total_remark;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public void setCustomer_address(String customer_address) {
        this.customer_address = customer_address;
    }

    /**
     * The task id is text while customer_id is an int, so compare task ids with equals rather than
     * ==.
     */
    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    /**
     * Start of the task as sent; no format is checked or parsed here.
     */
    public String getTask_when() {
        return task_when;
    }

    public void setTask_when(String task_when) {
        this.task_when = task_when;
    }

    /**
     * End time as sent; nothing here checks that it falls after task_when.
     */
    public String getTime_to() {
        return time_to;
    }

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getLast_contacted() {
        return last_contacted;
    }

    public void setLast_contacted(String last_contacted) {
        this.last_contacted = last_contacted;
    }

    public String getLast_order_placed() {
        return last_order_placed;
    }

    public void setLast_order_placed(String last_order_placed) {
        this.last_order_placed = last_order_placed;
    }

    public String getAssigned_user_name() {
        return assigned_user_name;
    }

    public void setAssigned_user_name(String assigned_user_name) {
        this.assigned_user_name = assigned_user_name;
    }

    public String getAssigned_user_profile_pic() {
        return assigned_user_profile_pic;
    }

    public void setAssigned_user_profile_pic(String assigned_user_profile_pic) {
        this.assigned_user_profile_pic = assigned_user_profile_pic;
    }

    /**
     * Follow-up value kept as text, with no check on its format.
     */
    public String getFollow_up() {
        return follow_up;
    }

    public void setFollow_up(String follow_up) {
        this.follow_up = follow_up;
    }

    public String getDist_id() {
        return dist_id;
    }

    public void setDist_id(String dist_id) {
        this.dist_id = dist_id;
    }

    public String getCust_erpid() {
        return cust_erpid;
    }

    public void setCust_erpid(String cust_erpid) {
        this.cust_erpid = cust_erpid;
    }

    public String getCust_erpcode() {
        return cust_erpcode;
    }

    public void setCust_erpcode(String cust_erpcode) {
        this.cust_erpcode = cust_erpcode;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    /**
     * Returned exactly as set; nothing here masks or transforms it.
     */
    public String getUser_pwd() {
        return user_pwd;
    }

    public void setUser_pwd(String user_pwd) {
        this.user_pwd = user_pwd;
    }

    /**
     * Any int is accepted; no range is enforced.
     */
    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    /**
     * Starts as "" whatever isBlocked holds, so the reason means something only after its own
     * setter has run.
     */
    public String getBlockReason() {
        return blockReason;
    }

    public void setBlockReason(String blockReason) {
        this.blockReason = blockReason;
    }
}
