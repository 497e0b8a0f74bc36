/*
 * Requests the remote update configuration and applies it. requireConfigUpdate sends the local
 * app, core, data, database and bundle versions in one MTop message, with a database-check request
 * attached as a sub-message. Its callback keeps the database answer in pendingDbResponse and
 * applies the config JSON on a new thread. applyRemoteConfig stores switches and URL names as
 * key-value pairs, then passes the core, bundle, data and sql version maps to applyVersionGroup.
 * That method runs the matching Operation for each version in ascending order, and server SQL is
 * applied through handleDbFlightUpdate after the sql group.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.commonservice.db.bean.BasicDataVersion;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonservice.impl.db.TripDbBasicDataVersionManager;
import com.taobao.trip.commonservice.impl.update.model.VersionData;
import com.taobao.trip.commonservice.impl.update.net.DynamicConfigData;
import com.taobao.trip.commonservice.impl.update.net.DynamicDbData;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class DynamicConfigUpdate {

    private Context context;
    /**
     * Holds the database answer from the last requireConfigUpdate reply. It is assigned in the
     * callback before the config thread starts, so handleDbFlightUpdate on that thread sees it.
     */
    private DynamicDbData.DynamicDbResponse pendingDbResponse;

    private DynamicConfigUpdate(Context context) {
        this.context = context;
    }
    /**
     * Created on the first getInstance call, whose context all later calls then use.
     */
    private static DynamicConfigUpdate instance = null;

    /**
     * The numbers passed to applyVersionGroup tag each group: 1 for core, 4 for bundle, 2 for data
     * and 3 for sql. An exception anywhere ends the remaining groups, so a failure while storing
     * switches skips every version group.
     */
    private void applyRemoteConfig(JSONObject retConfig) {
        try {
            if (retConfig.containsKey("switches")) {
                JSONObject switches = retConfig.getJSONObject("switches");
                Set<String> keys = switches.keySet();
                for (String key : keys) {
                    // Switch values are stored as their string form, and null values are skipped.
                    Object obj = switches.get(key);
                    if (obj != null)
                        saveKeyValue(key, obj.toString());
                }
            }
            saveUrlNames(retConfig);

            if (retConfig.containsKey("core")) {
                JSONObject coreVersionInfo = retConfig.getJSONObject("core");
                applyVersionGroup(coreVersionInfo, 1);
            }

            if (retConfig.containsKey("bundle")) {
                JSONObject coreVersionInfo = retConfig.getJSONObject("bundle");
                applyVersionGroup(coreVersionInfo, 4);
            }

            if (retConfig.containsKey("data")) {
                JSONObject dataVersionInfo = retConfig.getJSONObject("data");
                applyVersionGroup(dataVersionInfo, 2);
            }

            if (retConfig.containsKey("sql")) {
                JSONObject dbVersionInfo = retConfig.getJSONObject("sql");
                // An empty sql map still applies the pending server SQL directly. A non-empty one
                // applies it after the package operations, inside applyVersionGroup.
                if (dbVersionInfo!=null&&dbVersionInfo.size()>0){
                    applyVersionGroup(dbVersionInfo, 3);
                }else{
                    handleDbFlightUpdate();
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Builds one VersionData per key, with the key as version and its value as download URL, and
     * sorts them. It then applies them one after another until one fails, so no later version runs
     * on top of a failed one.
     */
    private void applyVersionGroup(JSONObject jsonObject, int type) {
        if (jsonObject == null || jsonObject.size() <= 0)
            return;
        List<VersionData> versionSet = new ArrayList<VersionData>(jsonObject.size());
        Set<String> keys = jsonObject.keySet();
        for (String key : keys) {
            String url = jsonObject.get(key).toString();
            VersionData data = new VersionData(key, url);
            data.setType(type);
            versionSet.add(data);
            // For core, only the first key in the map's iteration order is used.
            if (1 == type){
                break;
            }
        }
        // Sorts ascending by string comparison of the versions, so version 2 is applied before
        // version 3.
        Collections.sort(versionSet, new Comparator<VersionData>() {
            @Override
            public int compare(VersionData data1, VersionData data2) {
                return data1.getVersion().compareTo(data2.getVersion()) > 0 ? 1 : -1;
            }
        });
        // The user preference decides whether backups happen at all. Backing up only at j == 0
        // keeps the state from before the whole group, not from between two of its updates.
        boolean needBackup = !Preferences.getPreferences(context).isBackupDisabled();
        try {
            Operation op = null;
            int j = 0;
            for (j = 0; j < versionSet.size(); j++) {
                VersionData vd = versionSet.get(j);
                // only the first core or data operation backs up the worker directory
                op = null;
                if (type == 1)
                    op = new CoreOperation(context, needBackup && j == 0);
                else if (type == 2)
                    op = new DataOperation(context, needBackup && j == 0);
                else if (type == 3)
                    op = new DbOperation(context, false);
                // A false result ends the group, and the failed version is not retried.
                boolean result = op.doWork(vd);
                if (!result)
                    break;
            }
            // Applies the server SQL after the sql packages, whether or not they succeeded.
            if (type == 3) {
                handleDbFlightUpdate();
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * A missing urlNames key gives null and nothing is stored. Otherwise the whole map is stored
     * as one JSON string under url_name_list_config.
     */
    private void saveUrlNames(JSONObject retConfig){
        try {
            JSONObject urlNames = retConfig.getJSONObject("urlNames");
            if (urlNames != null && urlNames.size() > 0) {
                saveKeyValue("url_name_list_config", urlNames.toJSONString());
            }
        } catch (Throwable e) {
            Log.w("", e);
        }
    }

    private void saveKeyValue(String key, String value) {
        DBManager.getInstance().setKeyValue(key, value);
    }
    /**
     * 获取DynamicConfigUpdate 对象实例
     * **/
    public static DynamicConfigUpdate getInstance(Context context) {
        if (instance == null)
            instance = new DynamicConfigUpdate(context);
        return instance;
    }


    /**
     * 处理db的升级逻辑
     * **/
    public void handleDbFlightUpdate() {
        // Does nothing until a requireConfigUpdate reply has set pendingDbResponse. The field is
        // never cleared, so every call applies the same response again.
        if (pendingDbResponse != null) {
            if (pendingDbResponse.isNeedUpdate()) {
                DbOperation dbOperation = new DbOperation(context, false);
                dbOperation.updateDbFile(pendingDbResponse.getSqlText());
            }
        }
    }

    /**
     * Both requests go out in one send. The config message carries request code 0 and the database
     * message code 1, and the callback reads each answer by that code.
     */
    public void requireConfigUpdate() {
        String appVersion = VersionUtils.getAppVersionName(context);
        String coreVersion = DynamicResourceUtils.getInstance().getWorkerCoreVersion();
        String dataVersion = DynamicResourceUtils.getInstance().getWorkerDvVersion();
        String dbVersion = DynamicResourceUtils.getInstance().getWorkerDbVersion();
        String bundleVersion = DynamicResourceUtils.getInstance().getWorkerBundleVersion();
        DynamicConfigData.Request request = new DynamicConfigData.Request();
        request.setAppVersion(appVersion);
        request.setDbVersion(dbVersion);
        request.setCoreVersion(coreVersion);
        request.setDataVersion(dataVersion);
        request.setBundleVersion(bundleVersion);
        MTopNetTaskMessage<DynamicConfigData.Request> message = new MTopNetTaskMessage<DynamicConfigData.Request>(request, DynamicConfigData.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object response) {
                if (response instanceof DynamicConfigData.Response) {
                    return ((DynamicConfigData.Response) response).getData();
                }
                return null;
            }
        };
        message.setRequestCode(0);
        DynamicDbData.Request dbRequest = new DynamicDbData.Request();
        TripDbBasicDataVersionManager manager = null;
        List<BasicDataVersion> all = null;
        // If reading the version table fails, all stays null and the database sub-message is not
        // attached, so only the config is requested.
        try {
            manager = new TripDbBasicDataVersionManager(context);
            all = manager.selectAllBizType();
            String existDbVersion = "";
            List<String> bizTypes = new ArrayList<String>();
            for (int i = 0; i < all.size(); i++) {
                BasicDataVersion existData = all.get(i);
                if (existData.getBizType().equalsIgnoreCase("ALL")) {
                    existDbVersion = existData.getDataVersion();
                } else {
                    bizTypes.add(existData.getBizType());
                }
            }
            // Joins the non-ALL biz types with commas, so FLIGHT and HOTEL give FLIGHT,HOTEL. The
            // database version stays empty when there is no ALL row.
            String types = TextUtils.join(",", bizTypes);
            dbRequest.setBizTypes(types);
            dbRequest.setDbVersion(existDbVersion);
        } catch (Exception e) {
            Log.w("", e);
        }
        dbRequest.setPlatform(1);
        dbRequest.setAppVersion(VersionUtils.getAppVersionName(context));

        MTopNetTaskMessage<DynamicDbData.Request> dbMessage = new MTopNetTaskMessage<DynamicDbData.Request>(dbRequest, DynamicDbData.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object response) {
                if (response instanceof DynamicDbData.Response) {
                    return ((DynamicDbData.Response) response).getData();
                }
                return null;
            }
        };
        dbMessage.setRequestCode(1);
        if (all != null) {
            message.setSubMessage(dbMessage);
        }
        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage msg) {
                final JSONObject retConfig = (JSONObject) msg.getResponseData(Integer.valueOf(0));
                if (msg.getResponseData(Integer.valueOf(1)) instanceof DynamicDbData.DynamicDbResponse) {
                    pendingDbResponse = (DynamicDbData.DynamicDbResponse) msg.getResponseData(Integer.valueOf(1));
                }
                // Without a config answer nothing is applied, although a database answer may
                // already have been stored above.
                if (retConfig == null) {
                    return;
                }
                // Applying the config downloads and runs packages with blocking waits, so it runs
                // on its own thread instead of in the callback.
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            applyRemoteConfig(retConfig);
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                    }
                });
                t.start();

            }

            @Override
            public void onFailed(FusionMessage msg) {

            }
        });
        FusionBus.getInstance(null).sendMessage(message);
    }

}
