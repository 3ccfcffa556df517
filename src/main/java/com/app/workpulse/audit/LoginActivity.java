/*
 * Runs the sign-in screen. It takes credentials from the launching intent and submits them at
 * once, or else shows a form that may be prefilled with the remembered user and access ID. Form
 * input is validated and handed to the inherited loginUserAction, as is an admin login that
 * arrives through the AdminLoginInterface callback. Holding the logo starts a Timer whose ticks,
 * run on the UI thread, open the admin PIN dialog. loginCompleted records the event, stores the
 * employee ID and moves on to MainActivity.
 */
package com.app.workpulse.audit;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.workpulse.audit.preference.RememberPreference;
import com.app.workpulse.audit.preference.UserIdPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.services.LoginService;
import com.app.workpulse.audit.util.AnalyticsUtil;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.KeyboardUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets loginUserAction and the loginCompleted callback from LoginService, handles clicks on both
 * buttons, and receives admin credentials from AdminLoginFragment.
 */
public class LoginActivity extends LoginService implements View.OnClickListener, AdminLoginFragment.AdminLoginInterface {

    /**
     * Intent extra keys read in onCreate; a non-empty user ID in the extras makes the screen
     * submit without user input.
     */
    public static final String EXTRA_NEW = "extra_new";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_PASSWORD = "extra_password";
    public static final String EXTRA_ACCESS_ID = "extra_access_id";

    private ImageView _logo;
    private EditText _userId;
    private EditText _password;
    private EditText _accessId;
    private CheckBox _rememberMe;
    private Button _signInButton;
    private Button _forgotPassword;

    /**
     * Taken from EXTRA_NEW and stays false when there are no extras, so back then opens
     * LoggedInUserActivity.
     */
    private boolean isNew;

    private Timer timer;

    private TimerTask task;

    // Seconds the logo has to be held before the admin PIN dialog opens.
    private int NO_OF_SECONDS = 5;

    /**
     * Shared by the logo touch listener and the timer ticks; it is reset on each press, each lift
     * and each time the dialog opens.
     */
    private int timeCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Bundle bundle = this.getIntent().getExtras();
        String user_id = null, password = null, accessId = null;
        if (bundle != null) {
            isNew = bundle.getBoolean(EXTRA_NEW);
            user_id = bundle.getString(EXTRA_USER_ID);
            password = bundle.getString(EXTRA_PASSWORD);
            accessId = bundle.getString(EXTRA_ACCESS_ID);
        }

