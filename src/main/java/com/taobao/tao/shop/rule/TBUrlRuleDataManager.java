/*
 * Keeps parsed rule responses per bundle in memory and fills them in the background.
 * getRuleResponse returns whatever is cached, starting an asynchronous load on a miss and always
 * asking TBUrlRuleDownloader to check for an online update. loadRuleAsync prefers locally saved
 * rules and falls back to the bundled asset. saveRuleAsync stores downloaded rules, records their
 * version and replaces the cached response. Cache writes happen in onPostExecute, so a response
 * appears only after its background task finishes.
 */
package com.taobao.tao.shop.rule;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;
import com.taobao.tao.shop.rule.data.TBUrlRuleResponse;
import com.taobao.tao.shop.rule.util.RuleParser;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责规则数据的获取，落地
 */
@SuppressLint("StaticFieldLeak") public class TBUrlRuleDataManager {

	private static TBUrlRuleDataManager instance;
	private ConcurrentHashMap<String,TBUrlRuleResponse> responseCache = new ConcurrentHashMap<>();
	private final ITBUrlRuleCache  ruleCache;

	private TBUrlRuleDataManager() {
		ruleCache = TBUrlRuleCache.getInstance();
	}

	public static TBUrlRuleDataManager getInstance() {
		if (instance == null) {
			instance = new TBUrlRuleDataManager();
		}
		return instance;
	}

	public TBUrlRuleResponse getRuleResponse(String bundleName) {
		if (responseCache==null || TextUtils.isEmpty(bundleName)) {
			return null;
		}
		TBUrlRuleResponse response = responseCache.get(bundleName);
		TBBundleUrlRuleInfo info = TBBundleUrlRuleRegister.getRuleInfo(bundleName);

		if(info == null){
			return null;
		}
		// On a miss this call returns null, and the loaded response is available only to a later
		// call.
		if (response ==null){
			loadRuleAsync(info);// 耗时操作
		}

        // Without a cached response, the registered baseline version is compared against the
        // online major version. Otherwise the cached response's version is used.
        String newestVersion = response ==null ? info.mBaseLineVersion: response.version; //resolve version
		    TBUrlRuleDownloader.checkAndDownload(info.mBundleName, newestVersion); // update online
		return response;
	}


	 /**
     * 根据业务名字读取最新的版本号
     */
     String resolveVersion(String bundleName) {
        // Falls back to the baseline when no version was saved or its local rule can't be loaded,
        // so a saved version counts only while its rules exist locally.
        final String saveVersion = ruleCache.getSavedVersion(bundleName); // read cache version
        if(TextUtils.isEmpty(saveVersion) || ruleCache.loadLocalRule(bundleName) == null){
           return  TBBundleUrlRuleRegister.getBaseLineVersion(bundleName);
        }else {
            return saveVersion;
        }
    }


	/**
	 * 第一次加载Rule,如果本地有缓存的，直接调用并保存在responseCache中,否则加载本地默认Rule
	 */
	public void loadRuleAsync(final TBBundleUrlRuleInfo info) {

		if(info == null){
			return;
		}

		new AsyncTask<Object, Object, TBUrlRuleResponse>() {
			@Override protected TBUrlRuleResponse doInBackground(Object... params) {
				/**
				 *   1. 先解析本地缓存的
				 */
				String localRule = ruleCache.loadLocalRule(info.mBundleName);
				TBUrlRuleResponse cacheResponse = RuleParser.parse(info.mBundleName,localRule);
				if (cacheResponse != null)
					return cacheResponse;
				/**
				 *   2. 解析assets的
				 */
				String firstLoadRules = TBUrlAssetsRes.readAssetFile(info.mRuleFileName);
				cacheResponse = RuleParser.parse(info.mBundleName,firstLoadRules);
				if (cacheResponse != null) {
					return cacheResponse;
				}
				Log.e("ShopRule","initRule bundle name:"+info.mBundleName+" shopRuleResponse==null");
				// When neither source parses, empty content goes to RuleUtil.saveRules and the
				// saved version is blanked, so resolveVersion later falls back to the baseline.
				ruleCache.hasNewerRule(info.mBundleName,"");
				ruleCache.saveVersion(info.mBundleName,"");
				return null;
			}

			@Override protected void onPostExecute(TBUrlRuleResponse response) {
				super.onPostExecute(response);
				if (response != null)
					responseCache.put(info.mBundleName,response);
			}
		}.execute();

	}


	void saveRuleAsync(final String bundleName,final String ruleJSON,final String version){
		if (TextUtils.isEmpty(bundleName)){
			return;
		}
		new AsyncTask<Object, Object, TBUrlRuleResponse>() {
			@Override protected TBUrlRuleResponse doInBackground(Object... params) {
				// The version is saved only when RuleUtil accepts the content, but the JSON is
				// parsed and cached either way.
				if(ruleCache.hasNewerRule(bundleName,ruleJSON)){
					ruleCache.saveVersion(bundleName,version);
				}
				TBUrlRuleResponse cacheResponse = RuleParser.parse(bundleName,ruleJSON);
				return cacheResponse;
			}

			@Override protected void onPostExecute(TBUrlRuleResponse response) {
				super.onPostExecute(response);
				if (response != null)
					responseCache.put(bundleName,response);
			}
		}.execute();
	}


}
