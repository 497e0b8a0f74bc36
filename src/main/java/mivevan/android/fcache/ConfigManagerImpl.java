/*
 * Keeps the cache's configuration in step with a remote master config. The master config names a
 * version for each category: common, packages, domain, prefetch, prefixes, and an optional modules
 * file. Each category file is downloaded into config_temp, the directory is renamed over config,
 * and every file is reloaded and version-checked before the manager's fields are assigned. A
 * separate gray_config/packages.config holds app entries that are merged into the loaded packages
 * list. After a successful load or gray update, PackageManagerImpl.checkAll runs against this
 * manager. Loading, renaming and the refresh body share the ConfigManager.class lock, and refresh
 * is throttled to once a minute through a static timestamp.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.google.auto.service.AutoService;
import com.taobao.orange.candidate.VersionCompare;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.config.BaseConfig;
import mivevan.android.fcache.config.BundleConfig;
import mivevan.android.fcache.config.CommonConfig;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PrefetchConfig;
import mivevan.android.fcache.config.PrefixesConfig;
import mivevan.android.fcache.download.DownloadException;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Function;
import java9.util.function.Supplier;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Registered through AutoService as a ConfigManager implementation so it can be found by
 * ServiceLoader; the config fields it assigns, such as masterConfig and packagesConfig, come from
 * ConfigManager.
 */
@AutoService({ConfigManager.class})
public class ConfigManagerImpl extends ConfigManager {
    // Time at which the last refresh pass got past the one-minute check. It is static, so all
    // instances share it, and its starting value of zero lets the first refresh through.
    private static long lastUpdateTime = 0;

    // Applies a new gray packages config for the given master. If updateGrayConfig reports changed
    // apps, the gray file is merged into the loaded packages list, the update time is tracked and
    // all deployed packages are rechecked. It returns true only on that path; an unchanged
    // version, an empty download or any thrown error gives false. originalOnlineVersion is only
    // passed through to the monitor calls.
    @Override
    public synchronized boolean validate(MasterConfig masterConfig, String originalOnlineVersion) {
        // Start of the interval reported by trackMainControlUpdateTime, taken before the gray
        // download so that the download time is included.
        final long startStamp = System.currentTimeMillis();
        boolean result = false;
        try {
            if (masterConfig != null) {
                // The merge has to come after updateGrayConfig, because it reads the gray file
                // that updateGrayConfig has just rewritten.
                if (updateGrayConfig(masterConfig)) {
                    // 合并灰度配置
                    mergeGrayConfigToGlobalConfig();
                    // 埋点
                    MonitorUtil.trackMainControlUpdateTime(masterConfig.t, startStamp, originalOnlineVersion);
                    // 同步应用灰度配置
                    PackageManagerImpl deployedList = new PackageManagerImpl(this);
                    // Runs the package check with this manager so that apps in the merged packages
                    // list are synced.
                    deployedList.checkAll();
                    result = true;
                }
            }
        } catch (Throwable e) {
            // Any failure, including one thrown from the merge or from checkAll, turns the result
            // into false and is reported with result code "3" for this master version.
            FLog.errorWithException("checkGrayConfig", e.getMessage(), e);
            if (masterConfig != null) {
                MonitorUtil.trackMainControlUpdateResult(masterConfig.t, "3", originalOnlineVersion);
            }
            result = false;
        }

        return result;
    }

