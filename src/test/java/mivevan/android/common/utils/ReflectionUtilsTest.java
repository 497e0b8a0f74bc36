package mivevan.android.common.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilsTest {

    /** A method with a primitive parameter is called with the boxed value (both copies of the helper). */
    @Test
    public void boxedArgumentCallsAMethodWithAPrimitiveParameter() {
        View view = new View(RuntimeEnvironment.getApplication());
        ReflectionUtils.invokeMethod(view, "setVisibility", View.GONE);
        assertEquals(View.GONE, view.getVisibility());

        com.taobao.trip.common.util.ReflectionUtils.invoke(view, "setVisibility", View.INVISIBLE);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
