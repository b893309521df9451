/*
 * Checks, under Robolectric, that a logEvent call sent through the page bridge ends up as a stored
 * event in the measurement SDK's local database. It grants network permissions and binds the SDK's
 * measurement service. It then calls the plugin through MainActivityTest's helpers and polls the
 * database until a matching raw event appears or the tries run out.
 */
package com.cat.digital.mobile.sis2go;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.google.android.gms.measurement.AppMeasurementService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void logEventIsRecordedByTheSdk() throws Exception {
        // Android's part: grant the app's permissions and bind the SDK's own service.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        ComponentName service = new ComponentName(app, AppMeasurementService.class);
        // Robolectric answers bind requests for this component with the binder of a started
        // AppMeasurementService, so the SDK's binding reaches a working service inside the test
        // process.
        shadowOf(app).setComponentNameAndServiceForBindService(service, Robolectric.setupService(AppMeasurementService.class)
                .onBind(new Intent("com.google.android.gms.measurement.START").setComponent(service)));

        assertTrue(MainActivityTest.call(MainActivityTest.start().getBridge(), "FirebaseAnalytics", "logEvent",
                "{\"name\":\"extracted\",\"params\":{}}").getBoolean("success"));
        String db = app.getDatabasePath("google_app_measurement.db").getPath();
        long recorded = 0;
        // The SDK writes in the background, so this polls up to 500 times, 20 ms apart (about 10
        // seconds), and stops at the first nonzero count.
        for (int i = 0; i < 500 && recorded == 0; i++) {
            Thread.sleep(20);
            // Opening or querying throws a RuntimeException while the database or its table does
            // not exist yet; the catch swallows it and the loop retries.
            try (SQLiteDatabase events = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY)) {
                recorded = DatabaseUtils.queryNumEntries(events, "raw_events", "name = ?", new String[] {"extracted"});
            } catch (RuntimeException notYetMade) {
            }
        }
        assertTrue(recorded > 0);
    }
}
