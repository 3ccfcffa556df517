/*
 * Entry screen for users who are not logged in: it can open the intro screen on top, and its
 * sign-in button leads either to the saved-accounts screen or to the login form.
 */
package com.app.workpulse.audit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.app.workpulse.audit.model.LoggedUser;
import com.app.workpulse.audit.util.LoginSharedPreferenceUtil;

import java.util.ArrayList;

public class SignInActivity extends BaseActivity {

    private Button signin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        init();
    }

    private void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // SplashActivity sets this flag. The intro opens above this screen, so going back from
            // it returns here.
            boolean showIntro = extras.getBoolean(SplashActivity.EXTRA_SHOW_INTRO);
            if (showIntro) {
                Intent intent = new Intent(this, IntroScreenActivity.class);
                intent.putExtra("fromSettings", false);
                startActivity(intent);
            }
        }

        signin = findViewById(R.id.signin);
        signin.setOnClickListener(view -> {
            // On phones, a non-empty list of previously logged-in users leads to
            // LoggedInUserActivity. Tablets, and phones with no saved users, go straight to
            // LoginActivity with "extra_new" set.
            if (getResources().getBoolean(R.bool.isMobile)) {
                ArrayList<LoggedUser> list =
                        LoginSharedPreferenceUtil.getSharedData(getApplicationContext());
                if (list != null && list.size() > 0) {
                    startActivity(new Intent(this, LoggedInUserActivity.class));
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("extra_new", true);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("extra_new", true);
                startActivity(intent);
            }
            // This screen finishes in every branch, so back from the next screen does not return
            // here.
            finish();
        });
    }
}
