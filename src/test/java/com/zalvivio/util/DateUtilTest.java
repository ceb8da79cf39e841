/*
 * Plain JUnit tests of DateUtil's calendar-day comparisons and its date and time formats. at()
 * builds each calendar in the default time zone with no seconds or milliseconds, so each instant
 * is exactly the one given.
 */
package com.zalvivio.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilTest {

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, which getInstance would otherwise fill from the
        // current time.
        c.clear();
        // Calendar months count from 0, so March, given as 3, is set as 2.
        c.set(year, month - 1, day, hour, minute);
        return c;
    }

    @Test
    public void daysBetweenCountsCalendarDaysEitherWay() {
        Calendar lateEvening = at(2026, 3, 1, 23, 50);
        Calendar nextMorning = at(2026, 3, 2, 0, 10);
        // Only 20 minutes apart but across midnight, these count as one day, whichever order they
        // are passed in.
        assertEquals(1, DateUtil.getDaysBetween(lateEvening, nextMorning));
        assertEquals(1, DateUtil.getDaysBetween(nextMorning, lateEvening));
        // 1:00 and 23:50 on the same day count as zero days.
        assertEquals(0, DateUtil.getDaysBetween(at(2026, 3, 1, 1, 0), lateEvening));
        // From 1 March 2025 to 1 March 2026 there is no 29 February, so the count is 365.
        assertEquals(365, DateUtil.getDaysBetween(at(2025, 3, 1, 12, 0), at(2026, 3, 1, 12, 0)));
    }

    @Test
    public void dateAfterAndBeforeCompareDaysNotInstants() {
        Calendar morning = at(2026, 3, 1, 8, 0);
        Calendar evening = at(2026, 3, 1, 20, 0);
        // On the same day, evening is not after morning and morning is not before evening; only
        // the day is compared.
        assertFalse(DateUtil.dateAfter(evening, morning));
        assertFalse(DateUtil.dateBefore(morning, evening));
        assertTrue(DateUtil.dateAfter(at(2026, 3, 2, 0, 0), evening));
        assertTrue(DateUtil.dateBefore(evening, at(2026, 3, 2, 0, 0)));
    }

    @Test
    public void todayIsBeforeTomorrowButNotBeforeToday() {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(DateUtil.dateBeforeToday(today));
        assertTrue(DateUtil.dateBeforeToday(yesterday));
        assertTrue(DateUtil.dateBeforeTomorrow(today));
        // Tomorrow is not before tomorrow, just as today is not before today.
        assertFalse(DateUtil.dateBeforeTomorrow(tomorrow));
    }

    @Test
    public void formatsAreZeroPadded() {
        // A single-digit month, day, hour and minute, so each format must show its leading zero.
        Calendar c = at(2026, 3, 5, 7, 4);
        assertEquals("2026-03-05", DateUtil.DATE_FORMAT.format(c.getTime()));
        assertEquals("2026年03月05日", DateUtil.DATE_FORMAT_ZH.format(c.getTime()));
        assertEquals("03-05", DateUtil.SHOW_MONTH_DAY_FORMAT.format(c.getTime()));
        assertEquals("07:04", DateUtil.SHOW_TIME_FORMAT.format(c.getTime()));
    }
}
