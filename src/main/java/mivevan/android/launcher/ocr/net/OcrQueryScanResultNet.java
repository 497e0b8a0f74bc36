/*
 * Declares the request and response objects for one mtop call that sends an image value with a
 * scene code and certificate type, and receives the scan result back as a plain string.
 */
package mivevan.android.launcher.ocr.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OcrQueryScanResultNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.common.getCertScanResultByImgBase64";
        public String VERSION = "2.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;
        public String sceneCode;
        public String certType;
        public String imageVal;
    }

    public static class Response extends BaseOutDo {

        /**
         * getData returns this field directly, with no parsing into a bean.
         */
        public String data;

        @Override
        public String getData() {
            return data;
        }

    }
}
