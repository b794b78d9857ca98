/*
 * Checks that a coupon built from JSON against a fixed clock reports whether it is usable and
 * sorts into the pay-screen order. The coupon helper passes the same NOW to every entity, so
 * availability depends only on the start and end fields. The ordering test sorts with the entity's
 * natural order and then reverses the list, so the expected string is that natural order read
 * backwards.
 */
package com.melsalia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AFCouponEntityTest {
    /**
     * Fixed clock handed to every coupon, so the results never depend on the real time.
     */
    private static final long NOW = 1000000;

    private static AFCouponEntity coupon(String id, int amount, long start, long end) throws Exception {
        return new AFCouponEntity(new JSONObject().put("couponID", id).put("amount", amount)
                .put("startTime", start).put("endTime", end), NOW);
    }

    @Test
    public void usableFromItsStartUpToItsEnd() throws Exception {
        // Start is inclusive and end is exclusive: start == NOW is usable, while end == NOW
        // (coupon c) is already over.
        assertTrue(coupon("a", 1, NOW, NOW + 1).isAvailable());
        assertFalse(coupon("b", 1, NOW + 1, NOW + 9).isAvailable());
        assertFalse(coupon("c", 1, NOW - 9, NOW).isAvailable());
    }

    @Test
    public void payScreenOrderPutsUsableThenLargerThenSoonerEndingFirst() throws Exception {
        List<AFCouponEntity> list = new ArrayList<>(Arrays.asList(
                coupon("expired50", 50, NOW - 9, NOW - 1),
                coupon("small", 2, NOW - 9, NOW + 100),
                coupon("bigLate", 5, NOW - 9, NOW + 200),
                coupon("bigSoon", 5, NOW - 9, NOW + 50)));
        Collections.sort(list);
        // The natural order puts the best coupon last, so reversing puts the pay screen's first
        // choice at index 0.
        Collections.reverse(list);
        StringBuilder ids = new StringBuilder();
        for (AFCouponEntity c : list) {
            ids.append(c.getCouponId()).append(' ');
        }
        // expired50 comes last despite the largest amount, because usable beats amount; the two 5s
        // are split by end time, so NOW+50 comes before NOW+200.
        assertEquals("bigSoon bigLate small expired50 ", ids.toString());
    }
}
