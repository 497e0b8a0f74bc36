package com.taobao.trip.commonui.widget;

/**
 * The widgets' name for {@link com.taobao.trip.commonui.util.UIUtils}.
 */
public class UIUtils extends com.taobao.trip.commonui.util.UIUtils {
}
