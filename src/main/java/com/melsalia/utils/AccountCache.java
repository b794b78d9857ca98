/*
 * setPhoneNumber overwrites any earlier number and clear sets it back to null. Nothing in this
 * class reads the number back.
 */
package com.melsalia.utils;

/**
 * Process-wide holder of the account details learned during this run, such as the phone number
 * a visitor account was just bound to.
 */
public class AccountCache {
    private static final AccountCache instance = new AccountCache();
    private String phoneNumber;

    private AccountCache() {
    }

    public static AccountCache getInstance() {
        return instance;
    }

    public void clear() {
        phoneNumber = null;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
