/*
 * Tests of the baby movement history BBddHisListT, opened from the history button of SportBabyT.
 * save() writes BabyMove sessions straight into the database for the current user. The test first
 * checks the empty state, then opens the history again and checks how the sessions are grouped by
 * day and what the expanded days show.
 */
package com.zalvivio.t.sub;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.BabyMove;
import com.zalvivio.t.tab.SportBabyT;
import com.zalvivio.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BBddHisListTTest {

    /**
     * Stores a one-hour session starting at hour:00, daysAgo days before today. It returns the
     * session's DateUtil.DATE_FORMAT_ZH date, which the list uses as the day's group label.
     */
    private static String save(int daysAgo, int hour, int count) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -daysAgo);
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        BabyMove move = new BabyMove();
        move.dateValue = DateUtil.DATE_FORMAT_ZH.format(start.getTime());
        move.moveCount = count;
        move.startTime = start.getTimeInMillis();
        // One hour in milliseconds, so a session from 08:00 shows as "08:00 - 09:00".
        move.endTime = start.getTimeInMillis() + 3600 * 1000L;
        move.mobile = App.getUserDeviceIDOrMobile();
        App.dbAdapter.insertBabyMove(move);
        return move.dateValue;
    }

    /**
     * Builds a new history screen on each call, so sessions saved after the first call appear in
     * the second.
     */
    private static BBddHisListT openFromTheBabyScreen() {
        SportBabyT baby = Robolectric.buildActivity(SportBabyT.class).setup().get();
        baby.findViewById(R.id.btn_his_bbdd).performClick();
        Intent next = shadowOf(baby).getNextStartedActivity();
        return Robolectric.buildActivity(BBddHisListT.class, next).setup().get();
    }

    /**
     * Builds the child row from the adapter with no view to recycle, then reads the text of view
     * id.
     */
    private static String child(ExpandableListView list, int group, int child, int id) {
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sessionsAreGroupedByDayNewestFirstAndEachDayExpandsToItsOwn() {
        // With no sessions stored, the blank text shows and the list is hidden.
        BBddHisListT empty = openFromTheBabyScreen();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.blank_tv).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.bbddhis_list).getVisibility());

        // Two sessions two days ago and one yesterday give two day groups, the newer day first.
        String older = save(2, 8, 3);
        save(2, 20, 4);
        String newer = save(1, 9, 7);
        ExpandableListView list = (ExpandableListView) openFromTheBabyScreen().findViewById(R.id.bbddhis_list);
        ExpandableListAdapter days = list.getExpandableListAdapter();
        assertEquals(2, days.getGroupCount());
        assertEquals(newer, days.getGroup(0));
        assertEquals(older, days.getGroup(1));

        // With nothing expanded, flat position 1 is the header of the older day. Expanding it
        // first keeps position 0 the header of the newer day for the next click.
        list.performItemClick(null, 1, 1);
        assertEquals(2, days.getChildrenCount(1));
        list.performItemClick(null, 0, 0);
        assertEquals(1, days.getChildrenCount(0));
        assertEquals("胎动次数7次", child(list, 0, 0, R.id.tv_ddcnt));
        assertEquals("an expanded day keeps its own sessions", 2, days.getChildrenCount(1));
        // The older day's sessions are in start order: the 08:00 session with 3 moves, then the
        // 20:00 one with 4.
        assertEquals("08:00 - 09:00", child(list, 1, 0, R.id.tv_time));
        assertEquals("胎动次数4次", child(list, 1, 1, R.id.tv_ddcnt));

        // The header is built with its current expanded state. Day 0 was expanded by the click
        // above, and its arrow is expected to be record_arrow_down.
        View day = days.getGroupView(0, list.isGroupExpanded(0), null, list);
        assertEquals(newer, ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(R.drawable.record_arrow_down,
                shadowOf(((ImageView) day.findViewById(R.id.arrow_iv)).getDrawable()).getCreatedFromResId());
    }
}
