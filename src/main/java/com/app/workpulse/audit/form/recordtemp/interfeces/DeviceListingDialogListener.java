/*
 * Callbacks from a device list dialog: choosing an item by its position, rescanning, switching to
 * manual entry and dismissing.
 */
package com.app.workpulse.audit.form.recordtemp.interfeces;

public interface DeviceListingDialogListener {
    public void onListItemClick(int position);

    public void onReScanClick();

    public void onRecordManuallyClick();

    public void onDismiss();
}
