package mivevan.android.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request on the FusionBus: the service and actor that handle it, its params, and the response
 * or error that the actor writes back. Setting the response or the error ends the message and
 * calls its FusionCallBack on the main thread.
 */
public class FusionMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum SCHEME {Page, Native, Bridge, Unknow}

    private static final int STATE_ORIGIN = 0;
    private static final int STATE_START = 1;
    private static final int STATE_FINISH = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_CANCEL = 4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Map<String, Object> mParams = new HashMap<String, Object>();
    private String service;
    private String actor;
    private SCHEME scheme = SCHEME.Native;
    private String callback;
    private transient Context context;
    private transient FusionCallBack fusionCallBack;
    private transient Object responseData;
    private List<FusionMessage> subMessages;
    private transient FusionMessage parent;
    private int[] animations;
    private int requestCode;
    private boolean supportJson = true;
    private long timeouts;
    private int errorCode;
    private String errorMsg;
    private String errorDesp;
    private String errorDesc1;
    private String errorDesc2;
    private volatile int state = STATE_ORIGIN;

    public FusionMessage() {
    }

    public FusionMessage(String service, String actor) {
        this.service = service;
        this.actor = actor;
    }

    /**
     * Fails the message with a timeout error when it is still running after its timeouts (ms);
     * messages without timeouts wait as long as their actor takes.
     */
    public static void waitingMessageTimeouts(final FusionMessage message) {
        if (message == null || message.timeouts <= 0) {
            return;
        }
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (message.state == STATE_ORIGIN || message.state == STATE_START) {
                    message.setError(3, "timeout", "timeout");
                }
            }
        }, message.timeouts);
    }

    public void setOriginState() {
        state = STATE_ORIGIN;
    }

    public void start() {
        state = STATE_START;
        final FusionCallBack cb = fusionCallBack;
        if (cb != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    cb.onStart();
                }
            });
        }
    }

    public void cancel() {
        if (state == STATE_FINISH || state == STATE_FAILED) {
            return;
        }
        state = STATE_CANCEL;
        final FusionCallBack cb = fusionCallBack;
        if (cb != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    cb.onCancel();
                }
            });
        }
    }

    public boolean isCancel() {
        return state == STATE_CANCEL;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
        end(STATE_FINISH);
    }

    public Object getResponseData() {
        return responseData;
    }

    /** The response of this message or of its sub-message that has the given request code. */
    public Object getResponseData(int requestCode) {
        if (this.requestCode == requestCode) {
            return responseData;
        }
        if (subMessages != null) {
            for (FusionMessage message : subMessages) {
                Object data = message.getResponseData(requestCode);
                if (data != null) {
                    return data;
                }
            }
        }
        return null;
    }

    /** A finished message with sub-messages calls back once each has ended or one has failed. */
    private boolean waitsForSubMessages() {
        if (subMessages != null) {
            for (FusionMessage message : subMessages) {
                if (message.state >= STATE_FAILED) {
                    return false;
                }
            }
            for (FusionMessage message : subMessages) {
                if (message.state != STATE_FINISH || message.waitsForSubMessages()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setError(int errorCode, String errorMsg, String errorDesp) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.errorDesp = errorDesp;
        end(STATE_FAILED);
    }

    private void end(final int endState) {
        if (state == STATE_CANCEL || state == STATE_FAILED) {
            return;
        }
        boolean parentWaits = parent != null && parent.state == STATE_FINISH && parent.waitsForSubMessages();
        state = endState;
        if (parentWaits && !parent.waitsForSubMessages()) {
            parent.end(STATE_FINISH);
        }
        final FusionCallBack cb = fusionCallBack;
        if (endState == STATE_FINISH && waitsForSubMessages()) {
            return;
        }
        if (cb != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (endState == STATE_FINISH) {
                        cb.onFinish(FusionMessage.this);
                    } else {
                        cb.onFailed(FusionMessage.this);
                    }
                }
            });
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorDesp() {
        return errorDesp;
    }

    public String getErrorDesc1() {
        return errorDesc1;
    }

    public String getErrorDesc2() {
        return errorDesc2;
    }

    public void setParam(String key, Object value) {
        mParams.put(key, value);
    }

    public Object getParam(String key) {
        return mParams.get(key);
    }

    public boolean containParam(String key) {
        return mParams.containsKey(key);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    /**
     * Adds every entry of a JSON object string to the params.
     */
    public void setParams(String json) {
        JSONObject obj = JSON.parseObject(json);
        if (obj != null) {
            mParams.putAll(obj);
        }
    }

    public void setParams(Map<String, ?> params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public SCHEME getScheme() {
        return scheme;
    }

    public void setScheme(SCHEME scheme) {
        this.scheme = scheme;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public FusionCallBack getFusionCallBack() {
        return fusionCallBack;
    }

    public void setFusionCallBack(FusionCallBack fusionCallBack) {
        this.fusionCallBack = fusionCallBack;
    }

    public List<FusionMessage> getSubMessage() {
        return subMessages;
    }

    public void setSubMessage(FusionMessage... messages) {
        if (subMessages == null) {
            subMessages = new ArrayList<FusionMessage>();
        }
        for (FusionMessage message : messages) {
            subMessages.add(message);
            message.parent = this;
        }
    }

    public int[] getAnimations() {
        return animations;
    }

    public void setAnimations(int... animations) {
        this.animations = animations;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setSupportJson(boolean supportJson) {
        this.supportJson = supportJson;
    }

    public void setTimeouts(long timeouts) {
        this.timeouts = timeouts;
    }

    @Override
    public String toString() {
        return "FusionMessage{service=" + service + ", actor=" + actor + ", params=" + mParams
                + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
