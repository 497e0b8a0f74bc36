/*
 * Wraps an MTOP request object as a network task message. The request is either built from its
 * class through the no-argument constructor or passed in ready-made. Every parameter added through
 * addParams or setParam is stored in the inherited mParams map and also written onto the request
 * object by setValue, so both views stay in step. The cache config is tied to the current request
 * when it is created lazily or replaced. initServiceAndActor routes the message to a fixed service
 * and actor name pair.
 */
package mivevan.android.fusion.mtop.msg;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.fusion.mtop.cache.ZenvelixCacheConfig;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import org.json.JSONException;

public class MTopNetTaskMessage<T extends IMTOPDataObject> extends NetTaskMessage<T>{
    private static final long serialVersionUID = 6462461344896636375L;

    private boolean mPrefetchFlag;
    private Map<String, String> dynamicParamsMap = null;

    private ZenvelixCacheConfig mZenvelixCacheConfig;
    private Class<?> mRequestClassType;
    private Class<?> mOutputClassType;
    private T mRequest;

    public MTopNetTaskMessage(Class<? extends IMTOPDataObject> mRequestClassType, Class<? extends BaseOutDo> mOutputClassType) {
        this.mRequestClassType = mRequestClassType;
        this.mOutputClassType = mOutputClassType;
        initRequest();
    }

    private void initRequest() {
        try {
            // Needs an accessible no-argument constructor on the request class; if instantiation
            // fails, mRequest stays null and setValue tries again later.
            mRequest = (T) mRequestClassType.newInstance();
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }
    @Override
    public void addParams(String key, String value) {
        // Routes string parameters through setParam so they reach the request object as well as
        // the parameter map.
        setParam(key, value);
    }


    public Map<String, String> getDynamicParams() {
        return dynamicParamsMap;
    }

    public ZenvelixCacheConfig getZenvelixCacheConfig() {
        // The config is created on first use and linked to the request that exists at that moment.
        if (mZenvelixCacheConfig == null) {
            mZenvelixCacheConfig = new ZenvelixCacheConfig();
            mZenvelixCacheConfig.setmRequest(mRequest);
        }
        return mZenvelixCacheConfig;
    }
    public Class<?> getOutputClassType() {
        return mOutputClassType;
    }
    public boolean getPrefetchFlag() {
        return this.mPrefetchFlag;
    }
    public T getRequest() {
        return mRequest;
    }
    @Override
    protected void initServiceAndActor() {
        setServiceAndActor("networkService", "defaultMTopAyncActor");
    }
    public Object getTestObject() {
        return null;
    }
    public void setDynamicParams(Map<String, String> dynamicParamsMap) {
        this.dynamicParamsMap = dynamicParamsMap;
    }

    public void setZenvelixCacheConfig(ZenvelixCacheConfig mZenvelixCacheConfig) {
        this.mZenvelixCacheConfig = mZenvelixCacheConfig;
        // A null argument is replaced by a fresh config, so the getter never has to rebuild one.
        // Either way the config is linked to this message's request.
        if (this.mZenvelixCacheConfig == null) {
            this.mZenvelixCacheConfig = new ZenvelixCacheConfig();
        }
        this.mZenvelixCacheConfig.setmRequest(mRequest);
    }

    @Override
    public void setParam(String key, Object value) {
        // Map first, then reflection: the parameter is recorded even if writing it onto the
        // request object fails.
        mParams.put(key, value);
        setValue(key, value);
    }
    public void setPrefetchFlag(boolean mPrefetchFlag) {
        this.mPrefetchFlag = mPrefetchFlag;
    }
    /**
     * 根据 mtop api 请求参数名称和值 填充请求属性（反射）
     */
    public void setValue(String key, Object value) {

        // Retries building the request from mRequestClassType when no instance exists yet.
        if (mRequest == null) {
            initRequest();
        }
        // The key is used as the field name on the request object, so keys must match the request
        // class's field names.
        ReflectionUtils.setFieldValue(mRequest, key, value);

        UniApi.getLogger().d("MTopNetTaskMessage", mRequest.toString());
    }
    @Override
    public String toString() {
        // Each field is checked for null because the constructors that take a ready request leave
        // mRequestClassType unset.
        return "MTopNetTaskMessage{" +
                "mRequest=" + (mRequest == null ? "null" : mRequest.toString()) +
                ", mRequestClassType=" + (mRequestClassType == null ? "null" : mRequestClassType.toString()) +
                ", mOutputClassType=" + (mOutputClassType == null ? "null" : mOutputClassType.toString()) +
                '}';
    }

    /**
     * Takes an already filled request, so mRequestClassType stays null and initRequest is never
     * needed here.
     */
    public MTopNetTaskMessage(T mRequest, Class<?> mOutputClassType) {
        this.mRequest = mRequest;
        this.mOutputClassType = mOutputClassType;
    }

    public MTopNetTaskMessage(T mRequest, Class<?> mOutputClassType, boolean isAutoLoginRefresh) {
        this.mRequest = mRequest;
        this.mOutputClassType = mOutputClassType;
        // The extra flag is passed to the inherited setter before the message is used.
        setIsAutoLoginRefresh(isAutoLoginRefresh);
    }

    @Override
    public T parseNetTaskResponse(String responseJsonData) throws JSONException, TBException {
        return null;
    }

    public Object convertToNeedObject(Object o) {
        // Returns its argument unchanged.
        return o;
    }

}
