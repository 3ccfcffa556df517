/*
 * Category picker screen shell. It sets its layout and fixes orientation by the isMobile resource
 * (portrait on phones, landscape otherwise). It then titles the header with the select-category
 * string and wires the header back button.
 */
package com.app.workpulse.audit.action_plan.add.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.util.KeyboardUtil;

public class CategoryActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_categories_list);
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
        tvTitle.setText(getResources().getString(R.string.select_category));
        mIvBack = findViewById(R.id.btn_header_back);
        mIvBack.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        mIvBack.setOnClickListener(this);
    }

    /**
     * Only the header back button is registered, so any other ID falls through to the empty
     * default.
     */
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
     * Hides the soft keyboard before the normal back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtil.hideActivityKeyboard(this);
        super.onBackPressed();
    }
}
