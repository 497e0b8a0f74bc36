/*
 * Shows a dialog with a title, a message and a text input, driven by button names and callback
 * names from the page. execute parses the params and hands them to showPrompt, which inflates the
 * layout and builds a two-button AlertDialog on the top activity. Each button first replies to the
 * page with its index, then calls the JavaScript function named by callbacks[0], passing the typed
 * text.
 */
package mivevan.android.jsbridge.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.core.R;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IWebView;

@JsApiMetaData(method = "prompt", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class Prompt extends JsApiPlugin {

  /**
   * buttonNames needs at least two entries and callbacks at least one, otherwise building the
   * buttons or clicking throws an index exception.
   */
  public void showPrompt(final IWebView webView, String title, String message, String[] buttonNames, final String[] callbacks, final JsCallBackContext context) {
    LayoutInflater inflater = LayoutInflater.from(RunningPageStack.getTopActivity());
    View promptView = inflater.inflate(R.layout.pageLayout, null);
    TextView promptTitle = promptView.findViewById(R.id.thirdViewId);
    TextView promptMessage = promptView.findViewById(R.id.secondViewId);
    final EditText promptInput = (EditText) promptView.findViewById(R.id.firstViewId);

    promptTitle.setText(title);
    promptMessage.setText(message);

    AlertDialog.Builder okBuilder = new AlertDialog.Builder(RunningPageStack.getTopActivity());
    // The whole inflated view, input included, is placed as the dialog's custom title rather than
    // its content.
    okBuilder.setCustomTitle(promptView);
    okBuilder.setPositiveButton(buttonNames[0], new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        JSONObject result = new JSONObject();
        // The positive button reports index 0 and the neutral button index 1.
        result.put("button_index", 0);
        context.invokeSuccess(result.toJSONString());
        webView.call2Js(callbacks[0], promptInput.getText().toString());
      }
    });
    okBuilder.setNeutralButton(buttonNames[1], new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        JSONObject result = new JSONObject();
        result.put("button_index", 1);
        context.invokeSuccess(result.toJSONString());
        webView.call2Js(callbacks[0],promptInput.getText().toString());
      }
    });

    try {
      AlertDialog alertDialog = okBuilder.create();
      // Only touch-outside cancelling is disabled; dismissing the dialog any other way sends no
      // reply.
      alertDialog.setCanceledOnTouchOutside(false);
      alertDialog.show();
      if (alertDialog.getWindow() != null) {
        // Clearing these flags after show lets the EditText take focus and bring up the soft
        // keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      }
    } catch (Exception e) {
      // A failure to show is only logged; the page gets no reply.
      UniApi.getLogger().e("onPrompt", e.getMessage(),e);
    }
  }

  @Override
  public boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {

    try {
      String title = data.getString("title");
      String message = data.getString("message");
      String[] buttonNames = data.getJSONArray("button_names").toArray(new String[0]);
      String sCallBacks = data.getString("success_callback");
      // success_callback may be one name or a JSON array; a "[" anywhere in its string form
      // selects the array parse. For example, "[\"a\",\"b\"]" gives {"a","b"} and "cb" gives
      // {"cb"}.
      String[] successCallback = sCallBacks.indexOf("[") >= 0 ? data.getJSONArray("success_callback").toArray(new String[0]) : new String[]{sCallBacks};
      this.showPrompt(mWebView, title, message, buttonNames, successCallback, callbackContext);

    } catch (JSONException e) {
      // Only JSONException is caught here; the page gets no reply in that case.
      e.printStackTrace();
    }
    // Returns false on every path, including after the dialog has been shown.
    return false;
  }
}
