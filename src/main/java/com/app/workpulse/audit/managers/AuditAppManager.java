/*
 * Acts as the process-wide Application object and keeps shared static state that other code reads
 * through static getters and fields: the current activity, the connectivity flag, the cookie
 * store, a cached date format, thermometer library handles and the push token. onCreate sets these
 * up in order: cookie handler, connectivity listening, activity and process lifecycle observers,
 * the optional thermometer library, app status, then the token fetch. The activity callbacks keep
 * sActivity pointing at the latest created or resumed activity. The ON_START handler uses it to
 * decide whether to start a data sync and a location check, and ON_DESTROY tears down location,
 * the receiver and the thermometer resources.
 */
package com.app.workpulse.audit.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.workpulse.audit.LoggedInUserActivity;
import com.app.workpulse.audit.LoginActivity;
import com.app.workpulse.audit.SignInActivity;
import com.app.workpulse.audit.SplashActivity;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.recordtemp.interfeces.ThermoLibListener;
import com.app.workpulse.audit.form.recordtemp.preference.ThermoLibPreference;
import com.app.workpulse.audit.geo.LocationManager;
import com.app.workpulse.audit.handlers.SyncApiHandlerNew;
import com.app.workpulse.audit.model.CDFormat;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.receivers.InternetConnectivityReceiver;
import com.app.workpulse.audit.services.LoginService;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;

import uk.co.galnorio.thermalib.Device;
import uk.co.galnorio.thermalib.ThermaLib;
import uk.co.galnorio.thermalib.ThermaLibException;