    /**
     * 下载最新的灰度应用配置，与本地灰度配置合并后保存
     *
     * @param masterConfig
     * @return 是否有应用需要同步
     */
    private boolean updateGrayConfig(MasterConfig masterConfig) {
        // True only when at least one fetched app is new or has a version at least as high as the
        // stored one. It stays false when the stored version t already matches, when the download
        // is empty, or when anything throws.
        boolean needSync = false;
        // Kept outside the try so that the raw downloaded text can be appended to the error log in
        // the catch.
        String configJson = "";
        try {
            File appGrayConfigDir = new File(FCacheUtil.getCacheDir(), "gray_config");
            if (!appGrayConfigDir.exists()) {
                appGrayConfigDir.mkdirs();
            }

            // New content is written to temp.config first and renamed over packages.config only
            // when that write succeeded, so a partial write does not replace the stored gray
            // config.
            File tempConfigFile = new File(appGrayConfigDir, "temp.config");
            File appGrayConfigFile = new File(appGrayConfigDir, "packages.config");
            using:
            {
                // The labelled block lets each early exit use break using and fall through to the
                // final return of needSync.
                PackagesConfig appGrayConfig = null;

                // 灰度配置读取
                if (appGrayConfigFile.exists()) {
                    String localJson = FileUtil.readFileToString(appGrayConfigFile.getAbsolutePath());
                    try {
                        // A file that fails to parse is deleted and replaced below by an empty
                        // list, so every fetched app then counts as new and the version check
                        // always downloads.
                        appGrayConfig = JSON.parseObject(localJson, PackagesConfig.class);
                    } catch (JSONException e) {
                        // 解读失败，删除配置
                        appGrayConfigFile.delete();
                    }
                }
                if (appGrayConfig == null) {
                    appGrayConfig = new PackagesConfig();
                    appGrayConfig.apps = new ArrayList<>();
                }
                // 版本无变化，不更新
                if (TextUtils.equals(appGrayConfig.t, masterConfig.packages)) {
                    FLog.debugFormat("checkGrayConfig", "版本无变化，不需更新：%s", appGrayConfig.t);
                    break using;
                }
                // 下载最新配置
                configJson = fetchConfig(masterConfig, PackagesConfig.class);
                PackagesConfig fetchConfig = JSON.parseObject(configJson, PackagesConfig.class);
                if (TextUtils.isEmpty(configJson) || fetchConfig == null) {
                    FLog.debug("checkGrayConfig", "fetchConfig == null");
                    break using;
                }
                // 配置合并
                for (int index = 0; index < fetchConfig.apps.size(); index++) {
                    boolean found = false;
                    PackagesConfig.App newApp = fetchConfig.apps.get(index);
                    for (int i = 0; i < appGrayConfig.apps.size(); i++) {
                        // 处理已存在更新
                        PackagesConfig.App oldApp = appGrayConfig.apps.get(i);
                        if (newApp.n.equals(oldApp.n)) {
                            found = true;
                            // Equal versions count as an update here, so fetching the same app
                            // version again still sets needSync.
                            if (new VersionCompare().greaterEquals(newApp.v, oldApp.v)) {
                                needSync = true;
                                FLog.debugFormat("checkGrayConfig", "gray app：%s", JSON.toJSONString(newApp));
                                appGrayConfig.apps.set(i, newApp);
                            }
                            // Only the first stored entry with a matching name is examined.
                            break;
                        }
                    }
                    // 处理新增
                    if (!found) {
                        needSync = true;
                        FLog.debugFormat("checkGrayConfig", "gray app：%s", JSON.toJSONString(newApp));
                        appGrayConfig.apps.add(newApp);
                    }
                }

                // 存储新的配置
                appGrayConfig.t = masterConfig.packages;
                // t has just been set to the master's packages version. The next call with the
                // same version therefore stops at the version check without downloading, and the
                // file is saved even when needSync is false.
                boolean success = FileUtil.writeBytesToFile(JSON.toJSONString(appGrayConfig).getBytes(), tempConfigFile);
                if (success) {
                    // The rename overwrites the existing packages.config; needSync is returned
                    // whether or not the rename succeeded.
                    FileUtil.renameFileOverwrite(tempConfigFile.getAbsolutePath(), appGrayConfigFile.getAbsolutePath(), true);
                }
                if (!needSync) {
                    FLog.debugFormat("checkGrayConfig", "无应用更新：%s", appGrayConfig.t);
                }
            }
        } catch (Throwable e) {
            // Any error, including a failed file read or a DownloadException from fetchConfig,
            // returns false, so validate skips the merge and the package check.
            FLog.errorWithException("checkGrayConfig", e.getMessage() + configJson, e);
            return false;
        }

        return needSync;
    }

