// Stand-in for the sign-in SDK's com.ali.user.mobile.utils.ProtocolHelper: writes the agreement line
// into a TextView, each item a link to its URL.
package com.ali.user.mobile.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.old.TaoUrlSpan;

import java.util.Map;

public class ProtocolHelper {

    public static void generateProtocol(ProtocolModel model, Activity activity, TextView textView, String page, boolean setUserLine) {
        if (model == null || model.protocolTitle == null || textView == null) {
            return;
        }
        SpannableString text = new SpannableString(model.protocolTitle);
        if (model.protocolItems != null) {
            for (Map.Entry<String, String> item : model.protocolItems.entrySet()) {
                int start = model.protocolTitle.indexOf(item.getKey());
                if (start >= 0) {
                    text.setSpan(new TaoUrlSpan(item.getValue()), start, start + item.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
