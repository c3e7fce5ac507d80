/*
 * Mutable user record: eleven text fields that start as "" and two ints, role and designation,
 * that start as 0. Instances are filled through setters. The static members read or store the
 * signed-in user and turn a role number into its label, each with a single call into a utility
 * class.
 */
package com.evbezo.crm_android_app.model;

import android.content.Context;

import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.utils.SharedPreferencesHelper;

/**
 * A CRM user. The signed-in user is kept by SharedPreferencesHelper; the static helpers hand over
 * to it.
 */
public class User {

    private String userId = "", email = "", userName = "", firstName = "", lastName = "", callingNo = "",
            userProfilePic = "", dist_id = "", phone = "", entero_id = "", type = "";
    private int role, designation;

    /**
     * Leaves every text field "" and both role and designation 0.
     */
    public User() {
    }

    /** The designation here is a label only its caller reads; the kept designation is a role number. */
    public User(String userName, String designation) {
        // Only userName is stored; the second argument is dropped, so role and designation stay 0.
        this.userName = userName;
    }

    /**
     * Returns whatever SharedPreferencesHelper gives back; what happens when no user is stored is
     * decided there.
     */
    public static User getCurrentUser(Context context) {
        return SharedPreferencesHelper.getCurrentUser(context);
    }

    /**
     * Nothing is kept on User itself; the stored copy lives wherever SharedPreferencesHelper puts
     * it.
     */
    public static void setAsCurrentUser(Context context, User user) {
        SharedPreferencesHelper.saveAsCurrentUser(context, user);
    }

    /**
     * Keyed by a role number, so pass getRole(); the designation field is a separate int and is
     * not read here.
     */
    public static String getDesignationString(int role) {
        return CommonMethods.getDesignationStringForRole(role);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * role and designation are separate ints; setting one never changes the other.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCallingNo() {
        return callingNo;
    }

    public void setCallingNo(String callingNo) {
        this.callingNo = callingNo;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public void setUserProfilePic(String userProfilePic) {
        this.userProfilePic = userProfilePic;
    }

    public String getDist_id() {
        return dist_id;
    }

    public void setDist_id(String dist_id) {
        this.dist_id = dist_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEntero_id() {
        return entero_id;
    }

    public void setEntero_id(String entero_id) {
        this.entero_id = entero_id;
    }

    public int getDesignation() {
        return designation;
    }

    public void setDesignation(int designation) {
        this.designation = designation;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
