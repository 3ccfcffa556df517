/*
 * Text helpers: one wraps a string in an HTML font tag, the other shortens a TextView description
 * behind a "view more" label that, when tapped, opens a tooltip with the full text in the
 * description's own size, colour and typeface.
 */
package com.app.workpulse.audit.util;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.tooltip.Tooltip;

public class TextUtil {

    /**
     * The colour goes in unquoted and a space follows the closing tag; the result is meant for
     * Html.fromHtml.
     */
    public static String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font> ";
    }

    public static void setReadMore(Context mContext, TextView tvDesc, int moreLengthText, String desc, String fullText) {
        // Returns without touching the view when there is no full text or no context.
        if (fullText == null || mContext == null)
            return;
        final ReadMoreOption readMoreOption = new ReadMoreOption.Builder(mContext).textLength(moreLengthText, 1)
                .moreLabel(mContext.getString(R.string.view_more)).labelUnderLine(true)
                .expandAnimation(true).build();
        readMoreOption.addReadMoreTo(tvDesc, Html.fromHtml(desc));
        // The tooltip layout is inflated once here and reused on every tap of the label.
        final View tooltipView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lay_tooltip_text, null, false);
        readMoreOption.setOnMoreClickListener(() -> {
            Tooltip tooltip = new Tooltip.Builder(mContext)
                    .anchorView(tvDesc)
                    .dismissOnOutsideTouch(true)
                    .dismissOnInsideTouch(true)
                    .contentView(tooltipView, R.id.txt_tooltip_text)
                    .build();

            TextView tvToolTip = tooltipView.findViewById(R.id.txt_tooltip_text);
            tvToolTip.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getToolTipWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT));
            // Width comes from DeviceUtil; the text size is copied in pixels so it matches the
            // description exactly.
            tvToolTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvDesc.getTextSize());
            tvToolTip.setTextColor(tvDesc.getCurrentTextColor());
            tvToolTip.setText(fullText);
            tvToolTip.setTypeface(tvDesc.getTypeface());

            tooltip.show();
        });
    }


}
