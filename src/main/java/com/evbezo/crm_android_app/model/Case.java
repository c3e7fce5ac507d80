/*
 * Mutable data holder for one case, with string fields for identifiers, names, durations and
 * dates, plus User and Customer references. Nothing in the class parses or checks these values; it
 * stores them through its getters and setters. The type field is separate from caseType, and the
 * TYPE_ constants are string values declared beside it. caseCustomer, a string, and customer, an
 * object, are also independent, so setting one leaves the other unchanged.
 */
package com.evbezo.crm_android_app.model;

public class Case {

    public final static String CASE_ID = "Case Id";
    public final static String TYPE_CASE = "Case";
    public final static String TYPE_PROGRESS_BAR = "Progress Bar";
    /**
     * Every field stays null until it is set; dates are plain strings, so their format is whatever
     * the caller stores.
     */
    private String type, caseId, caseName, caseDuration, caseType, caseNumber, caseCustomer, caseCreatedDate, caseAssignedDate, caseClosedDate, caseCancelledDate;

    /**
     * Each of these user links is set on its own and may be null, for example closingUser on a
     * case that was never closed.
     */
    private User currentUser, assignedUser, createdUser, closingUser, cancellingUser;
    private Customer customer;

    /**
     * No-argument constructor; every field starts null and is filled through the setters.
     */
    public Case() {
    }

    /**
     * Sets only the four summary fields, and the parameter order (type, number, duration,
     * customer) differs from the field declaration order, so callers must pass arguments in this
     * order.
     */
    public Case(String caseType, String caseNumber, String caseDuration, String caseCustomer) {
        this.caseType = caseType;
        this.caseNumber = caseNumber;
        this.caseDuration = caseDuration;
        this.caseCustomer = caseCustomer;
    }

    public String getCaseType() {
        return caseType;
    }

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getCaseDuration() {
        return caseDuration;
    }

    public void setCaseDuration(String caseDuration) {
        this.caseDuration = caseDuration;
    }

    public String getCaseCustomer() {
        return caseCustomer;
    }

    public void setCaseCustomer(String caseCustomer) {
        this.caseCustomer = caseCustomer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getCaseCreatedDate() {
        return caseCreatedDate;
    }

    public void setCaseCreatedDate(String caseCreatedDate) {
        this.caseCreatedDate = caseCreatedDate;
    }

    public User getAssignedUser() {
        return assignedUser;
    }

    public void setAssignedUser(User assignedUser) {
        this.assignedUser = assignedUser;
    }

    public User getCreatedUser() {
        return createdUser;
    }

    public void setCreatedUser(User createdUser) {
        this.createdUser = createdUser;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getCaseClosedDate() {
        return caseClosedDate;
    }

    public void setCaseClosedDate(String caseClosedDate) {
        this.caseClosedDate = caseClosedDate;
    }

    public String getCaseAssignedDate() {
        return caseAssignedDate;
    }

    public void setCaseAssignedDate(String caseAssignedDate) {
        this.caseAssignedDate = caseAssignedDate;
    }

    public String getCaseCancelledDate() {
        return caseCancelledDate;
    }

    public void setCaseCancelledDate(String caseCancelledDate) {
        this.caseCancelledDate = caseCancelledDate;
    }

    public User getClosingUser() {
        return closingUser;
    }

    public void setClosingUser(User closingUser) {
        this.closingUser = closingUser;
    }

    public User getCancellingUser() {
        return cancellingUser;
    }

    public void setCancellingUser(User cancellingUser) {
        this.cancellingUser = cancellingUser;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }
}
