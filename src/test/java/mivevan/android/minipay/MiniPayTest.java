package mivevan.android.minipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiniPayTest {

    /** Paying answers unpaid (the cashier stand-in cancels), opening auth fails without the payment app. */
    @Test
    public void payAndAuthAnswerUnpaid() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        MiniPay.OnPayListener listener = new MiniPay.OnPayListener() {
            @Override
            public void onSuccess(String resultStatus, String memo, String result) {
                results.add("success " + resultStatus);
            }

            @Override
            public void onFailure(String resultStatus, String memo, String result) {
                results.add("failure " + resultStatus + " " + result);
            }
        };
        MiniPay.getInstance().payByOrderInfo(activity, "order=1", "sign", listener, null);
        MiniPay.getInstance().payByOrderInfo(activity, "order=2", "sign", listener, null);
        MiniPay.getInstance().startAuth(activity, listener);

        assertEquals("failure 6001 ", results.get(0));
        assertEquals("failure 6001 ", results.get(1));
        JSONObject auth = JSON.parseObject(results.get(2).substring("failure 4001 ".length()));
        assertEquals("false", auth.getString("success"));
        assertEquals("4001", auth.getString("resultStatus"));
        assertEquals(3, results.size());

        Map<String, String> params = new HashMap<>();
        params.put("trade_no", "T1");
        assertEquals("T1", MiniPay.getPreposeCashierParams(params, activity).getString("trade_no"));
    }

    /** The auth url ends with its state: 44 Base64 characters and nothing after them. */
    @Test
    public void authUrlEndsWithTheState() {
        String url = MiniPayUtil.buildAuthUrl("PURE_OAUTH_SDK", "app", "auth_user");
        assertTrue(url, url.matches("https://authweb\\.alipay\\.com/auth\\?.*&state=[A-Za-z0-9+/=]{44}"));
    }
}
