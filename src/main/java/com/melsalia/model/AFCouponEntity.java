/*
 * Keeps one coupon read from JSON together with the server time it was fetched at. Availability
 * and time left are judged against that fixed time, not the device clock, and only the selected
 * flag changes after construction.
 */
package com.melsalia.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A coupon of the pay screen, read from the coupon list (couponID, name, amount in yuan,
 * conditionAmount, startTime and endTime in seconds) and the server's currentTime. It can be used
 * from startTime up to endTime. Ordering: an available coupon is greater than an unavailable one,
 * then the larger amount, then the earlier end; the pay screen sorts and reverses the list to put
 * the best one first.
 */
public class AFCouponEntity implements Comparable<AFCouponEntity>, Serializable {
    /**
     * Whether coupons are polled after login; the server configuration may turn it off.
     */
    public static boolean COUPON_SWITCH = true;

    private final String couponId;
    private final String name;
    private final int amount;
    private final int conditionAmount;
    private final long startTime;
    private final long endTime;
    /**
     * Fixed at construction, so isAvailable and getRemainingSeconds do not change as real time
     * passes.
     */
    private final long currentTime;
    private boolean selected;

    /**
     * Missing fields read as empty strings or 0. A coupon with both times 0 is unavailable for any
     * non-negative currentTime.
     */
    public AFCouponEntity(JSONObject json, long currentTime) {
        this.couponId = json.optString("couponID");
        this.name = json.optString("name");
        this.amount = json.optInt("amount");
        this.conditionAmount = json.optInt("conditionAmount");
        this.startTime = json.optLong("startTime");
        this.endTime = json.optLong("endTime");
        this.currentTime = currentTime;
    }

    public boolean isAvailable() {
        // Start is inclusive and end exclusive, e.g. with startTime 100 and endTime 200,
        // currentTime 200 is already unavailable.
        return startTime <= currentTime && currentTime < endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public int getConditionAmount() {
        return conditionAmount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Seconds from the server time to the end, 0 once ended.
     */
    public long getRemainingSeconds() {
        return Math.max(0, endTime - currentTime);
    }

    @Override
    public int compareTo(AFCouponEntity other) {
        if (isAvailable() != other.isAvailable()) {
            return isAvailable() ? 1 : -1;
        }
        if (amount != other.amount) {
            return amount > other.amount ? 1 : -1;
        }
        // Example: of two available 10-yuan coupons ending at 500 and 800, the one ending at 500
        // compares greater. It therefore comes first after the pay screen's sort and reverse;
        // equal availability, amount and end compare as 0.
        return endTime == other.endTime ? 0 : (endTime < other.endTime ? 1 : -1);
    }
}
