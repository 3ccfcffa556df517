package com.app.workpulse.audit.action_plan.view.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.app.workpulse.audit.R;

/**
 * Compound view: a horizontal LinearLayout holding an ImageView followed by a TextView, styled
 * from the ImageButtonWithText attributes. The icon is tinted with the text color.
 */
public class ImageButtonWithText extends LinearLayout {

    private static final String LOG_TAG = ImageButtonWithText.class.getCanonicalName();
    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    private static final int DEFAULT_TEXT_SIZE = 12;
    private final int DEFAULT_ORIENTATION = HORIZONTAL;
    private ImageView mImageView;
    private TextView mTextView;
    private TypedArray mTypedArray;
    private int mImageTextOrientation = DEFAULT_ORIENTATION;
    private String mBtnText;
    private int mTextColor = DEFAULT_TEXT_COLOR;
    private int mTextSize = DEFAULT_TEXT_SIZE;
    private Drawable mIcon;

    public ImageButtonWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public ImageButtonWithText(Context context) {
        this(context, null);
    }

    public ImageButtonWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"ResourceAsColor", "Recycle", "SetTextI18n"})
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Only the styled attributes are read. The view children are created and added after this,
        // so the attribute values are ready before they are applied.
        mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ImageButtonWithText, defStyle, 0);
        mIcon = mTypedArray.getDrawable(R.styleable.ImageButtonWithText_image_src);
        mTextColor = mTypedArray.getColor(R.styleable.ImageButtonWithText_text_color, DEFAULT_TEXT_COLOR);
        // The fallback of 12 is taken as raw pixels here, not as sp or dp, because it is passed
        // straight through as a pixel size.
        mTextSize = mTypedArray.getDimensionPixelSize(R.styleable.ImageButtonWithText_text_size, DEFAULT_TEXT_SIZE);
        mBtnText = mTypedArray.getString(R.styleable.ImageButtonWithText_text);
        mImageView = new ImageView(context);
        mTextView = new TextView(context);
        // mImageTextOrientation always holds HORIZONTAL at this point, because no setter can run
        // before the constructor finishes.
        setOrientation(mImageTextOrientation);
        setGravity(Gravity.CENTER);
        setPadding(getActualDimens(5), getActualDimens(5), getActualDimens(5), getActualDimens(5));
        TypedValue outValue = new TypedValue();
        // Resolves the theme's ripple or selector drawable so the whole layout shows touch
        // feedback. The resolve flag is set to true so theme references are followed to a resource
        // id.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        setBackgroundResource(outValue.resourceId);
        setClickable(true);
        mImageView.setPadding(getActualDimens(5), getActualDimens(5), getActualDimens(5), getActualDimens(5));
        mTextView.setPadding(getActualDimens(5), getActualDimens(5), getActualDimens(5), getActualDimens(5));
        addView(mImageView);
        addView(mTextView);
        // mIcon is null when image_src is not set in XML, so the tint is only applied when present.
        if (mIcon != null) {
            mIcon = mIcon.mutate();
            mIcon.setTint(mTextColor);
        }
        mImageView.setImageDrawable(mIcon);
        mTextView.setText(mBtnText);
        // The unit is PX to match getDimensionPixelSize, which has already converted the XML value
        // to pixels.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mTextColor);
    }

    /**
     * Converts dp to whole pixels, truncated toward zero. For example, 5dp at density 2.0 gives
     * 10px, and at density 1.5 it gives 7px (from 7.5).
     */
    private int getActualDimens(int pDimens) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDimens, getResources().getDisplayMetrics());
    }

    /**
     * Stores the value and applies it to the layout through setOrientation.
     */
    public void setImageTextOrientation(int pOrientation) {
        this.mImageTextOrientation = pOrientation;
        setOrientation(pOrientation);
        invalidate();

    }

    /**
     * Set the Text of the ImageButton Without Text will throw NPE
     *
     * @param pText ImageButton Text
     */
    public void setText(String pText) {
        if (pText != null) {
            this.mBtnText = pText;
            mTextView.setText(pText);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Set the Text Size of the ImageButton Default is 12
     *
     * @param pTextSize ImageButton Text Size
     */
    public void setTextSize(int pTextSize) {
        // The value is interpreted as pixels, not sp.
        this.mTextSize = pTextSize;
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    /**
     * Set the Text Color of the ImageButton Default is #000000
     *
     * @param pTextColor ImageButton Text Color
     */
    public void setTextColor(int pTextColor) {
        this.mTextColor = pTextColor;
        mTextView.setTextColor(pTextColor);
        if (mImageView.getDrawable() != null) {
            mImageView.getDrawable().mutate().setTint(pTextColor);
        }
    }

    /**
     * Set the Image of the ImageButton Without Image will throw NPE
     *
     * @param pBitmap ImageButton Image
     */
    public void setIcon(Bitmap pBitmap) {
        if (pBitmap != null) {
            mImageView.setImageBitmap(pBitmap);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Set the Image of the ImageButton Without Image will throw NPE
     *
     * @param pDrawable ImageButton Image
     */
    public void setIcon(Drawable pDrawable) {
        if (pDrawable != null) {
            mImageView.setImageDrawable(pDrawable);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Set the Image of the ImageButton Without Image will throw NPE
     *
     * @param pImageUri ImageButton Image Uri
     */
    public void setIcon(Uri pImageUri) {
        if (pImageUri != null) {
            mImageView.setImageURI(pImageUri);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Set the Image of the ImageButton Without Image will throw NPE
     *
     * @param pIcon ImageButton Image Icon
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setIcon(Icon pIcon) {
        if (pIcon != null) {
            mImageView.setImageIcon(pIcon);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Set the Image of the ImageButton
     *
     * @param pImageResId ImageButton Image Resource Id
     */
    public void setIcon(int pImageResId) {
        // This overload is not null-checked. A resource id of 0 is passed straight to ImageView.
        mImageView.setImageResource(pImageResId);
    }

}
