/*
 * Plain holder for three pay channel names, each set and read on its own; a caller tests each
 * getter for null to decide whether to offer that way.
 */
package com.melsalia.model;

/**
 * The pay channel names the server offers for each way to pay; null when that way is off.
 */
public class AFPayWayEntity {
    private String aliWay;
    private String wxPayWay;
    private String unionWay;

    public String getAliWay() {
        return aliWay;
    }

    public void setAliWay(String aliWay) {
        this.aliWay = aliWay;
    }

    public String getWxPayWay() {
        return wxPayWay;
    }

    public void setWxPayWay(String wxPayWay) {
        this.wxPayWay = wxPayWay;
    }

    public String getUnionWay() {
        return unionWay;
    }

    public void setUnionWay(String unionWay) {
        this.unionWay = unionWay;
    }
}
