/*
 * Sends feedback through FeedBackActivity end to end. Submitting an empty form shows a toast.
 * Picking a screenshot shows it on the add button and uploads it, after which the activity holds
 * the server's path. Filling in type, phone model and description and submitting switches to the
 * second panel. The server's records then show the upload under the part name screen_shot, and a
 * single feedback entry with the typed fields, that path and the device id or mobile.
 */
package com.kevin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.zalvivio.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackWithAScreenshotReachesTheServer() throws Exception {
        StubServer.page("/reset");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请完善反馈信息", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.btn_add_img).performClick();
        // The add button starts a picker for a result; the test answers it with the file URI of a
        // generated 300 by 500 JPEG.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        File shot = File.createTempFile("shot", ".jpg");
        ImageIO.write(new BufferedImage(300, 500, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        assertNotNull(((ImageView) feedback.findViewById(R.id.btn_add_img)).getDrawable());
        // The path is set only once the upload finishes off the main thread, so the test polls for
        // it.
        waitFor(() -> assertNotNull(ReflectionHelpers.getField(feedback, "screen_shot_path")));

        ((Spinner) feedback.findViewById(R.id.feedback_type)).setSelection(2);
        ((EditText) feedback.findViewById(R.id.phone_model)).setText("Pixel 8");
        ((EditText) feedback.findViewById(R.id.desc)).setText("图片打不开");
        // The spinner was set to position 2, which the server must receive as its label "程序故障",
        // not as the index.
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> assertEquals(View.VISIBLE, feedback.findViewById(R.id.ll_feedback2).getVisibility()));
        assertEquals(View.GONE, feedback.findViewById(R.id.ll_feedback1).getVisibility());

        JSONObject upload = new JSONArray(StubServer.page("/uploads")).getJSONObject(0);
        assertEquals("screen_shot", upload.getString("part"));
        JSONArray sent = new JSONArray(StubServer.page("/feedback"));
        assertEquals(1, sent.length());
        JSONObject one = sent.getJSONObject(0);
        assertEquals("程序故障", one.getString("feedback_type"));
        assertEquals("Pixel 8", one.getString("phone_model"));
        assertEquals("图片打不开", one.getString("feedback_desc"));
        // The path sent with the feedback is the save name the upload returned, linking the two
        // records.
        assertEquals(upload.getString("savename"), one.getString("screen_shot_path"));
        assertEquals(App.getUserDeviceIDOrMobile(), one.getString("userid"));

        // Back opens the settings screen rather than only closing this one.
        feedback.findViewById(R.id.btn_back).performClick();
        assertEquals(IndexSettingActivity.class.getName(),
                shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }
}
