/*
 * Publishes a shared list of key names, among them un_flutter and flutter_path, the extras that
 * FlutterPreCheck writes.
 */
package mivevan.android.router;

import java.util.Arrays;
import java.util.List;

public class RouterUtils {
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException, while the non-final field itself can still be reassigned.
     */
    public static List<String> reservedKeys = Arrays.asList(
            "ut-map"
            , "ActivityName"
            , "startActivityForResult"
            , "NAV_START_ACTIVITY_TIME"
            , "NAV_TO_URL_START_TIME"
            , "referrer"
            , "url"
            , "un_flutter"
            , "flutter_path"
            , "_fli_new_router"
            , "_fli_nav_time"
            , "_fli_close_anim"
            , "_fli_webview"
            , "_fli_newpage"
            , "callback_command"
            , "anime_type"
            , "navi_type"
            , "page_name"
            , "_siNan");

}
