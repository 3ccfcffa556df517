package com.app.workpulse.audit.util;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.app.workpulse.audit.R;

/**
 * Cuts a text to a number of lines (or characters) and ends it with a clickable "more" label that
 * calls the OnMoreClickListener.
 */
public class ReadMoreOption {

    public static final int TYPE_LINE = 1;
    public static final int TYPE_CHARACTER = 2;

    private final int textLength;
    private final int textLengthType;
    private final String moreLabel;
    private final int moreLabelColor;
    private final boolean labelUnderLine;
    private OnMoreClickListener onMoreClickListener;

    private ReadMoreOption(Builder builder) {
        textLength = builder.textLength;
        textLengthType = builder.textLengthType;
        moreLabel = builder.moreLabel;
        moreLabelColor = builder.context.getColor(R.color.colorPrimary);
        labelUnderLine = builder.labelUnderLine;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    /**
     * Shows text in textView; a longer text is cut and followed by "... " and the label.
     */
    public void addReadMoreTo(final TextView textView, final CharSequence text) {
        textView.setText(text);
        if (textLengthType == TYPE_CHARACTER) {
            if (text.length() > textLength) {
                setCutText(textView, text, textLength);
            }
        } else {
            // The lines are known only once the text view has been laid out. A text set on the
            // view in the meantime (a reused row) is left alone.
            textView.post(() -> {
                Layout layout = textView.getLayout();
                if (layout != null && layout.getLineCount() > textLength
                        && textView.getText().toString().equals(text.toString())) {
                    int end = layout.getLineEnd(textLength - 1);
                    // leaves room on the last line for "... " and the label
                    setCutText(textView, text, Math.max(0, end - (moreLabel.length() + 4)));
                }
            });
        }
    }

    private void setCutText(TextView textView, CharSequence text, int end) {
        SpannableStringBuilder cutText = new SpannableStringBuilder(text, 0, end).append("... ");
        int labelStart = cutText.length();
        cutText.append(moreLabel);
        cutText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onMoreClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(moreLabelColor);
                ds.setUnderlineText(labelUnderLine);
            }
        }, labelStart, cutText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(cutText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public static class Builder {
        private final Context context;
        private int textLength;
        private int textLengthType;
        private String moreLabel;
        private boolean labelUnderLine;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * lengthType is TYPE_LINE or TYPE_CHARACTER.
         */
        public Builder textLength(int length, int lengthType) {
            this.textLength = length;
            this.textLengthType = lengthType;
            return this;
        }

        public Builder moreLabel(String moreLabel) {
            this.moreLabel = moreLabel;
            return this;
        }

        public Builder labelUnderLine(boolean labelUnderLine) {
            this.labelUnderLine = labelUnderLine;
            return this;
        }

        /**
         * The label opens the listener instead of expanding the text in place, so there is nothing
         * to animate.
         */
        public Builder expandAnimation(boolean expandAnimation) {
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
