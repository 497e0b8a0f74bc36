/*
 * Reads every phone number from the device contacts for the "contacts" JS call, after asking for
 * READ_CONTACTS. execute hands the request to PermissionsHelper with a rationale text. A denial
 * shows a toast and fails with "no_permission". A grant runs readContacts inside the callback and
 * returns the list under the key "books". readContacts walks the contacts table and runs one phone
 * query per contact.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取联系人
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(
        method = "contacts",
        securityLevel = 2
)
public class ContactsPlugin extends JsApiPlugin {
    /**
     * One entry per contact; phoneNumbers stays null for a contact with no phone rows, so the list
     * can be absent for some entries.
     */
    static class MyContacts {
        public List<String> phoneNumbers;
    }

    public static ArrayList<MyContacts> readContacts(Context context) {
        ArrayList<MyContacts> books = new ArrayList<MyContacts>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // Each contact row triggers its own phone query filtered by that contact's ID, so the cost
        // grows with the number of contacts.
        while (cursor.moveToNext()) {
            MyContacts book = new MyContacts();
            //获取联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            //获联系人姓名
            String disPlayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            //获取联系人的电话
            Cursor phones = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            String phoneNumber;
            while (phones.moveToNext()) {
                phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Dashes and spaces are stripped, so "138-0000 1111" becomes "13800001111"; other
                // characters such as "+" or brackets are kept.
                phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
                if (book.phoneNumbers == null) {
                    book.phoneNumbers = new ArrayList<>();
                }
                book.phoneNumbers.add(phoneNumber);
            }
            books.add(book);
            // The phone cursor is closed before the next contact is read, so at most one phone
            // cursor is open at a time.
            phones.close();
        }
        cursor.close();
        return books;
    }


    @Override
    public boolean execute(String functionName, JSONObject args, final JsCallBackContext callBackContext) {
        PermissionsHelper.requestPermissionsWithRationale(mContext, "当前需要用到读取联系人权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                UIHelper.showToast(mContext, "亲~请到手机设置>应用>旅行家>权限>读取通讯录，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                callBackContext.invokeFailure("no_permission");
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                try {
                    ArrayList<MyContacts> books = readContacts(mContext);
                    JSONObject result = new JSONObject();
                    result.put("books", books);
                    // The list is wrapped in an object, as {"books":[...]}, rather than returned
                    // bare, and it is sent as a JSON string.
                    callBackContext.invokeSuccess(result.toJSONString());
                } catch (Exception e) {
                    UniApi.getLogger().e("ContactsPlugin", e.getMessage(), e);
                    // Any failure while reading, such as a query error, is logged and its message
                    // is passed to invokeFailure.
                    callBackContext.invokeFailure(e.getMessage());
                }
            }
        }, Manifest.permission.READ_CONTACTS);
        return true;
    }
}
