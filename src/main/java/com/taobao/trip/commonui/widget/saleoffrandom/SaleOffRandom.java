/*
 * Defines the Bundle keys that the sale-off page reads its texts from, and opens that page by its
 * route name. openPage passes the bundle to NavHelper with no transition animation, using the
 * application context from StaticContext.
 */
package com.taobao.trip.commonui.widget.saleoffrandom;

import android.os.Bundle;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.context.StaticContext;

public class SaleOffRandom {
    public static final String BUNDLE_KEY_TYPE = "type";
    /**
     * The normal keys hold the texts shown when the page first appears.
     */
    public static final String BUNDLE_KEY_NORMAL_TITLE = "normal_Title";//first
    public static final String BUNDLE_KEY_NORMAL_SUBTITLE = "normal_SubTitle";//first
    public static final String BUNDLE_KEY_NORMAL_DESCRIPTION = "normal_Description";//first

    /**
     * Texts shown once the drag sets the person running.
     */
    public static final String BUNDLE_KEY_PULL_TITLE = "pull_Title";
    public static final String BUNDLE_KEY_PULL_SUBTITLE = "pull_SubTitle";
    public static final String BUNDLE_KEY_PULL_DESCRIPTION = "pull_Description";

    /**
     * Texts shown after release; the page joins INFO1 and INFO2 with a line break into one
     * description.
     */
    public static final String BUNDLE_KEY_FINISH_TITLE = "finish_Title";
    public static final String BUNDLE_KEY_FINISH_SUBTITLE = "finish_SubTitle";
    public static final String BUNDLE_KEY_FINISH_INFO1 = "finish_Info1";
    public static final String BUNDLE_KEY_FINISH_INFO2 = "finish_Info2";
    public static final String BUNDLE_KEY_FINISH_URL_TITLE = "finish_Url_Title";
    public static final String BUNDLE_KEY_FINISH_URL = "finish_Url";
    /**
     * A non-empty value makes the page send a click tracking event when its views are set up.
     */
    public static final String BUNDLE_KEY_TRACK_NAME = "trackname";
    public static final int TYPE_HOME = 1;

    public static void openPage(TripBaseFragment inputFragment, int requestCode, Bundle bundle) {
        NavHelper.openPage(StaticContext.context(), "sale_off_random", bundle, NavHelper.Anim.none);
    }
}
