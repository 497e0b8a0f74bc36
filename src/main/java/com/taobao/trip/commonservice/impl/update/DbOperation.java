/*
 * Applies a downloaded database update package. The zip is unpacked into a folder under the
 * extract directory, and every file in it is read as UTF-8 lines of SQL. The statements go in one
 * batch to the dbService updateDataBase actor while the calling thread waits on a latch for the
 * answer. Once that batch finishes or fails, handleDbUpdate asks the server through an MTop
 * request whether more SQL is due and, if so, runs it through updateDbFile on the global executor.
 * Only a successful batch moves the worker and updater database versions to the package version.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.db.bean.BasicDataVersion;
import com.taobao.trip.commonservice.impl.db.TripDbBasicDataVersionManager;
import com.taobao.trip.commonservice.impl.update.net.DynamicDbData;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONException;

public class DbOperation extends Operation {
    /**
     * Written by the dbService callback and read by executeSqlFiles after its latch opens. It is
     * reset to false before each send, so a failed call reports false.
     */
    private boolean sqlExecuteResult = false;

    public DbOperation(Context context, boolean backup) {
        super(context, backup);

    }

    /**
     * Extracts into a folder named after the downloaded file without its path and extension:
     * mLocalFile /x/dl/db_7.zip gives mExtractDir/db_7. mLocalFile must contain .zip after its
     * last separator, otherwise substring throws. That RuntimeException reaches the catch in
     * Operation.downloadAndApply.
     */
    private File unzipToExtractDir(ZipFile zf) throws ZipException {
        zf.setPassword(getUpdatePkgPassword());
        int pos = mLocalFile.lastIndexOf(".zip");
        int pos2 = mLocalFile.lastIndexOf(File.separator);
        String exeDirName = mLocalFile.substring(pos2 + 1, pos);
        File exeDir = new File(mExtractDir, exeDirName);
        zf.extractAll(exeDir.getAbsolutePath());
        return exeDir;
    }

    /**
     * Returns whatever the SQL batch reports, and any zip, read or JSON failure yields false. The
     * finally block hands the extracted folder to Utils.delAllFile in every case, success or
     * failure.
     */
    private boolean updateFromZipPackage() {
        File unzipDir = null;
        try {
            ZipFile zf = new ZipFile(mLocalFile);
            unzipDir = unzipToExtractDir(zf);
            return executeSqlFiles(unzipDir);
        } catch (ZipException e) {
            Log.w("StackTrace", e);

            UniApi.getLogger().e("update", "there isn't configure file in backup directory!!plz, check the sdcard still exists in this phone!!");
            return false;
        } catch (IOException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().e("update", "update_list.dat doesn't exist!! or SdCard doesn't exist!! or one sql upgrade'txt doesn't exist!!");
            return false;
        } catch (JSONException e1) {
            UniApi.getLogger().e("update", "data pkg , update_list.dat doesn't have valid format!!");
            Log.w("StackTrace", e1);
            return false;
        } finally {
            if (unzipDir != null && unzipDir.exists()) {
                Utils.delAllFile(unzipDir.getAbsolutePath());
            }
        }
    }

    /**
     * Called by doSpecialWork only after a successful batch, so a failed package leaves both
     * stored versions unchanged.
     */
    private void updateDbVersions() {
        DynamicResourceUtils.getInstance().setWorkerDbVersion(mVersion);
        DynamicResourceUtils.getInstance().setUpdatorDbVersion(mVersion);
    }


    private boolean executeSqlFiles(File unzipDir)
            throws UnsupportedEncodingException, FileNotFoundException, IOException, JSONException {
        // Every entry in the extracted folder is opened as a file, and the listing order decides
        // the order of the statements. A subfolder makes FileInputStream throw, and
        // updateFromZipPackage turns that into false.
        String[] versionDirs = unzipDir.list();
        if (versionDirs == null || versionDirs.length < 0)
            return false;

        List<String> sqls = new ArrayList<String>();

        for (int i = 0; i < versionDirs.length; i++) {
            File versionFile = new File(unzipDir, versionDirs[i]);
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(versionFile), "UTF-8"));
            String str = "";
            while ((str = br.readLine()) != null) {
                // The first character is checked only on lines longer than one character; shorter
                // lines use 0 and are kept as they are.
                int ch = str.length() > 1 ? str.charAt(0) : 0;
                // skip a leading byte order mark
                if (ch == 65534 || ch == 65279)
                    str = str.substring(1);
                // Blank lines and lines starting with # are dropped. Each remaining line is sent
                // as one statement, so a statement must not span lines.
                if (!TextUtils.isEmpty(str) && !str.startsWith("#"))
                    sqls.add(str);
            }
            br.close();
        }
        sqlExecuteResult = false;
        // The send is asynchronous; await below holds this thread until either callback counts the
        // latch down.
        final CountDownLatch sqlDone = new CountDownLatch(1);
        FusionMessage msg = new FusionMessage();
        msg.setService("dbService");
        msg.setActor("updateDataBase");
        msg.setParam("sqlList", sqls.toArray(new String[0]));
        msg.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage origin) {
                try {
                    // A null or non-Boolean response throws here and leaves the result false, but
                    // the finally still releases the latch. handleDbUpdate runs before countDown,
                    // so the follow-up server request is issued before executeSqlFiles returns.
                    sqlExecuteResult = (Boolean) origin.getResponseData();
                    handleDbUpdate();
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                } finally {
                    sqlDone.countDown();
                }
            }

            @Override
            public void onFailed(FusionMessage origin) {
                // A failed batch still triggers the follow-up server check. The result stays
                // false, so doSpecialWork skips the version update.
                handleDbUpdate();
                sqlDone.countDown();
            }
        });

        FusionBus.getInstance(mContext).sendMessage(msg);

        // An interrupt ends the wait early and returns whatever the field holds at that moment.
        try {
            sqlDone.await();
        } catch (InterruptedException e) {
        }
        return sqlExecuteResult;
    }

    @Override
    protected boolean doSpecialWork() {
        if (!updateFromZipPackage()) {
            return false;
        }

        updateDbVersions();
        return true;
    }

    /**
     * Reads every row of the basic data version table. The row with biz type ALL supplies the
     * current database version, and the other biz types are appended into the request string.
     * convertToNeedObject unwraps the reply to its data before the callback sees it.
     */
    public void handleDbUpdate() {
        TripDbBasicDataVersionManager manager = new TripDbBasicDataVersionManager(mContext);
        List<BasicDataVersion> all = manager.selectAllBizType();
        StringBuffer bizTypes = new StringBuffer();
        String existDbVersion = "";
        for (int i = 0; i < all.size(); i++) {
            BasicDataVersion existData = all.get(i);
            if (existData.getBizType().equalsIgnoreCase("ALL")) {
                existDbVersion = existData.getDataVersion();
            } else {
                bizTypes.append(existData.getBizType());
                if (i < all.size() - 2) {
                    bizTypes.append(",");
                }
            }
        }
        DynamicDbData.Request request = new DynamicDbData.Request();
        request.setPlatform(1);
        request.setBizTypes(bizTypes.toString());
        request.setAppVersion(VersionUtils.getAppVersionName(mContext));
        request.setDbVersion(existDbVersion);
        FusionMessage msg = new MTopNetTaskMessage<DynamicDbData.Request>(request, DynamicDbData.Response.class) {

            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object response) {
                if (response instanceof DynamicDbData.Response) {
                    return ((DynamicDbData.Response) response).getData();
                }
                return null;
            }
        };
        msg.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage origin) {
                // Work follows only from a DynamicDbResponse flagged as needing an update; any
                // other answer, or a failed call, does nothing.
                if (origin.getResponseData() instanceof DynamicDbData.DynamicDbResponse) {
                    final DynamicDbData.DynamicDbResponse rsp = (DynamicDbData.DynamicDbResponse) origin.getResponseData();
                    if (rsp.isNeedUpdate()) {
                        // updateDbFile blocks on its own latch, so it runs on the global executor
                        // instead of inside this callback.
                        GlobalExecutorService.getInstance().execute(new Runnable() {

                            @Override
                            public void run() {
                                updateDbFile(rsp.getSqlText());
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage nativeCallContext) {

            }
        });

        FusionBus.getInstance(StaticContext.context()).sendMessage(msg);
    }

    private List<String> sqlStatements;

    /**
     * Stores the list as given; a null list is accepted and only logged.
     */
    public void setSqlLite(List<String> sqlStatement) {
        this.sqlStatements = sqlStatement;
        if (null == sqlStatement) {
            Log.w("", "setSqlLite with null para");
        }
    }

    private boolean dbUpdateResult;

    /**
     * Sends the statements as one batch to the same dbService actor as executeSqlFiles and blocks
     * until a callback arrives. It returns true only when the service answers Boolean true. sqls
     * must not be null, since toArray is called on it. No follow-up server check is made here.
     */
    public boolean updateDbFile(List<String> sqls) {
        // Reset on each call because the field is shared between calls on this instance.
        dbUpdateResult = false;
        final CountDownLatch dbDone = new CountDownLatch(1);
        FusionMessage msg = new FusionMessage();
        msg.setService("dbService");
        msg.setActor("updateDataBase");
        msg.setParam("sqlList", sqls.toArray(new String[0]));
        msg.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage origin) {
                try {
                    dbUpdateResult = (Boolean) origin.getResponseData();
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                } finally {
                    dbDone.countDown();
                }
            }

            @Override
            public void onFailed(FusionMessage origin) {
                dbDone.countDown();
            }
        });
        FusionBus.getInstance(mContext).sendMessage(msg);
        try {
            dbDone.await();
        } catch (InterruptedException e) {
        }
        return dbUpdateResult;
    }
}
