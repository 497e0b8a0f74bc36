/*
 * Holds one request's offline-cache settings and works out from them whether its response may be
 * cached and under what file name. getCacheEnable needs four things: offline mode on, cache
 * initialization finished, accepted parameters and a non-empty directory name. isCacheParams
 * checks each configured parameter of the request object against its allowed values. As a side
 * effect it builds the suffix that getFlieName appends to the directory name, so the file name is
 * complete only after isCacheParams has passed.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ZenvelixCacheConfig implements Serializable {
    private static final String TAG = "ZenvelixCacheConfig";
    private boolean offlineEnable = false;//是否支持离线缓存
    private boolean needDiskCache;//是否写入硬盘缓存
    private int offlineExpire = -1;//缓存时间
    private int offlineCapacity = 10;
    private String mDirectoryName = null;//缓存文件夹名称
    private boolean offlineDisableParams = false;
    private IMTOPDataObject mRequest;//IMTOPDataObject类，参数对象
    /**
     * LinkedHashMap keeps insertion order, so the suffix lists parameters in the order they were
     * added.
     */
    private LinkedHashMap<String, Object[]> offlineValidParams = new LinkedHashMap<>();//支持离线缓存的参数
    /**
     * isCacheParams fills this with key and value pairs. It stays empty until the checks pass, and
     * it is emptied again when a check fails.
     */
    private StringBuffer cacheParams = new StringBuffer();

    public boolean getCacheEnable() {
        try {
            // The conditions are tested left to right, so the reflection inside isCacheParams runs
            // only when offline mode is on and initialization has finished.
            if (offlineEnable == true && InitZenvelixCacheWork.initialized
                    && isCacheParams() == true
                    && !TextUtils.isEmpty(getDirectoryName())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError(TAG, e.getMessage());
        }
        return false;
    }

    public int getOfflineCapacity() {
        return offlineCapacity;
    }

    public int getOfflineExpire() {
        return offlineExpire;
    }

    public String getDirectoryName() {
        try {
            if (TextUtils.isEmpty(mDirectoryName)) {
                // Computed once and then reused: API_NAME and VERSION are read by reflection from
                // the request, and the app's version name is appended. If reflection throws, the
                // field keeps its empty value and the next call tries again.
                mDirectoryName = (String) ReflectionUtils.getFieldValue(mRequest, "API_NAME") +
                        (String) ReflectionUtils.getFieldValue(mRequest, "VERSION") +
                        VersionUtils.getVersionName(StaticContext.getContext());
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError(TAG, e.getMessage());
        }
        return mDirectoryName;
    }

    public String getFlieName() {
        try {
            if (!TextUtils.isEmpty(getDirectoryName())) {
                // If isCacheParams has not yet passed, the suffix is empty and the name is just
                // the directory.
                return getDirectoryName() + cacheParams.toString();
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError(TAG, e.getMessage());
        }
        return null;
    }

    public boolean isCacheParams() {
        try {
            if (offlineValidParams != null && offlineValidParams.size() != 0
                    && !offlineDisableParams) {
                // The suffix is built only once. While it is non-empty, later calls skip the
                // checks and return true.
                if (cacheParams.length() == 0) {
                    Iterator<Map.Entry<String, Object[]>> entries = offlineValidParams.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, Object[]> entry = entries.next();
                        String key = entry.getKey();
                        Object[] value = entry.getValue();

                        // A dotted key is a path: the first segment names a field of the request,
                        // and each later segment is a key inside that field's JSON string.
                        String[] arr = key.split("\\.");
                        Object object = null;
                        if (arr != null && arr.length > 0) {
                            object = ReflectionUtils.getFieldValue(mRequest, arr[0]);
                        }
                        for (int i = 1; i < arr.length; i++) {
                            // Only a String is parsed further. Once the value is not a String, the
                            // remaining segments are ignored and that value is used as it is. For
                            // example, "data.city" with data = {"city":"hz"} as a JSON string
                            // resolves to "hz".
                            if (object instanceof String) {
                                object = JSON.parseObject((String) object).get(arr[i]);
                            }
                        }
                        // A non-empty allowed list restricts the value: "hz" passes {"hz","sh"}
                        // but "bj" fails. A failure clears the partial suffix so that no
                        // half-built name is left behind. An empty list accepts any value.
                        if (value != null && value instanceof Object[] && value.length > 0 && !Arrays.asList(value).contains(object)) {
                            cacheParams.setLength(0);
                            return false;
                        }
                        putCacheParams(key, object);
                    }
                }
            }
        } catch (Exception e) {
            TrackCacheUtils.trackError(TAG, e.getMessage());
            // The suffix is cleared just as on a mismatch, and the request is treated as not
            // cacheable.
            cacheParams.setLength(0);
            return false;
        }
        // Also true when no valid params are set or params are disabled.
        return true;
    }

    public boolean isNeedDiskCache() {
        return needDiskCache;
    }

    public boolean isOfflineEnable() {
        return offlineEnable;
    }

    public void putCacheParams(String key, Object param) {
        // The key is always appended, but the value only when it is a String, Number or Boolean.
        // Key "data.city" with value "hz" adds "data.cityhz", and any other type of value adds
        // only the key.
        cacheParams.append(key);
        if (param != null) {
            if (param instanceof String) {
                cacheParams.append(param);
            } else if (param instanceof Integer || param instanceof Boolean || param instanceof Number) {
                cacheParams.append("" + param);
            }
        }
    }

    public void putOfflineValidParams(String key, Object[] param) {
        if (offlineValidParams == null) {
            offlineValidParams = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(key)) {
            // A null list becomes an empty one, which accepts any value for that key. An empty key
            // is ignored.
            if (param == null) param = new Object[]{};
            offlineValidParams.put(key, param);
        }

    }

    public void setNeedDiskCache(boolean needDiskCache) {
        this.needDiskCache = needDiskCache;
    }

    public void setOfflineCapacity(int offlineCapacity) {
        this.offlineCapacity = offlineCapacity;
    }

    public void setOfflineDisableParams(boolean offlineDisableParams) {
        this.offlineDisableParams = offlineDisableParams;
    }

    public void setOfflineEnable(boolean offlineEnable) {
        this.offlineEnable = offlineEnable;
    }

    public void setOfflineExpire(int offlineExpire) {
        this.offlineExpire = offlineExpire;
    }

    public void setmRequest(IMTOPDataObject mRequest) {
        this.mRequest = mRequest;
    }
}
