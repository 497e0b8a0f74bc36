/*
 * Activity subclass of TripBaseActivity that adds no members of its own.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import com.taobao.trip.common.app.TripBaseActivity;

public class OcrCameraNewActivity extends TripBaseActivity {
}
