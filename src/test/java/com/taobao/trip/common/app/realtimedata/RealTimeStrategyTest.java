package com.taobao.trip.common.app.realtimedata;

import static org.junit.Assert.assertSame;

import mtopsdk.mtop.domain.IMTOPDataObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealTimeStrategyTest {

    /** The request of a strategy registered for a scene and an id is found by that scene and id. */
    @Test
    public void theRequestOfARegisteredStrategyIsFound() {
        IMTOPDataObject request = new IMTOPDataObject() {};
        RealTimeStrategyBean<IMTOPDataObject> bean = new RealTimeStrategyBean<>("a.b.0.0");
        bean.setMtopRequest(request);
        RealTimeStrategy.getInstance().registerStrategy("a.b.0.0", "c", bean);
        assertSame(request, RealTimeStrategy.getInstance().getMtopRequest("a.b.0.0", "c"));
    }
}
