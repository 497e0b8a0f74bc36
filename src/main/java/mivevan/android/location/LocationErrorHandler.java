/*
 * Recognises the location failure that means location services are switched off, and for that case
 * shows a dialog offering to open the system location settings. The error code and message to
 * match are read from the config service on every check, with built-in fallbacks, and both must
 * match. canHandle answers whether an error is this case, and handle then shows the dialog on the
 * given activity.
 */
package mivevan.android.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

public class LocationErrorHandler {

    private LocationErrorHandler() {
    }

    private static boolean isGpsClosedErrorCode(int errCode) {
        return errCode == getGpsClosedErrorCode();
    }

    private static boolean isGpsClosedErrorInfo(String info) {
        return TextUtils.equals( info, getGpsClosedErrorInfo() );
    }

    private static int getGpsClosedErrorCode() {
        // Reads the code from the config group and falls back to 12 when no value is configured.
        return UniApi.getConfigService().getInt( "zenvelix_android_location_fail_group", "gps_closed_error_code_key", 12 );
    }

    private static String getGpsClosedErrorInfo() {
        return UniApi.getConfigService().getString( "zenvelix_android_location_fail_group", "gps_closed_error_info_key", "定位服务没有开启，请在设置中打开定位服务开关#1206" );
    }

    public static boolean isGpsClosedError(int errCode, String errInfo) {
        // Both the numeric code and the exact message text must match. For example, code 12 with
        // any other text returns false.
        return isGpsClosedErrorCode( errCode ) && isGpsClosedErrorInfo( errInfo );
    }

    public static boolean canHandle(int errCode, String errInfo) {
        return isGpsClosedError(errCode, errInfo);
    }

    public static void handle(Activity activity) {
        showGpsDialog(activity);
    }

    public static void showGpsDialog(final Activity activity) {
        UIHelper uiHelper = new UIHelper( activity );
        uiHelper.showAlertDialog( null,
                "您的手机GPS未打开，只有打开GPS，才可以正常使用定位功能",
                "去打开",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button opens the system location-source settings screen
                        // with request code 0, which the activity's onActivityResult receives on
                        // return.
                        Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                        activity.startActivityForResult( gpsOptionsIntent, 0 );
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    // The cancel button's listener is empty, so a click does nothing beyond what
                    // the dialog does by itself.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                } );
    }
}
