package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenvelix.rce_flutter.RceFlutterPluginTest;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextPlatformViewFactoryTest {

    /** A Flutter page asking for a "plugins.test/view" gets the launcher's text view, registered by the launch's Flutter task. */
    @Test
    public void platformViewFactoryIsRegisteredAtLaunch() throws Exception {
        FlutterEngine engine = RceFlutterPluginTest.startEngine();
        PlatformView view = engine.getPlatformViewsController()
                .createPlatformView(RuntimeEnvironment.getApplication(), "plugins.test/view", 3, null);
        assertEquals("PlatformView Demo", ((TextView) view.getView()).getText().toString());
    }
}
