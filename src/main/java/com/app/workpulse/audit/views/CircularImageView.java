package com.app.workpulse.audit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.util.AbrrHelper;
import com.app.workpulse.audit.util.ColorHelper;
import com.bumptech.glide.Glide;

/**
 * A round user picture: a filled circle showing the user's image, or the initials of the name
 * while there is no image, with an optional ring around it.
 */
public class CircularImageView extends AppCompatImageView {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private String mInitials = "";
    private int mBorderWidth;
    /**
     * Initials size in pixels; 0 sizes them to the circle.
     */
    private float mTextSize;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        mBgPaint.setColor(ColorHelper.getColor(R.color.colorPrimary));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the initials of name, replaced by the image at imageUrl once it has loaded. A null or
     * blank URL shows only the initials.
     */
    public void setUserImage(String imageUrl, String name) {
        mInitials = AbrrHelper.getShortName(name);
        // The application context keeps a load that ends after its screen closed from failing.
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            Glide.with(getContext().getApplicationContext()).clear(this);
            setImageDrawable(null);
        } else {
            Glide.with(getContext().getApplicationContext()).load(imageUrl).into(this);
        }
        invalidate();
    }

    public void setBgColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Size of the initials in sp.
     */
    public void setTextSize(int size) {
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY);
        canvas.drawCircle(centerX, centerY, radius, mBgPaint);
        if (getDrawable() != null) {
            mClipPath.reset();
            mClipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mClipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            mTextPaint.setTextSize(mTextSize > 0 ? mTextSize : radius * 0.8f);
            // centres the text vertically on the circle
            float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mInitials, centerX, baseline, mTextPaint);
        }
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawCircle(centerX, centerY, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
