/*
 * Checks the phone-number rule and date parsing, formatting and day ordering, with fixed inputs
 * and with dates built from the current day.
 */
package com.albetia.hhbaseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albetia.lovebook.AppTestCase;
import com.albetia.lovebook.util.WorkPageUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The phone-number check of the forms and the date conversions and comparisons of the diary screens. */
public class DateAndPhoneTest extends AppTestCase {

    @Test
    public void onlyElevenDigitNumbersStartingWithOneArePhones() {
        assertTrue(DateUtils.isPhoneNumber("13800000001"));
        // Spaces around the number are accepted; the rejected cases cover ten and twelve digits, a
        // wrong first digit, a letter, inner spaces, empty and null.
        assertTrue(DateUtils.isPhoneNumber(" 13800000001 "));
        for (String bad : new String[]{"1380000000", "138000000012", "23800000001", "1380000000a",
                "138 0000 0001", "", null}) {
            assertFalse(bad, DateUtils.isPhoneNumber(bad));
        }
    }

    @Test
    public void datesConvertBetweenFormatsAndCompareInOrder() {
        assertEquals("05", DateUtils.formatDate("2018-03-05", "yyyy-MM-dd", "dd", true));
        assertEquals("2018年03月05日", DateUtils.convertDate("2018-03-05", "yyyy-MM-dd", "yyyy年MM月dd日"));
        assertEquals("20180305", DateUtils.convertFormat("2018-03-05 09:30:00", "yyyy-MM-dd HH:mm:ss", "yyyyMMdd"));
        // February 30 must not roll over into March; an invalid date, like text that is not a
        // date, formats to an empty string.
        assertEquals("", DateUtils.formatDate("2018-02-30", "yyyy-MM-dd", "dd", false));
        assertEquals("", DateUtils.convertDate("昨天", "yyyy-MM-dd", "dd"));
        // Parsing gives null rather than an empty string on failure.
        assertNull(DateUtils.parseDate("", "yyyy-MM-dd"));
        Calendar march5 = Calendar.getInstance();
        march5.setTime(DateUtils.parseDate("2018-03-05", "yyyy-MM-dd"));
        // Calendar months count from zero, so the month is compared with the constant, not 3.
        assertEquals(Calendar.MARCH, march5.get(Calendar.MONTH));

        // The diary filter takes a day only if it is not after today and not after the end day.
        String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        Calendar next = Calendar.getInstance();
        // Tomorrow, built by adding a day to now, must not count as less than or equal to today.
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(WorkPageUtils.isLessOrEqual(today, today));
        assertFalse(WorkPageUtils.isLessOrEqual(DateUtils.formatDate(next.getTime(), "yyyy-MM-dd"), today));
        // Order must also hold across a year boundary.
        assertTrue(WorkPageUtils.isLessOrEqual("2017-12-31", "2018-01-01"));
    }
}
