package com.app.workpulse.audit;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.activities.SettingsActivity;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.db.AuditRoomDatabase;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.recordtemp.ThermoWorkDialog;
import com.app.workpulse.audit.form.recordtemp.interfeces.ThermoLibListener;
import com.app.workpulse.audit.form.views.widgets.Temperature;
import com.app.workpulse.audit.knowndevices.KnownDeviceActivity;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import uk.co.galnorio.thermalib.Device;
import uk.co.galnorio.thermalib.SimulatedDevice;
import uk.co.galnorio.thermalib.SimulatedProbe;
import uk.co.galnorio.thermalib.ThermaLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Temperature questions: the keypad, the Bluetooth probe through the ThermaLib stand-in, the known devices
 * and the thermometer switch of Settings, from the login to the audit form.
 */
public class TemperatureTest extends AppTest {

    @Test
    public void keypadRecordsAManualReadingWithTheQuestionsUnit() {
        LaunchTest.launchApp();
        LaunchTest.logIn("jane", "Audit1234");
        FormActivity form = openForm("31", "Store Walk");

        click(temperature(form, "Freezer temperature"));
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (int key : new int[]{R.id.minus, R.id.col1, R.id.col2, R.id.dot, R.id.col5, R.id.done}) {
            click(keypad.findViewById(key));
        }

        assertEquals("-12.5 °F", temperature(form, "Freezer temperature").getText().toString());
        Host.waitUntil(() -> "-12.5".equals(record("906").getAnswer()), 5000);
        assertFalse(record("906").isRecordByDevice());
    }

    @Test
    public void keypadTakesAtMostFourDigitsBeforeAndTwoAfterTheDot() {
        LaunchTest.launchApp();
        LaunchTest.logIn("jane", "Audit1234");
        FormActivity form = openForm("31", "Store Walk");

        click(temperature(form, "Freezer temperature"));
        Dialog keypad = ShadowDialog.getLatestDialog();
        EditText reading = keypad.findViewById(R.id.et_reading_first);
        for (int key : new int[]{R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5}) {
            click(keypad.findViewById(key));
        }
        assertEquals("1234", reading.getText().toString());
        for (int key : new int[]{R.id.dot, R.id.col5, R.id.col6, R.id.col7}) {
            click(keypad.findViewById(key));
        }
        assertEquals("1234.56", reading.getText().toString());
        click(keypad.findViewById(R.id.cross));
        for (int key : new int[]{R.id.minus, R.id.minus, R.id.dot, R.id.col0, R.id.col5}) {
            click(keypad.findViewById(key));
        }
        assertEquals("-0.05", reading.getText().toString());
    }

