/*
 * Turns a press-and-hold gesture into a recording state machine and reports each change to an
 * OnSearchStatusListener. A press enters recording, dragging out of bounds switches to want-cancel
 * and back, and a release ends in cancel, too-short or processing. Any end other than processing
 * calls stopRecording, which returns the state to normal. The useful flag gates both gestures and
 * state changes, and while processing, gestures are ignored until a caller invokes stopRecording.
 * It can also request the record-audio permission and post a delayed timeout callback.
 */
package com.zenvelix.commonui.voicesearch;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class ZenvelixAudioActionButton extends AppCompatButton {
    public static final int STATE_NORMAL = 0x00000001;
    public static final int STATE_RECORDING = 0x00000002;
    public static final int STATE_WANT_CANCEL = 0x00000003;
    public static final int STATE_CANCEL = 0x00000004;
    public static final int STATE_PROCESSING = 0x00000005;
    public static final int STATE_TOO_SHORT = 0x00000006;

    /**
     * Extra pixels of slack above and below the button before a drag counts as out of bounds.
     */
    public static final int DISTANCE = 10;
    /**
     * Set by startRecording and cleared by stopRecording; isProcessing reports this flag, not the
     * state field.
     */
    private boolean recording = false;
    private boolean pressing = false;
    private boolean hasPermission = false;
    private boolean useful = true;
    private OnSearchStatusListener listener;
    private Context context;
    private Handler handler;
    /**
     * Time of the last ACTION_DOWN, used by the 800 ms too-short check on release.
     */
    private long pressTime = 0;
    private int state = STATE_NORMAL;

    /**
     * Posted by autoRecoding; it only tells the listener that time ran out and changes no state
     * itself.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };

    public ZenvelixAudioActionButton(Context context) {
        this(context, null);
    }

    public ZenvelixAudioActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixAudioActionButton(Context context, AttributeSet attrs, int defStyeAttr) {
        super(context, attrs, defStyeAttr);
        this.context = context;
        // Created on the constructing thread, so the timeout runs on that thread's looper.
        handler = new Handler();
    }

    private void setState(int state) {
        // When useful is false, nothing happens: no callback fires and the state stays frozen.
        if (useful) {
            if (this.state == state) {
                // Returning on a repeated state stops duplicate callbacks, e.g. from the many MOVE
                // events inside the bounds.
                return;
            }
            if (listener != null) {
                switch (state) {
                    case STATE_NORMAL:
                        this.listener.onFinish();
                        break;
                    case STATE_CANCEL:
                        listener.onCancel();
                        break;
                    case STATE_PROCESSING:
                        listener.onProcessing();
                        break;
                    case STATE_RECORDING:
                        // This still reads the old state because the field is updated after the
                        // switch, which separates a return from want-cancel from a fresh start.
                        if (this.state == STATE_WANT_CANCEL) {
                            listener.onBackToRecording();
                        } else {
                            listener.onRecording();
                        }
                        break;
                    case STATE_TOO_SHORT:
                        listener.onTimeShort();
                        break;
                    case STATE_WANT_CANCEL:
                        listener.onWantToCancel();
                        break;
                }
            }
            // Updated even with no listener, so gesture logic works without one.
            this.state = state;
        }
    }

    public boolean isPressing() {
        return pressing;
    }

    /**
     * 是否处理中
     */
    public boolean isProcessing() {
        return recording;
    }

    /**
     * 判断手指是否滑出按钮
     */
    private boolean isOutOfBounds(int x, int y) {
        // x has no slack, but y has DISTANCE on both sides: with height 100, y from -10 to 110 is
        // still inside.
        return (x < 0 || x > getWidth() || y < -DISTANCE || y > getHeight() + DISTANCE);
    }


    private void getRecordPermission() {
        // Both callbacks report the current RECORD_AUDIO grant to the listener; on denial the
        // report comes from the click handler passed to the helper.
        PermissionsHelper.requestPermissionsWithRationale(context,
                "当您使用智能语音搜索时需要用到录音权限",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        if (listener != null) {
                            listener.onPermissionChange(PermissionsHelper.areAllGranted(
                                    Manifest.permission.RECORD_AUDIO));
                        }
                    }
                    @Override
                    @SuppressWarnings("unused")
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        PermissionsHelper.x(perms, true,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listener != null) {
                                            listener.onPermissionChange(PermissionsHelper.areAllGranted(
                                                    Manifest.permission.RECORD_AUDIO));
                                        }
                                    }
                                });
                    }
                },
                Manifest.permission.RECORD_AUDIO);
    }


    public void autoRecoding() {
        // Defaults to an 8000 ms timeout.
        autoRecoding(8 * 1000);
    }

    public void autoRecoding(int ms) {
        // Removing first keeps only one timeout pending, so each call restarts the countdown.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, ms);
    }

    /**
     * 判断录音权限
     */
    public boolean checkPermission() {
        if (!PermissionsHelper.areAllGranted(Manifest.permission.RECORD_AUDIO)) {
            getRecordPermission();
            // Re-reads the grant right after the request call; later grants or denials reach the
            // listener through the callbacks in getRecordPermission.
            hasPermission = PermissionsHelper.areAllGranted(Manifest.permission.RECORD_AUDIO);
            if (listener != null) {
                listener.onPermissionChange(hasPermission);
            }
            return hasPermission;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent event) {
        // The listener sees every raw event and each key-up, even when gestures are disabled or
        // processing.
        if (listener != null) {
            listener.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onKeyUp();
            }
        }
        if (useful && state != STATE_PROCESSING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressing = true;
                    pressTime = System.currentTimeMillis();
                    setState(STATE_RECORDING);
                    startRecording();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves change state only while recording, so after stopRecording they are
                    // ignored until the next press.
                    if (recording) {
                        if (isOutOfBounds((int) event.getX(), (int) event.getY())) {
                            setState(STATE_WANT_CANCEL);
                        } else {
                            setState(STATE_RECORDING);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    pressing = false;
                    // Want-cancel is checked first, so releasing outside the bounds within 800 ms
                    // counts as a cancel, not as too short.
                    if (state == STATE_WANT_CANCEL) {
                        setState(STATE_CANCEL);
                    } else if (pressTime + 800 > System.currentTimeMillis()) {
                        setState(STATE_TOO_SHORT);
                    }
                    else if (recording && state == STATE_RECORDING) {
                        setState(STATE_PROCESSING);
                    }
                    // Processing leaves recording true and skips the reset; the caller must call
                    // stopRecording later.
                    if (state != STATE_PROCESSING) {
                        stopRecording();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressing = false;
                    setState(STATE_CANCEL);
                    stopRecording();
                    break;
            }
        }

        // The superclass still gets every event, so normal button handling goes on.
        return super.onTouchEvent(event);
    }

    public void startRecording() {
        this.recording = true;
    }

    public void stopRecording() {
        this.recording = false;
        this.pressing = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
        // Fires onFinish only if useful and the state was not already normal.
        setState(STATE_NORMAL);
    }

    /**
     * 是否监听
     *
     * @param useful 是否监听手势
     */
    public void setUseful(boolean useful) {
        // Turning this off freezes the state where it is and stops gesture handling, but touch
        // forwarding to the listener goes on.
        this.useful = useful;
    }

    public void setOnSearchStatusListener(OnSearchStatusListener listener) {
        this.listener = listener;
    }
}
