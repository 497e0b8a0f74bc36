/*
 * Shows toasts, alert dialogs, a custom checkbox dialog and a progress dialog for one activity,
 * and reports each toast and dialog as a tracking event. Instance methods use the activity given
 * to the constructor and post their work through runOnUiThread, so calls made in order from one
 * thread reach the UI thread in that order; a dismissDialog queued before a dialog is built
 * therefore runs first. The progress dialog is the only dialog kept in a field, so it is the only
 * one that can be dismissed later. Static members hold process-wide state: a lazily created
 * LocalBroadcastManager and a flag that stops repeated background broadcasts until a foreground
 * broadcast clears it. The short methods at the end only forward to the fuller ones, filling in
 * default arguments.
 */
package mivevan.android.appcompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ToastUtils;
import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.appcompat.widget.ToastCompat;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance is bound to one activity; its progress dialog and cancel listener live per
 * instance, while the broadcast manager and background flag are shared by all instances.
 */
public class UIHelper {

    /**
     * Created on the first getBroadcastManager call from the static application context and reused
     * after that.
     */
    private static LocalBroadcastManager broadcastManager;
    /**
     * True after a background broadcast has been sent and false after a foreground one, so
     * repeated background calls send only one broadcast between foreground calls.
     */
    private static boolean inBackground;
    /**
     * Set by showProgressDialog and cleared by dismissDialog or by a failed show. It is only
     * touched inside runnables passed to runOnUiThread, so reads and writes happen on the UI
     * thread.
     */
    private AlertDialog progressDialog;
    private Activity activity;
    /**
     * Called through onCancel2 after the per-call cancel listener whenever a progress dialog from
     * this instance is cancelled; set with setDialogCancelListener.
     */
    private onDialogCancelListener cancelListener;

