/*
 * Carries a purchase request from the game to the pay flow as a Serializable value. Text fields
 * start as empty strings, not null. The coupon chosen on the pay screen is held by reference, so
 * getPrice always reflects the current choice.
 */
package com.melsalia.model;

import java.io.Serializable;

/**
 * One purchase as the game asks for it. getPrice is what is left to pay once the chosen coupon
 * is taken off.
 */
public class AFPayInfo implements Serializable {
    private float price;
    private int coin;
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String cpOrderId = "";
    private String extInfo = "";
    private String notifyUrl = "";
    private boolean canGetCoupon;
    private int canGetCouponAmount;
    /**
     * AFCouponEntity is Serializable too, so this reference goes along when the object is
     * serialized.
     */
    private AFCouponEntity usedCoupon;

    public float getPrice() {
        // Takes the coupon amount off the raw price and floors the result at 0. For example, price
        // 6 with a 10-yuan coupon gives 0, and price 30 with the same coupon gives 20.
        float pay = usedCoupon == null ? price : price - usedCoupon.getAmount();
        return pay < 0 ? 0 : pay;
    }

    /**
     * Stores the undiscounted price; a reader gets getPrice's discounted figure back, not this
     * value.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setCanGetCoupon(boolean canGetCoupon) {
        this.canGetCoupon = canGetCoupon;
    }

    public void setCanGetCouponAmount(int canGetCouponAmount) {
        this.canGetCouponAmount = canGetCouponAmount;
    }

    /**
     * The coupon chosen on the pay screen, or null for none.
     */
    public void setUsedCoupon(AFCouponEntity usedCoupon) {
        this.usedCoupon = usedCoupon;
    }
}
