/*
 * Reports whether the device has an active network, using the application object from
 * AuditAppManager, so callers need no Context. On Android Q and later it accepts only cellular,
 * Wi-Fi or Ethernet transports. Older versions rely on the active NetworkInfo being connected, and
 * any exception gives false.
 */
package com.app.workpulse.audit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.app.workpulse.audit.managers.AuditAppManager;

public class NetworkDetector {

    private String TAG=this.getClass().getName();

    //check for connecting to internet
    public boolean isConnectingToInternet() {


        try {
                ConnectivityManager connectivityManager = (ConnectivityManager) AuditAppManager.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivityManager != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // With no active network, the capabilities come back null and the method
                        // falls through to false. A network with none of the three transports also
                        // gives false.
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                        if (networkCapabilities != null) {
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                return true;

                            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                return true;

                            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                return true;
                            }
                        }
                    } else {
                        try {
                            // below code will work for all devices below Version Android Q

                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            if (networkInfo != null && networkInfo.isConnected()) {

                                return true;
                            }
                        } catch (Exception ex) {

                            Log.i(TAG,""+ex.getMessage());

                        }
                    }
                }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
