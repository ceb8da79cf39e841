/*
 * Checks BaseT's pregnancy arithmetic against a due date stored in preferences before the activity
 * is built, taking a full term as 280 days.
 */
package com.zalvivio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseTTest {

    private BaseT screenWithDueIn(int days) {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, days);
        // commit() rather than apply() so the value is stored before the activity is built.
        App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
        return Robolectric.buildActivity(BaseT.class).create().get();
    }

    @Test
    public void pregnancyWeekRoundsPartWeeksUp() {
        BaseT t = screenWithDueIn(280 - 15);
        assertEquals(265, t.getDistanceDaysOfPreDue(Calendar.getInstance()));
        assertEquals(15, t.getPregnancyDays(Calendar.getInstance()));
        // 15 days is two full weeks and one day, which counts as week 3, while exactly 14 days
        // stays in week 2.
        assertEquals(3, t.getPregnancyWeek());

        assertEquals(2, screenWithDueIn(280 - 14).getPregnancyWeek());
    }

    @Test
    public void dayZeroOfThePregnancyIsInWeekOne() {
        assertEquals(1, screenWithDueIn(280).getPregnancyWeek());
    }

    @Test
    public void afterTheDueDateTheDistanceStaysZero() {
        BaseT t = screenWithDueIn(-5);
        assertEquals(0, t.getDistanceDaysOfPreDue(Calendar.getInstance()));
        // Past the due date the week is held at 40, which is 280 / 7.
        assertEquals(40, t.getPregnancyWeek());
    }

    @Test
    public void checkUpDateIsCountedBackFromTheDueDate() {
        BaseT t = screenWithDueIn(70);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 70);
        Calendar week38 = t.getInspectDate(38);
        // Week 38's check-up lies 14 days, two weeks, before a due date that is 70 days away.
        assertEquals(14, (due.getTimeInMillis() - week38.getTimeInMillis()) / (24L * 3600 * 1000));
    }
}
