/*
 * Records a temperature for a form question from a Bluetooth thermometer. recordTemp opens the
 * reading dialog at once when the shared selected device is connected. Otherwise scanBleDevices
 * checks Bluetooth, LE support and location permission, sets up the ThermaLib instance held in
 * AuditAppManager, installs device callbacks and starts a scan behind a device list dialog.
 * Picking a device connects it, saves it as known and opens the reading dialog, which the
 * callbacks fill with sensor 0's reading. The static unitType and thermoDialogListener are shared
 * with the callbacks, and scanTimeout locks the list dialog's buttons until the scan completes.
 */
package com.app.workpulse.audit.form.recordtemp;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.util.ToastUtil;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.recordtemp.enums.ReadingType;
import com.app.workpulse.audit.form.recordtemp.enums.UnitType;
import com.app.workpulse.audit.form.recordtemp.interfeces.DeviceListeners;
import com.app.workpulse.audit.form.recordtemp.interfeces.DeviceListingDialogListener;
import com.app.workpulse.audit.form.recordtemp.interfeces.ThermoDialogListener;
import com.app.workpulse.audit.form.recordtemp.interfeces.ThermoLibListener;
import com.app.workpulse.audit.form.recordtemp.manager.TemperatureRecordListener;
import com.app.workpulse.audit.form.recordtemp.manager.TemperatureRecordingManager;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.util.DailogService;

import java.util.Arrays;

import uk.co.galnorio.thermalib.Device;
import uk.co.galnorio.thermalib.ThermaLib;
import uk.co.galnorio.thermalib.ThermaLibException;

public class ScanHelper {

    /**
     * Holds the app key from the last successful onRequestServiceComplete callback.
     */
    private String mAppKey;
    /**
     * Scan length passed to startScanForDevices; scanTimeout is reset to this value at the start
     * of each scan.
     */
    private static int DEVICE_SCAN_TIME = 5;

     /**
      * Nonzero from the start of a scan until onScanComplete sets it to 0. The list dialog's
      * rescan, manual entry and item clicks do nothing while it is nonzero, so each waits for the
      * running scan to end.
      */
     private int scanTimeout =DEVICE_SCAN_TIME;
    /**
     * Static so the device callbacks, which outlive a single recordTemp call, read the unit of the
     * latest request. Its reading type text decides whether getFormattedAnswer converts readings
     * to Fahrenheit.
     */
    static UnitType unitType;
    /**
     * Receives the reading when the thermometer's button is pressed. It is set by each recordTemp
     * call, and scanBleDevices passes it to the list dialog.
     */
    static ThermoDialogListener thermoDialogListener;

    /**
     * Stores the unit and listener in the static fields before branching, so the callbacks use the
     * values of this request. When the selected device is not connected but this instance's list
     * dialog is still showing, nothing happens, and no second scan or dialog is started.
     */
    public void recordTemp(String existingAnswer, String questionName,
                               UnitType unitType, TemperatureRecordListener listener,
                               ThermoDialogListener thermoDialogListener) {
        ScanHelper.unitType=unitType ;

        ScanHelper.thermoDialogListener=thermoDialogListener;

        // if device is connected already, then use it for recording
        if (isConnected(AuditAppManager.selectedThermoDevice)) {
            openThermoTempDialog(existingAnswer, questionName, unitType, thermoDialogListener);
        } else if (bleDeviceListingDialog == null || !bleDeviceListingDialog.getDeviceListDialog().isShowing()) {
            scanBleDevices(existingAnswer, questionName, unitType, listener, false);
        }
    }

    /**
     * Resets scanTimeout to 5, which locks the dialog's buttons until the new scan ends. isRescan
     * is true when the call comes from the rescan button, where the list dialog already exists, so
     * no second one is created.
     */
    public void scanBleDevices(String existingAnswer, String questionName,
                               UnitType unitType, TemperatureRecordListener listener, boolean isRescan){
        scanTimeout = DEVICE_SCAN_TIME;
        boolean canScan = checkBluetooth();
        if (canScan) {
            // Creates AuditAppManager.mThermaLib when it is null, which the scan call below needs.
            initThermo();
            // Callbacks are set again on each scan, so they point at this instance's list dialog
            // and scanTimeout.
            setListeners();
            // Uses transport 1 and the same value that initThermo passes to
            // setSupportedTransports; scanTimeout is 5 here.
            AuditAppManager.mThermaLib.startScanForDevices(1, scanTimeout);
            // device list dailog show/filter device
            if (!isRescan ) {
                bleDevicesListDialog(existingAnswer, questionName, unitType, listener, thermoDialogListener);
            }
        }
        else {
            // When the checks fail, no scan starts and the caller's listener gets the existing
            // answer back with the THERMOWORK type and the unit.
            listener.onRecordTemp(existingAnswer, ReadingType.THERMOWORK, unitType);
        }
    }

