package mivevan.android.windvane;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.inittask.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web container's task registers the page plugins WVDevelopTool and RP; a page's bridge call reaches them. */
@RunWith(RobolectricTestRunner.class)
public class WindvanePluginsTest {

    @Test
    public void webContainerTaskRegistersDevelopToolAndRealPersonPlugins() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        Task task = Task.create(InitUcCoreTask.class);
        task.run(app);
        assertTrue(task.executed);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(page);
        // what the page's WindVane.call script sends through its prompt
        assertTrue(WVJsBridge.getInstance().callMethod(webView, "hybrid://WVDevelopTool:7/configCenterData?{}"));
        String answer = shadowOf((android.webkit.WebView) webView.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onSuccess(\"7\""));

        assertTrue(WVJsBridge.getInstance().callMethod(webView, "hybrid://RP:8/verify?{\"verifyToken\":\"t1\"}"));
        answer = shadowOf((android.webkit.WebView) webView.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onFailure(\"8\""));
    }
}
