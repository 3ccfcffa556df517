/*
 * Binds each known device to a row with its name, a connect button and a forget button, and checks
 * live state against the device list of the shared AuditAppManager.mThermaLib by case-insensitive
 * name match. Connect asks the matching library devices to connect and dims the button when the
 * request succeeds. Forget deletes the database row by name, asks matching devices to disconnect,
 * removes the item and redraws. The constructor keeps the caller's list reference, so removals
 * here also change that list.
 */
package com.app.workpulse.audit.knowndevices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.recordtemp.model.BleDevice;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.util.DailogService;

import java.util.ArrayList;
import java.util.List;

import uk.co.galnorio.thermalib.Device;
import uk.co.galnorio.thermalib.ThermaLibException;

public class KnownDeviceAdapter extends RecyclerView.Adapter<KnownDeviceAdapter.ViewHolder> {
    private final Context context;
    private List<BleDevice> list;

    public KnownDeviceAdapter(Context context, ArrayList<BleDevice> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.known_device_cell, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.option.setText(list.get(position).getDeviceName() != null ? list.get(position).getDeviceName() : "");
        boolean isConnected = false;
        if (AuditAppManager.mThermaLib != null) {
            // When several library devices share the name, the last match decides isConnected;
            // with mThermaLib null the button stays enabled.
            for (int i = 0; i < AuditAppManager.mThermaLib.getDeviceList().size(); i++) {
                if (list.get(position).getDeviceName().equalsIgnoreCase(AuditAppManager.mThermaLib.getDeviceList().get(i).getDeviceName()))
                    isConnected = isConnected(AuditAppManager.mThermaLib.getDeviceList().get(i));

            }
        }
        holder.forgot.setEnabled(true);
        holder.forgot.setAlpha(1.0f);
        // A connected device gets a disabled connect button at 40% opacity; any other state leaves
        // it fully enabled.
        if (isConnected) {
            holder.connect.setEnabled(false);
            holder.connect.setAlpha(0.4f);
        } else {
            holder.connect.setEnabled(true);
            holder.connect.setAlpha(1);
        }

        holder.connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Here isConnected only means requestConnection returned without throwing, not
                // that the device reached the CONNECTED state; a ThermaLibException shows its
                // message in a dialog and leaves the button enabled.
                boolean isConnected = false;
                if (AuditAppManager.mThermaLib != null) {
                    for (int i = 0; i < AuditAppManager.mThermaLib.getDeviceList().size(); i++) {
                        if (list.get(position).getDeviceName().equalsIgnoreCase(AuditAppManager.mThermaLib.getDeviceList().get(i).getDeviceName())) {
                            try {
                                AuditAppManager.mThermaLib.getDeviceList().get(i).requestConnection();
                                isConnected = true;
                            } catch (ThermaLibException e) {
                                DailogService.showDailog(context, "Alert!", "" + e.getMessage());
                                e.printStackTrace();
                                isConnected = false;
                            }
                        }
                    }
                    if (isConnected) {
                        holder.connect.setEnabled(false);
                        holder.connect.setAlpha(0.4f);
                    } else {
                        holder.connect.setEnabled(true);
                        holder.connect.setAlpha(1);
                    }
                } else {
                    // Without a library instance nothing is attempted and only a toast appears.
                    Toast.makeText(context, "Something went wrong, please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database row is deleted first, by name, so the device is forgotten even when
                // no library device matches.
                DatabaseManager.getInstance().deleteData(DatabaseManager.TABLE_KNOWN_DEVICE, "deviceName = ?", list.get(position).getDeviceName());

                if (AuditAppManager.mThermaLib != null) {
                    for (int i = 0; i < AuditAppManager.mThermaLib.getDeviceList().size(); i++) {
                        if (list.get(position).getDeviceName().equalsIgnoreCase(AuditAppManager.mThermaLib.getDeviceList().get(i).getDeviceName())) {
                            AuditAppManager.mThermaLib.getDeviceList().get(i).requestDisconnection();
                        }
                    }
                }

                // The size check keeps remove from throwing when position is past the end;
                // notifyDataSetChanged then rebinds every row.
                if (list != null && list.size() > position) {
                    list.remove(position);
                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public boolean isConnected(Device device) {
        // Only the CONNECTED state counts; a null device or any other state gives false.
        return device != null && device.getConnectionState() == Device.ConnectionState.CONNECTED;
    }

    /**
     * Holds the label and the two buttons found in the known_device_cell layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView option;
        protected Button connect;
        protected Button forgot;

        public ViewHolder(View view) {
            super(view);
            option = view.findViewById(R.id.label);
            connect = view.findViewById(R.id.connect);
            forgot = view.findViewById(R.id.forgot);
        }
    }

}
