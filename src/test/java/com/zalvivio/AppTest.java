/*
 * Checks three paths of the app once Robolectric has started it: the schema the database adapter
 * builds, the step counter that turns accelerometer events into the day's walk row, and how form
 * and query values with reserved characters arrive at the stub server. Each test reads the shared
 * statics App.INSTANCE and App.dbAdapter directly, so it relies on the application start having
 * run before it.
 */
package com.zalvivio;

import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.zalvivio.core.HttpService;
import com.zalvivio.core.HttpsService;
import com.zalvivio.model.MonWalkStep;
import com.zalvivio.stubserver.StubServer;
import com.zalvivio.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startCreatesTheDatabaseWithItsEightTables() {
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table; the two excluded names are bookkeeping tables made by
        // Android and by SQLite's AUTOINCREMENT, not by the app's schema.
        Cursor c = App.dbAdapter.getReadableDatabase().rawQuery(
                "select name from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence')", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        assertEquals(new HashSet<>(Arrays.asList("msgs", "inspection", "inspection_date", "walk", "babymove",
                "foodfav", "foodrecord", "search_his")), tables);
    }

    @Test
    public void stepsAboveTheThresholdAreCountedInTheDaysWalkRow() {
        App app = App.INSTANCE;
        String today = DateUtil.DATE_FORMAT.format(new Date());

        app.onSensorChanged(event(0, 0, 11));
        assertNull("the first event only starts counting", App.dbAdapter.getWalkByMobileAndDate("0", today));

        app.onSensorChanged(event(0, 0, 11));  // 0.8 * 11 = 8.8 > 8.5
        app.onSensorChanged(event(10, 10, 10)); // 8.0 on every axis: no step
        app.onSensorChanged(event(11, 11, 0));  // two axes over: one step

        // The row is looked up under the app's own device ID or mobile, not the "0" used above,
        // and two of the four events count.
        MonWalkStep walk = App.dbAdapter.getWalkByMobileAndDate(App.getUserDeviceIDOrMobile(), today);
        assertEquals(2, walk.walkSteps);
    }

    @Test
    public void formAndQueryValuesReachTheServerWhole() throws Exception {
        // Empties the stub server's stored customers so that index 0 below is this save.
        StubServer.page("/reset");
        HttpsService.saveUserInfo(0L, "device", "13800138000", "a+b@example.com", "160", "50", "", "小&美", "", 1, 0, 0, "", "device");
        JSONObject customer = new JSONArray(StubServer.page("/customers")).getJSONObject(0);
        assertEquals("a+b@example.com", customer.getString("Email"));
        assertEquals("小&美", customer.getString("Nicky"));

        // Two city names, one with a space and one carrying "&x=1", must each bring back the same
        // return message, so each one is sent as a single city value.
        assertEquals("暂无该城市的天气", HttpService.weatherByCity("Hong Kong").returnMsg);
        assertEquals("暂无该城市的天气", HttpService.weatherByCity("北京&x=1").returnMsg);
    }

    private static SensorEvent event(float x, float y, float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z})
                .build();
    }
}