    /**
     * Returns true only when the Bluetooth service exists, the default adapter is present and
     * enabled, the device has the BLE feature, and at least one location permission is granted.
     * Each failed hardware check shows an alert with a null title. A missing permission instead
     * asks the activity for it, when that activity implements AppPermissionManager, and still
     * returns false.
     */
    private boolean checkBluetooth() {

        boolean isBluetoothEnabled = false;
        BluetoothManager bluetoothManager = (BluetoothManager) AuditAppManager.getActivityInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            String title=null;
            String message = "Bluetooth is not available";
            DailogService.showAlertDialog(AuditAppManager.getActivityInstance(), title, message, null);
            isBluetoothEnabled = false;
        } else {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                String title=null;
                String message = "Bluetooth is not enabled. Real Bluetooth devices will not be accessible.";
                DailogService.showAlertDialog(AuditAppManager.getActivityInstance(), title, message, null);
                isBluetoothEnabled = false;
            } else if (!(AuditAppManager.getActivityInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))) {
                String title=null;
                String message = "Bluetooth Low Energy is not available on this Android phone/tablet. Real Bluetooth devices will not be accessible.";
                DailogService.showAlertDialog(AuditAppManager.getActivityInstance(), title, message, null);
                isBluetoothEnabled = false;
            } else {
                isBluetoothEnabled = true;
            }

        }

        // Android requires location access permission to use BLE scanning API
        if (isBluetoothEnabled && ContextCompat.checkSelfPermission(AuditAppManager.getActivityInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AuditAppManager.getActivityInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            if (AuditAppManager.getActivityInstance() instanceof AppPermissionManager)
                ((AppPermissionManager) AuditAppManager.getActivityInstance()).requestForBleLocationAccessPermission();
            return false;
        }
        return isBluetoothEnabled;
    }

    /**
     * Takes a Celsius reading, converts it to Fahrenheit when the reading type text contains a
     * capital "F", then formats it. With zero places it truncates through the string form instead
     * of rounding: 36.9 becomes "36.9", splits on the dot, and gives "36". Places 1 to 3 use the
     * matching Constant formatter, and any other value falls back to three places.
     */
    private String getFormattedAnswer(String readingType, int decimal_place, float reading) {
        String convertedReading = "";
        if(readingType!=null && readingType.contains("F")){
            reading=TempUtil.convertCelsiusToFahrenheit(reading);
        }

        // The dot is escaped because split takes a regex; readingArray is used only for the
        // zero-places case.
        String readingArray[] = String.valueOf(reading).split("\\.");
        if (decimal_place == 0 && readingArray.length > 0) {
            convertedReading = readingArray[0];
        }
        else if (decimal_place == 1) {
            convertedReading = Constant.oneDigitDecimal.format(reading);
        }
        else if (decimal_place == 2) {
            convertedReading = Constant.twoDigitDecimal.format(reading);
        }
        else if (decimal_place == 3) {
            convertedReading = Constant.threeDigitDecimal.format(reading);
        }
        else {
            convertedReading = Constant.threeDigitDecimal.format(reading);
        }
        return convertedReading;
    }

    /**
     * List dialog from the last scan started without isRescan. recordTemp checks whether it is
     * showing, and the callbacks update its views.
     */
    BleDeviceListingDialog bleDeviceListingDialog;

    /**
     * Closes the dialog but keeps the field, so recordTemp's isShowing check sees it as closed and
     * may scan again.
     */
    private void dismissDeviceListDialog() {
        if (bleDeviceListingDialog != null) {
            bleDeviceListingDialog.getDeviceListDialog().dismiss();
        }
    }

    /**
     * Passes the selected device's name, so AuditAppManager.selectedThermoDevice must be non-null
     * here.
     */
    private void openThermoTempDialog(String existingAnswer, String questionName, UnitType unitType, ThermoDialogListener thermoDialogListener) {
        ThermoWorkDialog.openThermoTempDialog(existingAnswer, questionName, unitType, AuditAppManager.selectedThermoDevice.getDeviceName(),
                thermoDialogListener);
    }

    /**
     * Runs its body only once per process, because the null check is on the shared
     * AuditAppManager.mThermaLib. The callback handle returned by registerCallbacks is kept in
     * AuditAppManager.
     */
    private void initThermo() {
        // Prepare ThermaLib, which is a singleton class that does all the library work -- scanning for devices, managing connections etc.
        if (AuditAppManager.mThermaLib == null) {
            AuditAppManager.mThermaLib = ThermaLib.instance(AuditAppManager.getActivityInstance());
            AuditAppManager.mThermaLib.setSupportedTransports(Arrays.asList(1));


            // --------------------------
            // Utilise our ThermaLibCallbacks as the callback interface
            // --------------------------
            AuditAppManager.mThermaLibCallbackHandle = AuditAppManager.mThermaLib.registerCallbacks(ThermoLibListener.getInstance(), ScanHelper.class.getCanonicalName());
        }
    }

    /**
     * Does nothing until a list dialog exists. Callbacks call it on new devices, connection
     * changes and scan completion.
     */
    private void refreshDeviceAdapter() {
        if (bleDeviceListingDialog != null) {
            bleDeviceListingDialog.refreshDeviceAdapter();
        }
    }

    /**
     * Creates a new list dialog each time and replaces the field. Every click handler checks
     * scanTimeout == 0, so taps during a scan are dropped, not queued.
     */
    private void bleDevicesListDialog(String existingAnswer, String questionName, UnitType unitType,
                                      TemperatureRecordListener listener, ThermoDialogListener thermoDialogListener) {
        bleDeviceListingDialog = new BleDeviceListingDialog();
        bleDeviceListingDialog.bleDevicesListDialog(existingAnswer, questionName, unitType, new DeviceListingDialogListener() {
            @Override
            public void onReScanClick() {
                if (scanTimeout == 0) {
                    scanBleDevices(existingAnswer, questionName, unitType, listener, true);
                }

            }

            @Override
            public void onRecordManuallyClick() {
                if (scanTimeout == 0) {
                    // Manual entry goes through TemperatureRecordingManager with the original
                    // listener and does not use the thermometer.
                    new TemperatureRecordingManager().openNoDialog(existingAnswer, questionName, unitType, listener);
                }
            }

            @Override
            public void onListItemClick(int position) {
                if (scanTimeout == 0) {
                    if (AuditAppManager.mThermaLib != null && AuditAppManager.mThermaLib.getDeviceList() != null) {
                        // position is used directly as an index into the library's current device
                        // list.
                        AuditAppManager.selectedThermoDevice = AuditAppManager.mThermaLib.getDeviceList().get(position);
                        try {
                            if (!isConnected(AuditAppManager.selectedThermoDevice)) {
                                // Only a connection request is made. The reading dialog opens
                                // right after, and readings appear once onDeviceUpdated fires for
                                // the device.
                                AuditAppManager.selectedThermoDevice.requestConnection();
                            }
                            if (AuditAppManager.selectedThermoDevice!=null) {
                               ContentValues contentValues=new ContentValues();
                               contentValues.put("deviceName",AuditAppManager.selectedThermoDevice.getDeviceName());
                               contentValues.put("serialNumber",AuditAppManager.selectedThermoDevice.getSerialNumber());
                               contentValues.put("isForgotten",0);
                                contentValues.put("isConnected",1);
                                DatabaseManager.getInstance().insertDevice(DatabaseManager.TABLE_KNOWN_DEVICE, contentValues,AuditAppManager.selectedThermoDevice.getDeviceName());

                            }

                            openThermoTempDialog(existingAnswer, questionName, unitType, thermoDialogListener);
                        } catch (Exception e) {
                            // Any failure in the try block, such as a ThermaLibException from
                            // requestConnection, shows its message as a toast. The reading dialog
                            // is then not opened.
                            ToastUtil.showToast(AuditAppManager.getActivityInstance(),e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onDismiss() {
                if (AuditAppManager.mThermaLib != null) {
                    // Stops the scan when the list dialog reports that it was dismissed.
                    AuditAppManager.mThermaLib.stopScanForDevices();
                }
            }
        });


    }


    /**
     * Canonically, is the device connected?
     *
     * @return true if it is
     */
    public boolean isConnected(Device device) {
        // Just return the connection state for the internal Device.
        return (device != null && device.getConnectionState() == Device.ConnectionState.CONNECTED);
    }

    /**
     * Gives ThermoLibListener a DeviceListeners object whose callbacks update this instance's list
     * dialog, scanTimeout and mAppKey, and the static reading dialog. The new-device, connection,
     * update, notification, revoke, service and simple scan-complete callbacks act; the rest are
     * empty.
     */
    public void setListeners() {

        ThermoLibListener.getInstance().setDeviceListeners(new DeviceListeners() {
            @Override
            public void onMessage(Device device, String message, long timestamp) {

            }

            @Override
            public void onNewDevice(Device device, long timestamp) {
                // Redraws the list as the scan finds each device.
                refreshDeviceAdapter();

            }

            @Override
            public void onDeviceDeleted(String guid, int deviceTransport) {

            }

            @Override
            public void onDeviceReady(Device device, long timestamp) {
            }

            @Override
            public void onDeviceConnectionStateChanged(Device device, Device.ConnectionState connectionState, long timestamp) {
                // Requests connect on the selected device when any device reports connected, and
                // disconnect only when the selected device itself reports disconnected.
                if (device != null) {
                    if (device.getConnectionState() == Device.ConnectionState.CONNECTED) {
                        if (AuditAppManager.selectedThermoDevice != null) {
                            try {
                                AuditAppManager.selectedThermoDevice.requestConnection();
                            } catch (ThermaLibException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (device.getConnectionState() == Device.ConnectionState.DISCONNECTED
                            && device.equals(AuditAppManager.selectedThermoDevice)) {
                        if (AuditAppManager.selectedThermoDevice != null) {
                            AuditAppManager.selectedThermoDevice.requestDisconnection();
                        }
                    }
                }
                // Runs for every state change, even a null device, so the list shows the new
                // connection state.
                refreshDeviceAdapter();
            }

            @Override
            public void onRssiUpdated(Device device, int rssi) {

            }

            @Override
            public void onUnexpectedDeviceDisconnection(Device device, long timestamp) {

            }

            @Override
            public void onUnexpectedDeviceDisconnection(Device device, String disconnectDescription, ThermaLib.ClientCallbacks.DeviceDisconnectionReason reason, long timestamp) {

            }

            @Override
            public void onDeviceUpdated(Device device, long timestamp) {
                // Live readings go only into a reading dialog that is showing. Each update
                // replaces the shown answer and is always formatted to two places. For example, a
                // 20.0 reading with a unit text containing "F" becomes 68.0 before formatting.
                if (device != null && ThermoWorkDialog.getTempRecordDialog() != null && ThermoWorkDialog.getTempRecordDialog().isShowing()) {
                    TextView thermoAnswerTV = ThermoWorkDialog.getTempRecordDialog().findViewById(R.id.thermoAnswer);
                    LinearLayout tempCircle = ThermoWorkDialog.getTempRecordDialog().findViewById(R.id.tempCircle);

                    if (thermoAnswerTV != null && tempCircle != null) {
                        String readingType= unitType.getReadingTypeText();
                        int decimal_place = 2;
                        float reading = device.getSensor(0).getReading();
                        String convertedReading =getFormattedAnswer(readingType, decimal_place, reading);
                        ThermoWorkDialog.updateAnswerUsingDevice(thermoAnswerTV,ThermoWorkDialog.getTempRecordDialog().findViewById(R.id.thermoUnit),  convertedReading ,readingType);
                    }
                }

            }

            @Override
            public void onDeviceNotificationReceived(Device device, int type, byte[] appData, long timestamp) {
                // A button press takes the current reading as the answer and closes the dialog. A
                // shutdown disconnects; the listener stays registered for the next scan. A refresh
                // request only closes the dialog. Every type then closes the device list.
                if (type == Device.NotificationType.BUTTON_PRESSED) {
                    // Unlike onDeviceUpdated, this needs the reading dialog to exist but not to be
                    // showing.
                    if (device != null && ThermoWorkDialog.getTempRecordDialog() != null ) {

                            String readingType= unitType.getReadingTypeText();
                            int decimal_place = 2;
                            float reading = device.getSensor(0).getReading();
                            String convertedReading =getFormattedAnswer(readingType, decimal_place, reading);
                            // The reading is sent to the listener, and the dialog closed, only
                            // when formatting produced a non-empty string.
                            if(convertedReading.length()>0) {
                                thermoDialogListener.onRecordTemp(convertedReading, ReadingType.THERMOWORK);
                                ThermoWorkDialog.dismiss();


                        }

                    }
                } else if (type == Device.NotificationType.SHUTDOWN) {
                    if (AuditAppManager.selectedThermoDevice != null) {
                        AuditAppManager.selectedThermoDevice.requestDisconnection();
                    }
                    ThermoWorkDialog.dismiss();
                }else if (type == Device.NotificationType.REQUEST_REFRESH) {
                    ThermoWorkDialog.dismiss();
                }
                dismissDeviceListDialog();

            }

            @Override
            public void onBatteryLevelReceived(Device device, int batteryLevel, long timestamp) {

            }

            @Override
            public void onRefreshComplete(Device device, boolean succeeded, long timestamp) {
            }

            @Override
            public void onRemoteSettingsReceived(Device device) {
            }

            @Override
            public void onDeviceAccessRequestComplete(Device device, boolean succeeded, String errorMessage) {
            }

            @Override
            public void onDeviceRevokeRequestComplete(Device device, boolean succeeded, String errorMessage) {
                if (succeeded) {
                    // A successful revoke deletes the device from the library; a failed one leaves
                    // it listed.
                    ThermaLib.instance(AuditAppManager.getActivityInstance()).deleteDevice(device);
                }
            }

            @Override
            public void onRequestServiceComplete(int serviceId, boolean succeeded, String errorMessage, String appKey) {
                if (succeeded) {
                    if (mAppKey != null) {
                        // Its result is not used; the stored key is always replaced when
                        // succeeded is true.
                        mAppKey.equals(appKey);
                    }
                    mAppKey = appKey;
                }
            }

            @Override
            public void onScanComplete(int transportType, ThermaLib.ScanResult scanResult, int numberOfDevices, String errorMessage) {

            }

            @Override
            public void onScanComplete(int errorCode, int numberOfDevices) {
                // Setting this to zero unlocks the list dialog's buttons, even when no list dialog
                // exists.
                scanTimeout = 0;
                if (bleDeviceListingDialog != null) {
                    ListView deviceList = bleDeviceListingDialog.getDeviceListDialog().findViewById(R.id.deviceList);

                    // A nonzero error code (a failed scan) shows the rescan layout and hides the
                    // list. Otherwise the list shows only when devices were found.
                    if (errorCode != 0) {
                        bleDeviceListingDialog.getDeviceListDialog().findViewById(R.id.deviceRescanLayout).setVisibility(View.VISIBLE);
                        deviceList.setVisibility(View.GONE);
                    } else {
                        if (numberOfDevices > 0) {
                            deviceList.setVisibility(View.VISIBLE);
                            bleDeviceListingDialog.getDeviceListDialog().findViewById(R.id.deviceRescanLayout).setVisibility(View.GONE);
                        } else {
                            bleDeviceListingDialog.getDeviceListDialog().findViewById(R.id.deviceRescanLayout).setVisibility(View.VISIBLE);
                            deviceList.setVisibility(View.GONE);
                        }
                    }

                    TextView title=  bleDeviceListingDialog.getDeviceListDialog().findViewById(R.id.title);
                    if(title!=null){
                        // The title depends only on numberOfDevices, whatever the error code.
                        title.setText(numberOfDevices >0?"Select Device":"Device Not Found");
                    }

                    // Hides the search progress bar in every case, then redraws the list.
                    bleDeviceListingDialog.getDeviceListDialog().findViewById(R.id.deviceSearchProgressbar).setVisibility(View.GONE);
                    refreshDeviceAdapter();
                }
            }
        });
    }

}
