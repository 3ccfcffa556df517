/*
 * Wraps a content view in a PopupWindow placed against an anchor view. The Builder gathers the
 * anchor, the content, the placement and the touch flags, and build() hands them to the private
 * constructor. The constructor detaches the content from any old parent, styles the card and, if
 * asked, installs a dismiss-on-tap interceptor; show() then places the popup. Both anchorView and
 * contentView must be set before build(), since the constructor reads the content view's parent
 * and show() measures from the anchor.
 */
package com.app.workpulse.audit.form.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small popup holding a content view, shown below its anchor view (above it for
 * Gravity.TOP), on a white rounded card.
 */
public class Tooltip {

    private final View mAnchorView;
    private final View mContentView;
    private final int mGravity;
    private final PopupWindow mPopupWindow;

    private Tooltip(Builder builder) {
        mAnchorView = builder.anchorView;
        mContentView = builder.contentView;
        mGravity = builder.gravity;

        // A content view reused from an earlier tooltip must leave that one first.
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The corner radius is 8 dp turned into pixels by the screen density, so at a density of
        // 2.0 it is 16 px; the 1 px stroke below is not scaled.
        background.setCornerRadius(8 * builder.context.getResources().getDisplayMetrics().density);
        background.setStroke(1, Color.LTGRAY);
        mPopupWindow.setBackgroundDrawable(background);
        // The elevation is 4 dp in the same way, 8 px at density 2.0, and gives the card its
        // shadow.
        mPopupWindow.setElevation(4 * builder.context.getResources().getDisplayMetrics().density);
        mPopupWindow.setFocusable(builder.focusable);
        // With outside touch on, a tap beyond the card closes it.
        mPopupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (builder.dismissOnInsideTouch) {
            mPopupWindow.setTouchInterceptor((v, event) -> {
                // Only a finger lift that lands inside the popup's own bounds closes it, and
                // returning true consumes that event. Returning false lets other touches, such as
                // the down and the moves, reach the content view.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getY() >= 0
                        && event.getX() < v.getWidth() && event.getY() < v.getHeight()) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            });
        }
    }

    public void show() {
        if (mGravity == Gravity.TOP) {
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // showAsDropDown puts the popup's top at the anchor's bottom, so lifting it by the
            // anchor's height plus the content's height puts its bottom at the anchor's top. The
            // content is measured unconstrained first because it has no size before it is shown.
            // For a 48 px anchor and 100 px content the y offset is -148.
            mPopupWindow.showAsDropDown(mAnchorView, 0, -(mAnchorView.getHeight() + mContentView.getMeasuredHeight()));
        } else {
            mPopupWindow.showAsDropDown(mAnchorView);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private View contentView;
        /**
         * By default the tooltip shows below the anchor, is not focusable, and does not close on
         * any touch.
         */
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch;
        private boolean dismissOnInsideTouch;
        private boolean focusable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /**
         * Gravity.TOP shows the tooltip above the anchor; anything else below it.
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        /**
         * textViewId names the text view inside contentView; callers fill its text themselves.
         */
        public Builder contentView(View contentView, int textViewId) {
            this.contentView = contentView;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
