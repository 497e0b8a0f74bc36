package mivevan.android.fcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import mivevan.android.fcache.config.DomainConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The container's domain whitelist: which pages may call the bridge, and at what level. */
@RunWith(RobolectricTestRunner.class)
public class DomainWhitelistTest {

    @Test
    public void builtInDomainsGetLevelTwoAndOthersNone() {
        DomainManager domains = DomainManager.getInstance();
        DomainConfig.White white = domains.getWhiteDomain("https://h5.m.taobao.com/trip/home.html?x=1");
        assertNotNull(white);
        assertEquals(2, white.jsapi.level);
        assertNull(domains.getWhiteDomain("https://evil.example.org/a.html"));
        assertNull("a bare registrable domain needs a label before it", domains.getWhiteDomain("https://taobao.com/"));
    }
}
