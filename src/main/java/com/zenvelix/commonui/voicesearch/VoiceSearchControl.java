/*
 * Shows a full-window voice search panel over an Activity's decor view and drives speech
 * recognition from a press-and-hold audio button. The button control reports gestures through
 * searchStatusListener, which starts, stops or cancels a lazily created AsrUtils and sets the
 * button, ripple, action label and hint. Results come back through voiceNlsListener; once a result
 * is finished, it reaches the VoiceRecorderCallback 400 ms later and the panel hides. The bit mask
 * stateFlags gates all of this, and updateViewState turns it into either a ready look or an error
 * look. Receivers are registered when the panel is shown and unregistered when it is hidden.
 */
package com.zenvelix.commonui.voicesearch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * Must be built with an Activity context, because initIfAttached casts it to Activity. The panel,
 * handler and animations are created only when the decor view is a FrameLayout, and every view
 * method after that relies on that branch having run.
 */
public class VoiceSearchControl {

    // hint text states
    private static final short STATE_TIP = 0;
    /**
     * Used for recognized text. It differs from STATE_TIP only in its darker text colour, and like
     * STATE_TIP it writes text only when stateFlags is 7.
     */
    private static final short STATE_TIP_MAIN = 1;
    private static final short STATE_ERROR_TIP = 2;
    /**
     * STATE_CANCEL and STATE_CONTENT only swap visibility between the recall layout and the voice
     * text, so they ignore the hint argument.
     */
    private static final short STATE_CANCEL = 3;
    private static final short STATE_CONTENT = 4;

    // action description states
    private static final short ACTION_DESC_DEFAULT = 0;
    private static final short ACTION_DESC_RECORDING = 1;
    /**
     * PREPARE shows the press-and-hold prompt and RECORDING shows the release-to-finish prompt.
     * DEFAULT makes the label INVISIBLE, so it keeps its layout space.
     */
    private static final short ACTION_DESC_PREPARE = 2;

    // audio button states
    private static final short AUDIO_BTN_STATE_DEFAULT = 0;
    private static final short AUDIO_BTN_STATE_RECORDING = 1;
    private static final short AUDIO_BTN_STATE_PROCESSING = 2;
    /**
     * Every error branch of updateViewState sets NOT_CLICKABLE.
     */
    private static final short AUDIO_BTN_STATE_NOT_CLICKABLE = 3;

    // ripple animation states
    private static final short ANIM_STATE_DEFAULT = 0;
    private static final short ANIM_STATE_ANIM_CANCELLED = 1;
    /**
     * STARTED is set while recording. CANCELLED is set by onWantToCancel while the finger is in
     * the cancel zone.
     */
    private static final short ANIM_STATE_ANIM_STARTED = 2;

    private Context context;
    private final String logTag = VoiceSearchControl.class.getName();
    /**
     * Set only by the push-up and push-down animation listeners. While it is true,
     * showVoiceContent and hideVoiceContent do nothing, so a transition cannot be interrupted.
     */
    private boolean animating = false;
    /**
     * True from a successful showVoiceContent until hideVoiceContent; destroy also checks it to
     * decide whether receivers still need unregistering.
     */
    private boolean showing = false;
    /**
     * Bit 0x01 means the network is reachable, bit 0x02 means record permission is granted, and
     * bit 0x04 is also checked by updateViewState and showErrorTip. Only the value 7 (all bits
     * set) lets tip hints be written and keeps updateViewState from stopping the recognizer.
     */
    private int stateFlags = 7;
    /**
     * Starts at 0, so the first layout pass after showing always resizes the panel.
     */
    private int lastWindowBottom;

    /**
     * Host container; the panel is added to it on its first show.
     */
    private FrameLayout decorView;
    /**
     * Full-window overlay root; a click on it hides the panel.
     */
    private ViewGroup voiceContentView;

    private ZenvelixAudioActionControl audioActionControl;
    private ZenvelixRippleImageView rippleImageView;
    private TextView actionDescView;
    private LinearLayout recallLayout;
    private TextView voiceTextView;
    /**
     * Inner panel; its empty click listener consumes taps, so they do not reach the overlay's hide
     * listener.
     */
    private View voiceContent;

