/*
 * Runs Android runtime-permission requests for an Activity or Fragment, checks grant state, and
 * reports results to per-request callbacks. A request first checks the caller and skips the system
 * prompt when every permission is already granted. Otherwise it registers the callbacks under a
 * rotating request code. It then either shows a dialog and asks the system, or at once reports
 * every permission as denied when none may be asked again. dispatchPermissionResult must be fed
 * the host's onRequestPermissionsResult data: it dismisses the shared dialog, marks the
 * permissions as asked in SharedPreferences, and hands granted and denied lists to the stored
 * callbacks. The remaining methods turn denied permissions into a settings hint, shown as a toast
 * or a dialog.
 */
package mivevan.android.permission;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.PROCESS_OUTGOING_CALLS;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_MMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.RECEIVE_WAP_PUSH;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.SEND_SMS;
import static android.Manifest.permission.USE_SIP;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mivevan.android.appcompat.UIHelper;
import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionsHelper {

    /**
     * Read once when the class loads, so StaticContext must already hold a context before the
     * class is first used.
     */
    private static final Context appContext = StaticContext.getContext();
    private static Logger logger = GetIt.getInstance(Logger.class);
    /**
     * Bound to the main looper, so delayed rechecks run on the UI thread whatever thread scheduled
     * them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared across all requests: while it is non-null, new requests are dropped, and only
     * dispatchPermissionResult clears it.
     */
    private static PermissionDialogBuilder pendingDialog;

    /**
     * Receives the outcome of a permission request.
     */
    public interface PermissionCallbacks {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Maps a request code to the callbacks awaiting it; entries are added only for requests that
     * actually need a prompt and are removed once results are delivered.
     */
    private static Map<Integer, PermissionCallbacks> callbacksByRequestCode = new ConcurrentHashMap<>();
    /**
     * Starts at 244 so that the first code handed out is 245; see the wrap logic in
     * requestPermissionsWithRationale for the range.
     */
    private static AtomicInteger requestCodeCounter = new AtomicInteger(244);

    /**
     * Throws IllegalArgumentException unless the caller is an Activity or a support Fragment, or a
     * platform Fragment on API 23 or higher, where its requestPermissions exists.
     */
    private static void checkCaller(Object obj) {
        final boolean isActivity = obj instanceof Activity;
        final boolean isSupportFragment = obj instanceof Fragment;
        final boolean isAppFragment = obj instanceof android.app.Fragment;

        final int sdkInt = Build.VERSION.SDK_INT;
        final boolean isSdkMinM = sdkInt >= Build.VERSION_CODES.M;

        if (!(isSupportFragment || isActivity || (isAppFragment && isSdkMinM))) {
            if (isAppFragment) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    /**
     * Validates the caller again, then routes to the request API that matches its type, so the
     * result comes back to that object's onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void dispatchPermissionRequest(Object obj, String[] details, int requestCode) {
        checkCaller(obj);

        if (obj instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) obj, details, requestCode);
        } else if (obj instanceof Fragment) {
            ((Fragment) obj).requestPermissions(details, requestCode);
        } else if (obj instanceof android.app.Fragment) {
            ((android.app.Fragment) obj).requestPermissions(details, requestCode);
        }
    }

    /**
     * Returns null for unsupported types and for fragments not attached to an activity.
     */
    @TargetApi(11)
    private static Activity resolveActivity(Object obj) {
        if (obj instanceof Activity) {
            return (Activity) obj;
        } else if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        } else if (obj instanceof android.app.Fragment) {
            return ((android.app.Fragment) obj).getActivity();
        }

        return null;
    }

    /**
     * Below API 23 the list is always empty, because permissions are granted at install time
     * there.
     */
    public static List<String> findDeniedPermissions(String... permissions) {
        List<String> denied = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }

        Context context = StaticContext.getContext();

        for (String perm : permissions) {
            // A failing check counts as granted
            boolean isPermissionGranted = true;
            try {
                // A permission counts only if both the manifest grant and the matching app-op are
                // allowed, so a grant that is revoked through app-ops still lands in the list.
                isPermissionGranted = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
                if (isPermissionGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.permissionToOp(perm), android.os.Process.myUid(), context.getPackageName());
                    isPermissionGranted = mode == AppOpsManager.MODE_ALLOWED;
                }
            } catch (Throwable e) {
                logger.logStackTrace("StackTrace", e);
            }

            if (!isPermissionGranted) {
                denied.add(perm);
            }
        }

        return denied;
    }

    /**
     * Stops at the first permission that is not granted; an empty argument list yields true.
     */
    public static boolean areAllGranted(String... permissions) {

        Context context = StaticContext.getContext();

        for (String perm : permissions) {
            boolean isPermissionGranted = false;
            try {
                isPermissionGranted = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
                if (isPermissionGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.permissionToOp(perm), android.os.Process.myUid(), context.getPackageName());
                    isPermissionGranted = mode == AppOpsManager.MODE_ALLOWED;
                }
            } catch (Throwable e) {
                logger.logStackTrace("StackTrace", e);
                // When the check throws, the result depends only on the platform: true below API
                // 23 and false from API 23 on, whatever the remaining permissions are.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            }

            if (!isPermissionGranted) {
                return false;
            }
        }

        return true;
    }

    /**
     * Decides whether a permission may still be asked for. On API levels above Q the location,
     * camera and microphone permissions always pass. Any other permission passes until
     * resetPermissionStatus has stored false for it, because a missing preference reads as true.
     */
    private static boolean canRequestPermission(Context context, @NonNull String perm) {
        List<String> canAlwaysRequestPermissions = Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
                CAMERA, RECORD_AUDIO);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && canAlwaysRequestPermissions.contains(perm)) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("permission_request_status", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(perm, true);
    }

    /**
     * Meant to be called from the host's onRequestPermissionsResult. Per permission, the grant
     * result is combined with the app-op check, and the outcome goes to either the registered
     * callbacks or a local broadcast.
     */
    public static void dispatchPermissionResult(
            int requestCode,
            String[] permissions,
            int[] grantResults,
            Object... receivers
    ) {

        // Dismissed before the null check, so even an empty result closes the dialog and unblocks
        // the next request.
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }

        if (permissions == null) {
            return;
        }

        // Every permission in the result is marked as already asked; from then on it passes
        // canRequestPermission only through the exemption for API levels above Q.
        resetPermissionStatus(StaticContext.getApplication(), permissions);

        ArrayList<String> granted = new ArrayList<String>();
        ArrayList<String> denied = new ArrayList<String>();

        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            // A permission reported as PERMISSION_GRANTED still goes to denied if its app-op is
            // not MODE_ALLOWED.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED && areAllGranted(perm)) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        PermissionCallbacks callbacks = callbacksByRequestCode.get(requestCode);
        if (callbacks != null) {
            // Each callback runs in its own try block, so an exception thrown from
            // onPermissionsGranted still lets onPermissionsDenied run.
            try {
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
            } catch (Throwable e) {
                logger.logError("PermissionsHelper", e);
            }
            try {
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            } catch (Throwable e) {
                logger.logError("PermissionsHelper", e);
            }
            // Removed after both calls, so a later result with the same code finds no callbacks
            // and falls through to the broadcast.
            callbacksByRequestCode.remove(requestCode);
        } else {
            // With no registered callbacks, the raw arrays go out as a local broadcast so that
            // other in-process receivers can handle the result.
            Intent intent = new Intent("actionRequestPermissionsResult");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("permissions", permissions);
            intent.putExtra("grantResults", grantResults);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    /**
     * Polls every 2000 ms on the main thread until each permission's app-op mode is between
     * MODE_ALLOWED (0) and MODE_DEFAULT (3). A mode such as MODE_FOREGROUND (4) keeps it
     * rescheduling. Once polling stops, it splits the permissions by areAllGranted and notifies
     * and removes the callbacks for requestCode.
     */
    private static void recheckPermissionsDelayed(final int requestCode, final String[] permissions) {
        mainHandler.postDelayed(new Runnable() {
            @RequiresApi(23)
            @Override
            public void run() {

                for (String perm : permissions) {
                    int mode = ((AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE))
                            .checkOpNoThrow(AppOpsManager.permissionToOp(perm), android.os.Process.myUid(), appContext.getPackageName());
                    // Rescheduling replaces this run, so at most one pending check exists per
                    // chain; the chain keeps rescheduling itself while any mode stays outside that
                    // range.
                    if (mode > AppOpsManager.MODE_DEFAULT || mode < AppOpsManager.MODE_ALLOWED) {
                        recheckPermissionsDelayed(requestCode, permissions);
                        return;
                    }
                }

                PermissionCallbacks callbacks = callbacksByRequestCode.get(requestCode);
                if (callbacks != null) {
                    ArrayList<String> granted = new ArrayList<String>();
                    ArrayList<String> denied = new ArrayList<String>();

                    for (int i = 0; i < permissions.length; i++) {
                        String perm = permissions[i];
                        if (areAllGranted(perm)) {
                            granted.add(perm);
                        } else {
                            denied.add(perm);
                        }
                    }

                    try {
                        if (!granted.isEmpty()) {
                            callbacks.onPermissionsGranted(requestCode, null);
                        }
                    } catch (Throwable e) {
                        logger.logError("PermissionsHelper", e);
                    }

                    if (!denied.isEmpty()) {
                        callbacks.onPermissionsDenied(requestCode, denied);
                    }

                    try {
                        callbacksByRequestCode.remove(requestCode);
                    } catch (Throwable e) {
                        logger.logError("PermissionsHelper", e);
                    }
                }
            }
        }, 2000);


    }

    /**
     * Requests a set of permissions. If none of them can be requested any more, all are reported as denied.
     *
     * @param caller      {@link Activity} or {@link Fragment} requesting permissions.
     * @param callbacks   receives the granted and denied permissions
     * @param permissions list of permissions to request
     */
    public static void requestPermissions2(
            Object caller,
            PermissionCallbacks callbacks,
            String... permissions
    ) {
        // Passing a null title keeps the permission dialog's default title.
        requestPermissionsWithRationale(caller, null, callbacks, permissions);
    }


    /**
     * Requests a set of permissions, showing a permission dialog while the request is open.
     * If none of them can be requested any more, all are reported as denied.
     *
     * @param caller      {@link Activity} or {@link Fragment} requesting permissions.
     * @param customTitle title for the permission dialog
     * @param callbacks   receives the granted and denied permissions
     * @param permissions list of permissions to request
     */
    public static void requestPermissionsWithRationale(
            Object caller,
            final String customTitle,
            PermissionCallbacks callbacks,
            final String... permissions
    ) {

        // Without callbacks there is nobody to report to, so nothing is requested.
        if (callbacks == null) {
            return;
        }

        // Only one dialog-backed request may be open at once; later calls return silently with no
        // callback until dispatchPermissionResult clears pendingDialog.
        if (pendingDialog != null) {
            return;
        }

        // Keeps request codes between 245 and 255. When getAndIncrement returns 254, the counter
        // becomes 255 and the code is 255. The next call returns 255, the counter jumps to 256 and
        // is reset to 245, so the code is 245.
        if (requestCodeCounter.getAndIncrement() == 255) {
            requestCodeCounter.set(245);
        }

        final int requestCode = requestCodeCounter.get();

        checkCaller(caller);

        // Below API 23, or when everything is already granted, the callbacks are told at once that
        // all permissions are granted, and nothing is registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || areAllGranted(permissions)) {
            ArrayList<String> granted = new ArrayList<>();
            granted.addAll(Arrays.asList(permissions));
            try {
                callbacks.onPermissionsGranted(requestCodeCounter.get(), granted);
            } catch (Throwable e) {
                logger.logError("PermissionsHelper", e);
            }
            return;
        } else {
            callbacksByRequestCode.put(requestCode, callbacks);
        }

        // True as soon as any one permission may still be asked for or has a system rationale. In
        // that case the whole set goes to the system prompt.
        boolean shouldShowRationale = false;
        for (String perm : permissions) {
            shouldShowRationale = shouldShowRationale || shouldShowRationaleFor(caller, perm);
        }

        if (shouldShowRationale) {

            final Activity activity = resolveActivity(caller);

            // With no activity to host the dialog, nothing is requested, and the callbacks stay
            // registered under requestCode.
            if (activity == null) {
                return;
            }

            // Dialog work is posted to the main looper, because this method may be called from any
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final PermissionDialogBuilder builder = new HangupPermissionDialogBuilder(activity);
                    builder.setPermissions(permissions);
                    builder.setCustomTitle(customTitle);
                    // Set before the system request, so dispatchPermissionResult finds and
                    // dismisses this dialog when the answer arrives.
                    pendingDialog = builder;
                    pendingDialog.show();

                    dispatchPermissionRequest(caller, permissions, requestCode);
                }
            });

        } else {
            // When no permission may be asked again, a result of all PERMISSION_DENIED is made up
            // and routed through the normal result path, so the registered callbacks receive every
            // permission as denied.
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_DENIED;
            }
            dispatchPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stores false for each permission to mark it as asked. commit writes at once, so the next
     * canRequestPermission call already reads the new value.
     */
    private static void resetPermissionStatus(Context context, @NonNull String... permissions) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("permission_request_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String perm : permissions) {
            editor.putBoolean(perm, false);
        }
        editor.commit();
    }

    /**
     * Wrapper to determine if we should show a rationale for requesting a permission.
     *
     * @param caller     {@link Activity} or {@link Fragment} requesting permissions.
     * @param permission name of permission
     * @return true if we should show a rationale, false otherwise.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationaleFor(Object caller, String permission) {

        // For fragments, the stored status is read through the host activity, or through the
        // application while the fragment is not attached.
        if (caller instanceof Activity) {
            // True if the stored status still allows asking, or if the system reports that a
            // rationale should be shown.
            return canRequestPermission((Context) caller, permission)
                   || ActivityCompat.shouldShowRequestPermissionRationale((Activity) caller, permission);
        } else if (caller instanceof Fragment) {
            Fragment fragment = (Fragment) caller;
            Context context = fragment.getActivity();
            return canRequestPermission(context != null ? context : appContext, permission)
                   || fragment.shouldShowRequestPermissionRationale(permission);
        } else if (caller instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) caller;
            Context context = fragment.getActivity();
            return canRequestPermission(context != null ? context : appContext, permission)
                   || fragment.shouldShowRequestPermissionRationale(permission);
        }

        return false;
    }

    /**
     * Maps each denied permission to a display label for its group and appends each label only
     * once, so READ_CONTACTS plus WRITE_CONTACTS produce a single label. Permissions outside these
     * groups add nothing; if none match, the label stays empty and nothing is shown.
     */
    public static void showDeniedPermissionsDialog(List<String> permissions, boolean preRequest, DialogInterface.OnClickListener listener) {

        if (permissions == null || permissions.isEmpty()) {
            return;
        }

        String permissionName = "";

        for (String perm : permissions) {
            String name = null;
            if (perm.equals(WRITE_EXTERNAL_STORAGE) || perm.equals(READ_EXTERNAL_STORAGE)) {
                name = "存储空间";
            } else if (perm.equals(READ_CONTACTS) || perm.equals(WRITE_CONTACTS) || perm.equals(GET_ACCOUNTS)) {
                name = "通讯录";
            } else if (perm.equals(ACCESS_COARSE_LOCATION) || perm.equals(ACCESS_FINE_LOCATION)) {
                name = "位置信息";
            } else if (perm.equals(CAMERA)) {
                name = "相机";
            } else if (perm.equals(READ_CALENDAR) || perm.equals(WRITE_CALENDAR)) {
                name = "日历";
            } else if (perm.equals(RECORD_AUDIO)) {
                name = "麦克风";
            } else if (perm.equals(READ_SMS) || perm.equals(RECEIVE_WAP_PUSH) || perm.equals(RECEIVE_MMS) || perm.equals(RECEIVE_SMS) || perm.equals(SEND_SMS)) {
                name = "短信";
            } else if (perm.equals(READ_CALL_LOG) || perm.equals(READ_PHONE_STATE) || perm.equals(CALL_PHONE)
                       || perm.equals(USE_SIP) || perm.equals(PROCESS_OUTGOING_CALLS) || perm.equals("com.android.voicemail.permission.ADD_VOICEMAIL")) {
                name = "电话";
            }

            if (!TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(permissionName)) {
                    permissionName = name;
                } else if (!permissionName.contains(name)) {
                    permissionName = permissionName + name;
                }
            }
        }

        showSettingsDialog(permissionName, preRequest, listener);
    }


    /**
     * The boolean picks the form. When false, a short toast on the top activity tells the user
     * where to enable the permission. When true, a main-thread dialog offers a button that opens
     * this app's details page in system settings.
     */
    private static void showSettingsDialog(String permissionName, boolean system, DialogInterface.OnClickListener listener) {

        if (TextUtils.isEmpty(permissionName)) {
            return;
        }

        // Uses whatever activity is currently on top, not the requester; if there is none, the
        // hint is skipped.
        final Activity activity = RunningPageStack.getTopActivity();

        if (activity == null) {
            return;
        }

        if (!system) {
            String message = "请在手机的“设置>应用>示例应用>权限>" + permissionName + ",设置为“允许”后再试试";
            UIHelper uiHelper = new UIHelper(activity);
            uiHelper.showToastOnUi(message, Toast.LENGTH_SHORT);
        } else {

            final String message = "您已经关闭了" + permissionName + "访问权限，为了保证功能可用，请前往系统设置页面>权限>开启";

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    final DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package:" scheme with the package name makes
                            // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own page.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));

                            activity.startActivity(intent);
                        }
                    };


                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                    // The cancel button gets the caller's listener, which may be null when it is
                    // reached through the two handler wrappers below.
                    alertDialogBuilder
                            .setMessage(message)
                            .setPositiveButton("设置", positive)
                            .setNegativeButton("取消", listener)
                            .show();
                }
            });
        }
    }

    // the other forms callers use
    public static void requestPermissions(Object caller, String customTitle, PermissionCallbacks callbacks, String... permissions) {
        // Same as requestPermissionsWithRationale, including the silent drop while another request
        // is open.
        requestPermissionsWithRationale(caller, customTitle, callbacks, permissions);
    }

    public static boolean hasPermissions(String... permissions) { return areAllGranted(permissions); }

    /**
     * Differs from hasPermissions when a check throws: here the permission counts as granted,
     * while hasPermissions returns false on API 23 and above.
     */
    public static List<String> getDeniedPermissions(String... permissions) { return findDeniedPermissions(permissions); }

    /**
     * Passes no cancel listener, so the negative button only closes the dialog.
     */
    public static void handlePermissionsDenied(List<String> permissions, boolean preRequest) {
        showDeniedPermissionsDialog(permissions, preRequest, null);
    }

    /**
     * Behaves the same as handlePermissionsDenied.
     */
    public static void showPermissionDeniedDialog(List<String> permissions, boolean preRequest) {
        showDeniedPermissionsDialog(permissions, preRequest, null);
    }
}
