/*
 * Declares the request and response objects for an mtop call that takes no parameters and returns
 * its payload as an OcrScanReadyBean.
 */
package mivevan.android.launcher.ocr.net;

import mivevan.android.launcher.ocr.bean.OcrScanReadyBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OcrScanReadyNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.common.isocrscanready";
        public String VERSION = "2.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;
    }

    public static class Response extends BaseOutDo {

        /**
         * getData hands back this field directly, with no copying or defaulting.
         */
        public OcrScanReadyBean data;

        @Override
        public OcrScanReadyBean getData() {
            return data;
        }
    }
}
