/*
 * Checks that PayResult takes the resultStatus value out of a string of semicolon-separated
 * key={value} parts, whatever the part's position, and gives null when no top-level part has that
 * key.
 */
package com.melsalia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void statusIsReadFromItsPartWhereverItStands() {
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"A1\"}")
                .getResultStatus());
        assertEquals("8000", new PayResult("memo={处理中};result={a=1;b=2};resultStatus={8000}").getResultStatus());
        assertEquals("6001", new PayResult("resultStatus={6001};memo={用户中途取消};result={}").getResultStatus());
    }

    @Test
    public void noStatusWithoutAResultStatusPart() {
        assertNull(new PayResult(null).getResultStatus());
        assertNull(new PayResult("").getResultStatus());
        // The key appears only inside memo's braces, so it is not a part of its own and yields no
        // status.
        assertNull(new PayResult("memo={resultStatus={9000}};result={}").getResultStatus());
    }
}
