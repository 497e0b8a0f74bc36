/*
 * Restyles the message TextView passed to customContent so that a dialog body made of spans looks
 * and behaves like agreement text. It sets grey text, makes links respond to taps, adds line
 * spacing and applies equal side margins. ZenvelixProtocolUtils.showDialog builds its agreement
 * dialog with this class.
 */
package com.taobao.trip.login.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;
import com.taobao.trip.common.app.widget.AlertDialogBuilder;

public class SpannableAlertDialogBuilder extends AlertDialogBuilder {
    public SpannableAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    protected void customContent(final TextView content) {
        if (null != content) {
            content.setTextColor(Color.parseColor("#999999"));
            // Without LinkMovementMethod, the ClickableSpan and URL spans in the message are drawn
            // but never receive taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setLineSpacing(UiUtils.dip2px(content.getContext(), 3f), 1f);

            int htmlPaddingLeft = UiUtils.dip2px(content.getContext(), 6f);
            // MATCH_PARENT width with a 6dp margin on each side replaces any layout params the
            // base builder set on the message view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = htmlPaddingLeft;
            params.rightMargin = htmlPaddingLeft;
            content.setLayoutParams(params);
        }
    }
}
