package com.taobao.trip.common.api;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /** A square view gets the next larger square size, not a flat 60x30 or 80x40 image. */
    @Test
    public void aSquareViewGetsASquareSuffix() {
        String small = ImageUtils.getBestCdnSizeSuffix(62, 62);
        String large = ImageUtils.getBestCdnSizeSuffix(82, 82);
        assertTrue(small, small.startsWith("_64x64"));
        assertTrue(large, large.startsWith("_88x88"));
    }
}