    // Performs a full update from a new master config. It downloads every category into
    // config_temp, renames that directory over config, then reloads and checks the versions. It
    // then merges gray entries into the packages list, rechecks the packages and sets
    // FCache.initialized. Each failing stage is reported with its own result code, and the config
    // fields keep their previous values because needsUpdate assigns them only on full success.
    @Override
    public void applyConfig(MasterConfig masterConfig) {
        FLog.debug("fetchAndReloadConfig", JSON.toJSONString(masterConfig));

        long startStamp = System.currentTimeMillis();
        try {
            MonitorUtil.startFullTask(masterConfig.t);
            // 下载配置
            if (fetchConfigsToTempDir(masterConfig)) {
                if (renameTempConfigDir()) {
                    // 校验配置
                    if (needsUpdate(masterConfig)) {
                        MonitorUtil.trackMainControlUpdateTime(masterConfig.t, startStamp, "cdn");
                        // 合并主干配置和灰度配置
                        mergeGrayConfigToGlobalConfig();
                        // 同步配置
                        PackageManagerImpl deployedList = new PackageManagerImpl(this);
                        deployedList.checkAll();
                        // initialized is set only on this fully successful path.
                        FCache.initialized.set(true);
                        FLog.debug("SyncWork", "init success");
                    } else {
                        FLog.error("fetchAndReloadConfig", "loadAndCheckConfig failed!");
                        MonitorUtil.trackMainControlUpdateResult(masterConfig.t, "checkConfig", "cdn");
                    }
                } else {
                    FLog.error("fetchAndReloadConfig", "renameTempConfigDir Error!");
                    MonitorUtil.trackMainControlUpdateResult(masterConfig.t, "renameTempConfigDir", "cdn");
                }
            }
        } catch (DownloadException e) {
            FLog.warn("fetchConfig2TempDir", "下载失败：" + e.getMessage());
            MonitorUtil.trackMainControlUpdateResult(masterConfig.t, "DOWNLOAD", "cdn");
            // When the exception's isFetchConfig flag is set, the file alarm is also committed
            // with the category name and version carried by the exception.
            if (e.isFetchConfig) {
                MonitorUtil.commitMainFileAlarm(false, e.name, e.v);
            }
        } catch (Throwable e) {
            // Other errors, such as an ExecutionException from the parallel downloads or a parse
            // failure, are tracked with the code "UNKNOW".
            FLog.errorWithException("fetchConfig2TempDir", e.getMessage(), e);
            MonitorUtil.trackMainControlUpdateResult(masterConfig.t, "UNKNOW", "cdn");
        }
    }