    public UIHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null context returns silently. An activity context goes through showToastOnUi, which picks
     * the toast kind on the UI thread and reports the event there. Any other context shows a plain
     * platform toast on the calling thread and reports it with no activity, so reportToastEvent
     * falls back to the top running activity for page data.
     */
    public static void showToast(Context context, final String msg, final int length) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            UIHelper uiHelper = new UIHelper((Activity) context);
            uiHelper.showToastOnUi(msg, length);
        } else {
            Toast.makeText(context, msg, length).show();
            reportToastEvent(msg, null);
        }
    }

    /**
     * Sends one prompt_event whose msg entry is the JSON text of the four dialog strings, with
     * msgType dialog. When an activity is given, it adds page_url from the intent extras and
     * spm-cnt if the activity implements TrackParams. Any failure, including one from the tracker
     * itself, is caught and logged, so reporting never breaks the dialog flow that calls it.
     */
    public static void reportPromptEvent(@Nullable Activity activity, String title, String content, String leftAction, String rightAction) {
        try {
            HashMap<String, String> exprossTrackParam = new HashMap<>();
            JSONObject promptPara = new JSONObject();
            promptPara.put("title", title);
            promptPara.put("content", content);
            promptPara.put("leftAction", leftAction);
            promptPara.put("rightAction", rightAction);
            exprossTrackParam.put("msg", promptPara.toJSONString());
            exprossTrackParam.put("msgType", "dialog");
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // getString returns null when the extras lack page_url, and the null is
                        // still stored under the key.
                        exprossTrackParam.put("page_url", bundle.getString("page_url"));
                    }
                }
                if (activity instanceof TrackParams) {
                    exprossTrackParam.put("spm-cnt", ((TrackParams) activity).getPageSpmCnt());
                }
            }
            UniApi.getUserTracker().trackCommitEvent("prompt_event", null, exprossTrackParam);
        } catch (Throwable th) {
            UniApi.getLogger().logThrowable("UIHelper", th);
        }
    }

    /**
     * Same event name as reportPromptEvent, but msg holds the raw toast text, msgType is toast,
     * and the current page name comes from the tracker. There is no try/catch here, so an
     * exception from the tracker or the activity lookups reaches the caller.
     */
    private static void reportToastEvent(String msg, @Nullable Activity activity) {
        HashMap<String, String> exprossTrackParam = new HashMap<>(3);
        exprossTrackParam.put("msg", msg);
        exprossTrackParam.put("page", UniApi.getUserTracker().getCurrentPageName());
        exprossTrackParam.put("msgType", "toast");
        // A null activity is replaced by the top of the running page stack. If that stack is empty
        // too, the event is sent without page_url and spm-cnt.
        if (activity == null) {
            activity = RunningPageStack.getTopActivity();
        }
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    exprossTrackParam.put("page_url", bundle.getString("page_url"));
                }
            }
            if (activity instanceof TrackParams) {
                exprossTrackParam.put("spm-cnt", ((TrackParams) activity).getPageSpmCnt());
            }
        }
        UniApi.getUserTracker().trackCommitEvent("prompt_event", null, exprossTrackParam);
    }

    /**
     * Only the first call after a foreground broadcast sends anything. Example: background,
     * background, foreground, background sends three broadcasts, because the second background
     * call finds the flag already set.
     */
    public static void sendBackgroundBroadcast() {
        if (!inBackground) {
            inBackground = true;
            Intent intent = new Intent();
            intent.setAction("com.taobao.trip.background");
            intent.addCategory("android.intent.category.DEFAULT");
            getBroadcastManager().sendBroadcast(intent);
        }
    }

    /**
     * Sends on every call, even when already in the foreground, and clears the flag so the next
     * background call broadcasts again.
     */
    public static void sendForegroundBroadcast() {
        inBackground = false;
        Intent intent = new Intent();
        intent.setAction("com.taobao.trip.foreground");
        intent.addCategory("android.intent.category.DEFAULT");
        getBroadcastManager().sendBroadcast(intent);
    }

    /**
     * Reaches the activity's private mActivityInfo field by reflection and sets its
     * screenOrientation to unspecified. It changes only that in-memory object; a missing field or
     * denied access is logged and ignored. It is reached only through fixOrientationIfNeeded.
     */
    private void fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception ex) {
            UniApi.getLogger().e(UIHelper.class.getSimpleName(), "fixOrientation exception " + ex.getMessage());
        }
    }

    /**
     * The first call needs StaticContext to already hold a context, because the manager is built
     * from it and then cached.
     */
    public static LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(StaticContext.getContext());
        }
        return broadcastManager;
    }

    /**
     * True only on API 25 exactly; there, toasts go through ToastCompat instead of the platform
     * Toast.
     */
    private boolean isSdkVersion25() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * Loads the framework's internal Window styleable array by reflection, resolves it against the
     * activity's theme, and passes the result to isTranslucentOrFloating on ActivityInfo, which is
     * also found by reflection. Any step that throws is logged, and the method returns false, so a
     * lookup failure counts as an opaque window.
     */
    private boolean isWindowTranslucent() {
        boolean result = false;
        try {
            Class<?> stylableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = stylableClass.getField("Window");
            int[] win = (int[]) windowField.get(null);
            TypedArray typedArray = activity.obtainStyledAttributes(win);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (Boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception ex) {
            UniApi.getLogger().e(UIHelper.class.getSimpleName(), "isTranslucentOrFloating exception " + ex.getMessage());
        }
        return result;
    }

    /**
     * Used on API 25 in place of Toast.makeText; the caller passes the context and duration
     * through unchanged.
     */
    private void showCompatToast(Context context, String msg, int duration) {
        ToastCompat toastCompat = ToastCompat.makeText(context, msg, duration);
        toastCompat.show();
    }

    /**
     * An inner, non-static class so that onCreate can read the outer loadingImagePath. Message and
     * image visibility are applied only in onCreate through refreshViews, so they must be set
     * before show; later setMessage calls only update the field.
     */
    public class APGenericProgressDialog extends AlertDialog {

        private ImageView spinnerImage;
        private TextView messageView;
        private String message;
        private boolean showImage;

        public APGenericProgressDialog(Context context) {
            super(context, R.style.ProgressDialogTheme);
        }

        private void refreshViews() {
            // A null or empty message hides the text view entirely, leaving only the spinner.
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
            // With showImage false the spinner is hidden, even though its animation was started in
            // onCreate.
            spinnerImage.setVisibility(showImage ? View.VISIBLE : View.GONE);
        }

        public void setShowImage(boolean showImage) {
            this.showImage = showImage;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window background is made transparent, so only the custom layout's own
            // background shows.
            setContentView(R.layout.progress_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            spinnerImage = (ImageView) findViewById(R.id.progress_image);
            // The cast assumes the progress_image view's background in the layout is an
            // AnimationDrawable; any other drawable would throw here.
            AnimationDrawable animation = (AnimationDrawable) spinnerImage.getBackground();
            animation.start();
            // The file at loadingImagePath is set as the image content, drawn over the animated
            // background; a null path leaves only the animation.
            if (loadingImagePath != null) {
                spinnerImage.setImageURI(android.net.Uri.fromFile(new java.io.File(loadingImagePath)));
            }

            messageView = (TextView) findViewById(R.id.progress_message);
            refreshViews();
        }


        @Override
        public void setMessage(CharSequence message) {
            // A null argument keeps the previous text. The AlertDialog's own message is never set
            // here, because the text is shown in the custom layout's message view.
            if (message != null) {
                this.message = message.toString();
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when progress dialog
     * canceled.
     */
    public interface onDialogCancelListener {
        /**
         * Takes no arguments, unlike DialogInterface.OnCancelListener, so it is fired from inside
         * the progress dialog's cancel listener.
         */
        void onCancel2();
    }

    /**
     * The toast is chosen on the UI thread. If the activity is finishing, nothing is shown. If
     * notifications are enabled, the platform toast path is tried first and ToastUtils is the
     * fallback on error. If notifications are disabled, ToastUtils is used directly. The finally
     * block reports the toast event in every case, including the early return for a finishing
     * activity.
     */
    public void showToastOnUi(final String msg, final int length) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    boolean isNotificationEnabled = ToastUtils.isNotificationEnabled(activity);
                    if (isNotificationEnabled) {
                        try {
                            // Below API 24, a custom centered layout is shown through ZenvelixToast
                            // on the application's base context. The message view is set only when
                            // msg is non-empty.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                // The application's base context is used instead of the activity,
                                // so the ZenvelixToast is not tied to the activity window.
                                Context context = activity.getApplication().getBaseContext();

                                UniApi.getLogger().d("ToastLog", "custom 0: os version = " + Build.VERSION.SDK_INT);

                                Toast toast = new ZenvelixToast(context);
                                LayoutInflater mInflate = LayoutInflater.from(context);
                                View v = mInflate.inflate(R.layout.custom_toast, null);
                                TextView tv = (TextView) v.findViewById(android.R.id.message);
                                if (!TextUtils.isEmpty(msg)) {
                                    tv.setVisibility(View.VISIBLE);
                                    tv.setText(msg);
                                }
                                toast.setView(v);
                                toast.setDuration(length);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                UniApi.getLogger().d("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
                            } else {
                                // From API 24 on, API 25 uses ToastCompat and any other level uses
                                // Toast.makeText; both get the base context and the caller's
                                // duration.
                                Context context = activity.getApplication().getBaseContext();
                                UniApi.getLogger().d("ToastLog", "os version = " + Build.VERSION.SDK_INT);
                                if (isSdkVersion25()) {
                                    showCompatToast(context, msg, length);
                                } else {
                                    Toast.makeText(context, msg, length).show();
                                }
                            }
                        } catch (Throwable e) {

                            // Any throwable from the version-specific path falls back to a
                            // ToastUtils toast built on the activity. The activity is checked
                            // again before that, and a second failure is only logged.
                            UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);

                            UniApi.getLogger().e("ToastLog", "Toast error:", e);
                            try {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }

                                UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);

                                ToastUtils.makeTextToast(activity, msg, length).show();
                            } catch (Throwable ex) {

                                UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);

                                UniApi.getLogger().e("ToastNewLog", "Toast error:", ex);
                            }
                        }
                    } else {
                        // Notifications are off, so the platform toast paths are skipped and
                        // ToastUtils builds the toast on the activity.
                        try {

                            UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);

                            ToastUtils.makeTextToast(activity, msg, length).show();
                        } catch (Throwable e) {

                            UniApi.getLogger().d("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);

                            UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
                        }
                    }
                } finally {
                    // This report runs on the UI thread. Because reportToastEvent does not catch,
                    // a tracker failure here propagates out of the runnable.
                    reportToastEvent(msg, activity);
                }
            }
        });

    }

    /**
     * Display a dialog
     *
     * @param title        dialog title
     * @param message      dialog content
     * @param otherMessage secondary message
     * @param okText       positive button
     * @param okClick      positive button listener
     * @param cancelTxt    negative button
     * @param c1cancel     cancel button listener
     * @param cancelable   whether the dialog can be cancelled
     */
    public void showAlertDialogInternal(final String title,
                                        final String message, final String otherMessage, final String okText,
                                        final DialogInterface.OnClickListener okClick, final String cancelTxt,
                                        final DialogInterface.OnClickListener c1cancel, final Boolean cancelable) {
        // dismissDialog is queued before the alert runnable, so any showing progress dialog is
        // dismissed before the alert appears. If the activity is finishing, the alert runnable
        // returns before its try block, so no prompt event is reported.
        dismissDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    // Line breaks in the message become <br/> before HTML parsing, because HTML
                    // would otherwise collapse them; "a\nb" shows on two lines. A null or empty
                    // message becomes an empty string. The Boolean cancelable is passed on as it
                    // is.
                    new AlertDialogBuilder(activity).setTitle(title)
                            .setMessage(TextUtils.isEmpty(message) ? ""
                                    : Html.fromHtml(message.replace("\n", "<br/>")))
                            .setOtherMessage(otherMessage)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                // The cancel listener does nothing, so cancelling the alert calls
                                // neither button listener.
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            })
                            .setCancelable(cancelable)
                            .setPositiveButton(okText, okClick)
                            .setNegativeButton(cancelTxt, c1cancel).show();
                } catch (Exception e) {
                    // The alert is not kept in any field; a failure to build or show it only
                    // clears progressDialog.
                    progressDialog = null;
                } finally {
                    // The negative text is reported as leftAction and the positive text as
                    // rightAction. This runs in finally, so the event is sent even when showing
                    // the dialog failed.
                    reportPromptEvent(activity, title, message, cancelTxt, okText);
                }
            }
        });
    }

    /**
     * App customizable dialog
     *
     * @param title           dialog title
     * @param message         dialog content
     * @param checkboxMessage text next to the confirmation checkbox
     * @param otherMessage    secondary message
     * @param okText          positive button
     * @param okClick         positive button listener
     * @param cancelTxt       negative button
     * @param cancelClic      negative button listener
     * @param cancelable      whether the dialog can be cancelled
     */
    public void showCustomDialogInternal(final String title,
                                         final String message, final SpannableString checkboxMessage,
                                         final String otherMessage,
                                         final String okText, final View.OnClickListener okClick, final String cancelTxt,
                                         final View.OnClickListener cancelClic, final Boolean cancelable) {
        // As with the alert, a showing progress dialog is dismissed first. otherMessage is
        // accepted but never read in this body. The dialog is built from the custom_dialog layout
        // instead of the builder's own title, message and buttons.
        dismissDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    final View v = inflater.inflate(R.layout.custom_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The Boolean cancelable is unboxed here, so a null value would throw; the
                    // catch below swallows that, and only the finally report runs.
                    builder.setCancelable(cancelable);
                    final AlertDialog dialog = builder.create();
                    dialog.setView(v, -1, -1, -1, -1);

                    TextView alertTitle = (TextView) v.findViewById(R.id.dialog_title);
                    TextView content = (TextView) v.findViewById(R.id.dialog_content);
                    final Button negativeButton = (Button) v.findViewById(R.id.dialog_negative_button);// 按钮2
                    final Button okbButton = (Button) v.findViewById(R.id.dialog_positive_button);// 按钮1
                    View mSpaceTop = v.findViewById(R.id.dialog_checkbox_layout);
                    CheckBox mChb = (CheckBox) v.findViewById(R.id.dialog_checkbox);
                    TextView mTvChbContent = (TextView) v.findViewById(R.id.dialog_checkbox_text);

                    // The checkbox row appears only for a non-empty checkboxMessage; only the
                    // nine-argument alertCustomDialog can pass one, because showCustomDialogFull
                    // always passes null. LinkMovementMethod makes link spans in the text
                    // clickable. Ticking the box enables the positive button and gives it the
                    // active colour; unticking greys it out and disables it.
                    if (checkboxMessage == null || TextUtils.isEmpty(checkboxMessage.toString())) {
                        mSpaceTop.setVisibility(View.GONE);
                    } else {
                        mSpaceTop.setVisibility(View.VISIBLE);
                        mTvChbContent.setMovementMethod(LinkMovementMethod.getInstance());
                        mTvChbContent.setText(checkboxMessage);
                        mChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    okbButton.setEnabled(true);
                                    okbButton.setClickable(true);
                                    okbButton.setTextColor(Color.parseColor("#ee9900"));
                                } else {
                                    okbButton.setTextColor(Color.parseColor("#22000000"));
                                    okbButton.setEnabled(false);
                                    okbButton.setClickable(false);
                                }
                            }
                        });
                    }

                    // Title and message are parsed as HTML without the newline-to-<br/> step used
                    // by the alert dialog, so plain line breaks in them collapse.
                    if (!TextUtils.isEmpty(title)) {
                        alertTitle.setVisibility(View.VISIBLE);
                        alertTitle.setText(Html.fromHtml(title));

                    } else {
                        alertTitle.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(message)) {
                        content.setVisibility(View.VISIBLE);
                        content.setText(Html.fromHtml(message));
                    } else {
                        content.setVisibility(View.GONE);
                    }
                    // An empty label becomes a single space instead of being parsed, so the button
                    // keeps its place with blank text.
                    negativeButton.setText(TextUtils.isEmpty(cancelTxt) ? " " : Html.fromHtml(cancelTxt));

                    okbButton.setText(TextUtils.isEmpty(okText) ? " " : Html.fromHtml(okText));

                    // Each button runs the caller's listener, if there is one, and then always
                    // dismisses the dialog, so callers do not need to dismiss it themselves.
                    negativeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (cancelClic != null) {
                                cancelClic.onClick(v);
                            }
                            dialog.dismiss();
                        }
                    });
                    okbButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (okClick != null) {
                                okClick.onClick(v);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    // As with the alert, a failure only clears progressDialog, and the finally
                    // block still reports the prompt.
                    progressDialog = null;
                } finally {
                    reportPromptEvent(activity, title, message, cancelTxt, okText);
                }
            }
        });
    }

    /**
     * Dismisses only the progress dialog held in progressDialog, never an alert or custom dialog.
     * When the activity is finishing or no dialog is showing, nothing is done and the field keeps
     * its value. Otherwise an exception from dismiss is ignored and the field is cleared in either
     * case.
     */
    public void dismissDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    } finally {
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Same as showAlertDialogInternal with no secondary message.
     */
    public void showAlertDialogCancelable(final String title,
                                          final String message, final String okText,
                                          final DialogInterface.OnClickListener okClick, final String cancelTxt,
                                          final DialogInterface.OnClickListener cancelClic, final Boolean cancelable) {
        showAlertDialogInternal(title, message, null, okText, okClick, cancelTxt, cancelClic, cancelable);
    }

    /**
     * The non-cancelable form: back and outside taps do not close the alert.
     */
    public void showAlertDialog(final String title, final String message, final String okText,
                                final DialogInterface.OnClickListener okClick, final String cancelTxt,
                                final DialogInterface.OnClickListener cancelClic) {
        showAlertDialogCancelable(title, message, okText, okClick, cancelTxt, cancelClic, false);
    }

    /**
     * The non-cancelable custom dialog with no checkbox row.
     */
    public void showCustomDialog(final String title, final String message, final String okText,
                                 final View.OnClickListener okClick, final String cancelTxt,
                                 final View.OnClickListener cancelClic) {
        showCustomDialogCancelable(title, message, okText, okClick, cancelTxt, cancelClic, false);
    }

    /**
     * Passes null as otherMessage and lets the caller choose cancelability.
     */
    public void showCustomDialogCancelable(final String title, final String message,
                                           final String okText, final View.OnClickListener okClick, final String cancelTxt,
                                           final View.OnClickListener cancelClic, final Boolean cancelable) {
        showCustomDialogFull(title, message, null, okText, okClick, cancelTxt, cancelClic, cancelable);
    }

    /**
     * Always passes null as checkboxMessage, so dialogs opened through here never show the
     * checkbox row.
     */
    public void showCustomDialogFull(final String title, final String message, final String otherMessage,
                                     final String okText, final View.OnClickListener okClick, final String cancelTxt,
                                     final View.OnClickListener cancelClic, final Boolean cancelable) {
        showCustomDialogInternal(title, message, null, otherMessage, okText, okClick, cancelTxt, cancelClic, cancelable);
    }

    /**
     * Acts only on API 26 and only when the activity's theme resolves as translucent or floating.
     * Both the reflection check and the field change are caught, so on other levels or on failure
     * the activity is left untouched.
     */
    public void fixOrientationIfNeeded() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isWindowTranslucent() && activity != null) {
                fixOrientation();
            }
        }
    }

    /**
     * Show the progress dialog
     *
     * @param str String to display
     */
    public void showProgress(String str) {
        // A cancelable progress dialog with the spinner shown and no per-call cancel listener;
        // cancelling still reaches the instance-wide cancelListener.
        showProgressDialog(str, true, null, true);
    }

    /**
     * Show the progress dialog
     *
     * @param str                    String to display
     * @param cancelable             Whether the user can cancel the dialog by pressing back button
     * @param onDialogCancelListener A callback to be invoked when the dialog is cancelled
     * @param showImage              Whether the progress animation is shown
     */
    /**
     * The same with the loading image at imagePath (a city's or an ad's) over the spinner; a null
     * path shows the spinner alone.
     */
    private String loadingImagePath;

    public void showProgressDialog(final String str, final boolean cancelable,
                                   final DialogInterface.OnCancelListener onDialogCancelListener, final boolean showImage,
                                   final String imagePath) {
        // Stored before delegating because the dialog reads it in onCreate, which runs later when
        // the queued runnable calls show.
        loadingImagePath = imagePath;
        showProgressDialog(str, cancelable, onDialogCancelListener, showImage);
    }

    /**
     * If a progress dialog is already showing, the call is ignored, so a second call with new text
     * leaves the old text on screen; dismiss first to change it. Taps outside never cancel the
     * dialog. The back key cancels it only when cancelable is true.
     */
    public void showProgressDialog(final String str, final boolean cancelable,
                                   final DialogInterface.OnCancelListener onDialogCancelListener, final boolean showImage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                progressDialog = new APGenericProgressDialog(activity);
                progressDialog.setMessage(str);
                ((APGenericProgressDialog) progressDialog).setShowImage(showImage);
                progressDialog.setCancelable(cancelable);
                progressDialog.setOnCancelListener(onDialogCancelListener);
                progressDialog.setCanceledOnTouchOutside(false);
                // This listener calls the per-call listener first and then the instance-wide
                // cancelListener; either may be null.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onDialogCancelListener != null) {
                            onDialogCancelListener.onCancel(dialog);
                        }
                        if (cancelListener != null) {
                            cancelListener.onCancel2();
                        }
                    }
                });
                try {
                    // If show throws, for example on a window that is being torn down, the field
                    // is cleared so the next call can try again.
                    progressDialog.show();
                } catch (Exception e) {
                    progressDialog = null;
                }
            }
        });

    }

    /**
     * type 0 or 1 selects one of two icons; any other value leaves the icon view as the layout
     * defines it. From API 24 on, only title is shown, on a plain or ToastCompat toast, and type
     * and activityDesc are ignored. Unlike showToastOnUi, no toast event is reported, and a
     * finishing activity only skips showing.
     */
    public void showCustomToast(final int type, final String title,
                                final String activityDesc, final int length) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                boolean isNotificationEnabled = ToastUtils.isNotificationEnabled(activity);
                if (isNotificationEnabled) {
                    try {
                        // From API 24 the toast is built on the activity itself, while
                        // showToastOnUi uses the application's base context.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            UniApi.getLogger().d("ToastLog", "os version = " + Build.VERSION.SDK_INT);
                            if (isSdkVersion25()) {
                                showCompatToast(activity, title, length);
                            } else {
                                Toast.makeText(activity, title, length).show();
                            }
                            return;
                        } else {
                            UniApi.getLogger().d("ToastLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                            // Below API 24, the custom layout's title, description and icon views
                            // are shown only when they have content, and the toast is centred.
                            Context context = activity.getApplication().getBaseContext();
                            Toast toast = new ZenvelixToast(context);
                            LayoutInflater inflater = LayoutInflater.from(context);
                            View v = inflater.inflate(R.layout.custom_toast, null);
                            TextView tv = (TextView) v.findViewById(android.R.id.message);
                            TextView tv2 = (TextView) v.findViewById(R.id.toast_desc);
                            ImageView iv = (ImageView) v.findViewById(R.id.toast_icon);
                            if (!TextUtils.isEmpty(title)) {
                                tv.setVisibility(View.VISIBLE);
                                tv.setText(title);
                            }
                            if (!TextUtils.isEmpty(activityDesc)) {
                                tv2.setVisibility(View.VISIBLE);
                                tv2.setText(activityDesc);
                            }

                            if (type == 0) {
                                iv.setVisibility(View.VISIBLE);
                                iv.setImageResource(R.drawable.toast_icon_type0);
                            } else if (type == 1) {
                                iv.setVisibility(View.VISIBLE);
                                iv.setImageResource(R.drawable.toast_icon_type1);
                            }
                            toast.setView(v);
                            toast.setDuration(length);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            UniApi.getLogger().d("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                        UniApi.getLogger().e("ToastLog", "Toast error:", e);
                        // A throwable from either path falls back to an icon toast from ToastUtils
                        // with all four values, after checking the activity again.
                        try {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
                            ToastUtils.makeIconToast(activity, type, title, activityDesc, length).show();
                        } catch (Throwable ex) {
                            UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
                            UniApi.getLogger().e("ToastNewLog", "Toast error:", ex);
                        }
                    }
                } else {
                    // With notifications disabled, ToastUtils builds the icon toast directly, and
                    // its failure is only logged.
                    try {
                        UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                        ToastUtils.makeIconToast(activity, type, title, activityDesc, length).show();
                    } catch (Throwable e) {
                        UniApi.getLogger().d("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                        UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
                    }
                }
            }
        });
    }

    // Other names several callers use for the toast and the progress dialog.
    public static void toast(Context context, String msg, int length) { showToast(context, msg, length); }

    /**
     * Dismisses only the progress dialog; alert and custom dialogs stay open.
     */
    public void dismissProgressDialog() { dismissDialog(); }

    // the other forms callers use
    public void toast(String msg, int length) { showToastOnUi(msg, length); }

    /**
     * Uses the same defaults as showProgress: cancelable, with the spinner shown and no per-call
     * listener.
     */
    public void showProgressDialog(String msg) { showProgress(msg); }

    /**
     * A non-cancelable alert with no secondary message.
     */
    public void alert(String title, String message, String okText, DialogInterface.OnClickListener okClick, String cancelText, DialogInterface.OnClickListener cancelClick) {
        showAlertDialog(title, message, okText, okClick, cancelText, cancelClick);
    }

    /**
     * Meant to run once the activity exists; only the orientation check is done here.
     */
    public void init() { fixOrientationIfNeeded(); }

    /**
     * Replaces any earlier listener; passing null stops onCancel2 calls for later cancels.
     */
    public void setDialogCancelListener(onDialogCancelListener listener) { cancelListener = listener; }

    /**
     * Same as the six-argument alert, with the caller choosing cancelability.
     */
    public void alert(String title, String message, String okText, DialogInterface.OnClickListener okClick, String cancelText, DialogInterface.OnClickListener cancelClick, Boolean cancelable) {
        showAlertDialogCancelable(title, message, okText, okClick, cancelText, cancelClick, cancelable);
    }

    /**
     * The only alert overload that passes a secondary message to the dialog builder.
     */
    public void alert(String title, String message, String otherMessage, String okText, DialogInterface.OnClickListener okClick, String cancelText, DialogInterface.OnClickListener cancelClick, Boolean cancelable) {
        showAlertDialogInternal(title, message, otherMessage, okText, okClick, cancelText, cancelClick, cancelable);
    }

    /**
     * A non-cancelable custom dialog with no checkbox row.
     */
    public void alertCustomDialog(String title, String message, String okText, View.OnClickListener okClick, String cancelText, View.OnClickListener cancelClick) {
        showCustomDialog(title, message, okText, okClick, cancelText, cancelClick);
    }

    /**
     * A custom dialog with no checkbox row, where the caller chooses cancelability.
     */
    public void alertCustomDialog(String title, String message, String okText, View.OnClickListener okClick, String cancelText, View.OnClickListener cancelClick, Boolean cancelable) {
        showCustomDialogCancelable(title, message, okText, okClick, cancelText, cancelClick, cancelable);
    }

    /**
     * The only public entry that can show the checkbox row, which gates the positive button on the
     * checkbox state.
     */
    public void alertCustomDialog(String title, String message, SpannableString checkboxMessage, String otherMessage, String okText, View.OnClickListener okClick, String cancelText, View.OnClickListener cancelClick, Boolean cancelable) {
        showCustomDialogInternal(title, message, checkboxMessage, otherMessage, okText, okClick, cancelText, cancelClick, cancelable);
    }

    /**
     * Calls showCustomToast, which returns at once and shows the toast later on the UI thread.
     */
    public void toast(int type, String title, String desc, int length) { showCustomToast(type, title, desc, length); }
}