public class AuditAppManager extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Assigned in onCreate and null before it runs.
     */
    private static AuditAppManager sInstance;

    /**
     * Updated on every activity create and resume; no shown callback clears it.
     */
    private static Activity sActivity;
    /**
     * Lazily loaded cache; null means not yet loaded or reset since the last load.
     */
    private static CDFormat cfDate = null;

    /**
     * Written only by the network callback used above API level M, so on older versions this class
     * never sets it.
     */
    public static boolean sIsConnectedToInternet;

    public static ThermaLib mThermaLib;
    /**
     * Non-null once callbacks are registered, which stops onActivityResumed from registering them
     * again.
     */
    public static Object mThermaLibCallbackHandle;
    public static Device selectedThermoDevice;

    /**
     * Stays null until a token fetch succeeds, and stays null if the Play services check fails.
     */
    public static String sFcmToken;

    private InternetConnectivityReceiver mInternetConnectivityReceiver;
    /**
     * Acts as a one-shot switch: setting it to false skips only the next foreground sync, because
     * onForeground sets it back to true.
     */
    private boolean mAllowSync = true;
    private final static String LOG_TAG = AuditAppManager.class.getCanonicalName();

    public static AuditAppManager getInstance() {
        return AuditAppManager.sInstance;
    }

    public static Activity getActivityInstance() {
        return AuditAppManager.sActivity;
    }

    public static CookieManager cookieManager;

    public static CDFormat getCDFFormat() {
        // Queries the database on the first call after startup or after resetCDFFormat; a null
        // result is queried again on the next call.
        if (cfDate == null){
            cfDate = DatabaseManager.getInstance().getCDFDateFormat();
        }
        return cfDate;
    }
    public static void resetCDFFormat(){
        cfDate = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AuditAppManager.sInstance = this;

        // Installed first, so the process-wide cookie store is in place before the remaining setup
        // steps run.
        initCookieManager();

        // Created before any lifecycle or network callback is registered, because
        // onActivityResumed and the network callbacks call it directly.
        mInternetConnectivityReceiver = new InternetConnectivityReceiver();
        registerInternetConnectivityChange();
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        ThermoLibPreference thermaPref = new ThermoLibPreference(this);
        // With a setting of zero or below, mThermaLib stays null, and the resume and destroy paths
        // skip the library.
        if (thermaPref.getThermaLibSettings() > 0)
            intiThermaLib();

        AppStatusManager.getInstance().init();

        initFcm();
    }

    public void intiThermaLib() {
        mThermaLib = ThermaLib.instance(AuditAppManager.getInstance());
        // Limits the library to the single transport code 1.
        mThermaLib.setSupportedTransports(Arrays.asList(new Integer[]{1}));

        // If a device was chosen earlier in this process and has since dropped, the library asks
        // it to reconnect; failures are only printed.
        if (selectedThermoDevice != null) {
            if (!selectedThermoDevice.isConnected()) {
                try {
                    selectedThermoDevice.requestConnection();
                } catch (ThermaLibException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void disconnectThermaDevice() {
        if (selectedThermoDevice != null) {
            if (selectedThermoDevice.isConnected())
                selectedThermoDevice.requestDisconnection();
        }

        // The device is disconnected before the library is reset.
        if (mThermaLib != null)
            mThermaLib.reset();
    }

    public static void initCookieManager() {
        // A null store gives CookieManager its default in-memory store; every cookie is accepted,
        // and the manager becomes the default handler for HTTP connections.
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    public static void resetCookieManager() {
        // After this, getCookieManager returns null until initCookieManager runs again.
        cookieManager = null;
        CookieHandler.setDefault(null);
    }

    public static CookieManager getCookieManager() {
        return cookieManager;
    }

    public void initFcm() {
        if (LoginService.checkPlayServices(sInstance)) {
            // The token arrives asynchronously through the success listener; a failed fetch leaves
            // sFcmToken unchanged.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    sFcmToken = instanceIdResult.getToken();
                }
            });
        }
    }

    public void setAllowSync(boolean allow) {
        mAllowSync = allow;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        sActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d(LOG_TAG, "Activity Resumed..");
        sActivity = activity;

        // Re-runs the connectivity receiver on each resume so the newly visible activity gets the
        // current state; the Intent passed is empty.
        mInternetConnectivityReceiver.onReceive(activity, new Intent());

        // Callbacks are registered once, on the first resume with the library present; that
        // handle is deregistered in onDestroy.
        if (mThermaLib != null && mThermaLibCallbackHandle == null)
            mThermaLibCallbackHandle = mThermaLib.registerCallbacks(ThermoLibListener.getInstance(), LOG_TAG);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        Log.d(LOG_TAG, "In Foreground..");

        // No sync is started while the current activity is the splash screen or any of the login
        // or sign-in screens.
        if (!(sActivity instanceof SplashActivity) && !(sActivity instanceof LoginActivity) && !(sActivity instanceof SignInActivity) && !(sActivity instanceof LoggedInUserActivity)) {
            UserPreference userPref = new UserPreference();
            if (userPref.isLoginDone() && mAllowSync) {
                if (!SyncApiHandlerNew.isSyncRunning) {
                    // The flag is set before the handler is built, so another ON_START during a
                    // running sync does not start a second one; this class never clears it.
                    SyncApiHandlerNew.isSyncRunning = true;
                    SyncApiHandlerNew objSyncApiHandler = new SyncApiHandlerNew(sActivity);
                    objSyncApiHandler.syncAppData(false);
                }
            }
        }
        // Reset whether or not a sync ran; after setAllowSync(false), one background/foreground
        // cycle skips the sync and the next one syncs.
        mAllowSync = true;

        if (sActivity instanceof FormActivity) {
            ((FormActivity) sActivity).checkForLocation();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        Log.d(LOG_TAG, "In Background..");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Location is stopped and the receiver is unregistered before the library callbacks are
        // removed and the device is disconnected.
        LocationManager.getInstance().stop();

        unregisterReceiver(mInternetConnectivityReceiver);
        // A non-null handle implies mThermaLib is non-null, because the handle is set only when
        // the library exists.
        if (mThermaLibCallbackHandle != null)
            mThermaLib.deregisterCallbacks(mThermaLibCallbackHandle);

        disconnectThermaDevice();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    private void registerInternetConnectivityChange() {
        // Up to API level M, the connectivity broadcast is used; newer versions use the default
        // network callback.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(mInternetConnectivityReceiver, intentFilter);
        } else {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    Log.d(LOG_TAG, "Network available.");
                    // Each callback updates the static flag before running the receiver.
                    sIsConnectedToInternet = true;
                    mInternetConnectivityReceiver.onReceive(AuditAppManager.this, new Intent());
                }
                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    Log.d(LOG_TAG, "Network lost.");
                    sIsConnectedToInternet = false;
                    mInternetConnectivityReceiver.onReceive(AuditAppManager.this, new Intent());
                }
                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Log.d(LOG_TAG, "Network unavailable.");
                    sIsConnectedToInternet = false;
                    mInternetConnectivityReceiver.onReceive(AuditAppManager.this, new Intent());
                }
            });
        }
    }


}
