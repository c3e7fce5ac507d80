/*
 * Holder for nine session fields, the sign-in token among them, all kept as text.
 */
package com.evbezo.crm_android_app.model;

/**
 * The signed-in user's session as the user-info answer gives it. Only filled in; nothing reads it
 * back.
 */
public class Session_model {

    /**
     * No field has an initializer, so each stays null until its setter runs; ids and role are text
     * here, unlike User, where role is an int.
     */
    private String user_id, name, profile_pic, email, phone, calling_no, role, dist_id, token;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCalling_no(String calling_no) {
        this.calling_no = calling_no;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setDist_id(String dist_id) {
        this.dist_id = dist_id;
    }

    /**
     * Stores the token exactly as given, with no checks.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
