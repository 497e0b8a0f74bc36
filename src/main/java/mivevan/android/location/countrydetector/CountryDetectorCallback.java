/*
 * Receives the IP lookup reply and records it on the detector: 1 when isAbroad is the string "1",
 * and 0 for any other value, including a missing key.
 */
package mivevan.android.location.countrydetector;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

class CountryDetectorCallback extends FusionCallBack {
    CountryDetector detector;

    @Override
    public void onFinish(FusionMessage message) {
        super.onFinish(message);
        try {
            // A null reply leaves the status unchanged. A reply that is not a JSONObject throws
            // ClassCastException, which is swallowed below and also leaves the status unchanged.
            JSONObject data = (JSONObject)message.getResponseData();

            if (data != null) {
                String regionStatus = data.getString("isAbroad");
                if ("1".equals(regionStatus)) {
                    detector.setRegionStatus(1);
                } else {
                    detector.setRegionStatus(0);
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
