/*
 * Checks Common's two comma-grouping helpers on plain, grouped, signed, fractional, partly numeric
 * and empty text. setComma keeps the fraction digits exactly as typed, while setCommaOrigin rounds
 * them and passes null through.
 */
package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CommonTest extends AppTest {

    @Test
    public void setCommaGroupsDigitsOfPlainOrGroupedText() {
        assertEquals("1,234,567.5", Common.setComma("1234567.5"));
        assertEquals("1,234", Common.setComma("1,234"));
        assertEquals("-1,234", Common.setComma("-1234"));
        // Digits before the first letter are kept ("12abc" becomes "12"), but text with no leading
        // digit comes back unchanged.
        assertEquals("12", Common.setComma("12abc"));
        assertEquals("abc", Common.setComma("abc"));
        assertEquals("0", Common.setComma("0"));
        assertEquals("", Common.setComma(""));
        // A trailing point or trailing zeros survive, so a number still being typed is not cut
        // short.
        assertEquals("1.", Common.setComma("1."));
        assertEquals("1.0", Common.setComma("1.0"));
        assertEquals("1.05", Common.setComma("1.05"));
        assertEquals("1,234.50", Common.setComma("1234.50"));
    }

    @Test
    public void setCommaOriginGroupsPlainNumbersOnly() {
        assertEquals("1,234,567.5", Common.setCommaOrigin("1234567.5"));
        // Rounds to three fraction digits: 1.23456 becomes 1.235.
        assertEquals("1.235", Common.setCommaOrigin("1.23456"));
        assertEquals("1,234", Common.setCommaOrigin("1,234"));
        assertEquals("0.0", Common.setCommaOrigin("0.0"));
        assertNull(Common.setCommaOrigin(null));
    }
}
