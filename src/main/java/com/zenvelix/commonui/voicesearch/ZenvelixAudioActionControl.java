/*
 * Hosts the audio action button together with a background icon-font view and a loading image, all
 * inflated from one layout, and passes the recording API through to the button. setBtnStatus maps
 * four visual statuses onto the button's useful flag, the icon's enabled, selected and activated
 * states and text, and whether the loading view is shown and spinning. The other public methods
 * delegate straight to the inner button.
 */
package com.zenvelix.commonui.voicesearch;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class ZenvelixAudioActionControl extends FrameLayout {
    /**
     * The values setBtnStatus accepts; any other value changes nothing.
     */
    public static final short BTN_NORMAL = 0;
    public static final short BTN_PRESSING = 1;
    public static final short BTN_LOADING = 2;
    public static final short BTN_DISABLE = 3;

    private Context context;
    private ViewGroup contentView;
    private ZenvelixAudioActionButton button;
    private IconFontTextView bgIcon;
    private ImageView loadingView;

    private Animation loadingAnimation;

    public ZenvelixAudioActionControl(@NonNull Context context) {
        this(context, null);
    }

    public ZenvelixAudioActionControl(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixAudioActionControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZenvelixAudioActionControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRex) {
        super(context, attrs, defStyleAttr, defStyleRex);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With no parent given, the layout's root layout params are dropped, and addView later
        // gives it this frame's default params.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.zenvelix_audio_action_button_content, null, false);
        // The casts assume the layout holds these view types under these ids; results are not
        // null-checked.
        button = (ZenvelixAudioActionButton) contentView.findViewById(R.id.zenvelix_voice_recorder_btn);
        bgIcon = (IconFontTextView) contentView.findViewById(R.id.zenvelix_voice_action_bg_icon);
        loadingView = (ImageView) contentView.findViewById(R.id.zenvelix_voice_message_process_loading);

        // The spinner turns 0 to 359 degrees about its own centre, once per second, with no end
        // and a linear pace.
        loadingAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());

        addView(contentView);
    }

    public void autoRecoding() {
        button.autoRecoding();
    }

    /**
     * 判断录音权限
     */
    public boolean checkPermission() {
        return button.checkPermission();
    }

    public void setBtnStatus(short status) {
        switch (status) {
            case BTN_DISABLE:
                // Disabling makes the inner button ignore gestures and freeze its state.
                button.setUseful(false);
                bgIcon.setEnabled(false);
                bgIcon.setSelected(false);
                bgIcon.setActivated(false);
                loadingView.setVisibility(GONE);
                loadingView.clearAnimation();
                // Disable, pressing and normal all restore the icon text; only loading clears it.
                bgIcon.setText(context.getResources().getString(R.string.icon_yuyin));
                break;
            case BTN_LOADING:
                button.setUseful(true);
                bgIcon.setEnabled(true);
                bgIcon.setSelected(false);
                // Loading keeps the button useful and shows only the spinner, with the icon
                // activated and its text empty.
                bgIcon.setActivated(true);
                loadingView.setVisibility(VISIBLE);
                // Each status that hides the loading view also clears its animation, so the
                // spinner never keeps running while hidden.
                loadingView.startAnimation(loadingAnimation);
                bgIcon.setText("");
                break;
            case BTN_PRESSING:
                button.setUseful(true);
                bgIcon.setEnabled(true);
                // Pressing differs from normal only in the selected state.
                bgIcon.setSelected(true);
                bgIcon.setActivated(false);
                loadingView.setVisibility(GONE);
                loadingView.clearAnimation();
                bgIcon.setText(context.getResources().getString(R.string.icon_yuyin));
                break;
            case BTN_NORMAL:
                button.setUseful(true);
                bgIcon.setEnabled(true);
                bgIcon.setSelected(false);
                bgIcon.setActivated(false);
                loadingView.setVisibility(GONE);
                loadingView.clearAnimation();
                bgIcon.setText(context.getResources().getString(R.string.icon_yuyin));
                break;
        }
    }

    public boolean isPressing() {
        return button.isPressing();
    }

    public boolean isProcessing() {
        // Reports the button's recording flag, which stays true while it is processing.
        return button.isProcessing();
    }

    public void setOnSearchStatusListener(OnSearchStatusListener listener) {
        button.setOnSearchStatusListener(listener);
    }

    public void setUseful(boolean useful) {
        button.setUseful(useful);
    }

    public void startRecording() {
        button.startRecording();
    }

    public void stopRecording() {
        button.stopRecording();
    }

    public void autoRecoding(int millis) {
        button.autoRecoding(millis);
    }
}
