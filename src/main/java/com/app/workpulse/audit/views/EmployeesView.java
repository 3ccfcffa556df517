/*
 * A horizontal row shows up to five employee tiles, each with a circular avatar, an optional
 * closed-status icon and a one-line name. setEmployees stores the caller's list, sorts it in place
 * by each requested key, removes the old children and rebuilds the tiles. When there are more than
 * five employees, the fifth tile becomes a "+N More" summary with badge circles stacked behind its
 * avatar. Height and separator style attributes are read once at construction.
 */
package com.app.workpulse.audit.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.util.ColorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmployeesView extends LinearLayout {

    private static final String LOG_TAG = EmployeesView.class.getCanonicalName();

    private TypedArray mTypedArray;

    /**
     * The caller's own list, not a copy, so sorting reorders it for the caller too and the list
     * must be modifiable.
     */
    private List<? extends EmployeeList> mEmployees;
    private Context mContext;

    /**
     * Read from the EmployeesView styleable, each defaulting to 0 when the attribute is absent.
     */
    private int mViewHeight, mSeparatorWidth, mSeparatorHeight, mSeparatorColor;

    /**
     * SortBy type
     */
    public enum SortBy {
        EMPLOYEE_STATUS, EMPLOYEE_NAME
    }

    /**
     * Data each tile needs; getEmployeeStatus is compared with the AS_CLOSED id to decide whether
     * to show the status icon.
     */
    public interface EmployeeList {

        String getEmployeeName();

        @Nullable
        String getImageUrl();

        int getEmployeeStatus();
    }

    public EmployeesView(Context context) {
        this(context, null);
    }

    public EmployeesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmployeesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // The typed array is kept in a field and recycled once its attributes are read.
        mTypedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.EmployeesView, defStyle, 0);

        mViewHeight = mTypedArray.getDimensionPixelSize(R.styleable.EmployeesView_view_height, 0);
        mSeparatorWidth = mTypedArray.getDimensionPixelSize(R.styleable.EmployeesView_separator_width, 0);
        mSeparatorHeight = mTypedArray.getDimensionPixelSize(R.styleable.EmployeesView_separator_height, 0);
        mSeparatorColor = mTypedArray.getColor(R.styleable.EmployeesView_separator_color, 0);
        mTypedArray.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        // Each tile has weight 1 out of 5, so three employees fill three fifths of the width and
        // leave the rest empty.
        setWeightSum(5f);
        setClickable(true);
    }

    /**
     * Set employees list to collage view
     *
     * @param mEmployeeList employees list
     */
    public void setEmployees(List<? extends EmployeeList> mEmployeeList, SortBy[] sortBy) {
        mEmployees = mEmployeeList;

        // Sorting runs before the null check below; a null list is skipped by the sort.
        sortEmployeeList(sortBy);

        int employeeCount = mEmployeeList != null ? mEmployeeList.size() : 0;
        if (employeeCount < 0) throw new RuntimeException("Employee count should be greater than 0");
        // Clearing first makes repeated calls replace the tiles instead of appending to them.
        removeAllViews();
        createEmployeeImageCollage(employeeCount);
        // Width fills the parent and height wraps the tiles, replacing any params set from XML.
        setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        invalidate();
    }

    /*
    Check and sort the list based on given sortBy array(MULTIPLE SORTING ARE POSSIBLE)
     */
    private void sortEmployeeList(SortBy[] sortBy) {
        // Each key runs a full stable sort in the given order, so the last key decides the order
        // and earlier keys break ties; {EMPLOYEE_STATUS, EMPLOYEE_NAME} orders by name, with
        // higher status first among equal names.
        if (mEmployees != null && sortBy != null && sortBy.length > 0) {
            for (SortBy i : sortBy) {
                if (i == SortBy.EMPLOYEE_STATUS) {
                    // Sort by status, descending
                    Collections.sort(mEmployees, (t1, t2) -> Integer.compare(t2.getEmployeeStatus(), t1.getEmployeeStatus()));
                }
                if (i == SortBy.EMPLOYEE_NAME) {
                    //Sort by NAME
                    Collections.sort(mEmployees, (t1, t2) ->
                            t1.getEmployeeName().toUpperCase().compareTo(t2.getEmployeeName().toUpperCase()));
                }

            }
        }
    }

    private void createEmployeeImageCollage(int employeeCount) {

        // At most five tiles; with 8 employees only indices 0 to 4 are built.
        for (int count = 0; count < (employeeCount > 5 ? 5 : employeeCount); count++) {
            addView(getEmployeeView(count));
        }

    }


    private LinearLayout getEmployeeView(int position) {
        LinearLayout overAllLL = new LinearLayout(mContext);//contains avatar image and status at top,employeeName at bottom
        // Zero width with weight 1 gives every tile an equal share of the row.
        overAllLL.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        overAllLL.setOrientation(LinearLayout.VERTICAL);
        overAllLL.setGravity(Gravity.CENTER);
        overAllLL.setPadding(getDp(5), getDp(5), getDp(5), getDp(5));
        FrameLayout employeeFL = new FrameLayout(mContext);
        employeeFL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The first badge is always built but only added to the fifth tile when there are more
        // than five employees.
        CircularImageView secondBadgeCIV, firstBadgeCIV = new CircularImageView(mContext);
        LinearLayout.LayoutParams firstBadgeLL = new LinearLayout.LayoutParams(getDp(35), getDp(35));
        firstBadgeCIV.setLayoutParams(firstBadgeLL);
        firstBadgeCIV.setBgColor(ColorHelper.getColor(R.color.colorPrimary));
        firstBadgeCIV.setBorderWidth(getDp(1));
        firstBadgeCIV.setBorderColor(ColorHelper.getColor(R.color.white));

        // Only index 4 can reach these branches. With exactly 6 employees one badge sits behind
        // the avatar; with 7 or more there are two badges, the second shifted 5dp, and the avatar
        // is added last so it draws on top.
        if (mEmployees.size() == 6 && position >= 4) {
            employeeFL.addView(firstBadgeCIV);
        } else if (mEmployees.size() > 6 && position >= 4) {
            employeeFL.addView(firstBadgeCIV);
            secondBadgeCIV = new CircularImageView(mContext);
            firstBadgeLL.setMargins(getDp(5), 0, 0, 0);
            secondBadgeCIV.setLayoutParams(firstBadgeLL);
            secondBadgeCIV.setBgColor(ColorHelper.getColor(R.color.colorPrimary));
            secondBadgeCIV.setBorderWidth(getDp(1));
            secondBadgeCIV.setBorderColor(ColorHelper.getColor(R.color.white));
            employeeFL.addView(secondBadgeCIV);
        }

        CircularImageView employeeCIV = new CircularImageView(mContext);
        LinearLayout.LayoutParams employeeLayoutParams = new LinearLayout.LayoutParams(getDp(35), getDp(35));
        // The avatar is pushed right by one badge offset (5dp) or two (10dp), so the circles stack
        // with each layer visible.
        if (mEmployees.size() == 6 && position >= 4)
            employeeLayoutParams.setMargins(getDp(5), 0, 0, 0);
        else if (mEmployees.size() > 6 && position >= 4)
            employeeLayoutParams.setMargins(getDp(10), 0, 0, 0);
        employeeCIV.setLayoutParams(employeeLayoutParams);
        employeeCIV.setTag(R.id.accessId, position);
        employeeCIV.setBgColor(ColorHelper.getColor(R.color.colorPrimary));
        employeeCIV.setTextColor(ColorHelper.getColor(R.color.white));
        employeeCIV.setTextSize(14);
        employeeCIV.setBorderWidth(getDp(1));
        employeeCIV.setBorderColor(ColorHelper.getColor(R.color.white));
        employeeCIV.setUserImage(mEmployees.get(position).getImageUrl(), mEmployees.get(position).getEmployeeName());
        employeeFL.addView(employeeCIV);


        showEmployeeStatus(employeeFL, position);
        overAllLL.addView(employeeFL);
        TextView employeeNameTV = new TextView(mContext);
        employeeNameTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // With 8 employees the fifth tile reads "+4 More", counting indices 4 to 7, including the
        // one whose avatar is shown; with exactly 5 it shows the fifth name.
        employeeNameTV.setText(mEmployees.size() > 5 && position >= 4 ? "+" + (mEmployees.size() - 4) + " More" : mEmployees.get(position).getEmployeeName());
        employeeNameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        employeeNameTV.setTextColor(ColorHelper.getColor(R.color.less_black));
        employeeNameTV.setMaxLines(1);
        employeeNameTV.setEllipsize(TextUtils.TruncateAt.END);
        employeeNameTV.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        employeeNameTV.setGravity(Gravity.CENTER);
        overAllLL.addView(employeeNameTV);

        return overAllLL;
    }

    /**
     * Only regular tiles get an icon: lists of up to five employees, or indices 0 to 3 in larger
     * lists. The icon is right-aligned and added only when the status equals the AS_CLOSED id.
     */
    private void showEmployeeStatus(FrameLayout employeeFL, int position) {
        if (mEmployees.size() < 6 || position < 4) {
            ImageView statusIV = new ImageView(mContext);
            statusIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_closed, null));
            FrameLayout.LayoutParams statusLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            statusLayoutParams.gravity = Gravity.RIGHT;
            statusIV.setLayoutParams(statusLayoutParams);
            if (mEmployees.get(position).getEmployeeStatus() == AppStatusManager.AppStatusConstant.AS_CLOSED.getId())
                employeeFL.addView(statusIV);
        }
    }

    /**
     * Converts dp to pixels using the display density and truncates; at density 2.0, 35 becomes
     * 70.
     */
    private int getDp(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources()
                .getDisplayMetrics());
    }


    /**
     * Adds a divider mSeparatorWidth pixels wide that spans the container's full height, in the
     * separator color.
     */
    private void addVerticalSeparator(LinearLayout imageCollageLL) {
        View separator = new View(mContext);
        separator.setLayoutParams(new LayoutParams(mSeparatorWidth, LayoutParams.MATCH_PARENT));
        separator.setBackgroundColor(mSeparatorColor);
        imageCollageLL.addView(separator);
    }

    /**
     * Adds a divider that spans the container's full width and is mSeparatorHeight pixels tall, in
     * the separator color.
     */
    private void addHorizontalSeparator(LinearLayout collageLL) {
        View separator = new View(mContext);
        separator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mSeparatorHeight));
        separator.setBackgroundColor(mSeparatorColor);
        collageLL.addView(separator);
    }


    private ArrayList<String> getAttachmentUrls() {
        ArrayList<String> urls = new ArrayList<>();
        return urls;
    }

    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

        }
    }
}
