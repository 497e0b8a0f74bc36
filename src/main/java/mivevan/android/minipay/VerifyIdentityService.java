/*
 * Data types for the risk identity query that VerifyIdentityTask sends over the fusion bus. They
 * cover the request, the response whose data is a Model wrapping one VerifyIdentityBean, and the
 * callback that receives the bean or an error. The task fills Request.data with the verify
 * engine's env data and Request.tbsid with the caller's id, then passes Response.getData() on as
 * the message result.
 */
package mivevan.android.minipay;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class VerifyIdentityService {
    public static class Request implements IMTOPDataObject {
        /**
         * The static constants name the API, its version and its ecode need; the instance fields
         * below are set per request.
         */
        public final static String API_NAME = "mtop.zenvelix.trade.platform.risk.verify.identity.query";
        public final static String VERSION = "1.0";
        public final static boolean NEED_ECODE = true;
        /**
         * Preset to the biometric pay menu query type; the task never changes it.
         */
        public String cqType = "TRIP_BIOPAY_MENU";
        public String tbsid;
        public String data;
    }

    /**
     * Serializable value holder with a getter and setter for each of its four string fields; the
     * no-argument constructor leaves all of them null.
     */
    public static class VerifyIdentityBean implements Serializable {

        private String module;
        private String text;
        private String productCodes;
        private String targetURL;

        public String getModule() {
            return module;
        }

        public String getProductCodes() {
            return productCodes;
        }

        public String getTargetURL() {
            return targetURL;
        }

        public String getText() {
            return text;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setProductCodes(String productCodes) {
            this.productCodes = productCodes;
        }

        public void setTargetURL(String targetURL) {
            this.targetURL = targetURL;
        }

        public void setText(String text) {
            this.text = text;
        }
        
        public VerifyIdentityBean() {}
        
        public VerifyIdentityBean(String module, String text, String productCodes, String targetURL) {
            this.module = module;
            this.text = text;
            this.productCodes = productCodes;
            this.targetURL = targetURL;
        }
    }

    public static class Model implements Serializable {

        /**
         * May be null, in which case onSuccess receives a null bean.
         */
        private VerifyIdentityBean model;

        public VerifyIdentityBean getModel() {
            return model;
        }

        public void setModel(VerifyIdentityBean model) {
            this.model = model;
        }
        
        public Model() {}
        
        public Model(VerifyIdentityBean model) {
            this.model = model;
        }
    }


    /**
     * getData returns the Model typed as Object; the task's convertToNeedObject passes it on
     * unchanged.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {

        Model data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Model data) {
            this.data = data;
        }
    }

    /**
     * onError gets -1 when the env data is empty, -2 on cancel, or else the failed message's error
     * desc and text. onSuccess may get a null bean.
     */
    public interface VerifyIdentityServiceCallback {
        void onSuccess(VerifyIdentityBean bean);
        void onError(String code, String msg);
    }
}
