/*
 * Checks three profile-value matchers, each on samples that must pass and samples that must fail.
 * It runs under Robolectric with a plain Application, so the app's own application class does not
 * start.
 */
package com.meltavio.tool.match;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules InputEditActivity checks profile values with. An empty value is left to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatchRulesTest {

    @Test
    public void idNumberNeedsRegionDateAndCheckDigit() {
        CardIdMatch match = new CardIdMatch();
        // Valid 18-character numbers. The final check character may be X in either case.
        assertTrue(match.isValue("110101199003071233"));
        assertTrue(match.isValue("44030519851215000X"));
        assertTrue(match.isValue("44030519851215000x"));
        assertTrue(match.isValue(""));
        // Differs from the first valid sample only in its last digit, so only the check digit
        // fails.
        assertFalse(match.isValue("110101199003071234"));
        // Its date, 19900230, does not exist.
        assertFalse(match.isValue("110101199002301236"));
        // Differs from the first valid sample in its leading region digits.
        assertFalse(match.isValue("000101199003071238"));
        // Seventeen characters, one short.
        assertFalse(match.isValue("11010119900307123"));
    }

    @Test
    public void qqIsFiveToTenDigitsWithoutLeadingZero() {
        QQMatch match = new QQMatch();
        assertTrue(match.isValue("10000"));
        assertTrue(match.isValue("1234567890"));
        assertTrue(match.isValue(""));
        // Four and eleven digits fall outside five to ten. A leading zero and a letter also fail.
        assertFalse(match.isValue("1234"));
        assertFalse(match.isValue("12345678901"));
        assertFalse(match.isValue("01234"));
        assertFalse(match.isValue("12a45"));
    }

    @Test
    public void weChatIsLettersDigitsAndUnderscores() {
        WeChatMatch match = new WeChatMatch();
        assertTrue(match.isValue("wx_Zhang01"));
        assertTrue(match.isValue(""));
        // A hyphen, non-Latin characters and a space each fail.
        assertFalse(match.isValue("wx-zhang"));
        assertFalse(match.isValue("微信号"));
        assertFalse(match.isValue("wx zhang"));
    }
}
