/*
 * Shows the stored known devices in a single-column vertical list, with a header back button that
 * closes the screen. onCreate sets the layout first, then fixes the orientation, binds the views,
 * and finally loads the device rows from the database into a KnownDeviceAdapter. setAdapterData
 * relies on init having already found the list view.
 */
package com.app.workpulse.audit.knowndevices;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.BaseActivity;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.db.DatabaseManager;

public class KnownDeviceActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_known_device);

        setConfigurations();

        init();

        setAdapterData();
    }

    public void setConfigurations() {
        // Orientation follows the sensor but stays portrait when the mobile flag is set and
        // landscape otherwise.
        boolean isMobile = getResources().getBoolean(R.bool.isMobile);
        if (isMobile) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void init() {
        recyclerView = findViewById(R.id.listView);

        ((TextView) findViewById(R.id.tv_header_title)).setText("Known Devices");

        findViewById(R.id.btn_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setAdapterData() {
        // A span count of one makes the grid behave as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(KnownDeviceActivity.this, 1, GridLayoutManager.VERTICAL, false));
        KnownDeviceAdapter adapter = new KnownDeviceAdapter(this,
                DatabaseManager.getInstance().getKnownDevices());
        recyclerView.setAdapter(adapter);
    }
}
