/*
 * Fills in Step1Activity's profile form and submits it: due date from a date picker, weight and
 * height from scrolling rulers, and the second-child choice. A successful save puts the user on
 * the server, copies the server's primaryKey, the user JSON and the due date into preferences,
 * finishes and opens IndexT. With the server unreachable, a toast appears and none of those keys
 * is stored. Missing fields bring alerts in a set order, and the rulers read the same under a
 * locale that writes decimals with a comma.
 */
package com.kevin.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.UserSteps;
import com.zalvivio.stubserver.StubServer;
import com.zalvivio.t.IndexT;
import com.zalvivio.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalvivio.UserSteps.waitFor;

@RunWith(RobolectricTestRunner.class)
public class Step1ActivityTest {

    private Step1Activity step;
    /**
     * Set to 100 days from today in the setup method, then used both to pick and to check the due
     * date.
     */
    private final Calendar due = Calendar.getInstance();

    @Before
    public void openTheProfile() throws Exception {
        StubServer.page("/reset");
        step = Robolectric.buildActivity(Step1Activity.class).setup().get();
        // Runs tasks posted while the screen was built, advancing the main looper by up to one
        // second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        due.add(Calendar.DAY_OF_MONTH, 100);
    }

    private void pickDueDate() {
        step.findViewById(R.id.pre_year_txt).performClick();
        UserSteps.chooseDate((DatePickerDialog) ShadowDialog.getLatestDialog(), due);
    }

    private void slide(int scaleId, int x, int y) {
        UserSteps.slide(step.findViewById(scaleId), x, y);
    }

    private String text(int id) {
        return ((TextView) step.findViewById(id)).getText().toString();
    }

    private void fillIn() {
        pickDueDate();
        // Scrolls the weight ruler 600 pixels sideways and the height ruler 1500 pixels down.
        slide(R.id.set_weight_scale_sv, 600, 0);
        slide(R.id.set_height_scale_sv, 0, 1500);
        // The second-child choice is saved as CountOfFetuses "2" on the server and as "二胎" in the
        // stored user.
        step.findViewById(R.id.sel_second_child_tv).performClick();
    }

    private void submitAndWait(Runnable until) throws InterruptedException {
        step.findViewById(R.id.check_reg_btn).performClick();
        waitFor(until);
    }

    @Test
    public void theProfileIsSavedOnTheServerAndLeadsHome() throws Exception {
        fillIn();
        String weight = text(R.id.weight_txt);
        String height = text(R.id.height_txt);
        // Makes sure the slides moved both rulers off zero, so the later equality checks test
        // something.
        assertFalse("0.0".equals(weight) || "0.0".equals(height));

        // The screen finishes only after the server replies, so the test polls for it.
        submitAndWait(() -> assertTrue(step.isFinishing()));

        JSONArray users = new JSONArray(StubServer.page("/users"));
        assertEquals(1, users.length());
        JSONObject saved = users.getJSONObject(0);
        assertEquals(DateUtil.DATE_FORMAT.format(due.getTime()), saved.getString("babybirthday"));
        assertEquals("2", saved.getString("CountOfFetuses"));
        assertEquals(weight, saved.getString("weight"));
        assertEquals(height, saved.getString("height"));

        // The key comes from the server and must match both the stored key and the one inside the
        // user JSON.
        int primaryKey = saved.getInt("primaryKey");
        assertEquals(primaryKey, App.getSp().getInt("primaryKey", 0));
        JSONObject user = new JSONObject(App.getSp().getString("SP_USER_INFO", null));
        assertEquals(primaryKey, user.getInt("primaryKey"));
        assertEquals("二胎", user.getString("children"));
        assertEquals(DateUtil.DATE_FORMAT.format(due.getTime()),
                DateUtil.DATE_FORMAT.format(App.getSp().getLong("SP_K_DUE_DATE", 0L)));
        Intent next = shadowOf(step).getNextStartedActivity();
        assertEquals(IndexT.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void whenTheSaveGetsNoAnswerNothingIsStoredAndTheScreenStays() throws Exception {
        // Makes the API host give no answer, so the save fails.
        StubServer.page("/down?host=api.example");
        fillIn();

        submitAndWait(() -> assertEquals("提交认证信息失败", ShadowToast.getTextOfLatestToast()));

        assertFalse(step.isFinishing());
        assertNull(shadowOf(step).getNextStartedActivity());
        assertFalse(App.getSp().contains("SP_USER_INFO"));
        assertFalse(App.getSp().contains("primaryKey"));
        assertFalse(App.getSp().contains("SP_K_DUE_DATE"));
    }

    @Test
    public void anIncompleteProfileIsNotSent() throws Exception {
        pickDueDate();
        step.findViewById(R.id.check_reg_btn).performClick();
        // Height and weight are checked before the second-child choice, and neither failed submit
        // reaches the server.
        assertEquals("请输入身高体重", message());

        slide(R.id.set_weight_scale_sv, 600, 0);
        slide(R.id.set_height_scale_sv, 0, 1500);
        step.findViewById(R.id.check_reg_btn).performClick();
        assertEquals("请选择一胎二胎", message());

        assertEquals("[]", StubServer.page("/users"));
    }

    @Test
    public void theRulersReadTheSameWithADecimalComma() {
        Locale before = Locale.getDefault();
        // This locale formats decimals with a comma; the rulers' text must still use a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            slide(R.id.set_weight_scale_sv, 600, 0);
            slide(R.id.set_height_scale_sv, 0, 1500);
        } finally {
            // Restored in finally so a failing slide cannot leave the locale changed for other
            // tests.
            Locale.setDefault(before);
        }
        // Runs the ruler updates the slides posted before reading their text.
        ShadowLooper.idleMainLooper();
        assertEquals("54.5", text(R.id.weight_txt));
        assertEquals("54.0", text(R.id.height_txt));
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
