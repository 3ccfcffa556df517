/*
 * Shows a dialog listing the devices held by the shared AuditAppManager.mThermaLib and forwards
 * the user's choices to a DeviceListingDialogListener. One Dialog is built in the constructor, and
 * bleDevicesListDialog fills it, puts it in a scanning state and wires rescan, manual recording,
 * item taps and dismissal. refreshDeviceAdapter redraws the list later, and it only takes effect
 * after bleDevicesListDialog has found the views.
 */
package com.app.workpulse.audit.form.recordtemp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.recordtemp.enums.UnitType;
import com.app.workpulse.audit.form.recordtemp.interfeces.DeviceListingDialogListener;
import com.app.workpulse.audit.managers.AuditAppManager;

public class BleDeviceListingDialog {
    /**
     * Built once per instance from the activity current at construction, and reused by every call
     * to bleDevicesListDialog.
     */
    Dialog deviceListDialog;

    public BleDeviceListingDialog() {
        deviceListDialog = new Dialog(AuditAppManager.getActivityInstance(), R.style.ThemeDialogCustom);
    }

    ProgressBar deviceSearchProgressbar;
    LinearLayout deviceRescanLayout;
    ListView deviceListView;
    private BLEDevicesListAdapter mAdapter;

    /**
     * A second call on the same instance resets the content view and finds the views again,
     * replacing the earlier listeners.
     */
    public Dialog bleDevicesListDialog(final String reading, String headerTitle, final UnitType unitType, final DeviceListingDialogListener listener) {
        deviceListDialog.setCanceledOnTouchOutside(true);
        deviceListDialog.setContentView(R.layout.scanned_device_list);
        deviceListView = deviceListDialog.findViewById(R.id.deviceList);
        deviceSearchProgressbar = deviceListDialog.findViewById(R.id.deviceSearchProgressbar);
        // The dialog opens in the scanning state, with the spinner visible, the rescan row hidden
        // and the title set to "Scanning...".
        deviceSearchProgressbar.setVisibility(View.VISIBLE);
        TextView title = deviceListDialog.findViewById(R.id.title);
        TextView rescan = deviceListDialog.findViewById(R.id.rescan);
        TextView recordManually = deviceListDialog.findViewById(R.id.recordManually);
        deviceRescanLayout = deviceListDialog.findViewById(R.id.deviceRescanLayout);
        deviceRescanLayout.setVisibility(View.GONE);
        // The list is shown only if both the library and its device list exist; otherwise it stays
        // hidden and mAdapter keeps its previous value.
        if (AuditAppManager.mThermaLib != null && AuditAppManager.mThermaLib.getDeviceList() != null) {
            mAdapter = new BLEDevicesListAdapter(AuditAppManager.getActivityInstance(),
                    AuditAppManager.mThermaLib.getDeviceList());
            deviceListView.setAdapter(mAdapter);
            deviceListView.setVisibility(View.VISIBLE);
        } else {
            deviceListView.setVisibility(View.GONE);
        }
        title.setText("Scanning...");
        rescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rescan returns the dialog to the scanning state without closing it, then asks
                // the listener to scan again.
                deviceRescanLayout.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                deviceSearchProgressbar.setVisibility(View.VISIBLE);
                title.setText("Scanning...");
                if (listener != null) {
                    listener.onReScanClick();
                }
            }
        });
        recordManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the dialog is dismissed first, the dismiss listener below also fires, so
                // listener.onDismiss runs on this path too.
                deviceListDialog.dismiss();
                if (listener != null) {
                    listener.onRecordManuallyClick();
                }
            }
        });
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener receives the tapped position, not a device object.
                deviceListDialog.dismiss();
                if (listener != null) {
                    listener.onListItemClick(i);
                }
            }
        });
        // This runs for every way the dialog closes, including taps outside it.
        deviceListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        deviceListDialog.show();
        return deviceListDialog;
    }


    /**
     * The method does nothing before bleDevicesListDialog has found the list view. If an adapter
     * was kept, it only signals a data change and does not read mThermaLib.getDeviceList() again.
     */
    public void refreshDeviceAdapter() {
        if (deviceListView != null) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                // Otherwise a new adapter is attached from the library's current list; it is not
                // stored in mAdapter, so later calls come back to this branch.
                if (AuditAppManager.mThermaLib != null) {
                    deviceListView.setAdapter(new BLEDevicesListAdapter(AuditAppManager.getActivityInstance(),
                            AuditAppManager.mThermaLib.getDeviceList()));
                }
            }
        }
    }

    /**
     * Returns the single Dialog that every show call uses.
     */
    public Dialog getDeviceListDialog() {
        return deviceListDialog;
    }

}
