/*
 * Builds agreement models and turns them into clickable text. getProtocolModel puts a base
 * resource string and a configurable Alipay agreement text into one title. It maps each agreement
 * label to its URL. exchangeModel scans the title for each label and attaches link, colour and
 * click-tracking spans. showDialog chains these into a confirmation dialog, and injectProtocol
 * passes the model to ProtocolHelper to fill a TextView.
 */
package com.taobao.trip.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.old.TaoUrlSpan;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.taobao.login4android.config.LoginSwitch;
import com.taobao.trip.login.R;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixProtocolUtils {

    /**
     * Each label found in the title gets a URL span and a styling span over the same range, and
     * the character after the label gets a further span. setUserLine decides whether labels are
     * underlined. For example, with the title "Read A and B" and the label "A", start is 5 and end
     * is 6. Spans cover [5,6), and the space at [6,7) gets the extra non-underlined span.
     */
    public static SpannableString exchangeModel(final Context context, final ProtocolModel model, final String pageName, final boolean setUserLine) {
        SpannableString ss = new SpannableString(model.protocolTitle);
        Map<String, String> protocolItems = model.protocolItems;
        if (null != protocolItems) {
            for (String item : protocolItems.keySet()) {
                // 设置协议文案的链接和字体颜色
                int start = model.protocolTitle.indexOf(item);	// 取协议文案在标题中的起点（含）
                if (start < 0) {
                    continue;
                }
                int end = start + item.length();	// 取协议文案在标题中的终点（不含）

                // An empty label gives end equal to start, and then no link or styling span is set
                // for it.
                if(end > start){
                    // Sets a TaoUrlSpan built from the URL mapped to this label.
                    ss.setSpan(new TaoUrlSpan(model.protocolItems.get(item)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A second span over the same range handles colour and underline, and logs an
                    // "agreement" control event for pageName on each tap.
                    ss.setSpan(new ClickableSpan(){
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // 协议文案是否有下划线
                            super.updateDrawState(ds);
                            // protocolItemColor holds a colour resource id. A value of 0 keeps
                            // whatever colour super.updateDrawState applied.
                            if(model.protocolItemColor > 0){
                                ds.setColor(ContextCompat.getColor(context, model.protocolItemColor));
                            }
                            ds.setUnderlineText(setUserLine);
                        }
                        @Override
                        public void onClick(View view) {
                            UserTrackAdapter.sendControlUT(pageName, "agreement");
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 协议文案不在标题尾部时，协议文案后的第一个文字也设置为可点击样式（无下划线）
                if (model.protocolTitle.length() != end) {
                    // end is never past the title length, because it comes from indexOf, and the
                    // check above excludes end == length. So end + 1 stays within bounds.
                    ss.setSpan(new ClickableSpan(){
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            if(model.protocolItemColor > 0){
                                ds.setColor(ContextCompat.getColor(context, model.protocolItemColor));
                            }
                            ds.setUnderlineText(false);
                        }
                        @Override
                        public void onClick(View widget) {

                            UserTrackAdapter.sendControlUT(pageName, "agreement");
                        }}, end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ss;
    }

    /**
     * Uses the dialog's own base text, to which getProtocolModel appends the Alipay label.
     */
    public static ProtocolModel getDialogProtocolModel(Context context) {
        String protocol = context.getString(R.string.zenvelix_aliuser_dialog_protocol_text);
        return getProtocolModel(context,protocol);
    }

    /**
     * Fixed labels and URLs come from resources. The Alipay label and URL can be overridden
     * through LoginSwitch config, and the resource values are the defaults.
     */
    private static ProtocolModel getProtocolModel(Context context,String protocol) {
        ProtocolModel model = new ProtocolModel();
        Map<String, String> map = new HashMap<>();
        map.put(context.getString(R.string.zenvelix_aliuser_tb_protocal), context.getString(R.string.zenvelix_aliuser_tb_protocal_url));
        map.put(context.getString(R.string.zenvelix_aliuser_policy_protocal), context.getString(R.string.zenvelix_aliuser_policy_protocal_url));
        map.put(context.getString(R.string.zenvelix_aliuser_law_protocal), context.getString(R.string.zenvelix_aliuser_law_protocal_url));

        String alipayProtocalUrl = context.getString(R.string.zenvelix_aliuser_alipay_protocal_url);
        String alipayText = context.getString(R.string.zenvelix_aliuser_alipay_protocal);

        try {
            alipayProtocalUrl = LoginSwitch.getConfig("alipay_protocol", context.getString(R.string.zenvelix_aliuser_alipay_protocal_url));
            alipayText = LoginSwitch.getConfig("alipay_protocol_text",context.getString(R.string.zenvelix_aliuser_alipay_protocal));
            // If either config lookup throws, nothing is appended. The Alipay label then does not
            // appear in the title, so exchangeModel finds no match and skips it.
            protocol += alipayText;
        } catch (Throwable throwable) {
            UniApi.getLogger().e("login", throwable);
        }
        model.protocolTitle  = protocol;
        // The Alipay entry is keyed by its label text, so a label equal to one of the three fixed
        // ones replaces that entry's URL.
        map.put(alipayText, alipayProtocalUrl);
        model.protocolItems = map;
        // This is a resource id, which exchangeModel resolves through ContextCompat.getColor.
        model.protocolItemColor = R.color.protocol_highlight_color;
        return model;
    }

    /**
     * Uses the single-argument getProtocolModel, meaning the non-dialog base text, and leaves
     * rendering to ProtocolHelper.
     */
    public static void injectProtocol(Activity activity, TextView textView, String vmPage) {
        ProtocolModel model = ZenvelixProtocolUtils.getProtocolModel(activity);
        ProtocolHelper.generateProtocol(model, activity, textView, vmPage, false);
    }


    /**
     * Only the "同意" button runs runnable, and only when it is non-null. Cancelling or pressing
     * "不同意" runs no code from this class. Message spans are built without underlines.
     */
    public static void showDialog(final Activity activity, final String vmPage, final Runnable runnable) {
        ProtocolModel dialogProtocolModel = getDialogProtocolModel(activity);
        SpannableString ss = exchangeModel(activity, dialogProtocolModel, vmPage, false);

        new SpannableAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.zenvelix_aliuser_dialog_title))
                .setMessage(ss)
                .setOtherMessage(null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                })
                .setCancelable(true)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                })
                .setNegativeButton("不同意", null)
                .show();
    }


    /**
     * Same model as the dialog variant, but with the non-dialog base text.
     */
    public static ProtocolModel getProtocolModel(Context context) {
        String protocol = context.getString(R.string.zenvelix_aliuser_protocal_text);
        return getProtocolModel(context,protocol);

    }
}
