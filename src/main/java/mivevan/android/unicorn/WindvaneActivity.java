/*
 * Shows an internal debug page. A navigation bar's back button finishes the activity, and below it
 * a pull container holds a WebView created by class name through reflection. That view is loaded
 * with the URL from the intent's url extra, the same key ActWebviewFragment puts in its debug
 * bundle.
 */
package mivevan.android.unicorn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.unicorn.refresh.H5PullContainer;

import java.lang.reflect.Constructor;

public class WindvaneActivity extends Activity {

    private H5PullContainer pullContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mivevan.android.unicorn.page.R.layout.activity_windvane);

        NavgationbarView navBar = (NavgationbarView) findViewById(mivevan.android.unicorn.page.R.id.navbar);
        navBar.setTitle("内部调试页面");
        navBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
               WindvaneActivity.this.finish();
            }
        });

        // Any exception from the class lookup, construction or the reflective loadUrl call is
        // printed and swallowed, so the activity stays open whether or not content loaded.
        try {
            Class<?> clazz = Class.forName("android.taobao.windvane.webview.WVWebView");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            View ret = (View) constructor.newInstance(this);
            pullContainer = (H5PullContainer) findViewById(mivevan.android.unicorn.page.R.id.pull_container);
            pullContainer.setContentView(ret);
            ReflectionUtils.invokeMethod(ret, "loadUrl", getIntent().getStringExtra("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
