/*
 * Robolectric tests of the profile screen ConfigT, which edits a stored profile and saves it to
 * the server and to the app. Before each test the stub server is reset and a profile with a due
 * date 100 days ahead is stored. Each test then opens the screen, acts on its views, and checks
 * what the stub server received under /users and what the shared preferences hold. A test must
 * change the preferences before open(), because the screen is built and reads them there. save()
 * clicks the title bar's right text and keeps checking the given assertion until it passes.
 */
package com.zalvivio.t;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.UserSteps;
import com.zalvivio.stubserver.StubServer;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalvivio.UserSteps.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ConfigTTest {

    /**
     * The exact JSON stored before each test. aFailedSaveKeepsTheStoredProfile compares the stored
     * string with it as a whole, so its key order matters there. The 11-digit Mobile is expected
     * to lock the mobile field, and children "二胎" is expected to reach the server as
     * CountOfFetuses "2".
     */
    private static final String PROFILE = "{\"Mobile\":\"13812345678\",\"Nicky\":\"小美\",\"Email\":\"\","
            + "\"Location\":\"\",\"Height\":\"160.0\",\"Weight\":\"50.0\",\"children\":\"二胎\"}";
    /**
     * JUnit builds a new instance for each test method, so due is always today plus the 100 days
     * added in storeAProfile.
     */
    private final Calendar due = Calendar.getInstance();
    private ConfigT screen;

    @Before
    public void storeAProfile() throws Exception {
        // Clears the stub server's saved users, so entry 0 of /users is this test's save.
        StubServer.page("/reset");
        due.add(Calendar.DAY_OF_MONTH, 100);
        // commit() writes synchronously, so both values are in place before a test calls open().
        App.getSp().edit().putString("SP_USER_INFO", PROFILE).putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
    }

    private void open() {
        // setup() takes the activity through create, start and resume. Idling the main looper for
        // one second then runs the posts the screen delays while it loads.
        screen = Robolectric.buildActivity(ConfigT.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Polls the assertion through waitFor, because the save answers after a server round trip.
     */
    private void save(Runnable until) throws InterruptedException {
        screen.findViewById(R.id.navi_right_txt).performClick();
        waitFor(until);
    }

    private void turn(int wheelId, int item) {
        ((WheelView) screen.findViewById(wheelId)).setCurrentItem(item);
    }

    /**
     * Idling first lets a pending fragment transaction commit, so the dialog shown by the last
     * click can be found by its tag. The tag is the assertion message when no dialog is found.
     */
    private View dialogButton(String tag, int id) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getView().findViewById(id);
    }

    @Test
    public void editsAreSavedOnTheServerAndInTheApp() throws Exception {
        open();
        // The stored Mobile has 11 digits, so the field must be disabled.
        assertFalse("a stored 11-digit mobile is locked", screen.findViewById(R.id.config_mobile_tv).isEnabled());
        ((TextView) screen.findViewById(R.id.config_nicky_et)).setText("小丽");
        ((TextView) screen.findViewById(R.id.config_email_et)).setText("li@mail.example");
        screen.findViewById(R.id.config_addr_et).performClick();
        assertTrue(screen.findViewById(R.id.wheel_location_layout).isShown());
        turn(R.id.province_wheel_view, 2);
        // Moves the weight ruler from the stored 50.0 to the 60.0 checked on the server and in the
        // preferences below.
        UserSteps.slide(screen.findViewById(R.id.set_weight_scale_sv), 660, 0);

        // The screen finishes only after the server accepts the save.
        save(() -> assertTrue(screen.isFinishing()));

        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        JSONObject saved = new JSONArray(StubServer.page("/users")).getJSONObject(0);
        assertEquals("小丽", saved.getString("nick"));
        assertEquals("li@mail.example", saved.getString("email"));
        // Province item 2 with the city and district wheels on their first items gives this
        // address, as theAddressWheelsGiveAConsistentAddress also shows.
        assertEquals("广东 广州 越秀区", saved.getString("location"));
        assertEquals("60.0", saved.getString("weight"));
        assertEquals("the stored second child, untouched", "2", saved.getString("CountOfFetuses"));
        // The due date is sent even though it was not touched, formatted with
        // DateUtil.DATE_FORMAT.
        assertEquals(DateUtil.DATE_FORMAT.format(due.getTime()), saved.getString("babybirthday"));
        JSONObject user = new JSONObject(App.getSp().getString("SP_USER_INFO", null));
        assertEquals("小丽", user.getString("Nicky"));
        assertEquals("广东 广州 越秀区", user.getString("Location"));
        assertEquals("60.0", user.getString("Weight"));
        assertEquals("二胎", user.getString("children"));
        // The primaryKey the server gave the saved user is copied into the preferences.
        assertEquals(saved.getInt("primaryKey"), App.getSp().getInt("primaryKey", 0));
    }

    @Test
    public void aFailedSaveKeepsTheStoredProfile() throws Exception {
        // Takes the api.example host down on the stub server before the screen opens, so the save
        // request fails.
        StubServer.page("/down?host=api.example");
        open();
        ((TextView) screen.findViewById(R.id.config_nicky_et)).setText("小丽");

        save(() -> assertEquals("修改信息失败", ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.isFinishing());
        // After the failure the stored profile string is exactly PROFILE, not a partly edited
        // copy.
        assertEquals(PROFILE, App.getSp().getString("SP_USER_INFO", null));
    }

    @Test
    public void withoutAProfileTheRegistrationOpens() {
        // With no profile stored, the screen is expected to finish right away and start LoginT.
        App.getSp().edit().clear().commit();
        open();
        assertTrue(screen.isFinishing());
        assertEquals(LoginT.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDueDateCanBeChangedOnlyOnce() throws Exception {
        open();
        Calendar later = (Calendar) due.clone();
        later.add(Calendar.DAY_OF_MONTH, 7);
        screen.findViewById(R.id.pre_year_txt).performClick();
        dialogButton("MyDialogFragment", R.id.dialog_btn_ok).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Today is refused because the due date must be later than today. The picker stays open,
        // so the next choice can be made on it.
        UserSteps.chooseDate(picker, Calendar.getInstance());
        assertEquals("预产期必须大于当前日期!", ShadowToast.getTextOfLatestToast());
        UserSteps.chooseDate(picker, later);
        // Only the day text is checked; later is 7 days after the stored due date.
        assertEquals(String.valueOf(later.get(Calendar.DAY_OF_MONTH)), text(R.id.pre_day_txt));

        save(() -> assertTrue(screen.isFinishing()));

        String laterText = DateUtil.DATE_FORMAT.format(later.getTime());
        assertEquals(laterText, new JSONArray(StubServer.page("/users")).getJSONObject(0).getString("babybirthday"));
        assertEquals(laterText, DateUtil.DATE_FORMAT.format(App.getSp().getLong("SP_K_DUE_DATE", 0L)));
        // This flag is what the second open below is expected to act on.
        assertEquals(1, App.getSp().getInt("HAS_CHANGE_DUE_DATE", 0));

        open();
        screen.findViewById(R.id.pre_month_txt).performClick();
        dialogButton("MyDialogFragment2", R.id.dialog2_btn_ok).performClick();
        // Confirming MyDialogFragment2 must not lead on to the first dialog.
        assertNull(screen.getFragmentManager().findFragmentByTag("MyDialogFragment"));
    }

    @Test
    public void theAddressWheelsGiveAConsistentAddress() {
        open();
        screen.findViewById(R.id.config_addr_et).performClick();
        turn(R.id.province_wheel_view, 2);
        turn(R.id.city_wheel_view, 1);
        turn(R.id.district_wheel_view, 1);
        assertEquals("广东 深圳 南山区", text(R.id.config_addr_et));

        // Turning the province resets the city and district wheels to their first items.
        turn(R.id.province_wheel_view, 3);
        assertEquals("浙江 杭州 上城区", text(R.id.config_addr_et));
        // Turning the city resets only the district wheel.
        turn(R.id.city_wheel_view, 1);
        assertEquals("浙江 宁波 海曙区", text(R.id.config_addr_et));

        turn(R.id.province_wheel_view, 2);
        turn(R.id.city_wheel_view, 2);
        // When the chosen city has no districts, the address has two parts and no trailing space.
        assertEquals("a city without districts", "广东 东莞", text(R.id.config_addr_et));
    }

    @Test
    public void aProfileWithoutHeightOrWeightOpensAndItsRulersReadWithADecimalComma() {
        App.getSp().edit().putString("SP_USER_INFO", "{\"Mobile\":\"13812345678\"}").commit();
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            open();
            assertEquals("0.0", text(R.id.weight_txt));
            UserSteps.slide(screen.findViewById(R.id.set_weight_scale_sv), 660, 0);
            UserSteps.slide(screen.findViewById(R.id.set_height_scale_sv), 0, 1500);
        } finally {
            Locale.setDefault(before);
        }
        // Runs posts left from the slides, now under the restored locale, before the texts are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("60.0", text(R.id.weight_txt));
        assertEquals("54.0", text(R.id.height_txt));
    }
}
