package com.taobao.trip.commonbusiness.netrequest;

import android.content.Context;
import android.os.Build;

import com.ta.utdid2.device.UTDevice;

import java.util.Locale;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The b2c CPS click log: reports a click ("e") of the CPS channel for this device and session.
 */
public class SendB2cCpsClickLogNet {

    public static class SendB2cCpsClickLogRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.wdcmunion.cps.sendclicklog";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String e;
        public String b2cid;
        public String referer;
        public String utdid;
        public String accept;
        public String sid;

        public String generatorUtdid(Context context) {
            return UTDevice.getUtdid(context);
        }

        /** The client's accept header: system, model and language. */
        public String generatorAccept(Context context) {
            return "Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + Locale.getDefault().toString();
        }
    }

    public static class SendB2cCpsClickLogResponse extends BaseOutDo {
        private String data;

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public Object getData() {
            return data;
        }
    }
}
