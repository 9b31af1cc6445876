/*
 * Checks PinValidator against every PinFormat: each format accepts one sample PIN and rejects a
 * near miss, an index maps back to its format, and detectFormat picks the strongest format a PIN
 * fits.
 */
package com.zenrivio.endpointassist.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;

import org.junit.Test;

public class PinValidatorTest {

    @Test
    public void eachPolicyTakesItsFormatOnly() {
        // The rows are indexed by format.getValue(). In each row the first PIN must fit that
        // format and the second must not, for example {"1234", "12345"} for four digits.
        String[][] cases = {
            {"1234", "12345"}, {"123456", "12345a"}, {"12345678", "1234567"},
            {"abc12d", "abcdef"}, {"Abc12d", "abc12d"}, {"Abcd12!x", "Abcd123x"},
        };
        for (PinFormat format : PinFormat.values()) {
            String[] pins = cases[format.getValue()];
            assertTrue(format + " " + pins[0], PinValidator.matchesFormat(format, pins[0]));
            assertFalse(format + " " + pins[1], PinValidator.matchesFormat(format, pins[1]));
            // formatForIndex must invert getValue for every format.
            assertEquals(format, PinValidator.formatForIndex(format.getValue()));
        }
    }

    @Test
    public void strengthIsTheStrongestFormatAPinFits() {
        assertEquals(PinFormat.FOUR_DIGIT, PinValidator.detectFormat("1234"));
        assertEquals(PinFormat.EIGHT_DIGIT, PinValidator.detectFormat("12345678"));
        // "Abc12d" also fits the weaker six-character lowercase-and-digit row, yet the stronger
        // format is expected.
        assertEquals(PinFormat.SIX_WITH_ONE_CAPS_ONE_LOWER_ONE_DIGIT, PinValidator.detectFormat("Abc12d"));
        assertEquals(PinFormat.EIGHT_WITH_ONE_CAP_ONE_LOWER_ONE_SPL_ONE_DIGIT, PinValidator.detectFormat("Abcd12!x"));
    }

    @Test(expected = ErrorCodeRuntimeException.class)
    public void anUnknownPolicyIndexIsRefused() {
        // The loop above indexes a six-row table by getValue, so 6 lies outside every index it
        // uses.
        PinValidator.formatForIndex(6);
    }
}
