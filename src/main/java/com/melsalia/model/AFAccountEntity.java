/*
 * Holds one account's login identity and its per-account preferences. getEntityFromJson fills the
 * identity from a server object, the chainable setters fill the rest, and the two State getters
 * turn the flags into text for storage.
 */
package com.melsalia.model;

import org.json.JSONObject;

/**
 * One account as the server returns it and as the Account table keeps it.
 */
public class AFAccountEntity {
    /**
     * A visitor account is saved as VISITOR_PRE + userId and shown with VISITOR_REP in its place.
     */
    public static final String VISITOR_PRE = "__visitor__";
    public static final String VISITOR_REP = "游客";

    public String username;
    public String userId;
    public String token;
    public String password;
    public String phoneNo;
    public String email;
    public boolean isAdult;
    public boolean hadIDAuth;
    /**
     * A new entity starts with auto login on and the float button shown, until a stored value or a
     * setter changes that.
     */
    public boolean isAutoLogin = true;
    public boolean isHideFloat = false;
    public String timestamp;

    /**
     * Reads the login data object (uid, accessToken, phone, email, isAdult, hadIDAuth). A null
     * object gives an empty entity.
     */
    public static AFAccountEntity getEntityFromJson(JSONObject json) {
        AFAccountEntity entity = new AFAccountEntity();
        if (json != null) {
            // username, uid and accessToken fall back to null when absent, whereas phone and email
            // fall back to optString's empty string. A caller testing for a missing phone must
            // therefore check for emptiness, not for null.
            entity.username = json.optString("username", null);
            entity.userId = json.optString("uid", null);
            entity.token = json.optString("accessToken", null);
            entity.phoneNo = json.optString("phone");
            entity.email = json.optString("email");
            // A missing or non-boolean isAdult or hadIDAuth reads as false.
            entity.isAdult = json.optBoolean("isAdult");
            entity.hadIDAuth = json.optBoolean("hadIDAuth");
        }
        return entity;
    }

    /**
     * As getEntityFromJson(json), keeping the (already encoded) password the login was made with.
     */
    public static AFAccountEntity getEntityFromJson(JSONObject json, String pwd) {
        AFAccountEntity entity = getEntityFromJson(json);
        // Overwrites the password; the single-argument form leaves it null.
        entity.password = pwd;
        return entity;
    }

    /**
     * Setters return this so calls can chain, e.g. new
     * AFAccountEntity().setUsername(n).setUserId(id).
     */
    public AFAccountEntity setUsername(String username) {
        this.username = username;
        return this;
    }

    public AFAccountEntity setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AFAccountEntity setToken(String token) {
        this.token = token;
        return this;
    }

    public AFAccountEntity setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public AFAccountEntity setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
        return this;
    }

    public AFAccountEntity setHideFloat(boolean isHideFloat) {
        this.isHideFloat = isHideFloat;
        return this;
    }

    public boolean isHadIDAuth() {
        return hadIDAuth;
    }

    /**
     * The flags as the Account table stores them: "true" or "false".
     */
    public String getAutoLoginState() {
        return String.valueOf(isAutoLogin);
    }

    public String getHideFloatState() {
        return String.valueOf(isHideFloat);
    }
}
