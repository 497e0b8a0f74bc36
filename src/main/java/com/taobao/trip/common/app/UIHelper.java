/*
 * Shows progress dialogs, alerts, custom dialogs and toasts for one wrapped Activity; the dialog
 * and toast methods post their UI work through runOnUiThread and do nothing once the activity is
 * finishing. The progress dialog lives in one instance field, so a second show call while it is
 * visible is ignored, and dismissProgressDialog clears it. The alert methods queue a dismiss of
 * that dialog before queuing their own. Static members hold app-wide state: a lazily created
 * LocalBroadcastManager and a background flag that broadcastBackground and broadcastForeground
 * flip, mirror into Utils and announce by local broadcast. Dialogs and toasts are reported as
 * exposure events to the user tracker.
 */
package com.taobao.trip.common.app;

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
import android.util.Log;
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

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.ToastUtils;
import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.appcompat.widget.ToastCompat;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UIHelper {
	protected static final String TAG = "UIHelper";
	/**
	 * The activity that every dialog and toast is attached to and whose UI thread runs the work;
	 * it is set once in the constructor.
	 */
	private Activity activity;
	/**
	 * The single progress dialog this helper shows; it is reset to null after a dismiss, or when a
	 * show call throws.
	 */
	private AlertDialog progressDialog;
	private static LocalBroadcastManager localBroadcastManager;
	/**
	 * Process-wide flag, false until broadcastBackground runs and cleared again by
	 * broadcastForeground.
	 */
	private static boolean applicationOnBackground ;
	private static ScreenReceiver screenReceiver = new ScreenReceiver();
	/**
	 * Optional helper-wide callback, run on every progress dialog cancel after the per-call cancel
	 * listener.
	 */
	private onDialogCancelListener dialogCancelListener;

	public static LocalBroadcastManager getLocalBroadcastManager() {
		// Created on the first call and cached in the static field for later calls.
		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(StaticContext.getContext());
		}
		return localBroadcastManager;
	}
	public UIHelper(Activity activity) {
		this.activity = activity;
	}

	public static ScreenReceiver getScreenReceiver() {

		return screenReceiver;
	}

	public static boolean isApplicationOnBackground() {

		return applicationOnBackground;
	}

	public static void broadcastBackground() {

		// The early return makes repeated calls send the background broadcast only once, until
		// broadcastForeground runs.
		if (applicationOnBackground) {
			return;
		}
		applicationOnBackground = true;
		Utils.mIsApplicationOnForcekground = false;
		Intent intent = new Intent();
		intent.setAction("com.taobao.trip.background");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		getLocalBroadcastManager().sendBroadcast(intent);
	}

	public static void broadcastForeground() {

		// Has no early return, so each call sends the foreground broadcast even when the app is
		// already in the foreground.
		applicationOnBackground = false;
		Utils.mIsApplicationOnForcekground = true;
		Intent intent = new Intent();
		intent.setAction("com.taobao.trip.foreground");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		getLocalBroadcastManager().sendBroadcast(intent);
	}

	public void showProgressDialog(String msg) {
		// Defaults are cancelable, no per-call cancel listener, and a visible progress image.
		showProgressDialog(msg, true, null, true);
	}

	public void showProgressDialog(boolean showProgressBar, String msg) {
		showProgressDialog(msg, true, null, showProgressBar);
	}

	public void showProgressDialog(String msg, boolean cancelable,
			final DialogInterface.OnCancelListener onCancelListener, final boolean showProgressBar) {
		final String message = msg;
		activity.runOnUiThread(new Runnable() {

			public void run() {
				// A dialog that is already showing is kept, and the new message is dropped, so the
				// first of several overlapping calls decides the text.
				if (progressDialog != null && progressDialog.isShowing()) {
					return;
				}
				if (activity == null || activity.isFinishing()) {
					return;
				}
				// Message and progress visibility are only stored before show; the dialog's
				// onCreate reads them when it builds its views.
				progressDialog = new APGenericProgressDialog(activity);
				progressDialog.setMessage(message);
				((APGenericProgressDialog)progressDialog).setProgressVisiable(showProgressBar);
				progressDialog.setCancelable(cancelable);
				// When cancelable is true, Back can cancel the dialog, but a touch outside never
				// does.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(
									DialogInterface dialog) {
								// The per-call listener runs first, then the helper-wide one from
								// setDialogCancelListener; either may be null.
								if (onCancelListener != null) {
									onCancelListener.onCancel(dialog);
								}
								if (dialogCancelListener != null) {
									dialogCancelListener.onDialogCancel();
								}
							}

						});
				try {
					progressDialog.show();
				}catch (Exception e) {
					Log.w("StackTrace", e);
					// A failed show leaves no dialog recorded, so a later dismissProgressDialog
					// has nothing to dismiss.
					progressDialog = null;
				}

			}
		});
	}

	public void fixAPI26Oritention()
	{
		// Acts only on API 26 exactly, and only when the activity's theme reports as translucent
		// or floating.
		if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) && isWindowTranslucentOrFloating() && (activity!=null))
		{
			fixOrientation();
		}
	}

	private boolean isWindowTranslucentOrFloating()
	{
		boolean ret = false;
		try
		{
			// Reads the hidden Window styleable array by reflection, then passes the activity's
			// styled values to the hidden static ActivityInfo.isTranslucentOrFloating. Any
			// reflection failure is logged and returns false, which skips the orientation change.
			Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
			Field windowField = styleableClass.getField("Window");
			int[] ints = (int[]) windowField.get(null);
			TypedArray ta = activity.obtainStyledAttributes(ints);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			ret = (boolean)m.invoke(null, ta);
			m.setAccessible(false);
		}catch (Exception e)
		{
			UniApi.getLogger().e(UIHelper.class.getSimpleName(), "isTranslucentOrFloating exception " + e.getMessage());
		}
		return ret;
	}


	private void fixOrientation() {

		try {
			// Reaches the activity's private ActivityInfo by reflection and sets its orientation
			// to unspecified, which drops any fixed orientation it held; failures are only logged.
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(activity);
			// Written straight into the activity's own ActivityInfo.
			o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
		} catch (Exception e) {
			UniApi.getLogger().e(UIHelper.class.getSimpleName(), "fixOrientation exception " + e.getMessage());
		}
	}


	public void dismissProgressDialog() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Dismisses only when a dialog is showing and the activity is not finishing;
				// otherwise the field keeps its value.
				if (null != progressDialog && progressDialog.isShowing()
						&& !activity.isFinishing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						Log.w("StackTrace", e);
					} finally {
						// Reset in finally, so the field is cleared even when dismiss throws.
						progressDialog = null;
					}
				}
			}
		});
	}


	public void alert(String title, String message,
			String positiveButton,
			DialogInterface.OnClickListener positiveButtonListener,
			String negativeButton,
			DialogInterface.OnClickListener negativeButtonListener) {
		// Defaults isCanceledOutside to false.
		alert(title,message,positiveButton,positiveButtonListener,negativeButton,negativeButtonListener,false);
	}

	public void alert(String title, String message,
			String positiveButton,
			DialogInterface.OnClickListener positiveButtonListener,
			String negativeButton,
			DialogInterface.OnClickListener negativeButtonListener, Boolean isCanceledOutside) {
		// Forwards with no secondary message.
		alert(title,message,null,positiveButton,positiveButtonListener,negativeButton,negativeButtonListener,isCanceledOutside);
	}

	public static void trackDialog(@Nullable Activity activity, String title, String text, String leftAction, String rightAction) {
		// The title and both button labels go into the params map, while the body text is passed
		// separately as the event argument of the dialog exposure.
		Map<String, String> params = new HashMap<>();
		params.put("title", title);
		params.put("leftAction", leftAction);
		params.put("rightAction", rightAction);
		UniApi.getUserTracker().trackExposureData("dialog", "01", text, params);
	}

	public void alert(final String title, final String message,final String otherMsg,
			final String positiveButton,
			final DialogInterface.OnClickListener positiveButtonListener,
			final String negativeButton,
			final DialogInterface.OnClickListener negativeButtonListener,final Boolean isCanceledOutside) {
		// This runnable is queued before the alert's own, so on the UI thread the progress dialog
		// goes away before the alert appears.
		dismissProgressDialog();
		activity.runOnUiThread(new Runnable() {

			public void run() {

				if (activity == null || activity.isFinishing()) {
					return;
				}
				try {
					// Newlines in the message become <br/> before HTML parsing, because
					// Html.fromHtml treats plain newlines as whitespace; a null or empty message
					// becomes an empty string.
					new AlertDialogBuilder(activity)
						.p(title)
						.j(TextUtils.isEmpty(message)?"":Html.fromHtml(message.replace("\n", "<br/>")))
						.m(otherMsg)
						.l(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						})
						.i(isCanceledOutside)
						.n(positiveButton, positiveButtonListener)
						.k(negativeButton, negativeButtonListener).q();
				} catch (Exception e) {
					Log.w("StackTrace", e);
					progressDialog = null;
				} finally {
					// Tracking sits in finally, so the exposure is reported even when building the
					// dialog throws, but not when the early return above skipped the try.
					trackDialog(activity, title, message, negativeButton, positiveButton);
				}
			}
		});
	}

	/**
	 * use this method only to show a dialog which you can config
	 * dialog as you need
	 */
	public void alertCustomDialog(final String title, final String message,final SpannableString extraMsg,final String otherMsg,
			final String positiveButton,
			final View.OnClickListener positiveButtonListener,
			final String negativeButton,
			final View.OnClickListener negativeButtonListener,final Boolean isCanceledOutside) {
		dismissProgressDialog();
		activity.runOnUiThread(new Runnable() {

			public void run() {

				if (activity == null || activity.isFinishing()) {
					return;
				}

				try {

					// The dialog body comes from the inflated layout and is filled in by hand,
					// instead of through the builder's title, message and button setters.
					View view = LayoutInflater.from(activity).inflate(R.layout.common_dialog_layout, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					// isCanceledOutside goes to setCancelable, so it governs Back as well; a null
					// Boolean fails on unboxing here and ends in the catch below.
					builder.setCancelable(isCanceledOutside);

					final AlertDialog dialog = builder.create();
					dialog.setView(view, -1, -1, -1, -1);

					TextView dialogTitleTextView = (TextView) view.findViewById(R.id.dialog_title);
					TextView dialogMessageTextView = (TextView) view.findViewById(R.id.dialog_message);

					Button negativeButtonTextView = (Button) view.findViewById(R.id.dialog_negative_button);
					final Button positiveButtonTextView = (Button) view.findViewById(R.id.dialog_positive_button);

					final View layoutExtra = view.findViewById(R.id.dialog_layout_extra);
					CheckBox chkBox = (CheckBox) view.findViewById(R.id.dialog_check_box);
					TextView textExtra = (TextView) view.findViewById(R.id.dialog_text_extra);

					// The extra row with its checkbox is shown only for non-empty extra text, and
					// LinkMovementMethod makes the links in that text clickable.
					if (extraMsg != null && !TextUtils.isEmpty(extraMsg.toString())) {
						layoutExtra.setVisibility(View.VISIBLE);

						textExtra.setMovementMethod(LinkMovementMethod.getInstance());
						textExtra.setText(extraMsg);

						// Ticking the box enables the positive button with an opaque color, and
						// unticking disables it with a translucent one; until the first toggle the
						// button keeps its state from the layout.
						chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									positiveButtonTextView.setEnabled(true);
									positiveButtonTextView.setClickable(true);
									positiveButtonTextView.setTextColor(Color.parseColor("#ee9900"));

								} else {
									positiveButtonTextView.setTextColor(Color.parseColor("#22000000"));
									positiveButtonTextView.setEnabled(false);
									positiveButtonTextView.setClickable(false);
								}
							}
						});

					}else{
						layoutExtra.setVisibility(View.GONE);
					}

					// Title and message are parsed as HTML and hidden entirely when empty.
					if (!TextUtils.isEmpty(title)) {
						dialogTitleTextView.setVisibility(View.VISIBLE);
						dialogTitleTextView.setText(Html.fromHtml(title));

					} else {
						dialogTitleTextView.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(message)) {
						dialogMessageTextView.setVisibility(View.VISIBLE);
						dialogMessageTextView.setText(Html.fromHtml(message));

					} else {
						dialogMessageTextView.setVisibility(View.GONE);
					}

					// An empty label becomes a single space rather than empty text.
					negativeButtonTextView.setText(TextUtils.isEmpty(negativeButton) ? " " : Html.fromHtml(negativeButton));
					positiveButtonTextView.setText(TextUtils.isEmpty(positiveButton) ? " " : Html.fromHtml(positiveButton));

					negativeButtonTextView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Each button runs its listener if one is given, then always
								// dismisses the dialog, so a listener cannot keep the dialog open.
								if (negativeButtonListener != null) {
									negativeButtonListener.onClick(v);
								}
								dialog.dismiss();
							}
						});

					positiveButtonTextView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (positiveButtonListener != null) {
									positiveButtonListener.onClick(v);
								}
								dialog.dismiss();
							}
						});
					dialog.show();

				} catch (Exception e) {
					Log.w("StackTrace", e);
					progressDialog = null;
				} finally {
					trackDialog(activity, title, message, negativeButton, positiveButton);
				}
			}
		});
	}


	public void alertCustomDialog(final String title, final String message,final String otherMsg,
			final String positiveButton,
			final View.OnClickListener positiveButtonListener,
			final String negativeButton,
			final View.OnClickListener negativeButtonListener,final Boolean isCanceledOutside) {
		// Forwards with no checkbox text, so the extra row stays hidden.
		alertCustomDialog(title, message, null, otherMsg, positiveButton,
				positiveButtonListener, negativeButton, negativeButtonListener, isCanceledOutside);
	}

	public void alertCustomDialog(String title, String message,
			String positiveButton,
			View.OnClickListener positiveButtonListener,
			String negativeButton,
			View.OnClickListener negativeButtonListener, Boolean isCanceledOutside) {
		// Forwards with no secondary message.
		alertCustomDialog(title, message, null, positiveButton, positiveButtonListener,
				negativeButton, negativeButtonListener, isCanceledOutside);
	}

	public void alertCustomDialog(String title, String message,
			String positiveButton,
			View.OnClickListener positiveButtonListener,
			String negativeButton,
			View.OnClickListener negativeButtonListener) {
		// Defaults isCanceledOutside to false.
		alertCustomDialog(title, message, positiveButton, positiveButtonListener,
				negativeButton, negativeButtonListener, false);
	}


	public static void toast(Context context, int message, int duration) {
		// Resolves the string resource through the given context before delegating.
		String msg = context.getResources().getText(message).toString();
		toast(context, msg, duration);
	}

	public static void toast(Context context, CharSequence message, int duration) {
		// A null message throws here, before the null-context check of the String overload.
		toast(context, message.toString(), duration);
	}

	public static void toast(Context context, String message, int duration) {
		if(context == null){
			return;
		}

		// An Activity goes through the instance toast and its version-specific handling. Any other
		// context gets a plain platform toast, shown on the calling thread and tracked without an
		// activity.
		if (context instanceof Activity) {
			new UIHelper((Activity) context).toast(message, duration);
		} else {
			Toast toast = Toast.makeText(context, message, duration);
			toast.show();
			trackToast(message, null);
		}
	}


	public void toast(final String message,final int duration) {
		// Tracking runs in finally, so the toast is reported even when the activity is finishing
		// and nothing was shown.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (activity != null && !activity.isFinishing()) {
						// When this check is true, the toast depends on the API level. Below API
						// 24 it uses the custom centered layout. On API 25 it uses ToastCompat. On
						// other levels of 24 and up it uses ZenvelixToast. If any of these throws,
						// ToastUtils.f is tried as a fallback.
						boolean isEnabled = ToastUtils.isNotificationEnabled(activity);
						if (isEnabled) {
							try {

								// The custom toast is built on the application's base context
								// rather than on the activity.
								Context context = activity.getApplication().getBaseContext();
								int sdkVersion = Build.VERSION.SDK_INT;
								if (sdkVersion < Build.VERSION_CODES.N) {

									UniApi.getLogger().d("ToastLog", "custom 0: os version = " + sdkVersion);

										Toast toast = new ZenvelixToast(context);
										LayoutInflater inflater = LayoutInflater.from(context);
										View layout = inflater.inflate(R.layout.custom_toast_layout, null);
										TextView text = (TextView)layout.findViewById(android.R.id.message);
										// The message view is made visible and filled only for
										// non-empty text.
										if(!TextUtils.isEmpty(message)){
											text.setVisibility(View.VISIBLE);
											text.setText(message);
										}
										toast.setView(layout);
										toast.setDuration(duration);
										toast.setGravity(Gravity.CENTER,0,0);
										toast.show();
										UniApi.getLogger().d("ToastLog", "custom 1: os version = " + sdkVersion);
								} else {
									UniApi.getLogger().d("ToastLog", "os version = " + sdkVersion);

									if (isNougatMr1()) {
										showCompatToast(context, message, duration);
									}else
										ZenvelixToast.makeText(context, message, duration).show();
								}
							} catch (Throwable e) {
								UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
								Log.w("StackTrace", e);
								UniApi.getLogger().e("ToastLog", "Toast error:", e);
								if (activity != null && !activity.isFinishing()) {
									try {
										UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
										ToastUtils.makeTextToast(activity, message, duration).g();
									} catch (Throwable e2) {
										UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
										Log.w("StackTrace", e2);
										UniApi.getLogger().e("ToastNewLog", "Toast error:", e2);
									}
								}
							}
						} else {
							// When notifications are disabled, the platform toast paths are
							// skipped and ToastUtils alone builds and shows the toast.
							try {
								UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
								ToastUtils.makeTextToast(activity, message, duration).g();
							} catch (Throwable e) {
								UniApi.getLogger().d("ToastNewLog"   , "custom error: os version = " + Build.VERSION.SDK_INT);
								Log.w("StackTrace", e);
								UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
							}
						}
					}
				} finally {
					trackToast(message,activity);
				}
			}
		});
	}

	private boolean isNougatMr1(){
		// True only on API 25.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
	}

	private void showCompatToast(Context context,String message,int duration){
		ToastCompat.makeText(context, message, duration).show();
	}

	private static void trackToast(String message,@Nullable Activity activity){
		UniApi.getUserTracker().trackExposureData("toast", "01", message, null);
	}

	public void toast(String message, String message2, int duration) {
		// A status of -1 matches neither icon branch, so the custom layout shows text only.
		toast(-1, message, message2, duration);
	}

	public void toast(int success,final String message,
			final int duration) {
		// The status is negated before it is forwarded. For example, 0 stays 0 and picks the first
		// icon, and -1 becomes 1 and picks the second.
		toast( -success,"",message,duration);
	}

	public void toast(final int success,final String message,final String message2,
			final int duration) {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				if (activity != null && !activity.isFinishing()) {
					boolean isEnabled = ToastUtils.isNotificationEnabled(activity);
					if (isEnabled) {
						try {
							int sdkVersion = Build.VERSION.SDK_INT;
							// On API 24 and up, message2 and the status icon are dropped: only
							// message goes to ToastCompat on API 25, or to ZenvelixToast on other
							// levels.
							if (sdkVersion >= Build.VERSION_CODES.N) {
								UniApi.getLogger().d("ToastLog", "os version = " + sdkVersion);
								if (isNougatMr1()) {
									showCompatToast(activity, message, duration);
								}else
									ZenvelixToast.makeText(activity, message, duration).show();
								return;
							}

							UniApi.getLogger().d("ToastLog", "custom 0: os version = " + sdkVersion);

							Context context = activity.getApplication().getBaseContext();
							Toast toast = new ZenvelixToast(context);
							LayoutInflater inflater = LayoutInflater.from(context);

							View layout = inflater.inflate(R.layout.custom_toast_layout, null);
							TextView text = (TextView)layout.findViewById(android.R.id.message);
							TextView text2 = (TextView)layout.findViewById(R.id.text_submsg);
							ImageView  imageIcon = (ImageView)layout.findViewById(R.id.image_icon);
							if(!TextUtils.isEmpty(message)){
								text.setVisibility(View.VISIBLE);
								text.setText(message);
							}
							if(!TextUtils.isEmpty(message2)){
								text2.setVisibility(View.VISIBLE);
								text2.setText(message2);
								}
							// Status 0 and status 1 each pick a different drawable; any other
							// value leaves the icon as the layout has it.
							if(success == 0){
								imageIcon.setVisibility(View.VISIBLE);
								imageIcon.setImageResource(R.drawable.icon_chenggong);
							}else if(success == 1){
								imageIcon.setVisibility(View.VISIBLE);
								imageIcon.setImageResource(R.drawable.icon_shibai);
							}
							toast.setView(layout);
							toast.setDuration(duration);
							toast.setGravity(Gravity.CENTER,0,0);
							toast.show();
							UniApi.getLogger().d("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
						} catch (Throwable e) {
							UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
							Log.w("StackTrace", e);
							UniApi.getLogger().e("ToastLog", "Toast error:", e);
							if (activity != null && !activity.isFinishing()) {
								try {
									UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
									// Unlike the platform path on API 24 and up, this fallback
									// passes the status and both messages.
									ToastUtils.makeIconToast(activity, success,message,message2, duration).g();
								} catch (Throwable e2) {
									UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
									Log.w("StackTrace", e2);
									UniApi.getLogger().e("ToastNewLog", "Toast error:", e2);
								}
							}
						}
					} else {
						try {
							UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
							ToastUtils.makeIconToast(activity, success,message,message2, duration).g();
						} catch (Throwable e) {
							UniApi.getLogger().d("ToastNewLog" , "custom error: os version = " + Build.VERSION.SDK_INT);
							Log.w("StackTrace", e);
							UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
						}
					}
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener. The field is read when a cancel happens, so the new listener
	 * also applies to a dialog that is already showing.
	 */
	public void setDialogCancelListener(onDialogCancelListener dialogCancelListener){
		this.dialogCancelListener = dialogCancelListener;
	}
	/**
	 * Progress dialog whose message and progress visibility are held in fields and applied to the
	 * views in onCreate; setMessage or setProgressVisiable called after the dialog is created does
	 * not update the views.
	 */
	public class APGenericProgressDialog extends AlertDialog {
    	private String message;
    	private boolean progressVisible;
		private ImageView progressImage;
		private TextView messageText;
		
		protected int mTheme;
		
		public APGenericProgressDialog(Context context) {
			super(context, R.style.dialog);
		}

		public APGenericProgressDialog(Context context, int mTheme) {
			super(context, R.style.dialog);
			this.mTheme = mTheme;
		}

		private void refreshViews() {
			// An empty or null message hides the text view instead of showing blank space.
			if (TextUtils.isEmpty(message)){
				messageText.setVisibility(View.GONE);
			}else{
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(message);
			}
			progressImage.setVisibility(progressVisible?View.VISIBLE:View.GONE);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.trip_progress_dialog);
			this.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			progressImage = (ImageView)findViewById(R.id.progress);
			// The progress image's background is cast to AnimationDrawable, so any other
			// background type throws here. It is started at once so the animation runs from the
			// first frame the dialog shows.
			AnimationDrawable animationDrawable = (AnimationDrawable)progressImage.getBackground();
			animationDrawable.start();
			messageText = (TextView)findViewById(R.id.text_msg);
			refreshViews();
		}

		public void setIndeterminate(boolean indeterminate) {
			if (indeterminate){
				UniApi.getLogger().e("UIHelper", "");
			}
		}

		@Override
		public void setMessage(CharSequence message) {
			// A null message leaves the text set earlier in place.
			if (message != null){
				this.message = message.toString();
			}
		}

		public void setProgressVisiable(boolean progressVisiable) {
			this.progressVisible = progressVisiable;
		}
	}

	/**
	 * Callback registered through setDialogCancelListener and run on every progress dialog cancel.
	 */
	public interface onDialogCancelListener{
		public void onDialogCancel();
	}
}
