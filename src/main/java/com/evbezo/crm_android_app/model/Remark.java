package com.evbezo.crm_android_app.model;

/**
 * A remark on a task or case, with who wrote it and when. The type field carries a row marker
 * ("Remark" or "Progress Bar").
 */
public class Remark {

    private String remark = "", createdDate = "", type = "";
    private User createdUser;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public User getCreatedUser() {
        return createdUser;
    }

    public void setCreatedUser(User createdUser) {
        this.createdUser = createdUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
