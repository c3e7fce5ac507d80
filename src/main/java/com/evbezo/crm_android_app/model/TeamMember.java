package com.evbezo.crm_android_app.model;

/**
 * A member of the signed-in user's team as the team screens list it: a User (id, name, role,
 * contact, picture, Entero id; TeamMember.getDesignationString is User's) plus the team service's
 * status ("1" = active), member count and the customer, task and case counts, all kept as text.
 * The type field carries a row marker ("User" or "Progress Bar").
 */
public class TeamMember extends User {

    private String id = "", createdDate = "", activeStatus = "", status = "", memberCount = "", customers = "",
            tasks = "", cases = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getCustomers() {
        return customers;
    }

    public void setCustomers(String customers) {
        this.customers = customers;
    }

    public String getTasks() {
        return tasks;
    }

    public void setTasks(String tasks) {
        this.tasks = tasks;
    }

    public String getCases() {
        return cases;
    }

    public void setCases(String cases) {
        this.cases = cases;
    }

    /** The number of members under this one, as the team pickers show it. */
    public String getAssignedCustomersCount() {
        return memberCount;
    }
}
