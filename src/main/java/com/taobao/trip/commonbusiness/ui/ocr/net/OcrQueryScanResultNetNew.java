package com.taobao.trip.commonbusiness.ui.ocr.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The new OCR query: the photo goes up first and the request names its URL instead of carrying
 * the image as base64 (the old one is mivevan.android.launcher.ocr.net.OcrQueryScanResultNet).
 */
public class OcrQueryScanResultNetNew {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.common.getCertScanResultByImgUrl";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;
        public String scene;
        public String certType;
        public String imageUrl;
    }

    public static class Response extends BaseOutDo {

        /**
         * Kept as a raw string for callers to parse.
         */
        public String data;

        @Override
        public String getData() {
            return data;
        }
    }
}
