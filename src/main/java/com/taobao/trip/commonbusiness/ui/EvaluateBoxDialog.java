/*
 * Shows a rating-guide dialog built from up to three server-provided PraiseGuide entries, each
 * bound to one stacked TextView. The string overloads parse a JSON response's "banner" array into
 * PraiseGuide objects and pass the list to the list overloads, which build, style and show the
 * dialog. Tapping an option runs dealJump, then dismisses the dialog. dealJump sends a callback
 * request over FusionBus, opens the app store or the feedback page depending on jumpType, and
 * records a click event. The static isShowed flag is set once a dialog is shown, and after that
 * every call returns without showing anything.
 */
package com.taobao.trip.commonbusiness.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenvelix.rseller2.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.MtopCallbackData;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateBoxDialog implements Serializable {

    private static final long serialVersionUID = 8344368625033749540L;
    private static final String PACKAGENAME = "com.taobao.trip";
    /**
     * Set to true right after dialog.show() and not cleared anywhere in this class (the dismiss
     * listener is empty), so at most one dialog is shown while the class stays loaded.
     */
    private static boolean isShowed = false;

    /**
     * 展示评价引导悬浮框
     * 
     * @param ctx
     * @param list 悬浮框文案内容
     */
    @SuppressLint("InflateParams")
    public static void alertEvaluateBoxDialog(final Context ctx, List<QueryTMSResourcesNet.PraiseGuide> list) {
        // Delegates with an empty title, which the three-argument overload treats as keeping the
        // layout's default title text.
        alertEvaluateBoxDialog(ctx, list, "");
    }

    // 跳转及上报callback
    private static void dealJump(QueryTMSResourcesNet.PraiseGuide praiseGuide, Context activity) {
        // The callback request always names the single resource holder "praise_guide"; extraParams
        // is attached only when the guide's callback JSON contains an extraParams object.
        MtopCallbackData.Request request = new MtopCallbackData.Request();
        List<String> resourceHolderNames = new ArrayList<String>();
        resourceHolderNames.add("praise_guide");
        request.setResourceHolderNames(resourceHolderNames);
        String tempCallback = praiseGuide.callback;
        try {
            // Example: callback {"extraParams":{"k":"v"}} with jumpType 2 sends extraParams
            // {"k":"v","jumpType":2}. A malformed callback throws JSONException, which is only
            // logged; the request is still sent without extraParams, and the jump and tracking
            // below still run.
            JSONObject jsonObject = new JSONObject(tempCallback);
            if (jsonObject.has("extraParams")) {
                jsonObject = jsonObject.getJSONObject("extraParams");
                if (jsonObject != null) {
                    jsonObject.put("jumpType", praiseGuide.jumpType);
                    request.setExtraParams(jsonObject.toString());
                }
            }
        } catch (JSONException e) {
            Log.w("StackTrace", e);
        }
        // Nothing here reads the response: convertToNeedObject returns null, so the message is
        // sent only to deliver the report.
        MTopNetTaskMessage<MtopCallbackData.Request> task = new MTopNetTaskMessage<MtopCallbackData.Request>(request, MtopCallbackData.Response.class) {

            private static final long serialVersionUID = -6552640787910980065L;

            @Override
            public Object convertToNeedObject(Object arg0) {
                return null;
            }
        };
        // If no bus instance is available, the report is skipped without error, but the navigation
        // and tracking below still happen.
        FusionBus bus = FusionBus.getInstance(StaticContext.getContext());
        if (bus != null) {
            bus.sendMessage(task);
        }
        // jumpType 1 opens the store listing and 2 opens the feedback page; any other value only
        // sends the report and the tracking event.
        if (praiseGuide.jumpType == 1) {
            gotoAppStore(activity);
        }
        if (praiseGuide.jumpType == 2) {
            gotoFeedBack(activity);
        }

        // A click event is recorded only when trackname is set. A missing trackArgs becomes an
        // empty string before it is parsed into query pairs, and the control name is CT.Button's
        // string, a dash, then trackname.
        if (!TextUtils.isEmpty(praiseGuide.trackname)) {
            String trackArgs = "";
            if (!TextUtils.isEmpty(praiseGuide.trackArgs)) {
                trackArgs = praiseGuide.trackArgs;
            }
            UniApi.getUserTracker().trackClick(getPageName(), null, CT.Button.toString() + "-" + praiseGuide.trackname, TrackConvertUtils.parseQueryPairs(false, trackArgs));
        }
    }

    private static void gotoAppStore(Context activity) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + PACKAGENAME);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            activity.startActivity(marketIntent);
        } catch (Exception e) {
            if (activity != null && activity instanceof Activity) {
                UIHelper uh = new UIHelper((Activity) activity);
                uh.showToastOnUi("搜索不到应用市场,请安装后,再尝试", Toast.LENGTH_SHORT);
            }
        }
    }

    private static void gotoFeedBack(Context ctx) {
        // Opens the rate-upload page with fixed itemId and bizType values and an extraInfo JSON
        // string holding only the title, e.g. {"title":"意见反馈"}, with no transition animation.
        Bundle mBundle = new Bundle();
        mBundle.putString("itemId", "980000");
        mBundle.putString("bizType", "9800");
        Map<String, String> extraInfoMap = new HashMap<String, String>();
        extraInfoMap.put("title", "意见反馈");
        mBundle.putString("extraInfo", JSON.toJSONString(extraInfoMap));
        NavHelper.openPage(ctx, "trip_rate_upload", mBundle, NavHelper.Anim.none);
    }

    @SuppressLint("InflateParams")
    public static void alertEvaluateBoxDialog(final Context ctx, List<QueryTMSResourcesNet.PraiseGuide> list, String title) {
        // A null context, a null or empty list, or a dialog already shown all return before
        // anything is inflated.
        if (ctx == null || list == null || list.size() == 0) {
            return;
        }
        if (isShowed) {
            return;
        }
        final Dialog dialog;
        int defaultStyle = R.style.AlertDialogStyle;
        dialog = new Dialog(ctx, defaultStyle);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View rootView = inflater.inflate(R.layout.dialog_evaluate_box_view, null);
        // ll_evaluate_box is the container later resized to 85% of the screen width; a null or
        // empty title leaves the layout's default title text.
        LinearLayout ll_expand_layout = (LinearLayout) rootView.findViewById(R.id.ll_evaluate_box);
        // title
        if (!TextUtils.isEmpty(title)) {
            ((TextView) rootView.findViewById(R.id.tv_evaluate_title)).setText(title);
        }
        // 从上到下排序，上边为tv_evaluate_one，下边为tv_evaluate_two，再下方为tv_evaluate_three
        TextView tvOne = (TextView) rootView.findViewById(R.id.tv_evaluate_one);
        TextView tvTwo = (TextView) rootView.findViewById(R.id.tv_evaluate_two);
        TextView tvThree = (TextView) rootView.findViewById(R.id.tv_evaluate_three);
        // 设置上中下排序字体颜色、背景颜色以及按压效果颜色和悬浮框文案内容
        final Context activity = ctx;
        // Only indices 0, 1 and 2 are used, one per TextView. Entries beyond the third are
        // ignored, and with fewer than three entries the remaining views keep their layout text
        // and colors and get no click listener here.
        for (int i = 0; i < list.size(); i++) {
            QueryTMSResourcesNet.PraiseGuide praiseGuide = list.get(i);
            if (i == 0) {
                final QueryTMSResourcesNet.PraiseGuide praiseTemp0 = praiseGuide;
                if (praiseTemp0.textColor != null) {
                    tvOne.setTextColor(praiseTemp0.textColor);
                }
                if (praiseTemp0.backgroundColor != null && praiseTemp0.backgroundPressColor != null) {
                    StateListDrawable drawable = new StateListDrawable();
                    // The pressed state must be added before the empty state set, since
                    // StateListDrawable uses the first entry that matches and an empty set matches
                    // every state; in the reverse order the pressed color would never show.
                    drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(praiseTemp0.backgroundPressColor));
                    drawable.addState(new int[] {}, new ColorDrawable(praiseTemp0.backgroundColor));
                    tvOne.setBackgroundDrawable(drawable);
                } else if (praiseTemp0.backgroundColor != null) {
                    tvOne.setBackgroundColor(praiseTemp0.backgroundColor);
                }
                tvOne.setText(praiseTemp0.guideInfo);
                tvOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own final PraiseGuide, so a click always acts
                        // on the entry for that row.
                        dealJump(praiseTemp0, activity);
                        dialog.dismiss();
                    }
                });
            }
            if (i == 1) {
                final QueryTMSResourcesNet.PraiseGuide praiseTemp1 = praiseGuide;
                if (praiseTemp1.textColor != null) {
                    tvTwo.setTextColor(praiseTemp1.textColor);
                }
                if (praiseTemp1.backgroundColor != null && praiseTemp1.backgroundPressColor != null) {
                    StateListDrawable drawable = new StateListDrawable();
                    drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(praiseTemp1.backgroundPressColor));
                    drawable.addState(new int[] {}, new ColorDrawable(praiseTemp1.backgroundColor));
                    tvTwo.setBackgroundDrawable(drawable);
                } else if (praiseTemp1.backgroundColor != null) {
                    tvTwo.setBackgroundColor(praiseTemp1.backgroundColor);
                }
                tvTwo.setText(praiseTemp1.guideInfo);
                tvTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealJump(praiseTemp1, activity);
                        dialog.dismiss();
                    }
                });
            }
            if (i == 2) {
                final QueryTMSResourcesNet.PraiseGuide praiseTemp2 = praiseGuide;
                if (praiseTemp2.textColor != null) {
                    tvThree.setTextColor(praiseTemp2.textColor);
                }
                if (praiseTemp2.backgroundColor != null && praiseTemp2.backgroundPressColor != null) {
                    StateListDrawable drawable = new StateListDrawable();
                    drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(praiseTemp2.backgroundPressColor));
                    drawable.addState(new int[] {}, new ColorDrawable(praiseTemp2.backgroundColor));
                    tvThree.setBackgroundDrawable(drawable);
                } else if (praiseTemp2.backgroundColor != null) {
                    tvThree.setBackgroundColor(praiseTemp2.backgroundColor);
                }
                tvThree.setText(praiseTemp2.guideInfo);
                tvThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealJump(praiseTemp2, activity);
                        dialog.dismiss();
                    }
                });
            }
        }
        dialog.setContentView(rootView);
        // set width=85%; set wrap_content
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Example: a 1080-pixel-wide screen gives (int)(1080 * 0.85) = 918 pixels for the box
        // width, while the height wraps its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (screenWidth * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_expand_layout.setLayoutParams(params);
        // The back press and outside touches are both disabled, so the only way to close the
        // dialog here is to tap one of the configured options.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
        // The flag is set only after show() returns; if show() throws, the flag stays false and a
        // later call can try again.
        isShowed = true;
    }

    private static String getPageName() {
        // Fixed page name used for the click event recorded in dealJump.
        return "Page_Review_Index";
    }

    /**
     * Example input {"banner":[{"guideInfo":"…","jumpType":1}]} yields a one-item list passed to
     * the two-argument list overload; a missing "banner" key, a null array or an empty list shows
     * nothing.
     */
    public static void alertEvaluateBoxDialog(final Context context, String responseStr) {
        if (context == null || TextUtils.isEmpty(responseStr))
            return;
        // Any parse or mapping failure, such as text that is not a JSON object, is caught and
        // logged, so the caller never sees an exception.
        try {
            com.alibaba.fastjson.JSONObject respJsonObj = JSON.parseObject(responseStr);
            if (respJsonObj.containsKey("banner")) {
                JSONArray responseArr = respJsonObj.getJSONArray("banner");
                if (responseArr != null) {
                    List<QueryTMSResourcesNet.PraiseGuide> result = JSON.parseArray(responseArr.toJSONString(), QueryTMSResourcesNet.PraiseGuide.class);
                    if (result == null || result.size() == 0) {
                        return;
                    }
                    alertEvaluateBoxDialog(context, result);
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

    }

    /**
     * Same parsing as the overload above, but it forwards title to the three-argument list
     * overload.
     */
    public static void alertEvaluateBoxDialog(final Context context, String responseStr, String title) {
        if (context == null || TextUtils.isEmpty(responseStr))
            return;
        try {
            com.alibaba.fastjson.JSONObject respJsonObj = JSON.parseObject(responseStr);
            if (respJsonObj.containsKey("banner")) {
                JSONArray responseArr = respJsonObj.getJSONArray("banner");
                if (responseArr != null) {
                    List<QueryTMSResourcesNet.PraiseGuide> result = JSON.parseArray(responseArr.toJSONString(), QueryTMSResourcesNet.PraiseGuide.class);
                    if (result == null || result.size() == 0) {
                        return;
                    }
                    alertEvaluateBoxDialog(context, result, title);
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

    }
}