    private Animation pushDownOutAnim;
    private Animation pushUpInAnim;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    /**
     * Created on the constructing thread, so resultRunnable runs on that thread's looper.
     */
    private Handler handler;
    private UIHelper uiHelper;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Created once and reused across show and hide cycles.
     */
    private NetWorkBroadcastReceiver networkReceiver = null;

    /**
     * Released and set to null after a recognition error, so the next getAsrUtils call builds a
     * fresh instance.
     */
    private AsrUtils asrUtils;
    /**
     * Default prompt; setVoiceHint replaces it only with a non-empty string.
     */
    private String voiceHint = "请说出你要搜索的内容";
    /**
     * Latest recognized text; resultRunnable delivers it and then clears it.
     */
    private String recognizedText;
    private VoiceRecorderCallback recorderCallback;

    public VoiceSearchControl(Context context) {
        // A null hint keeps the default, because setVoiceHint ignores empty values.
        this(context, null);
    }

    public VoiceSearchControl(Context context, String voiceHint) {
        this.context = context;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // Commits a tracking event whose name is built from the host activity's local class
            // name.
            UniApi.getUserTracker().trackCommitEvent(activity.getLocalClassName() + "VoiceSearchControl_track_commit", null, new HashMap<>());
        }
        // Views are built with the default hint before setVoiceHint runs. A custom hint appears
        // once STATE_TIP is applied again, for example when updateViewState runs on show with all
        // flags set.
        initIfAttached();
        setVoiceHint(voiceHint);
    }

    private AsrUtils getAsrUtils() {
        // Created on first use and wired to both listener fields, which are already initialized
        // because field initializers run before the constructor body.
        if (asrUtils == null) {
            asrUtils = new AsrUtils(voiceNlsListener, voiceStageListener);
        }
        return asrUtils;
    }

    /**
     * Registered on the Application, so while the panel is shown it receives callbacks for every
     * activity in the app, not only the host.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Re-checks microphone permission on each resume, so a grant made while the app was
            // away is picked up. It only calls setPermissionState when bit 0x02 is currently
            // clear.
            if (hasRecordPermission()) {
                if ((stateFlags & 0x02) != 0x02) {
                    setPermissionState(true);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // If the button is still held when any activity pauses, the recording is cancelled and
            // stopped, and the view is refreshed from stateFlags.
            if (audioActionControl.isPressing()) {
                getAsrUtils().cancel();
                audioActionControl.stopRecording();
                updateViewState();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * 检查是否有录音权限
     */
    private boolean hasRecordPermission() {
        return PermissionsHelper.areAllGranted(Manifest.permission.RECORD_AUDIO);
    }

    private boolean isNetworkAvailable(Context context) {
        // Its result sets or clears bit 0x01 in updateNetworkState.
        return EnvironUtils.d(context);
    }

    private void initIfAttached() {
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof FrameLayout) {
            // Handler, uiHelper, views and animations stay null when the decor view is not a
            // FrameLayout.
            handler = new Handler();
            uiHelper = new UIHelper((Activity) context);
            initViews();
            initAnimations();
        }
    }

    private void initAnimations() {
        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.zenvelix_fade_out);
        fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.zenvelix_fade_in);

        pushUpInAnim = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
        // Both slide animations raise animating for their duration, which gates show and hide.
        pushUpInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pushDownOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
        pushDownOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets GONE again once the slide-out ends, after hideVoiceContent has already
                // hidden the panel.
                voiceContentView.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initViews() {
        Activity activity = (Activity) context;
        decorView = (FrameLayout) activity.getWindow().getDecorView();

        // Inflated with no parent, so layout params only exist after decorView.addView in
        // showVoiceContent. The layout listener relies on that.
        voiceContentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.zenvelix_voice_search_content, null, false);
        voiceContentView.setVisibility(View.GONE);

        voiceContent = voiceContentView.findViewById(R.id.zenvelix_voice_content);
        recallLayout = (LinearLayout) voiceContentView.findViewById(R.id.zenvelix_voice_recall_layout);
        TextView recallTip = (TextView) voiceContentView.findViewById(R.id.zenvelix_voice_recall_hint_tv);

        audioActionControl = (ZenvelixAudioActionControl) voiceContentView.findViewById(R.id.zenvelix_voice_audio_action_button_content);

        rippleImageView = (ZenvelixRippleImageView) voiceContentView.findViewById(R.id.zenvelix_voice_anim_view);
        actionDescView = (TextView) voiceContentView.findViewById(R.id.zenvelix_voice_action_desc_tv);
        voiceTextView = (TextView) voiceContentView.findViewById(R.id.zenvelix_voice_text);

        recallTip.setText("松开手指 取消搜索");
        // Applies the default hint, because the constructor calls setVoiceHint after initViews.
        setHintState(STATE_TIP, voiceHint);

        //background 对界面处理
        voiceContentView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideVoiceContent();
            }
        });

        audioActionControl.setOnSearchStatusListener(searchStatusListener);

        View backButton = voiceContentView.findViewById(R.id.zenvelix_voice_close);
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideVoiceContent();
            }
        });

        voiceContent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });

        // keep the panel height in line with the visible window area
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                voiceContentView.getWindowVisibleDisplayFrame(rect);
                int currentWindowBottom = rect.bottom;
                if (currentWindowBottom != lastWindowBottom) {
                    voiceContentView.getLayoutParams().height = currentWindowBottom;
                    // Changing the params height alone does not re-measure, so a layout pass is
                    // requested.
                    voiceContentView.requestLayout();
                    lastWindowBottom = currentWindowBottom;
                }
            }
        };
    }


    private void updateViewState() {
        // Any flag value other than 7 stops the recognizer before an error look is shown.
        if (getAsrUtils() != null && stateFlags != 0x07) {
            getAsrUtils().stop();
        }
        // Bits are checked in priority order 0x04, then 0x02, then 0x01. For example, flags 0x04
        // (permission and network both missing) show the permission message, not the network one.
        if ((stateFlags & 0x04) != 0x04) {
            audioActionControl.setBtnStatus(AUDIO_BTN_STATE_NOT_CLICKABLE);
            rippleImageView.setAnimStatus(ANIM_STATE_DEFAULT);
            setActionDescState(ACTION_DESC_DEFAULT);
            setHintState(STATE_ERROR_TIP, "服务开小差 请稍后再试");
            setPanelState(STATE_CONTENT);
            return;
        }
        // Reached only when bit 0x04 is set.
        if (stateFlags == 0 || (stateFlags & 0x02) != 0x02) {
            audioActionControl.setBtnStatus(AUDIO_BTN_STATE_NOT_CLICKABLE);
            rippleImageView.setAnimStatus(ANIM_STATE_DEFAULT);
            setActionDescState(ACTION_DESC_DEFAULT);
            setHintState(STATE_ERROR_TIP, "请开启麦克风权限");
            setPanelState(STATE_CONTENT);
            return;
        }
        if ((stateFlags & 0x01) != 0x01) {
            audioActionControl.setBtnStatus(AUDIO_BTN_STATE_NOT_CLICKABLE);
            rippleImageView.setAnimStatus(ANIM_STATE_DEFAULT);
            setActionDescState(ACTION_DESC_DEFAULT);
            setHintState(STATE_ERROR_TIP, "网络无法连接 请检查设置");
            setPanelState(STATE_CONTENT);
            return;
        }
        // All three bits are set, so the button becomes usable and the prepare label and tip hint
        // are shown.
        audioActionControl.setBtnStatus(AUDIO_BTN_STATE_DEFAULT);
        rippleImageView.setAnimStatus(ANIM_STATE_DEFAULT);
        setActionDescState(ACTION_DESC_PREPARE);
        setHintState(STATE_TIP, voiceHint);
        setPanelState(STATE_CONTENT);
    }

    /**
     * Runs on key up when flags are not 7. A missing 0x04 bit or missing network shows a message
     * through uiHelper. A missing permission instead re-reads it from the button control, which
     * refreshes the view. Otherwise nothing is shown.
     */
    private void showErrorTip() {
        if ((stateFlags & 0x04) != 0x04) {
            uiHelper.H("请退出后再试", 0);
            return;
        }
        if ((stateFlags & 0x02) == 0x02) {
            if ((stateFlags & 0x01) != 0x01) {
                uiHelper.H("请检查网络后再试", 0);
            }
            return;
        }
        setPermissionState(audioActionControl.checkPermission());
    }

    private void setActionDescState(short state) {
        switch (state) {
            case ACTION_DESC_DEFAULT: {
                actionDescView.setVisibility(View.INVISIBLE);
                break;
            }
            case ACTION_DESC_PREPARE: {
                actionDescView.setVisibility(View.VISIBLE);
                actionDescView.setText("长按说话");
                break;
            }
            case ACTION_DESC_RECORDING: {
                actionDescView.setVisibility(View.VISIBLE);
                actionDescView.setText("松开完成");
                break;
            }
        }
    }

    /**
     * The empty hint is harmless because the states passed here, CANCEL and CONTENT, only toggle
     * visibility.
     */
    private void setPanelState(short state) {
        setHintState(state, "");
    }

    private void setHintState(short state, String hint) {
        switch (state) {
            case STATE_TIP: {
                // Tip text is dropped unless all bits are set, so an error message stays until the
                // state recovers. For example, the too-short hint in onTimeShort is lost when the
                // network is down.
                if (stateFlags == 0x07) {
                    voiceTextView.setText(hint);
                    voiceTextView.setTextColor(Color.parseColor("#666666"));
                }
                break;
            }
            case STATE_TIP_MAIN: {
                if (stateFlags == 0x07) {
                    voiceTextView.setText(hint);
                    voiceTextView.setTextColor(Color.parseColor("#333333"));
                }
                break;
            }
            case STATE_CANCEL: {
                recallLayout.setVisibility(View.VISIBLE);
                voiceTextView.setVisibility(View.INVISIBLE);
                break;
            }
            case STATE_ERROR_TIP: {
                // Written regardless of flags, so error text always replaces whatever was shown.
                voiceTextView.setText(hint);
                voiceTextView.setTextColor(Color.parseColor("#666666"));
                break;
            }
            case STATE_CONTENT: {
                recallLayout.setVisibility(View.INVISIBLE);
                voiceTextView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void updateNetworkState() {
        if (isNetworkAvailable(context)) {
            // For example, 0x07 becomes 0x06 when the network is lost, and 0x06 becomes 0x07 when
            // it returns.
            stateFlags = stateFlags | 0x01;
        } else {
            stateFlags = stateFlags & ~0x01;
        }
        // Skips the refresh while the button is held, so an ongoing recording look is not
        // replaced. onKeyUp refreshes it later when flags are not 7.
        if (!audioActionControl.isPressing()) {
            updateViewState();
        }
    }

    private void setPermissionState(boolean enable) {
        if (enable) {
            stateFlags = stateFlags | 0x02;
            // Granting also restores the tip hint. The refresh below then stops the recognizer if
            // any other bit is still missing.
            setHintState(STATE_TIP, voiceHint);
        } else {
            stateFlags = stateFlags & ~0x02;
        }
        updateViewState();
    }

    private void registerReceivers() {
        if (networkReceiver == null) {
            networkReceiver = new NetWorkBroadcastReceiver();
        }

        try {
            // Registration failures are only logged, so showing continues without network updates.
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            (((Activity) context)).getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
        } catch (Exception e) {
            UniApi.getLogger().e(logTag, e.getMessage());
        }
    }

    private void unregisterReceivers() {
        if (networkReceiver != null) {
            try {
                // Both unregistrations share one try, so if unregistering the receiver throws, the
                // lifecycle callbacks stay registered.
                context.unregisterReceiver(networkReceiver);
                (((Activity) context)).getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
            } catch (Exception e) {
                UniApi.getLogger().e(logTag, e.getMessage());
            }
        }
    }

    private String parseResult(String result) {
        if (result == null) {
            return null;
        }

        // Parses the recognizer JSON into VoiceBean with fastjson. Null input or a null bean
        // yields null, which callers treat as empty text.
        VoiceBean bean = JSON.parseObject(result, VoiceBean.class);
        if (bean != null) {
            return bean.getResult();
        }
        return null;
    }

    private void resetVoiceState() {
        // Re-reads network state and redraws the panel from stateFlags.
        updateNetworkState();
    }

    private class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Exceptions from the refresh are logged, so onReceive never throws.
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                try {
                    updateNetworkState();
                } catch (Exception e) {
                    UniApi.getLogger().e(logTag, e.getMessage());
                }
            }
        }
    }

    private OnSearchStatusListener searchStatusListener = new OnSearchStatusListener() {
        @Override
        public void onRecording() {
            // Starts recognition as soon as the button reports recording, then switches to the
            // recording look.
            getAsrUtils().start();
            audioActionControl.setBtnStatus(AUDIO_BTN_STATE_RECORDING);
            rippleImageView.setAnimStatus(ANIM_STATE_ANIM_STARTED);
            setActionDescState(ACTION_DESC_RECORDING);
            setHintState(STATE_TIP, voiceHint);
        }

        @Override
        public void onFinish() {
            // Restores the ready look; the hint text is left as it is.
            audioActionControl.setBtnStatus(AUDIO_BTN_STATE_DEFAULT);
            rippleImageView.setAnimStatus(ANIM_STATE_DEFAULT);
            setActionDescState(ACTION_DESC_PREPARE);
            setPanelState(STATE_CONTENT);
        }

        @Override
        public void onBackToRecording() {
            audioActionControl.setBtnStatus(AUDIO_BTN_STATE_RECORDING);
            rippleImageView.setAnimStatus(ANIM_STATE_ANIM_STARTED);
            setActionDescState(ACTION_DESC_RECORDING);
            setPanelState(STATE_CONTENT);
        }

        @Override
        public void onProcessing() {
            // Shows the processing button before stopping the recognizer.
            audioActionControl.setBtnStatus(AUDIO_BTN_STATE_PROCESSING);
            rippleImageView.setAnimStatus(ANIM_STATE_DEFAULT);
            setActionDescState(ACTION_DESC_DEFAULT);
            setPanelState(STATE_CONTENT);
            getAsrUtils().stop();
        }

        @Override
        public void onCancel() {
            // Redraws from flags first, then cancels recognition, so no result is delivered for
            // this press.
            resetVoiceState();
            getAsrUtils().cancel();
        }

        @Override
        public void onWantToCancel() {
            // Recording continues; only the ripple and the recall layout signal a pending cancel.
            audioActionControl.setBtnStatus(AUDIO_BTN_STATE_RECORDING);
            rippleImageView.setAnimStatus(ANIM_STATE_ANIM_CANCELLED);
            setActionDescState(ACTION_DESC_DEFAULT);
            setPanelState(STATE_CANCEL);
        }

        @Override
        public void onTimeOut() {

        }

        @Override
        public void onKeyUp() {
            // Acts only when a flag is missing: it refreshes the network bit and the view, then
            // shows the matching message or re-checks permission.
            if (stateFlags != 0x07) {
                updateNetworkState();
                showErrorTip();
            }
        }

        @Override
        public void onTimeShort() {
            // Redraws first, so the too-short hint below overrides the ready tip when all flags
            // are set.
            resetVoiceState();
            getAsrUtils().cancel();
            setHintState(STATE_TIP, "说话时间太短 请长按说话");
        }

        @Override
        public void onPermissionChange(boolean hasPermission) {
            setPermissionState(hasPermission);
        }
    };

    private VoiceNlsLisener voiceNlsListener = new VoiceNlsLisener() {
        @Override
        public void onRecognizingResult(int ret, RecognizedResult result) {
            String text = null;
            if (result != null) {
                text = parseResult(result.asrOut);
            }

            // ret -2 resets the view and shows the no-speech hint only when no text came back.
            if (ret == -2) {
                resetVoiceState();
                if (TextUtils.isEmpty(text)) {
                    setHintState(STATE_TIP, "好像没有说话");
                }
                return;
            }

            if (ret != 0) {
                resetVoiceState();
                // Uses the field rather than getAsrUtils, so a missing recognizer is not created
                // just to be released.
                if (asrUtils != null) {
                    asrUtils.release();
                    asrUtils = null;
                }
                return;
            }

            if (TextUtils.isEmpty(text)) {
                resetVoiceState();
                setHintState(STATE_TIP, "好像没有说话");
                return;
            }

            // Shown in the darker colour, but only when stateFlags is 7.
            setHintState(STATE_TIP_MAIN, text);
            recognizedText = text;

            if (result.finished) {
                rippleImageView.setAnimStatus(ANIM_STATE_DEFAULT);
                scheduleResultDelivery();
            }
        }
    };

    private void scheduleResultDelivery() {
        if (!TextUtils.isEmpty(recognizedText)) {
            // Delivers after 400 ms so the final text stays visible briefly; empty text posts
            // nothing.
            handler.postDelayed(resultRunnable, 400);
        }
    }

    private Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops recognition, passes the text to the callback if one is set, clears it, and
            // hides the panel. If the panel is already hidden, hideVoiceContent does nothing.
            getAsrUtils().stop();
            if (recorderCallback != null) {
                recorderCallback.onVoiceValue(recognizedText);
            }
            recognizedText = null;
            hideVoiceContent();
        }
    };

    private VoiceStageListener voiceStageListener = new VoiceStageListener() {
        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
            if (audioActionControl.isPressing()) {
                if ((stateFlags & 0x01) == 0x01) {
                    // The volume is doubled for the ripple (for example, 30 becomes 60), and only
                    // while the button is held and the network bit is set.
                    rippleImageView.setVoiceVolume(volume * 2);
                }
            }
        }
    };

    /**
     * Releases the recognizer if one was created, and unregisters the receivers if the panel is
     * still shown. It does not hide the panel.
     */
    public void destroy() {
        // When the panel is hidden, hideVoiceContent has already unregistered the receivers.
        if (showing) {
            unregisterReceivers();
        }
        if (asrUtils != null) {
            asrUtils.release();
        }
    }

    @Deprecated
    public void setOnVoiceRecorderCallback(VoiceRecorderCallback voiceRecorderCallback) {
        this.recorderCallback = voiceRecorderCallback;
    }

    @Deprecated
    public void setVoiceHint(String voiceHint) {
        // Null or empty input keeps the previous hint.
        if (!TextUtils.isEmpty(voiceHint)) {
            this.voiceHint = voiceHint;
        }
    }

    /**
     * 显示面板
     */
    @Deprecated
    public void showVoiceContent() {
        // Ignored during an animation or while already showing. The steps are: redraw from the
        // network state, re-read permission, refresh the network again, register receivers, attach
        // the panel once, animate it in, then start tracking the window size.
        if (!animating && !showing && voiceContentView.getVisibility() != View.VISIBLE) {
            showing = true;
            resetVoiceState();
            setPermissionState(audioActionControl.checkPermission());
            updateNetworkState();
            registerReceivers();
            // Added on the first show only; later shows reuse the attached view.
            if (voiceContentView.getParent() == null) {
                decorView.addView(voiceContentView);
            }
            voiceContentView.setVisibility(View.VISIBLE);
            voiceContentView.startAnimation(fadeInAnim);
            voiceContent.startAnimation(pushUpInAnim);
            voiceContentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 隐藏面板，结束录音
     */
    public void hideVoiceContent() {
        // Ignored during an animation or when not showing. It stops recording, hides and animates
        // the panel out, and unregisters the receivers. It cancels recognition only if the button
        // still reports pressing.
        if (!animating && showing && voiceContentView.getVisibility() != View.GONE) {
            showing = false;
            audioActionControl.stopRecording();
            voiceContentView.setVisibility(View.GONE);
            voiceContentView.startAnimation(fadeOutAnim);
            voiceContent.startAnimation(pushDownOutAnim);
            unregisterReceivers();
            if (audioActionControl.isPressing()) {
                getAsrUtils().cancel();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Same removal under the method name used before API 16.
                voiceContentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                voiceContentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    public boolean isShow() {
        return showing;
    }
}
