/*
 * Shows a native confirm dialog for the "confirm" JS call and reports which button was pressed.
 * execute checks the title, message and button_names arguments on the calling thread, then posts
 * the dialog build to the Activity's UI thread. The reply comes later from a button listener, as a
 * result whose button_index is that button's position in button_names. More than two names give a
 * three-button AlertDialog; one or two names give an AlertDialogBuilder dialog.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(
        method = "confirm",
        securityLevel = 0
)
public class Confirm extends JsApiPlugin {
    @Override
    public boolean execute(String s, JSONObject jsonObject, final JsCallBackContext context) {
        final String title = jsonObject.getString("title");
        final String message = jsonObject.getString("message");
        final JSONArray buttonNames = jsonObject.getJSONArray("button_names");
        // A missing or empty button_names array is refused with error code -1 before any UI work;
        // returning true still marks the call as handled.
        if(buttonNames == null || buttonNames.size() == 0){
            context.replyError("-1", "button_names.size() == 0");
            return true;
        }

        // The dialog needs an Activity window; when mContext is not an Activity nothing is shown
        // and execute goes straight to return true.
        if(mContext instanceof Activity){
            final Activity activity = (Activity) mContext;
            // A finishing Activity cannot host a new dialog, so the call is answered with error
            // code -2 instead.
            if(activity.isFinishing()){
                context.replyError("-2", "Activity isFinishing");
                return true;
            }

            // Dialogs must be built and shown on the main thread, so the work is posted there; the
            // arguments are captured as final locals for the Runnable.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Three or more names take this branch and only indices 0, 1 and 2 are shown,
                    // so ["Yes","Later","No","X"] drops "X".
                    if(buttonNames.size() > 2){
                        try{
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            builder.setTitle(title);
                            builder.setMessage(message);

                            // Each listener replies with a fixed button_index matching the name it
                            // was given: positive 0, neutral 1, negative 2.
                            builder.setPositiveButton(buttonNames.getString(0), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CallBackResult result = new CallBackResult();
                                    result.put("button_index", 0);
                                    context.replyResult(result);

                                }
                            });
                            builder.setNeutralButton(buttonNames.getString(1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CallBackResult result = new CallBackResult();
                                    result.put("button_index", 1);
                                    context.replyResult(result);
                                }
                            });
                            builder.setNegativeButton(buttonNames.getString(2), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CallBackResult result = new CallBackResult();
                                    result.put("button_index", 2);
                                    context.replyResult(result);
                                }
                            });

                            AlertDialog dialog = builder.create();
                            // Touching outside no longer cancels the dialog; cancelling would
                            // close it without calling any of the button listeners.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }catch (Exception e){
                            UniApi.getLogger().e(Confirm.class.getSimpleName(), e.getMessage(), e);
                        }
                    } else {
                        try{
                            // One or two names use AlertDialogBuilder, and the first name is
                            // always the positive button reporting index 0.
                            AlertDialogBuilder builder = new AlertDialogBuilder(activity);

                            builder.setTitle(title);
                            builder.setMessage(message);

                            builder.setPositiveButton(buttonNames.getString(0), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CallBackResult result = new CallBackResult();
                                    result.put("button_index", 0);
                                    context.replyResult(result);
                                }
                            });

                            // A second name adds a negative button reporting index 1; with a
                            // single name the dialog has only the positive button.
                            if(buttonNames.size()>1){
                                builder.setNegativeButton(buttonNames.getString(1), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        CallBackResult result = new CallBackResult();
                                        result.put("button_index", 1);
                                        context.replyResult(result);
                                    }
                                });
                            }
                            // Unlike the three-button branch, cancelling is switched off on the
                            // builder as a whole rather than only for outside touches.
                            builder.setCancelable(false);
                            builder.show();
                        }catch (Exception e){
                            UniApi.getLogger().e(Confirm.class.getSimpleName(), e.getMessage(), e);
                        }
                    }
                }
            });
        }

        return true;
    }


}
