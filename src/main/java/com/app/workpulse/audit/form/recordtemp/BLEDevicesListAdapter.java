package com.app.workpulse.audit.form.recordtemp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import uk.co.galnorio.thermalib.Device;

/**
 * Rows of the scanned thermometers by name. The list is the library's own, so a refresh shows
 * devices found since.
 */
public class BLEDevicesListAdapter extends ArrayAdapter<Device> {

    public BLEDevicesListAdapter(Context context, List<Device> devices) {
        super(context, android.R.layout.simple_list_item_1, devices);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvDeviceName = (TextView) super.getView(position, convertView, parent);
        tvDeviceName.setText(getItem(position).getDeviceName());
        return tvDeviceName;
    }
}
