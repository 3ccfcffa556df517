/*
 * Screen that shows one action plan's comments inside a CommentFragment and hands it the results
 * it cannot receive itself. onCreate reads the title, plan id and mode from the extras, builds the
 * fragment with a GET path for that plan and a POST path for new comments, then attaches it or
 * picks up the restored one. Permission grants, activity results and finished image uploads are
 * passed on to that fragment. Leaving the screen returns the fragment's comment count as the
 * result.
 */
package com.app.workpulse.audit.action_plan.view.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.view.action_step.fragments.CommentFragment;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.services.ImageUploadInterface;

import java.util.ArrayList;

public class ActionPlanCommentsActivity extends AppPermissionManager implements CommentFragment.OnListFragmentInteractionListener, ImageUploadInterface {
    public static final int RC_AP_COMMENTS = 11;
    public static final String EXTRA_COMMENT_COUNT = "extra_comment_count";
    public static final String EXTRA_ACTIVITY_TITLE = "extra_activity_title";
    public static final String EXTRA_ACTION_PLAN_ID = "extra_action_plan_id";
    private final int mColumnCount = 1;
    private CommentFragment mCommentFragment;
    private TextView mTvHeaderTitle;
    private String mActivityTitle = null;
    private ImageButton mBtnHeaderBack;
    private ActionPlanMode mActionPlanMode;
    private String mActionPlanId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The isMobile resource picks portrait on phones and landscape otherwise.
        if(getResources().getBoolean(R.bool.isMobile))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Without extras the title, plan id and mode stay null, and the GET path below then reads
        // "api/plan/null/comments".
        if(getIntent().getExtras()!=null){
            mActivityTitle = getIntent().getExtras().getString(EXTRA_ACTIVITY_TITLE);
            mActionPlanId = getIntent().getExtras().getString(EXTRA_ACTION_PLAN_ID);
            // The mode is stored under the ActionPlanMode class's canonical name rather than an
            // EXTRA_ constant.
            mActionPlanMode = (ActionPlanMode) getIntent().getExtras().getSerializable(ActionPlanMode.class.getCanonicalName());
        }
        mTvHeaderTitle = findViewById(R.id.tv_header_title);
        mBtnHeaderBack=findViewById(R.id.btn_header_back);
        mTvHeaderTitle.setText(mActivityTitle);
        mBtnHeaderBack.setOnClickListener(v -> {
            onBackPressed();
        });
        String commentsGetUrl = String.format("api/plan/%s/comments",mActionPlanId);
        // One column, then the plan id, the path that lists comments, the path that posts a
        // comment, and the mode.
        mCommentFragment= CommentFragment.newInstance(mColumnCount, mActionPlanId, commentsGetUrl, "api/plan/comment",mActionPlanMode);
        // The listener is set on this new instance; after recreation the fragment restored by the
        // framework replaces it below and gets the listener too.
        mCommentFragment.setCallbackListener(this);
        // commitNow attaches the fragment synchronously, so it is in place before any callback
        // below reaches it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mCommentFragment)
                    .commitNow();
        } else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof CommentFragment) {
            mCommentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            mCommentFragment.setCallbackListener(this);
        }
    }

    @Override
    public void requestPermission(String[] permissions) {
        // Every permission request from the fragment goes out with request code 100.
        requestMultiplePermission(permissions,100);
    }

    @Override
    public void multiPermissionGranted(int requestCode){
        // Any granted request code resumes the fragment's pending attachment.
        mCommentFragment.addAttachment();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for pickers or cameras started from here are passed on so the fragment can take
        // the chosen media.
        mCommentFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void imageUploadTaskCompleted(boolean submitAfterUpload, ArrayList<ImageUrl> imageUrls) {
        // Upload results that arrive while the fragment is missing or not visible are not passed
        // on.
        if(mCommentFragment!=null && mCommentFragment.isVisible())
            mCommentFragment.updateAttachment(submitAfterUpload, imageUrls);
    }

    @Override
    public void onBackPressed() {
        // super is not called; the screen always finishes with RESULT_OK and the current comment
        // count, so the caller can update its badge.
        Intent i = new Intent();
        i.putExtra(ActionPlanCommentsActivity.EXTRA_COMMENT_COUNT, mCommentFragment.getCommentCount());
        setResult(RESULT_OK, i);
        finish();
    }
}
