/*
 * Screen that shows a chosen action plan category's name as its header title and offers a back
 * button. Orientation is locked to portrait on phones and to landscape otherwise. onCreate sets
 * the layout before initViews looks up views. initViews requires an ApRecord in the extras under
 * its canonical class name.
 */
package com.app.workpulse.audit.action_plan.add.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.util.KeyboardUtil;

import java.util.Objects;

public class ActionPlanTitleListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_plans_title);
        setConfiguration();
        initViews();
        setListeners();
    }

    /*Set rotation mode*/
    private void setConfiguration() {
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void initViews() {
        TextView tvTitle = findViewById(R.id.tv_header_title);
        // Throws NullPointerException when the intent has no extras or no ApRecord under that key;
        // the header shows the record's category name.
        tvTitle.setText(((ApRecord) Objects.requireNonNull(getIntent().getExtras())
                .getSerializable(ApRecord.class.getCanonicalName())).getCatName());
        mIvBack = findViewById(R.id.btn_header_back);
        mIvBack.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard first; the header back button also routes here.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtil.hideActivityKeyboard(this);
        super.onBackPressed();
    }
}