        // The ID must be longer than one character, so an extra of "7" falls through to the normal
        // form with init(true).
        if (user_id != null && user_id.length() > 1) {
            // Skips the remembered-login prefill, so the checkbox passed on is left in its layout
            // state.
            init(false);
            // The last argument is true only when the current layout contains a view with the
            // loginPort ID.
            loginUserAction(this, false, user_id, password, accessId, _rememberMe.isChecked(),
                    _userId, _password, _accessId, findViewById(R.id.loginPort) != null);
        } else {
            init(true);
        }
    }

    @Override
    public void loginAdmin(String adminId, String adminPassword, String adminAccessId, String userAccessId, String userId) {
        // Admin login passes null as the user password, followed by the admin credentials.
        loginUserAction(this, false, userId, null, userAccessId, _rememberMe.isChecked(),
                _userId, _password, _accessId, adminId, adminPassword, adminAccessId);
    }

    /**
     * Must run before any field is read, since the views found here are handed to loginUserAction.
     */
    private void init(boolean isNormally) {
        if (getResources().getBoolean(R.bool.isMobile)) {
            // Phones use portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            // Tablets use landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        _logo = (ImageView) findViewById(R.id.logo);

        _userId = (EditText) findViewById(R.id.userId);
        _password = (EditText) findViewById(R.id.password);
        _accessId = (EditText) findViewById(R.id.accessId);
        _rememberMe = (CheckBox) findViewById(R.id.rememberMe);

        _signInButton = (Button) findViewById(R.id.loginButton);
        _forgotPassword = (Button) findViewById(R.id.forgotPassword);

        if (isNormally) {
            RememberPreference rememberPreference = new RememberPreference(this);
            if (rememberPreference.isRemembered()) {
                if (rememberPreference.getUserName() != null)
                    _userId.setText(rememberPreference.getUserName());
                if (rememberPreference.getAccessId() != null)
                    _accessId.setText(rememberPreference.getAccessId() + "");
                _rememberMe.setChecked(true);
            } else {
                _rememberMe.setChecked(false);
            }
        }

        // Listeners are attached in both modes, so the buttons and the admin gesture work after an
        // automatic login as well.
        setListener();
    }

    private void setListener() {
        _signInButton.setOnClickListener(this);
        _forgotPassword.setOnClickListener(this);
        _logo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any earlier timer is stopped first, so two timers never tick the shared
                        // counter at once.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                        startTimer();
                        break;
                    // Lifting early or a cancelled gesture cancels the timer, so holding the logo
                    // is the only way the admin PIN dialog opens.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timeCounter = 0;
                        }
                        break;
                }
                return true;
            }
        });
    }


    /**
     * The first tick has no delay, so ticks fall at 0, 1000, 2000, 3000 and 4000 ms, and the fifth
     * tick, which reaches NO_OF_SECONDS of 5, comes about four seconds after the press.
     */
    public void startTimer() {
        timeCounter = 0;
        timer = new Timer();
        int DELAY = 1000; //milliseconds
        task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread; the counter and the fragment show are
                // moved to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeCounter++;
                        if (timeCounter == NO_OF_SECONDS) {
                            timeCounter = 0;
                            // The keyboard is hidden before the PIN dialog appears so it does not
                            // stay over the dialog.
                            KeyboardUtil.hideActivityKeyboard(LoginActivity.this);
                            FragmentManager ft = getFragmentManager();
                            AdminPinFragment.newInstance().show(ft, "AdminPinFragment");
                            // The timer is stopped once the dialog is shown, so further ticks
                            // cannot open it again while the finger stays down.
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                        }
                    }
                });
            }
        };
        timer.scheduleAtFixedRate(task, 0, DELAY);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginButton)
            performLoginAction();
        else if (v.getId() == R.id.forgotPassword)
            startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    /**
     * Values are trimmed again when they are submitted, so spaces around the user ID, password or
     * access ID are never sent.
     */
    private void performLoginAction() {
        // Fields are checked in order and only the first empty one is reported. The emptiness
        // check runs on trimmed text, so whitespace alone counts as empty.
        if (_userId.getText().toString().trim().isEmpty()) {
            DailogService.showDailog(this, getResources().getString(R.string.ALERT), getResources()
                    .getString(R.string.LOGIN_VALIDATION_MSG_USERNAME));
        } else if (_password.getText().toString().trim().isEmpty()) {
            DailogService.showDailog(this, getResources().getString(R.string.ALERT), getResources()
                    .getString(R.string.LOGIN_VALIDATION_MSG_PASSWORD));
        } else if (_accessId.getText().toString().trim().isEmpty()) {
            DailogService.showDailog(this, getResources().getString(R.string.ALERT), getResources()
                    .getString(R.string.LOGIN_VALIDATION_MSG_ACCESS_ID));
        } else {
            loginUserAction(this, false, _userId.getText().toString().trim(), _password
                            .getText().toString().trim(), _accessId.getText().toString().trim(),
                    _rememberMe.isChecked(), _userId, _password, _accessId, findViewById(R.id.loginPort) != null);
        }
    }

    @Override
    public void loginCompleted() {
        AnalyticsUtil.addEvent(this, AnalyticsUtil.EVENT_LOGIN);
        // Copies the employee ID saved in UserPreference into UserIdPreference before the main
        // screen starts.
        new UserIdPreference(this).setUserId(new UserPreference(this).getEmpId());
        startActivity(new Intent(this, MainActivity.class));
        // Closing this screen keeps back navigation from the main screen from returning to the
        // login form.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timer so that no tick tries to show the PIN dialog after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When this screen was not opened as new, back leads to LoggedInUserActivity; otherwise
        // the screen just closes.
        if (!isNew) {
            startActivity(new Intent(this, LoggedInUserActivity.class));
            finish();
        } else {
            finish();
        }
        super.onBackPressed();
    }

}
