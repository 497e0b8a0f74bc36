/*
 * Adapts the per-business hooks from the config center to the PerformanceProvider protocol. onInit
 * looks up a data source, a data converter and a cache converter for the context's biz. Each
 * override uses the matching hook when one was found and otherwise falls back to the superclass.
 * getKeyId must run before getRequestParams and convert give useful results, because it captures
 * the Bundle, the request message and the type prefix from its params map. When a type is set,
 * both the primary key and the converted map keys get a "type:" prefix.
 */
package com.zenvelix.android.performance.execute;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.data.parse.ICacheCovert;
import com.zenvelix.android.performance.data.parse.IDataConvert;
import com.zenvelix.android.performance.v2.config.OptionCovertUtil;
import com.zenvelix.android.performance.v2.net.IDataSourceProvider;
import com.zenvelix.android.performance.v2.net.IRequestClient;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class ProviderImpl extends PerformanceProvider {

    private static final String TAG = "ProviderImpl";
    private IDataConvert mDataConvert;
    private IDataSourceProvider mDataProvider;
    /**
     * Request message built once from the captured Bundle; it stays null until getKeyId sees a
     * Bundle, and it is what getRequestParams hands back.
     */
    private Object mMTopMessage;
    private ICacheCovert mCacheCovert;
    // prefix applied to keys when set
    private String mType;
    /**
     * Bundle captured by getKeyId and passed to the data converter; it is null before that call.
     */
    private Bundle mBundle;
    private ConfigCenter mConfigCenter;

    @Override
    public Object cacheCovert(String key, Object data) {
        if (mCacheCovert != null) {
            return mCacheCovert.cacheCovert(key, data);
        }
        return super.cacheCovert(key, data);
    }

    @Override
    public Map<String, Object> convert(Map<String, Object> extraParams,Object data) {
        if (mDataConvert != null) {
            // extraParams is not used on this path; the converter sees only the raw data and the
            // captured Bundle.
            Map<String, Object> result = this.mDataConvert.covert(data, mBundle);
            // Example: with type "home", a result key "items" becomes "home:items"; with no type,
            // the converter's map is returned unchanged.
            if (result != null && !TextUtils.isEmpty(mType)) {
                Map<String, Object> newResult = new HashMap<>();
                for (String key : result.keySet()) {
                    newResult.put(mType + ":" + key, result.get(key));
                }
                return newResult;
            }
            return result;
        }
        return super.convert(extraParams,data);
    }

    @Override
    public String getKeyId(Map<String, Object> params) {
        if (params == null) {
            // A null map yields this fixed text, so every such call maps to the same key.
            return "key is empty";
        }
        // Capture runs only while no request message exists; once one was built, later bundles and
        // types are ignored. If no Bundle is present the message stays null, so this block runs
        // again on the next call.
        if (mDataProvider != null && mMTopMessage == null) {
            if (params.get("bundle") instanceof Bundle) {
                mBundle = (Bundle) params.get("bundle");
                mMTopMessage = mDataProvider.getRequestMessage(mBundle);
            }
            if (params.get("type") instanceof String){
                mType = (String) params.get("type");
            }
        }
        if(mDataProvider != null){
            String result = mDataProvider.getPrimaryKey();
            // Example: type "home" and primary key "abc" give "home:abc"; an empty primary key is
            // returned as is, without the prefix.
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(mType)) {
                return mType + ":" + result;
            }
            return result;
        }
        return super.getKeyId(params);
    }

    @Override
    public Map<String, List<String>> getMatchUrls() {
        return super.getMatchUrls();
    }

    @Override
    public Option getOption() {
        if (mDataProvider != null) {
            // The data source's option is converted into a v2 Option for this context's biz.
            return OptionCovertUtil.convert2V2Option(mContext.getBiz(), mDataProvider.getOption());
        }
        return super.getOption();
    }

    @Override
    public Object getRequestParams(Map<String, Object> map) {
        // The map argument is ignored; this is the message captured in getKeyId, or null if no
        // Bundle was ever seen.
        return mMTopMessage;
    }

    @Override
    public void onInit(PContext state) {
        super.onInit(state);
        String biz = state.getBiz();
        // Any of these lookups may return null, and each override then falls back to the
        // superclass behaviour.
        mConfigCenter = PagePerformanceKit.getInstance().getConfigCenter();
        mDataProvider = mConfigCenter.getDataSource(biz);
        mDataConvert = mConfigCenter.getDataConvert(biz);
        mCacheCovert = mConfigCenter.getCacheConvert(biz);

        Log.i(TAG, "onInit provider" + mDataProvider + " convert " + mDataConvert);
    }

    @Override
    public void sendRequest(Object requestParams, final RequestListener listener) {
        // Without a listener no request is sent.
        if (listener == null) {
            return;
        }
        IRequestClient requestClient = null;
        // A missing data source or a failing factory leaves requestClient null here, so the
        // request falls back to super.sendRequest.
        try {
            requestClient = this.mDataProvider.createRequestClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestClient != null) {
            // Bridges the v2 net callbacks to the protocol listener, passing values through
            // unchanged; it is added before execute() runs.
            requestClient.addListener(new com.zenvelix.android.performance.v2.net.RequestListener() {
                @Override
                public void onFailure(Object object) {
                    listener.onFailure(object);
                }

                @Override
                public void onSuccess(Object response, String header) {
                    listener.onSuccess(response, header);
                }
            });
            requestClient.execute();
        } else {
            super.sendRequest(requestParams, listener);
        }
    }

}
