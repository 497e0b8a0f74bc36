/*
 * Remote switches and lists for the cache under the Orange namespace "fcache": the tbdownloader
 * and mtop_interceptor switches, the skip_host list, the delay_init switch and the delay_init_urls
 * list. The constructor registers these five entries with the base class, loads them once, and
 * reloads them whenever Orange reports an update.
 */
package mivevan.android.fcache;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.annotation.model.FBaseConfig;
import mivevan.android.configcenter.annotation.model.FBaseOrangeConfig;
import mivevan.android.configcenter.config.FCCSwitch;
import mivevan.android.fcache.log.FLog;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.regex.Pattern;

public class FCacheConfig extends FBaseOrangeConfig {
    private FCCSwitch tbDownloaderSwitch = new FCCSwitch("use_tbdownloader", "true", "true", "false");
    private FCCSwitch mtopInterceptorSwitch = new FCCSwitch("mtop_interceptor", "true", "true", "false");
    private FBaseConfig skipHostConfig = new FBaseConfig("skip_host", "[]");
    private FCCSwitch delayInitSwitch = new FCCSwitch("delay_init", "false", "true", "false");
    private FBaseConfig delayInitUrlsConfig = new FBaseConfig("delay_init_urls", "[]");

    /**
     * Treats blacklistConfig as a JSON array of regexes that are searched anywhere in url,
     * skipping empty entries; with the value ["^cdn\\."] the host cdn.a.com matches. A parse
     * failure or bad regex is logged and returns false, and a bad regex also stops the scan before
     * later entries.
     */
    private boolean isInBlackList(String blacklistConfig, String url) {
        try {
            JSONArray array = JSON.parseArray(blacklistConfig);
            for (int i = 0; i < array.size(); i++) {
                String keyword = array.getString(i);
                if (!TextUtils.isEmpty(keyword) && Pattern.compile(keyword).matcher(url).find()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            FLog.errorWithException("checkBlackList", url, e);
        }
        return false;
    }

    /**
     * The holder defers construction, including the config load and listener registration, to the
     * first getInstance call; class initialization makes that step thread-safe.
     */
    private static class Holder {
        static FCacheConfig instance = new FCacheConfig();
    }

    public static FCacheConfig getInstance() {
        return Holder.instance;
    }

    public boolean isSkipHost(String url) {
        // Only the host is tested, so a pattern aimed at a path never matches here; a URL with no
        // host ends in false through the catch in isInBlackList.
        return isInBlackList(skipHostConfig.currentValue, Uri.parse(url).getHost());
    }

    public boolean isDelayInitEnabled() {
        return delayInitSwitch.isOn();
    }

    /** Whether the page at url is listed (a regex searched in the url) to open before the start's later work. */
    public boolean isDelayInitUrl(String url) {
        // Unlike isSkipHost, the patterns search the full URL, query included; a null url returns
        // false before any parsing.
        return url != null && isInBlackList(delayInitUrlsConfig.currentValue, url);
    }

    @Override
    public String getNamespace() {
        return "fcache";
    }

    public boolean isMtopInterceptorEnabled() {
        return mtopInterceptorSwitch.isOn();
    }

    public boolean isTbDownloaderEnabled() {
        return tbDownloaderSwitch.isOn();
    }

    private FCacheConfig() {
        configs.add(tbDownloaderSwitch);
        configs.add(mtopInterceptorSwitch);
        configs.add(skipHostConfig);
        configs.add(delayInitSwitch);
        configs.add(delayInitUrlsConfig);
        UniApi.getConfigCenter().loadConfig(this);

        OrangeConfig orange = OrangeConfig.getInstance();
        orange.registerListener(new String[] { "fcache" }, new OConfigListener() {
            @Override
            public void onConfigUpdate(String configName, Map<String, String> configs) {
                FLog.debug("onConfigUpdate", JSON.toJSONString(configs));
                UniApi.getConfigCenter().loadConfig(FCacheConfig.this);
            }
        }, false);
    }
}