    @Test
    public void aScannedProbeIsStoredAndItsButtonRecordsTheLiveReadingInFahrenheit() {
        LaunchTest.launchApp();
        thermometer((MainActivity) LaunchTest.logIn("john", "Manage5678"), true);
        FormActivity form = openForm("31", "Store Walk");

        Device probe = pickProbe(form, "Freezer temperature");
        assertEquals("Simulated Probe 1", DatabaseManager.getInstance().getKnownDevices().get(0).getDeviceName());
        Dialog readings = ShadowDialog.getLatestDialog();
        TextView answer = readings.findViewById(R.id.thermoAnswer);
        assertEquals("--", answer.getText().toString());
        // Connected after 1 s, then a reading a second: 20.0 °C, 20.1 °C, 20.2 °C.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("68.18", answer.getText().toString());
        assertEquals(" °F", ((TextView) readings.findViewById(R.id.thermoUnit)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("68.36", answer.getText().toString());

        ((SimulatedProbe) probe).simulateNotification(Device.NotificationType.BUTTON_PRESSED);
        Host.waitUntil(() -> !readings.isShowing(), 5000);
        assertEquals("68.36 °F", temperature(form, "Freezer temperature").getText().toString());
        Host.waitUntil(() -> "68.36".equals(record("906").getAnswer()) && record("906").isRecordByDevice(), 5000);

        // The connected probe opens its readings at once; switching it off closes them.
        click(temperature(form, "Freezer temperature"));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        ((SimulatedProbe) probe).simulateNotification(Device.NotificationType.SHUTDOWN);
        Host.waitUntil(() -> !again.isShowing(), 5000);
        assertEquals(Device.ConnectionState.DISCONNECTED, probe.getConnectionState());

        // Switched on again, the probe is found by a new scan on the same screen.
        click(temperature(form, "Freezer temperature"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Select Device", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aCelsiusQuestionTakesTheProbesReadingUnconvertedAndTheSubmissionSaysSo() throws IOException {
        LaunchTest.launchApp();
        thermometer((MainActivity) LaunchTest.logIn("john", "Manage5678"), true);
        FormActivity form = openForm("32", "GSD Food Safety Check");

        pickProbe(form, "Fridge temperature");
        Dialog readings = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("20.1", ((TextView) readings.findViewById(R.id.thermoAnswer)).getText().toString());
        click(readings.findViewById(R.id.record));
        assertFalse(readings.isShowing());
        assertEquals("20.1 °C", temperature(form, "Fridge temperature").getText().toString());

        click(find(question(form, "Is the hand-wash station stocked?"), v -> v instanceof TextView && "Yes".contentEquals(((TextView) v).getText())));
        click(form.findViewById(R.id.btn_submit_audit));
        Host.waitUntil(form::isFinishing, 10000);
        JsonObject fridge = newestAuditAnswer("john", "Manage5678", "921");
        assertEquals("°C", fridge.get("unit").getAsString());
        assertTrue(fridge.get("recordedByDevice").getAsBoolean());
        assertEquals("20.1", fridge.getAsJsonArray("answers").get(0).getAsJsonObject().get("answer").getAsString());
    }

    @Test
    public void closingTheKeypadOrTheProbesReadingsKeepsHowTheReadingWasTaken() {
        LaunchTest.launchApp();
        MainActivity main = (MainActivity) LaunchTest.logIn("john", "Manage5678");
        thermometer(main, true);
        FormActivity form = openForm("31", "Store Walk");
        pickProbe(form, "Freezer temperature");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.record));
        Host.waitUntil(() -> "68.18".equals(record("906").getAnswer()) && record("906").isRecordByDevice(), 5000);

        thermometer(main, false);
        click(temperature(form, "Freezer temperature"));
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertEquals("68.18", ((TextView) keypad.findViewById(R.id.et_reading_first)).getText().toString());
        click(keypad.findViewById(R.id.iv_close));
        Host.waitUntil(() -> true, 500);
        assertTrue(record("906").isRecordByDevice());

        click(temperature(form, "Freezer temperature"));
        for (int key : new int[]{R.id.cross, R.id.col4, R.id.done}) {
            click(ShadowDialog.getLatestDialog().findViewById(key));
        }
        Host.waitUntil(() -> "4".equals(record("906").getAnswer()) && !record("906").isRecordByDevice(), 5000);
        thermometer(main, true);
        click(temperature(form, "Freezer temperature"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        Host.waitUntil(() -> true, 500);
        assertEquals("4", record("906").getAnswer());
        assertFalse(record("906").isRecordByDevice());
    }

    @Test
    public void knownDevicesListTheStoredProbeWhichConnectsAndIsForgotten() {
        LaunchTest.launchApp();
        MainActivity main = (MainActivity) LaunchTest.logIn("john", "Manage5678");
        thermometer(main, true);
        FormActivity form = openForm("31", "Store Walk");
        Device probe = pickProbe(form, "Freezer temperature");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((SimulatedProbe) probe).simulateNotification(Device.NotificationType.SHUTDOWN);
        Host.waitUntil(() -> probe.getConnectionState() == Device.ConnectionState.DISCONNECTED, 5000);

        click(settings(main).findViewById(R.id.tv_known_device));
        KnownDeviceActivity known = (KnownDeviceActivity) Host.next();
        RecyclerView list = known.findViewById(R.id.listView);
        assertEquals(1, list.getChildCount());
        assertEquals("Simulated Probe 1", ((TextView) list.getChildAt(0).findViewById(R.id.label)).getText().toString());
        click(list.getChildAt(0).findViewById(R.id.connect));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Device.ConnectionState.CONNECTED, probe.getConnectionState());
        assertFalse(list.getChildAt(0).findViewById(R.id.connect).isEnabled());

        click(list.getChildAt(0).findViewById(R.id.forgot));
        Host.waitUntil(() -> list.getChildCount() == 0, 5000);
        assertTrue(DatabaseManager.getInstance().getKnownDevices().isEmpty());
        Host.waitUntil(() -> probe.getConnectionState() == Device.ConnectionState.DISCONNECTED, 5000);
    }

    @Test
    public void thermometerSwitchStartsTheLibraryAndOffLeavesTheKeypad() {
        LaunchTest.launchApp();
        MainActivity main = (MainActivity) LaunchTest.logIn("john", "Manage5678");
        assertNull(AuditAppManager.mThermaLib);

        thermometer(main, true);
        assertNotNull(AuditAppManager.mThermaLib);
        FormActivity form = openForm("31", "Store Walk");
        assertNotNull(temperature(form, "Freezer temperature").getCompoundDrawables()[0]);

        thermometer(main, false);
        FormActivity again = openForm("31", "Store Walk");
        assertNull(temperature(again, "Freezer temperature").getCompoundDrawables()[0]);
        click(temperature(again, "Freezer temperature"));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.recordByDevice).getVisibility());
    }

    @Before
    @After
    public void dropThermaLib() {
        // The library and the app's probe state are process-wide: a new process starts without them (other tests'
        // Settings switch starts the library too).
        ReflectionHelpers.setStaticField(ThermaLib.class, "sInstance", null);
        AuditAppManager.mThermaLib = null;
        AuditAppManager.mThermaLibCallbackHandle = null;
        AuditAppManager.selectedThermoDevice = null;
        ThermoLibListener.clearInstance();
        ThermoWorkDialog.tempRecordDialog = null;
    }

    /** Opens Settings from the drawer of the main screen. */
    static SettingsActivity settings(MainActivity main) {
        main.findViewById(R.id.lay_user_profile).performClick();
        click(find(main.findViewById(R.id.navigation_view), v -> v instanceof TextView && "Settings".contentEquals(((TextView) v).getText())));
        return (SettingsActivity) Host.next();
    }

    /** Turns the thermometer switch of Settings on or off and comes back. */
    static void thermometer(MainActivity main, boolean on) {
        SettingsActivity settings = settings(main);
        SwitchCompat thermometer = settings.findViewById(R.id.switch_bt_device);
        if (thermometer.isChecked() != on) {
            click(thermometer);
        }
        settings.finish();
    }

    /**
     * Taps the temperature question with the thermometer on: grants the location permission that the scan asks for,
     * waits out the 5 s scan and picks the first probe found, with steady readings.
     */
    static Device pickProbe(FormActivity form, String question) {
        shadowOf(form.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(temperature(form, question));
        assertEquals(AppPermissionManager.RC_BLE_LOCATION_PERMISSION, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(temperature(form, question));
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals("Scanning...", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Select Device", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ListView devices = list.findViewById(R.id.deviceList);
        assertEquals(2, devices.getAdapter().getCount());
        Device probe = (Device) devices.getAdapter().getItem(0);
        ((SimulatedDevice) probe).getSensorParameters(0).randomVariation = 0;
        shadowOf(devices).performItemClick(0);
        Host.waitUntil(() -> true, 0);
        assertFalse(list.isShowing());
        return probe;
    }

    /** The answer to the question in the newest audit on the server, as the server gives it back for an edit. */
    private static JsonObject newestAuditAnswer(String user, String password, String questionId) throws IOException {
        String auth = Host.login(user, password);
        String auditId = new Gson().fromJson(Host.http("GET", "api/audit/auditlist?pageNo=1&pageSize=1", auth, null, null), JsonObject.class)
                .getAsJsonArray("auditReportList").get(0).getAsJsonObject().get("auditId").getAsString();
        for (JsonElement answer : new Gson().fromJson(Host.http("GET", "api/audit/details/" + auditId, auth, null, null), JsonObject.class)
                .getAsJsonArray("formDetails")) {
            if (questionId.equals(answer.getAsJsonObject().get("questionId").getAsString())) {
                return answer.getAsJsonObject();
            }
        }
        throw new AssertionError("no answer to " + questionId);
    }

    // ---- helpers shared with MediaTest ----

    /** Starts the form from the survey screen, as the ad-hoc list does, at the first location (S11). */
    static FormActivity openForm(String formId, String formName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)
                .putExtra("extra_form_id", formId).putExtra("extra_form_name", formName);
        SurveyActivity survey = Host.launch(SurveyActivity.class, intent);
        TextView name = survey.findViewById(R.id.auditName);
        Host.waitUntil(() -> name.getText().length() > 0, 5000);
        assertEquals("S11", ((TextView) survey.findViewById(R.id.locationName)).getText().toString());
        click(survey.findViewById(R.id.startAuditButton));
        return (FormActivity) Host.follow(5000);
    }

    /** The row of the question with that title, scrolled into view. */
    static View question(FormActivity form, String title) {
        RecyclerView list = form.findViewById(R.id.rv_questions);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.waitUntil(() -> true, 0);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                TextView t = row.findViewById(R.id.txt_question_title);
                if (t != null && t.getText().toString().contains(title)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no question " + title);
    }

    /** The record button of the temperature question with that title. */
    static TextView temperature(FormActivity form, String title) {
        return (TextView) find(find(question(form, title), v -> v instanceof Temperature), v -> v instanceof TextView);
    }

    /** The stored record of the question in the only audit. */
    static QueRecord record(String questionId) {
        AuditRoomDatabase room = AuditRoomDatabase.getDatabase(RuntimeEnvironment.getApplication());
        return room.queRecordDao().getAnswers(room.auditDao().getAllAudits().get(0).getAuditId(), new String[]{questionId}).get(0);
    }

    static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest clickable view holding it (a drawer row). */
    static void click(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.waitUntil(() -> true, 0);
    }
}
