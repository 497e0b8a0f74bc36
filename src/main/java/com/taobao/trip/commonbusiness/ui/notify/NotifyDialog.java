/*
 * A centered, full-width dialog asks the user to turn on notifications and logs each step under
 * the type set by setBizType. Every event carries bizType=<type> when that type is non-empty and
 * no arguments otherwise; for the type "hotel" the pair is bizType=hotel. Open dismisses the
 * dialog, opens the system settings page and, ten seconds later, logs whether permission is now
 * on. setBizType logs Notify_Guide at the moment it is called, and the click handlers read the
 * type when the click happens.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.rseller2.R;

import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyDialog extends Dialog {
    private Context mContext;
    private TextView mOpen;
    private TextView mCancel;
    private TextView mTitle;
    private TextView mSubTitle;
    private String mBizType;

    public NotifyDialog(@NonNull Context context) {
        super(context, R.style.AlertDialogStyle);
        mContext = context;
        // Content is set before initViews so that its findViewById calls find the layout's views,
        // and before setupWindow adjusts the window that holds it.
        setContentView(R.layout.notify_dialog);
        setupWindow();
        initViews();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.notify_tv_title);
        mSubTitle = (TextView) findViewById(R.id.notify_tv_subtitle);
        mCancel = findViewById(R.id.notify_cancel);
        mOpen = findViewById(R.id.notify_open);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
if(!TextUtils.isEmpty(mBizType)){
    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null, TrackConvertUtils.parseEncodedPairs("bizType=" + mBizType));
}else{
    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null, null);
}
                dismiss();
            }
        });
        mOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(mBizType)){
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null, TrackConvertUtils.parseEncodedPairs("bizType=" + mBizType));
                }else{
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null, null);
                }
                dismiss();
                NotifyPermissionUtils.startNotificationSettingPage(mContext);
                // 10秒后检查通知权限是否已开启
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mContext != null) {
                            if (NotifyPermissionUtils.isNotificationEnabled(mContext)) {
                                if(!TextUtils.isEmpty(mBizType)){
                                    UniApi.getUserTracker().trackCommitEvent("Notify_Open", null, TrackConvertUtils.parseEncodedPairs("bizType=" + mBizType));
                                }else{
                                    UniApi.getUserTracker().trackCommitEvent("Notify_Open", null, null);
                                }
                            } else {
                                if(!TextUtils.isEmpty(mBizType)){
                                    UniApi.getUserTracker().trackCommitEvent("Notify_Close", null, TrackConvertUtils.parseEncodedPairs("bizType=" + mBizType));
                                }else{
                                    UniApi.getUserTracker().trackCommitEvent("Notify_Close", null, null);
                                }
                            }
                        } else {
                            if(!TextUtils.isEmpty(mBizType)){
                                UniApi.getUserTracker().trackCommitEvent("Notify_Invalid", null, TrackConvertUtils.parseEncodedPairs("bizType=" + mBizType));
                            }else{
                                UniApi.getUserTracker().trackCommitEvent("Notify_Invalid", null, null);
                            }
                        }
                    }
                }).start();


            }
        });
    }

    /**
     * Removing the decor padding and using MATCH_PARENT width lets the layout span the screen; a
     * null window keeps the style's defaults.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp;
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);
            lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            onWindowAttributesChanged(lp);
        }
    }

    /**
     * Logs Notify_Guide immediately with the new type; each further call logs again.
     */
    public void setBizType(String bizType) {
        mBizType = bizType;
        if(!TextUtils.isEmpty(mBizType)){
            UniApi.getUserTracker().trackCommitEvent("Notify_Guide", null, TrackConvertUtils.parseEncodedPairs("bizType=" + mBizType));
        }else{
            UniApi.getUserTracker().trackCommitEvent("Notify_Guide", null, null);
        }
    }

    /**
     * Null or empty text keeps the layout's own subtitle.
     */
    public void setSubTitle(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            mSubTitle.setText(subTitle);
        }
    }

    /**
     * Because it takes a String, this is an overload of Dialog.setTitle rather than an override.
     * It fills the custom title view, and a null or empty title keeps the layout's text.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }
}
