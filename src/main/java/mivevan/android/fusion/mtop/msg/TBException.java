/*
 * Checked exception that carries an MTOP error message and error info as two separate strings. The
 * superclass message stays unset, so callers read the values through getmErrorMsg and
 * getmErrorInfo.
 */
package mivevan.android.fusion.mtop.msg;

/**
 * MTOP返回实体错误异常
 */
public class TBException extends Exception {
    private static final long serialVersionUID = 1L;
    private String mErrorMsg;
    private String mErrorInfo;
    public TBException(String errorMsg, String errorInfo) {
        super();
        this.mErrorMsg = errorMsg;
        this.mErrorInfo = errorInfo;
    }
    public String getmErrorInfo() {
        return mErrorInfo;
    }
    public String getmErrorMsg() {
        return mErrorMsg;
    }
    public void setmErrorInfo(String mErrorInfo) {
        this.mErrorInfo = mErrorInfo;
    }
    public void setmErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

}
