/*
 * Provides a shared base for the app's activities: it wires a navigation drawer when the main
 * layout is set, fills the drawer header from the stored employee record, routes menu selections
 * to screens or a logout dialog, and pauses syncing when the camera or a picker is launched. The
 * drawer fields are filled only when setContentView receives activity_main, so openDrawer,
 * closeDrawer and onBackPressed check them for null first. syncData has an empty body here, so the
 * sync menu item does nothing unless a subclass overrides it.
 */
package com.app.workpulse.audit;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.workpulse.audit.activities.SettingsActivity;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.fragments.UserProfileFragment;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.Employee;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.profile.ProfileUtil;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.views.CircularImageView;
import com.google.android.material.navigation.NavigationView;

public class BaseActivity  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String LOG_TAG = BaseActivity.class.getCanonicalName();
    /**
     * Set only by initDrawer and stays null for any other layout, which is why the drawer helpers
     * check it before use.
     */
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }



    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Override Back button functionality to account for open/closed drawer.
     */
    @Override
    public void onBackPressed() {
        // When the drawer is open, Back only closes it and the activity stays. With no drawer, or
        // with the drawer closed, Back behaves as usual.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
                closeDrawer();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Matching on the resource id means a subclass only calls setContentView with the main
        // layout and gets the drawer wired, with no separate init call.
        if (layoutResId == R.layout.activity_main) {
            initDrawer();
        }
    }

    public void initDrawer() {
        // Precondition: the main layout's view with id main must be a DrawerLayout that contains
        // navigation_view, or the cast and lookup cannot succeed.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main);
        mNavigationView = (NavigationView) mDrawerLayout.findViewById(R.id.navigation_view);

        mNavigationView.setNavigationItemSelectedListener(this);
        ((TextView) findViewById(R.id.tv_version_name)).setText(BuildConfig.VERSION_NAME);

        // Runs last because the header lookup reads mNavigationView, which is assigned just above.
        initDrawerHeader();
    }

    private void initDrawerHeader() {
        // The profile widgets live in the navigation view's first header, index 0.
        View headerView = mNavigationView.getHeaderView(0);
        CircularImageView userPic = (CircularImageView) headerView.findViewById(R.id.iv_menu_profile);

        LinearLayout profileSection = (LinearLayout) headerView.findViewById(R.id.lay_menu_profile);
        TextView tempTxt = (TextView) headerView.findViewById(R.id.tv_emp_name);
        TextView userTitle = (TextView) headerView.findViewById(R.id.tv_emp_title);
        ImageButton btn_close = (ImageButton) headerView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener((View v) -> closeDrawer());
        // Tapping the picture reuses the profile section's click handler, so both open the same
        // profile dialog and close the drawer.
        userPic.setOnClickListener((v) -> profileSection.performClick());

        profileSection.setOnClickListener((v) -> {
            UserProfileFragment fragment = new UserProfileFragment();
            fragment.show(getSupportFragmentManager(), UserProfileFragment.class.getCanonicalName());
            closeDrawer();
        });
        showUserProfile(tempTxt, userTitle, userPic);

    }

    private void showUserProfile(TextView userNameTxt, TextView userTitle, CircularImageView userPic) {
        UserPreference preference = new UserPreference(this);
        // The employee is looked up by the id saved in user preferences; if no record is found,
        // the name and title keep their layout text.
        Employee emp = DatabaseManager.getInstance().getEmployeeDetail(preference.getEmpId());
        if (emp != null) {
            userNameTxt.setText(emp.getFullName());
            userTitle.setText(emp.getTitle());
        }

        ProfileUtil profileUtil = new ProfileUtil(this);
        // ProfileUtil is called even without an employee record, receiving null for both id and
        // name.
        profileUtil.showProfile(userPic, (emp != null) ? emp.getEmpId() : null, (emp != null) ? emp.getFullName() : null);
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mNavigationView);
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mNavigationView);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Each case starts its screen or action and then falls through to closeDrawer; an unlisted
        // id does nothing but close the drawer. Returning true marks the item as handled.
        switch (menuItem.getItemId()) {
            case R.id.menu_sync_all:
                syncData(true);
                break;
            case R.id.menu_whats_new:
                Intent webviewIntent = new Intent(BaseActivity.this, WebViewActivity.class);
                // The page address is the web view base URL with a relative path appended, so the
                // base must end with a separator for the result to be valid.
                webviewIntent.putExtra("URL", new APIPreference(BaseActivity.this).getWebViewAPIUrl()
                        + "content/html/apps/audit/android/releases.html");
                webviewIntent.putExtra("TITLE", getString(R.string.menu_whats_new));
                startActivity(webviewIntent);
                break;
            case R.id.menu_help:
                Intent webviewIntentHelp = new Intent(BaseActivity.this, WebViewActivity.class);
                webviewIntentHelp.putExtra("URL", new APIPreference(BaseActivity.this).getWebViewAPIUrl()
                        + "content/html/apps/audit/faq.html");
                webviewIntentHelp.putExtra("TITLE", getString(R.string.menu_help));
                startActivity(webviewIntentHelp);
                break;
            case R.id.menu_settings:
                Intent intent = new Intent(BaseActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_quick_tour:
                Intent intent2 = new Intent(BaseActivity.this, IntroScreenActivity.class);
                // Tells the intro screen it was opened from the menu, so it shows its cancel
                // button from the first page instead of skip.
                intent2.putExtra(IntroScreenActivity.EXTRA_FROM_SETTINGS, true);
                startActivity(intent2);
                break;
            case R.id.menu_logout:
                // Logout is not performed here; only the confirmation dialog is shown.
                DailogService.logoutConformationDialog(BaseActivity.this, null, "Are you sure you want to logout from Workpulse Audit?");
                break;
        }
        closeDrawer();

        return true;
    }

    @Override
    public void startActivity(Intent i) {
        super.startActivity(i);
    }

    public void syncData(boolean showLoader) {
    }

    /**
     * Suspends syncing while the camera or a picker is open.
     */
    @Override
    public void startActivityForResult(Intent i, int requestCode) {

        // The action test ignores case and covers only image capture and pick; explicit intents
        // have no action, which the null check allows for. Nothing in this class sets sync back to
        // allowed, since onActivityResult only forwards to super.
        if(i.getAction()!=null &&( i.getAction().equalsIgnoreCase(MediaStore.ACTION_IMAGE_CAPTURE)
                || i.getAction().equalsIgnoreCase(Intent.ACTION_PICK) )){
            AuditAppManager.getInstance().setAllowSync(false);
        }

        super.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
