/*
 * Handles a click on a push notification delivered through a vendor channel. It adds device
 * details and the message id to the message JSON, attaches that JSON to the app's launch intent,
 * starts the launcher activity and then finishes itself.
 */
package mivevan.android.push;

import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.BaseNotifyClickActivity;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class AgooThirdPartyPushActivity extends BaseNotifyClickActivity {
    private static final String TAG = AgooThirdPartyPushActivity.class.getSimpleName();

    /**
     * Parses the body of src as JSON, adds brand, model, Android release, app version and id, and
     * stores the result on dst. If the body does not parse, dst gets no message and the error is
     * only logged.
     */
    private void fillLaunchIntent(Intent src, Intent dst) {
        try {
            AgooMessage message = AgooMessage.fromIntent(src);
            String id = message.getId();
            UniApi.getLogger().d(TAG, "agoo message: " + message.getBody());
            UniApi.getLogger().d(TAG, "agoo source: " + message.getMessageSource());
            JSONObject msg = JSON.parseObject(message.getBody());
            if (msg != null) {
                msg.put("brand", Build.BRAND);
                msg.put("model", Build.MODEL);
                msg.put("android", Build.VERSION.RELEASE);
                msg.put("version", VersionUtils.getVersionName(StaticContext.getContext()));
                msg.put("id", id);
                PushIntentUtil.attachMessage(dst,msg.toString());

            }
        } catch (Exception e) {
            UniApi.getLogger().logException(TAG, e);
        }
    }

    protected Intent getLaunchIntent() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // onMessage turns that into an exception.
        return getPackageManager().getLaunchIntentForPackage(getPackageName());
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        UniApi.getLogger().d(TAG, "onMessage");
        // A null intent is only logged. fillLaunchIntent's catch then absorbs the resulting
        // exception, so the app still launches, without a message.
        if (intent == null) {
            UniApi.getLogger().e(TAG, "launch intent for package " + getPackageName() + " is null!");
        }
        Intent launchIntent = getLaunchIntent();
        if (launchIntent == null) {
            throw new IllegalStateException(String.format("未找到 %s 的启动Activity", getPackageName()));
        }

        // REORDER_TO_FRONT together with CLEAR_TOP and SINGLE_TOP brings a running app forward
        // instead of starting it again.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fillLaunchIntent(intent, launchIntent);
        startActivity(launchIntent);
        // Finishing right after startActivity keeps this relay activity out of the back stack.
        finish();
    }
}
