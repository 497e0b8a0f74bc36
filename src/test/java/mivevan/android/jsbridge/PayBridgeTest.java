package mivevan.android.jsbridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.taobao.trip.login.TestSignIn;

import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The payment bridges of the H5 screen answer unpaid: the cashier (cppay) and UnionPay (union_pay). */
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {
    private ActWebviewActivity page;
    private WebView core;

    private void openPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getZenvelixNavigator().openPage(from, "https://h5.m.taobao.com/trip/order.html", null, null));
        page = Robolectric.buildActivity(ActWebviewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        core = (WebView) ((BaseWebviewFragment) page.getCurrentFragment()).getWebView().getCoreView();
    }

    private void pageCalls(String name, String json) throws Exception {
        Object jsContext = shadowOf(core).getJavascriptInterface("__JSContext__");
        jsContext.getClass().getMethod("alitripNativeCall", String.class, String.class).invoke(jsContext, "bridge://" + name, json);
        ShadowLooper.idleMainLooper();
    }

    private String pageAnswer(String callback) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(core).getLastEvaluatedJavascript();
            if (js != null && js.contains(callback + "(")) {
                return js;
            }
            Thread.sleep(10);
        }
        return String.valueOf(shadowOf(core).getLastEvaluatedJavascript());
    }

    @Test
    public void cashierPaymentAnswersUnpaid() throws Exception {
        openPage();
        TestSignIn.signIn();
        pageCalls("cppay", "{\"pay_params\":{\"order_id\":\"20261214\"},\"success_callback\":\"onPaid\",\"fail_callback\":\"onUnpaid\"}");
        String answer = pageAnswer("onUnpaid");
        assertTrue(answer, answer.contains("onUnpaid(") && answer.contains("6001"));
    }

    @Test
    public void unionPayAnswersCancelledWhenItsScreenComesBack() throws Exception {
        openPage();
        pageCalls("union_pay", "{\"trade_number\":\"TN-7\",\"mode\":\"00\",\"success_callback\":\"onUnionPay\"}");
        // the payment screen the bridge opened comes back, and the system hands its result to the page
        Intent payScreen = shadowOf(page).getNextStartedActivityForResult().intent;
        assertNotNull(payScreen);
        Activity pay = Robolectric.buildActivity(Class.forName(payScreen.getComponent().getClassName()).asSubclass(Activity.class), payScreen).setup().get();
        assertTrue(pay.isFinishing());
        shadowOf(page).receiveResult(payScreen, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        String answer = pageAnswer("onUnionPay");
        assertTrue(answer, answer.contains("onUnionPay(") && answer.contains("cancel"));
    }
}
