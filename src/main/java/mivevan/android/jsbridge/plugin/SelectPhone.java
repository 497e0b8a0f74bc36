/*
 * Lets a JS caller pick a phone contact. execute requests READ_CONTACTS, and on grant
 * launchContactPicker opens the system phone picker with request code 11. onActivityResult then
 * passes the returned intent to a background executor, where dealSelectPhone queries the name and
 * number and replies. The callback is kept in a field because the reply arrives in a later call.
 * onDestroy clears it, and each reply site checks it for null.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

/**
 * Registered as "select_phone" with security level 1.
 */
@AutoService({JsApiPlugin.class})
@JsApiMetaData(method = "select_phone", securityLevel = 1)
public class SelectPhone extends JsApiPlugin {

    // Holds the latest caller's callback. A second execute before the first finishes replaces it,
    // so only the newer caller receives the result.
    JsCallBackContext callback;

    @Override
    protected boolean execute(final String action, final JSONObject params, final JsCallBackContext callback) {
        this.callback = callback;

        // On denial a toast is shown and the callback receives an error.
        PermissionsHelper.requestPermissions(mContext, "当前需要用到读取联系人权限",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        launchContactPicker(params);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        UIHelper.showToast(mContext,
                                "亲~请到手机设置>应用>示例应用>权限>读取通讯录，设置为\"开通\"后再试试。", 1);
                        if (SelectPhone.this.callback != null) {
                            SelectPhone.this.callback.errorWithCode("-1", "permission denied");
                        }
                    }
                },
                Manifest.permission.READ_CONTACTS);
        return true;
    }

    // Does nothing when params is null, and then no reply is sent. It uses mContext if that is an
    // Activity, otherwise the top activity from RunningPageStack. The request code 11 must match
    // the check in onActivityResult.
    void launchContactPicker(JSONObject params) {
        if (params != null) {
            Activity activity;
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            } else {
                activity = RunningPageStack.getTopActivity();
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            activity.startActivityForResult(intent, 11);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Other request codes are ignored. resultCode is not examined, so a cancelled pick is
        // detected by missing data in dealSelectPhone.
        if (11 == requestCode) {
            // The contacts query runs on the shared executor, off the calling thread.
            GlobalExecutorService.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    dealSelectPhone(data);

                }

            });
        }
    }


    @Override
    public void onDestroy() {
        callback = null;
    }

    private void dealSelectPhone(Intent data) {
        // A cancelled pick (no intent or no URI) returns an error to the callback.
        if (data == null || data.getData() == null) {
            if (callback != null) {
                callback.errorWithCode("-1", "cancelled");
            }
            return;
        }
        Cursor cursor = null;
        try {
            JSONObject response = new JSONObject();
            ContentResolver contentResolver = mContext.getContentResolver();
            cursor = contentResolver.query(data.getData(),
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                    null, null, null);
            if (cursor != null) {
                // Only the first row is read. If the query returns a null cursor, response stays
                // an empty object and is still reported as success.
                cursor.moveToFirst();
                //获取联系人姓名
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                //获取联系人手机号
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                //联系人信息

                response.put("name", displayName);
                response.put("phone", number);

            }

            if (callback != null) {
                // Replies with a JSON string such as {"name":"...","phone":"..."}.
                callback.successWithData(response.toJSONString());
            }
        } catch (Exception e) {
            JsBridgeLogger.logErrorWithThrowable("dealSelectPhone", e.getMessage(), e);
            if (callback != null) {
                callback.errorWithCode("-1", e.getMessage());
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }
}
