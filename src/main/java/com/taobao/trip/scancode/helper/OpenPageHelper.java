/*
 * Takes a scanned code string and either opens it as a page or shows an alert with the raw text.
 * First it records a tracking event on a background executor. Opening happens when the lower-cased
 * URI scheme is one of page, http, https or zenvelix; otherwise showAlertDialog is used. In both
 * branches the caller's BeginScan callback restarts scanning and SaveScanResult.save(true) runs.
 * Scanning restarts right after navigation is attempted in the first case, and only when the alert
 * is dismissed in the second.
 */
package com.taobao.trip.scancode.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.taobao.trip.scancode.ui.ScanHomeFragment;

import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class OpenPageHelper {


    /**
     * Builds the tracking payload from the logged-in user's nick and the current time in
     * milliseconds as a string. Any Throwable is logged rather than thrown, so a tracking failure
     * never stops the result from being handled.
     */
    private static void doScanJumpTrack(String result) {
        try {
            Login login = GetIt.getInstance(Login.class);
            String nickName = login.getUserNick();
            String scanTime = System.currentTimeMillis() + "";

            trackUpload("scanResult", nickName, scanTime, result);
        } catch (Throwable e) {
            UniApi.getLogger().logThrowable("scanCodeTrack", e);
        }
    }

    /**
     * 扫码结果处理
     */
    public static void doScanPageFragmentResult(Fragment fragment, String result, ScanHomeFragment.BeginScan beginScanListener, ScanHomeFragment.SaveScanResult saveMaResult) {


        // A null or empty result does nothing at all: no tracking, no callbacks, so this method
        // does not restart scanning for it.
        if (!TextUtils.isEmpty(result)) {

            doScanJumpTrack(result);
            boolean isValidPage = false;
            try {
                String url = Uri.parse(result.toLowerCase()).getScheme();
                isValidPage = StringUtils.equalsAny(url, "page", "http", "https", "zenvelix");
            } catch (Exception e) {
            }


            if (isValidPage) {
                try {

                    UniApi.getZenvelixNavigator().openPageDefault(fragment.getActivity(), result, null);

                } finally {
                    // Because this sits in finally, scanning restarts even if navigation throws;
                    // the exception still propagates, so save(true) below is skipped in that case.
                    if (beginScanListener != null) {
                        beginScanListener.begin();
                    }
                }
                if (saveMaResult != null) {
                    saveMaResult.save(true);
                }
            } else {
                String resultTemp = result;
                String pageString = "非有效的页面地址，扫码结果是：" + resultTemp;
                // The negative button gets an empty name and no listener. Restarting is attached
                // to dismissal rather than the button, so it also runs when the cancelable dialog
                // is cancelled, since a cancel ends in dismiss.
                showAlertDialog(fragment.getActivity(), "提示", pageString, null, true,
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        "", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (beginScanListener != null) {
                            beginScanListener.begin();
                        }
                    }
                });
                if (saveMaResult != null) {
                    saveMaResult.save(true);
                }
            }

        }
    }


    /**
     * Returns the dialog after show(), which lets callers such as the invalid-result branch attach
     * listeners to the dialog already on screen.
     */
    public static AlertDialog showAlertDialog(Context mContext, String title, String message, DialogInterface.OnCancelListener cancelListener
            , boolean cancelable, String positiveBtnName, DialogInterface.OnClickListener posListener
            , String negativeName, DialogInterface.OnClickListener negativeListener) {

        return new AlertDialogBuilder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .setPositiveButton(positiveBtnName, posListener)
                .setNegativeButton(negativeName, negativeListener)
                .show();
    }

    /**
     * The arguments are captured as finals and the event is sent from the executor thread, so the
     * scan flow does not wait on tracking; doScanJumpTrack always passes "scanResult" as the event
     * id.
     */
    private static void trackUpload(final String eventId, final String userName, final String trackTime, final String scanResult) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> args = new HashMap<>();
                args.put("userName", userName);
                args.put("trackTime", trackTime);
                args.put("scanResult", scanResult);
                UniApi.getUserTracker().trackCustomEvent(eventId, null, args);
            }
        });
    }

}
