/*
 * Handles the "select_contacts" JS call by asking for contact-read permission, opening the system
 * contact picker and returning the chosen contact to the JS side. execute stores the callback, and
 * the granted path launches the picker with request code 10 on the top activity. onActivityResult
 * hands the returned Intent to a background executor. The worker reads the contact row, then its
 * phone rows, and posts a message to a main-looper Handler, which invokes success or failure and
 * clears the stored callback. The callback field is shared by all these steps, so a second call
 * before a result arrives replaces it.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;

@JsApiMetaData(method = "select_contacts", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SelectContacts extends JsApiPlugin {

    /**
     * Set in execute, read on the main thread by resultHandler, and nulled after each reply or in
     * onDestroy.
     */
    JsCallBackContext callbackContext;

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        // Stored because the result arrives later through onActivityResult, not within this call.
        this.callbackContext = callbackContext;
        // 申请读取联系人权限
        PermissionsHelper.requestPermissionsWithRationale(mContext, "当前需要用到读取联系人权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int i, List<String> list) {
                UIHelper.showToast(mContext, "亲~请到手机设置>应用>旅行助手>权限>读取通讯录，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                // On denial "no_permission" is reported at once and the picker is never opened.
                callbackContext.invokeFailure("no_permission");
            }

            @Override
            public void onPermissionsGranted(int i, List<String> list) {
                // 拿到权限，选择联系人
                startContactPicker(args);
            }
        }, Manifest.permission.READ_CONTACTS);

        // Returns true immediately; the outcome is delivered asynchronously through
        // callbackContext.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the request code used in startContactPicker, and results for other requests are
        // ignored. resultCode is not checked; a null Intent or Uri is reported as cancelled
        // further on.
        if (10 != requestCode) {
            return;
        }
        // 读取通讯录
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because of the content-resolver queries; results come
                // back through resultHandler.
                readContactResult(data);
            }
        });
    }

    private void startContactPicker(JSONObject args) {
        // With null args nothing is launched and no callback fires.
        if (args != null) {
            String callback = args.getString("callback_command");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            // ACTION_PICK on Contacts.CONTENT_URI returns the picked contact's Uri as the result
            // Intent's data.
            intent.setData(ContactsContract.Contacts.CONTENT_URI);
            RunningPageStack.getTopActivity().startActivityForResult(intent, 10);
        }
    }

    private void readContactResult(Intent data) {
        try {
            if (data == null || data.getData() == null) {
                // 11 maps to the "cancelled" failure in resultHandler.
                resultHandler.sendEmptyMessage(11);
                return;
            }
            Uri uri = data.getData();
            JSONObject contactInfoObj = new JSONObject();

            Cursor cursor = null;
            String contactId = "";
            String hasPhoneNumber = "";
            try {
                cursor = RunningPageStack.getTopActivity().getContentResolver().query(uri, null, null, null, null);
                // Only the first row of the picked contact Uri is read.
                if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                    int hasPhoneNumberColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                    hasPhoneNumber = cursor.getString(hasPhoneNumberColumnIndex);

                    int contactIdColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    contactId = cursor.getString(contactIdColumnIndex);

                    // HAS_PHONE_NUMBER holds "1" or "0". It is rewritten to "true" or "false" so
                    // the second block can use Boolean.parseBoolean. The name is added only when a
                    // number exists.
                    if ("1".equalsIgnoreCase(hasPhoneNumber)) {
                        hasPhoneNumber = "true";

                        int displayNameColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                        String name = cursor.getString(displayNameColumnIndex);
                        if (!TextUtils.isEmpty(name)) {
                            contactInfoObj.put("name", name);
                        }
                    } else {
                        hasPhoneNumber = "false";
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("dealSelectContacts", e.getMessage(), e);
                // A failed lookup is logged and the method returns without posting any message.
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // 处理号码信息
            cursor = null;
            try {
                // Selects every phone data row whose contact_id matches the id read above.
                cursor = RunningPageStack.getTopActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId, null, null);
                if (Boolean.parseBoolean(hasPhoneNumber)) {
                    JSONArray phoneNumberArray = new JSONArray();
                    while (cursor != null && cursor.moveToNext()) {
                        // 获得手机号码字段
                        int data1ColumnIndex = cursor.getColumnIndex("data1");
                        // data1 holds the number in Phone rows, and spaces are removed, e.g. "+1
                        // 555 0100" becomes "+15550100".
                        String phones = cursor.getString(data1ColumnIndex).replace(" ", "");
                        phoneNumberArray.add(phones.trim());
                    }

                    contactInfoObj.put("phone", phoneNumberArray);

                    Message msg = Message.obtain();
                    // The serialized object, shaped like {"name":...,"phone":[...]}, travels as
                    // the message object; what 10 means success.
                    msg.obj = contactInfoObj.toJSONString();
                    msg.what = 10;
                    resultHandler.sendMessage(msg);
                } else {
                    // 12 maps to the "no_phone_number" failure.
                    resultHandler.sendEmptyMessage(12);
                }
            } catch (Exception e) {
                UniApi.getLogger().e("dealSelectContacts", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            UniApi.getLogger().e("dealSelectContacts", e.getMessage(), e);
        }
    }

    /**
     * Bound to the main looper so the JS callbacks run on the UI thread, whatever thread posted
     * the message.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 10) {
                String contactJson = (String) msg.obj;
                callbackContext.invokeSuccess(contactJson);
            } else if (msg.what == 11 && callbackContext != null) {
                callbackContext.invokeFailure("cancelled");
            } else if (msg.what == 12 && callbackContext != null) {
                callbackContext.invokeFailure("no_phone_number");
            }
            // Cleared after every message so a finished request's callback is not reused.
            callbackContext = null;
        }
    };

    @Override
    public void onDestroy() {
        // With the callback dropped, later 11 or 12 messages do nothing.
        callbackContext = null;
    }
}
