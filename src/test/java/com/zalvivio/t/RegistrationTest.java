/*
 * Registration tests that the parameterized runner repeats for LoginT and for Step2Activity.
 * Before each test the stub server is reset and the screen is opened. The helpers type into
 * fields, ask for an SMS code and read it back from the stub server, choose a due date in the
 * DatePickerDialog, slide the rulers, and read the message of a refused submission. The tests then
 * check the customer the server received and the profile stored in the shared preferences.
 */
package com.zalvivio.t;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.TextView;

import com.kevin.activity.Step2Activity;
import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.UserSteps;
import com.zalvivio.stubserver.StubServer;
import com.zalvivio.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalvivio.UserSteps.waitFor;

/** LoginT and Step2Activity register the same way: SMS code, due date, rulers, child; then home. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Eleven digits, which the mobile check accepts, unlike the 7-digit number used in the refusal
     * test.
     */
    private static final String MOBILE = "13812345678";

    /**
     * "{0}" names each run after the screen class it tests.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[] {LoginT.class}, new Object[] {Step2Activity.class});
    }

    private final Class<? extends Activity> screenClass;
    private Activity screen;

    /**
     * The runner passes in the single element of each array from screens().
     */
    public RegistrationTest(Class<? extends Activity> screenClass) {
        this.screenClass = screenClass;
    }

    @Before
    public void openTheScreen() throws Exception {
        // Clears the server's customers and SMS log, so /customers and /last hold only this test's
        // data.
        StubServer.page("/reset");
        screen = Robolectric.buildActivity(screenClass).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * daysAhead counts from today, and a negative value gives a past day. The day text opens the
     * picker, and the latest dialog is that picker.
     */
    private void pickDueDate(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        screen.findViewById(R.id.pre_day_txt).performClick();
        UserSteps.chooseDate((DatePickerDialog) ShadowDialog.getLatestDialog(), day);
    }

    private void slide(int scaleId, int x, int y) {
        UserSteps.slide(screen.findViewById(scaleId), x, y);
    }

    /** Asks for a code for MOBILE and reads it from the SMS the server sent. */
    private String smsCode() throws Exception {
        type(R.id.mobile_txt, MOBILE);
        screen.findViewById(R.id.check_code_btn).performClick();
        waitFor(() -> assertEquals("验证码已经发送到你的手机,请注意查收", ShadowToast.getTextOfLatestToast()));
        // Takes the first run of four digits in the last SMS the stub server sent to MOBILE.
        // assertTrue fails when there is none.
        Matcher m = Pattern.compile("\\d{4}").matcher(StubServer.page("/last?mobile=" + MOBILE));
        assertTrue(m.find());
        return m.group();
    }

    /**
     * Returns the message of the latest AlertDialog, which is where the screen shows why it
     * refused the submission.
     */
    private String submitRefused() {
        screen.findViewById(R.id.check_reg_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void registersWithTheSmsCodeAndLandsHomeWithTheProfileStored() throws Exception {
        type(R.id.check_code_txt, smsCode());
        // Requesting a code starts a countdown that keeps the button disabled.
        assertFalse("the countdown runs", screen.findViewById(R.id.check_code_btn).isEnabled());
        pickDueDate(100);
        slide(R.id.set_weight_scale_sv, 600, 0);
        slide(R.id.set_height_scale_sv, 0, 1500);
        screen.findViewById(R.id.sel_second_child_tv).performClick();
        // The values are read from the screen after the slides, so the checks below compare server
        // and preferences with whatever the rulers show.
        String weight = text(R.id.weight_txt);
        String height = text(R.id.height_txt);
        // Rebuilt with the same offset as pickDueDate(100), and compared only as
        // DateUtil.DATE_FORMAT strings.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 100);

        screen.findViewById(R.id.check_reg_btn).performClick();
        waitFor(() -> assertTrue(screen.isFinishing()));

        JSONObject customer = new JSONArray(StubServer.page("/customers")).getJSONObject(0);
        assertEquals(weight, customer.getString("Weight"));
        assertEquals(height, customer.getString("Height"));
        assertEquals(DateUtil.DATE_FORMAT.format(due.getTime()),
                DateUtil.DATE_FORMAT.format(customer.getLong("DueDate") * 1000));
        JSONObject user = new JSONObject(App.getSp().getString("SP_USER_INFO", null));
        assertEquals(MOBILE, user.getString("Mobile"));
        assertEquals(weight, user.getString("Weight"));
        assertEquals(height, user.getString("Height"));
        // The "二胎" stored here comes from the sel_second_child_tv click.
        assertEquals("二胎", user.getString("children"));
        assertEquals(DateUtil.DATE_FORMAT.format(due.getTime()),
                DateUtil.DATE_FORMAT.format(App.getSp().getLong("SP_K_DUE_DATE", 0L)));
        // Registration ends on the home screen IndexT.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(IndexT.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aBadMobileAWrongCodeAndAMissingOrUnlikelyDueDateAreRefused() throws Exception {
        // Seven digits are refused before any code is requested.
        type(R.id.mobile_txt, "1381234");
        screen.findViewById(R.id.check_code_btn).performClick();
        assertEquals("请输入正确的手机号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String code = smsCode();
        // Adds one and wraps modulo 10000 with four-digit padding, so the code always differs from
        // the real one: 0420 gives 0421, and 9999 gives 0000.
        type(R.id.check_code_txt, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertEquals("请输入正确的验证码", submitRefused());

        type(R.id.check_code_txt, code);
        // 300 days ahead is refused as unlikely, and yesterday as past, so no due date is set and
        // the submission is refused for that reason.
        pickDueDate(300);
        assertEquals("请选择合理的预产期!", ShadowToast.getTextOfLatestToast());
        pickDueDate(-1);
        assertEquals("预产期必须大于当前日期!", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择预产期", submitRefused());

        // None of the refused steps created a customer.
        assertEquals("[]", StubServer.page("/customers"));
    }

    @Test
    public void theRulersReadTheSameWithADecimalComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            slide(R.id.set_weight_scale_sv, 600, 0);
            slide(R.id.set_height_scale_sv, 0, 1500);
        } finally {
            Locale.setDefault(before);
        }
        // Runs posts left from the slides, now under the restored locale, before the texts are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("54.5", text(R.id.weight_txt));
        assertEquals("54.0", text(R.id.height_txt));
    }
}