    // Makes a synchronous Mtop request with a 5000 ms socket timeout, so it blocks the calling
    // thread. It returns the parsed list, or null when the response is missing or unsuccessful or
    // anything throws. Each call reports success or failure once through commitBundleConfigAlarm.
    @Override
    public List<BundleConfig> getBundleConfigs() {
        try {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName("mtop.trip.tripwu.pigeon.getBundleConfig");
            mtopRequest.setVersion("1.0");
            Context context = StaticContext.getContext();
            String ttid = UniApi.getEnvironment().getTtid();
            MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance(null, context), mtopRequest, ttid);
            // 5s超时
            mtopBusiness.setSocketTimeoutMilliSecond(5000);
            // 开始请求
            MtopResponse mtopResponse = mtopBusiness.syncRequest();
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                // The list arrives as a JSON string under the result key of the data object and is
                // parsed into BundleConfig items.
                String result = mtopResponse.getDataJsonObject().getString("result");
                FLog.debug("fetchBundleConfig", result);
                List<BundleConfig> bundleConfigs = JSON.parseArray(result, BundleConfig.class);
                MonitorUtil.commitBundleConfigAlarm(true);
                return bundleConfigs;
            }
        } catch (Throwable e) {
            FLog.errorWithException("fetchBundleConfig", e.getMessage(), e);
        }
        MonitorUtil.commitBundleConfigAlarm(false);

        return null;
    }

    // Loads and validates the files in cache/config. Each required file must exist and carry a
    // version t equal to the matching field of the master, taken from the argument or, when it is
    // null, from config/master.config. Only after every check passes are the fields assigned
    // together, so callers do not see a mix of old and new configs; the result is true then and
    // false otherwise.
    @Override
    public boolean needsUpdate(MasterConfig masterConfig) {
        // Holds the class-wide lock that refresh and renameTempConfigDir also take, so within this
        // process the directory is not renamed while these files are read.
        synchronized (ConfigManager.class) {
            boolean result = false;
            try {
                File cacheDir = FCacheUtil.getCacheDir();
                File configDir = new File(cacheDir, "config");
                // A missing config directory gives false without any log line.
                if (configDir.exists()) {
                    using:
                    {
                        MasterConfig master;

                        File masterFile;
                        if (masterConfig == null) {
                            masterFile = new File(configDir, "master.config");
                            if (masterFile.exists()) {
                                // A master.config that parses to null throws at the first field
                                // access below; the exception is caught at the end, giving false.
                                master = JSON.parseObject(FileUtil.readFileToString(masterFile.getAbsolutePath()), MasterConfig.class);
                            } else {
                                FLog.warn("checkConfig", "master.config 不存在！");
                                break using;
                            }
                        } else {
                            master = masterConfig;
                        }

                        // Every required category follows the same pattern: a missing file or a
                        // version mismatch breaks out of the block with the result still false.
                        CommonConfig common;
                        File commonFile = new File(configDir, "common.config");
                        if (commonFile.exists()) {
                            common = JSON.parseObject(FileUtil.readFileToString(commonFile.getAbsolutePath()), CommonConfig.class);
                            if (!TextUtils.equals(master.common, common.t)) {
                                FLog.error("checkConfig", "common version不匹配");
                                break using;
                            }
                        } else {
                            FLog.warn("checkConfig", "common.config 不存在！");
                            break using;
                        }

                        PackagesConfig packages;
                        File packagesFile = new File(configDir, "packages.config");
                        if (packagesFile.exists()) {
                            packages = JSON.parseObject(FileUtil.readFileToString(packagesFile.getAbsolutePath()), PackagesConfig.class);
                            if (!TextUtils.equals(master.packages, packages.t)) {
                                FLog.error("checkConfig", "packages version不匹配");
                                break using;
                            }
                        } else {
                            FLog.warn("checkConfig", "packages.config 不存在！");
                            break using;
                        }

                        DomainConfig domain;
                        File domainFile = new File(configDir, "domain.config");
                        if (domainFile.exists()) {
                            String configString = FileUtil.readFileToString(domainFile.getAbsolutePath());
                            // The domain file is first parsed into a JSONObject so that old-style
                            // whitelist entries can be rewritten before it is bound to
                            // DomainConfig.
                            DefaultJSONParser parser = new DefaultJSONParser(configString);
                            JSONObject jsonObject = parser.parseObject();
                            // 兼容valued jsapi
                            if (jsonObject != null) {
                                JSONArray array = jsonObject.getJSONArray("whitelist");
                                if (array != null) {
                                    // Each plain string entry is replaced in place by an object
                                    // that holds the string as domain and a jsapi object with
                                    // level 1, while object entries are left as they are. Example:
                                    // whitelist ["x", {...}] becomes
                                    // [{"domain":"x","jsapi":{"level":1}}, {...}].
                                    Object[] result2 = array.toArray();
                                    int len = result2.length;
                                    for (int i = 0; i < len; i++) {
                                        if (String.class.isInstance(result2[i])) {
                                            JSONObject newJSONObject = new JSONObject();
                                            newJSONObject.put("domain", result2[i]);
                                            JSONObject jsapiObject = new JSONObject();
                                            jsapiObject.put("level", 1);
                                            newJSONObject.put("jsapi", jsapiObject);
                                            array.set(i, newJSONObject);
                                        }
                                    }
                                    jsonObject.put("whitelist", array);
                                }
                            }
                            // If the text did not parse to an object, the original string is bound
                            // unchanged.
                            configString = jsonObject != null ? jsonObject.toJSONString() : configString;
                            domain = JSON.parseObject(configString, DomainConfig.class);
                            if (!TextUtils.equals(master.domain, domain.t)) {
                                FLog.error("checkConfig", "domain version不匹配");
                                break using;
                            }
                        } else {
                            FLog.warn("checkConfig", "domain.config 不存在！");
                            break using;
                        }

                        PrefetchConfig prefetch;
                        File prefetchFile = new File(configDir, "prefetch.config");
                        if (prefetchFile.exists()) {
                            prefetch = JSON.parseObject(FileUtil.readFileToString(prefetchFile.getAbsolutePath()), PrefetchConfig.class);
                            // The prefetch version is read through getString("t") on the JSON
                            // object. A null parse compares the master version against an empty
                            // string.
                            if (!TextUtils.equals(master.prefetch, prefetch != null ? prefetch.getString("t") : "")) {
                                FLog.error("checkConfig", "prefetch version不匹配");
                                break using;
                            }
                        } else {
                            FLog.warn("checkConfig", "prefetch.config 不存在！");
                            break using;
                        }

                        PrefixesConfig prefixes;
                        File prefixesFile = new File(configDir, "prefixes.config");
                        if (prefixesFile.exists()) {
                            prefixes = JSON.parseObject(FileUtil.readFileToString(prefixesFile.getAbsolutePath()), PrefixesConfig.class);
                            if (!TextUtils.equals(master.prefixes, prefixes.t)) {
                                FLog.error("checkConfig", "prefixes version不匹配");
                                break using;
                            }
                        } else {
                            FLog.warn("checkConfig", "prefixes.config 不存在！");
                            break using;
                        }

                        // modules.config is optional. When it is absent the check passes and
                        // modulesConfig keeps its current value. When it is present and its
                        // version matches, it is assigned here, just before the other fields.
                        ModulesConfig modules = null;
                        File modulesFile = new File(configDir, "modules.config");
                        if (modulesFile.exists()) {
                            modules = JSON.parseObject(FileUtil.readFileToString(modulesFile.getAbsolutePath()), ModulesConfig.class);
                            if (!TextUtils.equals(master.modules, modules.t)) {
                                FLog.error("checkConfig", "modules version不匹配");
                                break using;
                            }
                            // modules.config 可选，不存在时保留原配置
                            this.modulesConfig = modules;
                        }

                        // 全部校验通过，进行变量赋值
                        this.masterConfig = master;
                        this.commonConfig = common;
                        this.packagesConfig = packages;
                        this.domainConfig = domain;
                        this.prefetchConfig = prefetch;
                        this.prefixesConfig = prefixes;

                        result = true;
                        FLog.debug("loadAndCheckConfig", "load success");
                    }
                }
            } catch (Throwable e) {
                // Read or parse errors are logged and give false.
                FLog.errorWithException("loadAndCheckConfig", e.getMessage(), e);
            }
            return result;
        }
    }

    /**
     * 1、拉取最新配置
     * 2、对比配置，不一致则下载最新配置
     */
    @Override
    public void refresh() {
        // Runs on the global executor, so refresh returns at once and the caller gets no result. A
        // run that starts within 60 seconds of lastUpdateTime is skipped. Otherwise, under the
        // class lock, it fetches the master config and applies it in full when it differs from the
        // current one; when it is equal or could not be fetched, it only rechecks the packages.
        Runnable fetchConfigRunnable = new Runnable() {
            @Override
            public void run() {
                // 至少间隔1分钟
                if (System.currentTimeMillis() - lastUpdateTime > 60 * 1000) {
                    synchronized (ConfigManager.class) {
                        FLog.debug("updateConfig", "start update");
                        // DEBUG模式不更新
                        if (ConfigManagerImpl.this.isEnabled()) {
                            FLog.debug("updateConfig", "debugMode break update");
                            return;
                        }
                        MasterConfig masterConfigNewest = fetchMasterConfig();
                        // The fetched config is compared by equals with the master config of the
                        // manager returned by FCache.getConfigManager(), and a null fetch goes to
                        // the recheck branch. applyConfig takes the ConfigManager.class lock
                        // again, which works because Java monitors are reentrant.
                        if (masterConfigNewest != null && !masterConfigNewest.equals(FCache.getConfigManager().getMasterConfig())) {
                            applyConfig(masterConfigNewest);
                        } else {
                            PackageManagerImpl deployedList = new PackageManagerImpl(ConfigManagerImpl.this);
                            deployedList.checkAll();
                        }
                    }
                    // Set after the locked section even when the update failed, because
                    // applyConfig catches its own errors.
                    lastUpdateTime = System.currentTimeMillis();
                } else {
                    FLog.debug("updateConfig", "距离上次更新小于1分钟");
                }
            }
        };
        GlobalExecutorService.getInstance().execute(fetchConfigRunnable);
    }

    // Builds the download path as pathPrefix/category/version.json from the master field for the
    // requested class and returns the body as text. Example: pathPrefix "P" and common "c1" give
    // "P/common/c1.json". An empty version throws DownloadException with the category name, its
    // version and the flag true.
    public <T> String fetchConfig(MasterConfig masterConfig, Class<T> cls) throws DownloadException {
        String configUrl = null;
        if (cls == CommonConfig.class) {
            if (TextUtils.isEmpty(masterConfig.common)) {
                throw new DownloadException("masterConfig.common == null", true, "common", masterConfig.common);
            }
            configUrl = String.format("%s/common/%s.json", masterConfig.pathPrefix, masterConfig.common);
        } else if (cls == PackagesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.packages)) {
                throw new DownloadException("masterConfig.packages == null", true, "packages", masterConfig.packages);
            }
            configUrl = String.format("%s/packages/%s.json", masterConfig.pathPrefix, masterConfig.packages);
        } else if (cls == DomainConfig.class) {
            if (TextUtils.isEmpty(masterConfig.domain)) {
                throw new DownloadException("masterConfig.domain == null", true, "domain", masterConfig.domain);
            }
            configUrl = String.format("%s/domain/%s.json", masterConfig.pathPrefix, masterConfig.domain);
        } else if (cls == PrefetchConfig.class) {
            if (TextUtils.isEmpty(masterConfig.prefetch)) {
                throw new DownloadException("masterConfig.prefetch == null", true, "prefetch", masterConfig.prefetch);
            }
            configUrl = String.format("%s/prefetch/%s.json", masterConfig.pathPrefix, masterConfig.prefetch);
        } else if (cls == PrefixesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.prefixes)) {
                throw new DownloadException("masterConfig.prefixes == null", true, "prefixes", masterConfig.prefixes);
            }
            configUrl = String.format("%s/prefixes/%s.json", masterConfig.pathPrefix, masterConfig.prefixes);
        } else if (cls == ModulesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.modules)) {
                throw new DownloadException("masterConfig.modules == null", true, "modules", masterConfig.modules);
            }
            configUrl = String.format("%s/modules/%s.json", masterConfig.pathPrefix, masterConfig.modules);
        }
        // The download and the stream read happen on the calling thread, which in
        // fetchConfigsToTempDir is each async task.
        Context context = StaticContext.getContext();
        String commonJson = FileUtil.readStreamToString(FCacheUtil.download(context, configUrl));
        return commonJson;
    }


    /**
     * 下载配置到临时目录
     */
    public boolean fetchConfigsToTempDir(final MasterConfig masterConfig) throws ExecutionException, InterruptedException, DownloadException {
        // Returns true only when all six tasks return TRUE. A DownloadException inside a task
        // becomes FALSE. Any other exception completes that task exceptionally, and the combined
        // future's get then throws ExecutionException to the caller.
        boolean result = false;
        // The directory is deleted and rebuilt on each call, so files from an earlier run are not
        // renamed into config along with the new ones.
        File tempDir = new File(FCacheUtil.getCacheDir(), "config_temp");
        // 清除目录
        FileUtil.deleteRecursively(tempDir);
        // 重建目录
        boolean success = FileUtil.ensureDirectory(tempDir.getAbsolutePath(), true);
        FLog.debug("fetchConfig2TempDir", tempDir.getAbsolutePath() + ", " + success);
        // master.config
        File masterConfigFile = new File(tempDir, "master.config");
        // The master config is written too, so the renamed directory holds the master whose
        // versions the other files were fetched for.
        byte[] data = JSON.toJSONString(masterConfig).getBytes();
        FileUtil.writeBytesToFile(data, masterConfigFile);

        // 配置拉取，版本未变化时复用内存中的配置
        List<CompletableFuture<Boolean>> futures = Arrays.asList(
                // common
                CompletableFuture.supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        // When the in-memory config already has the requested version, it is
                        // serialized instead of downloaded and no file alarm is sent; only an
                        // actual download commits a success alarm. The other categories follow the
                        // same pattern.
                        try {
                            File configFile = new File(tempDir, "common.config");
                            BaseConfig local = commonConfig;
                            String commonJson;
                            if (local != null && TextUtils.equals(masterConfig.common, local.t)) {
                                commonJson = JSON.toJSONString(commonConfig);
                            } else {
                                commonJson = fetchConfig(masterConfig, CommonConfig.class);
                                MonitorUtil.commitMainFileAlarm(true, "common", masterConfig.common);
                            }
                            FileUtil.writeBytesToFile(commonJson.getBytes(), configFile);
                            return Boolean.TRUE;
                        } catch (DownloadException e) {
                            MonitorUtil.commitMainFileAlarm(false, e.name, e.v);
                        }
                        return Boolean.FALSE;
                    }
                }),
                // packages
                CompletableFuture.supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            File configFile = new File(tempDir, "packages.config");
                            // Reuse serializes the in-memory packagesConfig. That list may already
                            // include gray entries that mergeGrayConfigToGlobalConfig merged into
                            // it in place.
                            BaseConfig local = packagesConfig;
                            String json;
                            if (local != null && TextUtils.equals(masterConfig.packages, local.t)) {
                                json = JSON.toJSONString(packagesConfig);
                            } else {
                                json = fetchConfig(masterConfig, PackagesConfig.class);
                                MonitorUtil.commitMainFileAlarm(true, "packages", masterConfig.packages);
                            }
                            FileUtil.writeBytesToFile(json.getBytes(), configFile);
                            return Boolean.TRUE;
                        } catch (DownloadException e) {
                            MonitorUtil.commitMainFileAlarm(false, e.name, e.v);
                        }
                        return Boolean.FALSE;
                    }
                }),
                // domain
                CompletableFuture.supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            File configFile = new File(tempDir, "domain.config");
                            BaseConfig local = domainConfig;
                            String json;
                            if (local != null && TextUtils.equals(masterConfig.domain, local.t)) {
                                json = JSON.toJSONString(domainConfig);
                            } else {
                                json = fetchConfig(masterConfig, DomainConfig.class);
                                MonitorUtil.commitMainFileAlarm(true, "domain", masterConfig.domain);
                            }
                            FileUtil.writeBytesToFile(json.getBytes(), configFile);
                            return Boolean.TRUE;
                        } catch (DownloadException e) {
                            MonitorUtil.commitMainFileAlarm(false, e.name, e.v);
                        }
                        return Boolean.FALSE;
                    }
                }),
                // prefetch
                CompletableFuture.supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            File configFile = new File(tempDir, "prefetch.config");
                            JSONObject local = prefetchConfig;
                            String json;
                            // prefetch keeps its version under key t of the JSON object rather
                            // than in a field.
                            if (local != null && TextUtils.equals(masterConfig.prefetch, local.getString("t"))) {
                                json = JSON.toJSONString(prefetchConfig);
                            } else {
                                json = fetchConfig(masterConfig, PrefetchConfig.class);
                                MonitorUtil.commitMainFileAlarm(true, "prefetch", masterConfig.prefetch);
                            }
                            FileUtil.writeBytesToFile(json.getBytes(), configFile);
                            return Boolean.TRUE;
                        } catch (DownloadException e) {
                            MonitorUtil.commitMainFileAlarm(false, e.name, e.v);
                        }
                        return Boolean.FALSE;
                    }
                }),
                // prefixes
                CompletableFuture.supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            File configFile = new File(tempDir, "prefixes.config");
                            BaseConfig local = prefixesConfig;
                            String json;
                            if (local != null && TextUtils.equals(masterConfig.prefixes, local.t)) {
                                json = JSON.toJSONString(prefixesConfig);
                            } else {
                                json = fetchConfig(masterConfig, PrefixesConfig.class);
                                MonitorUtil.commitMainFileAlarm(true, "prefixes", masterConfig.prefixes);
                            }
                            FileUtil.writeBytesToFile(json.getBytes(), configFile);
                            return Boolean.TRUE;
                        } catch (DownloadException e) {
                            MonitorUtil.commitMainFileAlarm(false, e.name, e.v);
                        }
                        return Boolean.FALSE;
                    }
                }),
                // modules
                CompletableFuture.supplyAsync(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        try {
                            // An empty modules version writes no file and still returns TRUE.
                            // After the rename, config then has no modules.config, and needsUpdate
                            // treats it as optional and keeps the old modulesConfig.
                            if (!TextUtils.isEmpty(masterConfig.modules)) {
                                File configFile = new File(tempDir, "modules.config");
                                BaseConfig local = modulesConfig;
                                String json;
                                if (local != null && TextUtils.equals(masterConfig.modules, local.t)) {
                                    json = JSON.toJSONString(modulesConfig);
                                } else {
                                    json = fetchConfig(masterConfig, ModulesConfig.class);
                                    MonitorUtil.commitMainFileAlarm(true, "modules", masterConfig.modules);
                                }
                                FileUtil.writeBytesToFile(json.getBytes(), configFile);
                            }
                            return Boolean.TRUE;
                        } catch (DownloadException e) {
                            MonitorUtil.commitMainFileAlarm(false, e.name, e.v);
                        }
                        return Boolean.FALSE;
                    }
                })
        );

        // allOf completes only after every task has finished. The apply step then reads each
        // result in order and returns FALSE at the first one that is not true.
        CompletableFuture<Boolean> completableFuture = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).thenApply(new Function<Object, Boolean>() {
            @Override
            public Boolean apply(Object o) {
                try {
                    for (int i = 0; i < futures.size(); i++) {
                        // get does not block here because allOf has already completed every task.
                        String val = futures.get(i).get().toString();
                        if (!Boolean.parseBoolean(val)) {
                            return Boolean.FALSE;
                        }
                    }
                    return Boolean.TRUE;
                } catch (Exception e) {
                    FLog.errorWithException("fetchConfig2TempDir", e.getMessage(), e);
                    return Boolean.FALSE;
                }
            }
        });
        // Blocks the calling thread until all downloads and the result check have finished.
        Object load = completableFuture.get();
        FLog.debug("fetchConfig2TempDir", "load: " + load);
        if (Boolean.parseBoolean(load.toString())) {
            result = true;
        }

        return result;
    }

    // Requests the master config with a 5000 ms timeout and returns it only if its version t is
    // not empty. A failed or unsuccessful response, an empty t, or a null parse, which throws at
    // master.t and is caught, all fall back to a download from FCacheUtil.getPigeonUrl(). That
    // fallback can itself return null.
    public MasterConfig fetchMasterConfig() {
        MasterConfig master = null;
        try {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName("mtop.trip.tripwu.pigeon.getTotalConfig");
            mtopRequest.setVersion("1.0");
            Context context = StaticContext.getContext();
            String ttid = UniApi.getEnvironment().getTtid();
            MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance(null, context), mtopRequest, ttid);
            // 5s超时
            mtopBusiness.setSocketTimeoutMilliSecond(5000);
            // 开始请求
            MtopResponse mtopResponse = mtopBusiness.syncRequest();
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                String result = mtopResponse.getDataJsonObject().getString("result");
                FLog.debug("fetchMasterConfig", "mtop：" + result);
                master = JSON.parseObject(result, MasterConfig.class);
                if (!TextUtils.isEmpty(master.t)) {
                    MonitorUtil.commitMasterConfigAlarm(true, master.t, master.rule);
                    return master;
                }
            }
        } catch (Throwable e) {
            FLog.errorWithException("fetchMasterConfig", e.getMessage(), e);
        }
        // 出错时，返回线上最新版本
        MonitorUtil.commitMasterConfigAlarm(false, null, null);
        return loadMasterConfig(FCacheUtil.getPigeonUrl());
    }

    // Static, so it can be called without an instance. It returns null when the download or the
    // parse fails, and a download failure is logged only as a warning.
    public static MasterConfig loadMasterConfig(String pigeonUrl) {
        MasterConfig master = null;
        try {
            Context context = StaticContext.getContext();
            String text = FileUtil.readStreamToString(FCacheUtil.download(context, pigeonUrl));
            master = JSON.parseObject(text, MasterConfig.class);
        } catch (DownloadException e) {
            FLog.warn("fetchMasterConfig", "下载失败：" + e.getMessage());
        } catch (Throwable e) {
            FLog.errorWithException("fetchMasterConfig", e.getMessage(), e);
        }
        return master;
    }

    /**
     * 合并灰度配置
     */
    public void mergeGrayConfigToGlobalConfig() {
        String configJson = "";
        // Declared outside the try so that the catch can delete the gray file that was being read.
        File appGrayConfigFile = null;
        try {
            ConfigManager configManager = FCache.getConfigManager();
            File appGrayConfigDir = new File(FCacheUtil.getCacheDir(), "gray_config");
            if (appGrayConfigDir.exists()) {
                appGrayConfigFile = new File(appGrayConfigDir, "packages.config");
                if (appGrayConfigFile.exists()) {
                    configJson = FileUtil.readFileToString(appGrayConfigFile.getAbsolutePath());
                    PackagesConfig grayPackagesConfig = JSON.parseObject(configJson, PackagesConfig.class);
                    PackagesConfig globalPackagesConfig = configManager.packagesConfig;
                    // 配置合并
                    if (grayPackagesConfig != null && grayPackagesConfig.apps != null && globalPackagesConfig != null && globalPackagesConfig.apps != null) {
                        for (int index = 0; index < grayPackagesConfig.apps.size(); index++) {
                            PackagesConfig.App grayApp = grayPackagesConfig.apps.get(index);
                            boolean found = false;
                            for (int i = 0; i < globalPackagesConfig.apps.size(); i++) {
                                // 处理已存在更新
                                PackagesConfig.App globalApp = globalPackagesConfig.apps.get(i);
                                if (grayApp.n.equals(globalApp.n)) {
                                    found = true;
                                    if (new VersionCompare().greaterEquals(grayApp.v, globalApp.v)) {
                                        FLog.verboseFormat("mergeGrayConfigToGlobalConfig", "gray app：%s", JSON.toJSONString(grayApp));
                                        globalPackagesConfig.apps.set(i, grayApp);
                                    }
                                    break;
                                }
                            }
                            // 处理新增
                            if (!found) {
                                globalPackagesConfig.apps.add(grayApp);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            FLog.errorWithException("mergeGrayConfigToGlobalConfig", e.getMessage() + configJson, e);
            if (appGrayConfigFile != null) {
                // Deleting the file after any failure makes later merges skip it. The next
                // updateGrayConfig then starts from an empty list and downloads again.
                FileUtil.deleteRecursively(appGrayConfigFile);
            }
        }
    }

    // Moves config_temp over config with overwrite set to true and returns the result of that
    // rename. It holds the same class lock as needsUpdate, so a load in this process does not run
    // during the rename.
    public boolean renameTempConfigDir() {
        synchronized (ConfigManager.class) {
            boolean result = false;
            File configDir = new File(FCacheUtil.getCacheDir(), "config");
            File tempDir = new File(FCacheUtil.getCacheDir(), "config_temp");
            result = FileUtil.renameFileOverwrite(tempDir.getAbsolutePath(), configDir.getAbsolutePath(), true);
            return result;
        }
    }

}
