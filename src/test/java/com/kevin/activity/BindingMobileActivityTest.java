/*
 * Drives BindingMobileActivity against StubServer through both codes: ask for a picture code for a
 * phone number, read that code back from the server by the session cookie, submit it to trigger
 * the SMS code, read the SMS text the server recorded, and submit it to bind the number. One test
 * checks where the bound number ends up: preferences, the stored user JSON, the server's user list
 * and the intent for the coupon screen. The other checks that each wrong code brings the server's
 * message and leaves nothing stored.
 */
package com.kevin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalvivio.UserSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingMobileActivityTest {

    private static final String MOBILE = "13800138000";
    private BindingMobileActivity bind;

    @Before
    public void openTheBinding() throws Exception {
        // Clears the server's recorded users and messages so each test starts from empty lists.
        StubServer.page("/reset");
        // The user's primaryKey, 7, is stored both as its own key and inside the user JSON; the
        // bound record on the server must carry it.
        App.getSp().edit().putInt("primaryKey", 7).putString("SP_USER_INFO", "{\"primaryKey\":7}").commit();
        bind = Robolectric.buildActivity(BindingMobileActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) bind.findViewById(id)).setText(text);
    }

    private void click(int id) {
        bind.findViewById(id).performClick();
    }

    private int overlay() {
        return bind.findViewById(R.id.img_valid_dialog).getVisibility();
    }

    /** Asks for the picture code and reads, from the server, the code the picture shows. */
    private String pictureCode() throws Exception {
        type(R.id.mobile_txt, MOBILE);
        click(R.id.check_code_btn);
        assertEquals(View.VISIBLE, overlay());
        // The picture arrives off the main thread, so the test polls until the image view has a
        // drawable.
        waitFor(() -> assertNotNull(((ImageView) bind.findViewById(R.id.img_code)).getDrawable()));
        // Reads the activity's private session cookie and strips its name, so the server can
        // return the code it drew for that session.
        String cookie = ReflectionHelpers.getField(bind, "phpsessid");
        return StubServer.page("/captcha?session=" + cookie.replace("PHPSESSID=", ""));
    }

    private static void waitForAlert(String message) throws InterruptedException {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertEquals(message, shadowOf(dialog).getMessage().toString());
        });
    }

    @Test
    public void aMobileBoundThroughBothCodesIsStoredAndOpensTheCoupon() throws Exception {
        type(R.id.img_code_txt, pictureCode());
        click(R.id.imgcode_submit);
        // After a right picture code the overlay closes and the SMS button is disabled; both
        // happen after the server replies, hence the polling.
        waitFor(() -> assertEquals(View.GONE, overlay()));
        waitFor(() -> assertFalse(bind.findViewById(R.id.check_code_btn).isEnabled()));

        // Takes the four digits after "验证码是" in the last message the server sent to this number.
        Matcher sms = Pattern.compile("验证码是(\\d{4})").matcher(StubServer.page("/last?mobile=" + MOBILE));
        assertTrue(sms.find());
        type(R.id.check_code_txt, sms.group(1));
        click(R.id.check_reg_btn);
        waitFor(() -> assertNotNull(shadowOf(bind).peekNextStartedActivity()));

        Intent next = shadowOf(bind).getNextStartedActivity();
        // A completed binding opens WebViewActivity2 with the number as its userid extra.
        assertEquals(WebViewActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(MOBILE, next.getStringExtra("userid"));
        assertEquals(MOBILE, App.getSp().getString("regMobile", ""));
        assertEquals(MOBILE, new JSONObject(App.getSp().getString("SP_USER_INFO", "")).getString("Mobile"));
        JSONArray users = new JSONArray(StubServer.page("/users"));
        assertEquals(1, users.length());
        JSONObject saved = users.getJSONObject(0);
        assertEquals(7, saved.getInt("primaryKey"));
        assertEquals(MOBILE, saved.getString("phone"));
        assertEquals(MOBILE, saved.getString("userid"));
    }

    @Test
    public void wrongCodesAreRefusedWithTheServersMessage() throws Exception {
        pictureCode();
        type(R.id.img_code_txt, "0000");
        click(R.id.imgcode_submit);
        waitForAlert("图形验证码错误");
        assertEquals(View.VISIBLE, overlay());
        assertTrue(bind.findViewById(R.id.check_code_btn).isEnabled());
        // A null page means the server sent no SMS to this number after the wrong picture code.
        assertNull(StubServer.page("/last?mobile=" + MOBILE));

        // Dismisses the alert before going on to the SMS step.
        click(R.id.alert_close);
        // No SMS was sent for this number, so this code cannot match on the server.
        type(R.id.check_code_txt, "1234");
        click(R.id.check_reg_btn);
        waitForAlert("短信验证码错误");
        assertFalse(App.getSp().contains("regMobile"));
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertEquals("[]", StubServer.page("/users"));
    }
}
