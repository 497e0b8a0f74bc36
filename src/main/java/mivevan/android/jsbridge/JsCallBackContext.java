/*
 * Hands a plugin's outcome to the two callbacks the context was built with, one for success and
 * one for failure. Every success form ends in invokeSuccess and every failure form in
 * invokeFailure. Those two send a raw string, while the CallBackResult forms serialize first. A
 * missing callback makes the reply a no-op.
 */
package mivevan.android.jsbridge;

/**
 * JsApiPlugin execute执行完毕后返回的结果
 */
public class JsCallBackContext {

    private JsCallback successCallback;
    private JsCallback failureCallback;

    public JsCallBackContext(JsCallback successCallback, JsCallback failureCallback){
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    /**
     * Sends the literal "{}" down the failure path, not the success one.
     */
    public void replyEmpty(){
        invokeFailure("{}");
    }

    /**
     * A null result sends nothing, so the page gets no reply at all.
     */
    public void replyFail(CallBackResult result){
        if(result!=null){
            invokeFailure(result.toJsonString());
        }
    }
    public void invokeFailure(String result){
        if(failureCallback!=null){
            failureCallback.onResult(result);
        }
    }

    /**
     * The result has no ret of its own, so serialization adds ret "faile". For example,
     * replyError("E1", "bad") yields errorCode E1, errorMsg bad and ret faile.
     */
    public void replyError(String errorCode, String errorMsg){
        CallBackResult result = new CallBackResult();
        result.putString("errorCode", errorCode);
        result.putString("errorMsg", errorMsg);
        replyFail(result);
    }

    /**
     * Passes the shared SUCCESS instance.
     */
    public void replySuccess(){
        replyResult(CallBackResult.SUCCESS);
    }

    /**
     * Marks the result successful first, so ret is always "success", whatever setRet was given
     * earlier.
     */
    public void replyResult(CallBackResult callBackResult){
        if(callBackResult!=null){
            callBackResult.markSuccess();
            invokeSuccess(callBackResult.toJsonString());
        }
    }

    public void invokeSuccess(String result){
        if(successCallback!=null){
            successCallback.onResult(result);
        }
    }

    // The same replies under the names the plugins call them.
    public void success() { replySuccess(); }
    public void success(CallBackResult result) { replyResult(result); }
    public void success(String result) { invokeSuccess(result); }
    public void successWithData(String result) { invokeSuccess(result); }
    public void successWithResult(CallBackResult result) { replyResult(result); }
    public void successWithoutData() { replySuccess(); }
    public void sendResult(String result) { invokeSuccess(result); }
    public void error() { replyEmpty(); }
    public void error(String result) { invokeFailure(result); }
    public void error(CallBackResult result) { replyFail(result); }
    public void error(String errorCode, String errorMsg) { replyError(errorCode, errorMsg); }
    public void errorWithCode(String errorCode, String errorMsg) { replyError(errorCode, errorMsg); }
    public void fail(String result) { invokeFailure(result); }
    public void failure(String result) { invokeFailure(result); }
    /**
     * Answers on the failure path with ret "param_error".
     */
    public void paramError() { replyFail(new CallBackResult("param_error")); }
}
