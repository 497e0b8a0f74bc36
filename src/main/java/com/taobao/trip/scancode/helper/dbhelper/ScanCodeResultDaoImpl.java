/*
 * Keeps a local SQLite history of scan results through ORMLite and reads it back. saveData turns a
 * MaResult into one ScanCodeDataSaveBean, deriving its title and display type from the text. It
 * then hands the bean to an AsyncTask whose background step calls saveNewStyleToDb, which in turn
 * calls insertScanCodeResultList on the singleton. Batch inserts run under mLock with autocommit
 * off and a savepoint, so rows of one batch are committed or rolled back together. One lazily
 * created ScanCodeResultDbHelper, built from StaticContext's context, backs every operation.
 */
package com.taobao.trip.scancode.helper.dbhelper;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseConnection;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.trip.scancode.common.ScanRecordType;
import com.taobao.trip.scancode.model.ScanCodeDataSaveBean;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class ScanCodeResultDaoImpl {

    public static ScanCodeResultDaoImpl sScanCodeDaoImpl;

    public ScanCodeResultDbHelper mScanCodeResultDbHelper = null;
    private final Object mLock = new Object();
    private Context mContext;

    private ScanCodeResultDaoImpl() {
        this.mContext = StaticContext.getContext();
    }

    /**
     * Locking on the class makes concurrent first calls create a single instance.
     */
    public static ScanCodeResultDaoImpl getInstance() {
        synchronized (ScanCodeResultDaoImpl.class) {
            if (sScanCodeDaoImpl == null) {
                sScanCodeDaoImpl = new ScanCodeResultDaoImpl();
            }
        }

        return sScanCodeDaoImpl;
    }

    /**
     * The background task exists to keep database writes off the calling thread; its String result
     * is always empty and unused.
     */
    private void saveDataToCaecherByNewThread(final List<ScanCodeDataSaveBean> beans) {
        if (beans == null) {
            return;
        }

        AsyncTask<List<ScanCodeDataSaveBean>, Void, String> saveMsgTask = new AsyncTask<List<ScanCodeDataSaveBean>, Void, String>() {
            @Override
            protected String doInBackground(List<ScanCodeDataSaveBean>... lists) {
                if (lists == null)
                    return "";
                if (lists.length < 1)
                    return "";
                saveNewStyleToDb(lists[0]);
                return "";
            }
        };
        saveMsgTask.execute(beans);
    }

    /**
     * 将传来的数据存入到数据库
     *
     * @param beans
     */
    private void saveNewStyleToDb(List<ScanCodeDataSaveBean> beans) {
        // An empty list is skipped before touching the database, and exceptions are only logged,
        // so saveData callers never learn whether the write succeeded.
        if (beans == null)
            return;
        if (beans.size() <= 0)
            return;

        try {
            UniApi.getLogger().d("DEBUG", "TRY SAVE");
            ScanCodeResultDaoImpl.getInstance().insertScanCodeResultList(beans);
        } catch (Exception e) {
            UniApi.getLogger().d("DEBUG", "SAVE EXCEPTION:" + e.getMessage());
        }
    }

    /**
     * 删除全部的缓存信息
     *
     * @return true 成功，false 失败
     */
    public boolean deleteAllCeacheResultData() throws SQLException {
        // An unfiltered DeleteBuilder removes every row; the result is false when the table was
        // already empty (0 rows deleted), so false does not by itself mean an error, while SQL
        // errors are thrown.
        Dao<ScanCodeDataSaveBean, String> dao = getScanCodeResultDbHelper().getmScanCodeResultsListListDao();
        return dao.delete(dao.deleteBuilder().prepare()) > 0;
    }

    /**
     * Synchronized so that concurrent callers share a single helper, and with it a single
     * connection source.
     */
    public synchronized ScanCodeResultDbHelper getScanCodeResultDbHelper() throws SQLException {
        if (mScanCodeResultDbHelper == null) {
            mScanCodeResultDbHelper = new ScanCodeResultDbHelper(mContext);
        }
        return mScanCodeResultDbHelper;
    }

    /**
     * 批量调用写入数据库，一次写一组结果
     *
     * @param scResults 需要处理的数据结构list
     */
    public boolean insertScanCodeResultList(List<ScanCodeDataSaveBean> scResults) throws SQLException {
        // mLock serializes batches so that two callers cannot interleave autocommit toggles,
        // savepoints and commits on the same connection.
        synchronized (mLock) {
            UniApi.getLogger().d("DEBUG", "go to insertScanCodeResultList");
            long t = System.currentTimeMillis();

            DatabaseConnection databaseConnection =
                    getScanCodeResultDbHelper().getConnectionSource().getReadWriteConnection("scan_history_result_cache");

            boolean returnRet = false;

            Dao<ScanCodeDataSaveBean, String> dao = getScanCodeResultDbHelper().getmScanCodeResultsListListDao();
            Savepoint savePoint = null;
            // Autocommit is switched off before the savepoint so the creates below are held until
            // the commit.
            dao.setAutoCommit(databaseConnection, false);
            savePoint = databaseConnection.setSavePoint("temp_start");
            try {
                for (ScanCodeDataSaveBean scResult : scResults) {
                    getScanCodeResultDbHelper().getmScanCodeResultsListListDao().create(scResult);
                }
                databaseConnection.commit(savePoint);
                returnRet = true;
                UniApi.getLogger().d("DEBUG", "###insertAll SUCCESS");
            } catch (Exception e) {
                // Any exception in the loop rolls back to the savepoint, discarding the whole
                // batch, and the method returns false instead of throwing.
                databaseConnection.rollback(savePoint);
                UniApi.getLogger().d("DEBUG", "###insertAll ECEPTION = ");
            } finally {
                // Autocommit is restored whatever the outcome, so later single operations commit
                // immediately again.
                getScanCodeResultDbHelper().getmScanCodeResultsListListDao().setAutoCommit(databaseConnection, true);
            }
            UniApi.getLogger().d("DEBUG", "###insertAll SUCCESS sure");
            long tEnd = System.currentTimeMillis();
            UniApi.getLogger().d("DEBUG", "###insertAll time = " + (tEnd - t));
            return returnRet;
        }
    }


    /**
     * Returns null, not an empty list, when the table has no rows, so callers must null-check.
     */
    public List<ScanCodeDataSaveBean> queryScanCodeResultAll() throws SQLException {
        UniApi.getLogger().d("DEBUG", "queryScanCodeResultAll");


        Dao<ScanCodeDataSaveBean, String> dao =
                getScanCodeResultDbHelper().getmScanCodeResultsListListDao();
        //查询全部
        List<ScanCodeDataSaveBean> result = dao.queryBuilder().query();

        if (result == null || result.size() == 0) {
            UniApi.getLogger().d("DEBUG", "result null");
            return null;
        }
        return result;
    }

    /**
     * Exceptions while building or scheduling the bean are swallowed, so this never throws; a null
     * result is ignored.
     */
    public void saveData(MaResult maResult) {
        if (maResult == null)
            return;
        try {
            List<ScanCodeDataSaveBean> beans = new ArrayList<>();
            ScanCodeDataSaveBean bean = new ScanCodeDataSaveBean();
            bean.setResultType(ScanRecordType.BASE_TYPE.ordinal() + "");
            bean.setReusltDes(filterUriToTitle(maResult.getType(), maResult.getText()));
            bean.setReusltContent(maResult.getText());
            bean.setResultUpdateTime(System.currentTimeMillis());
            bean.setDisplayType(filterUriToDisplayType(maResult.getType(), maResult.getText()));
            beans.add(bean);


            UniApi.getLogger().d("DEBUG", "StartINGSAVE");

            saveDataToCaecherByNewThread(beans);
            UniApi.getLogger().d("DEBUG", "save over");

        } catch (Exception e) {
        }
    }

    /**
     * The longer substring must be tested first: every text containing it also contains the
     * shorter one, so swapping the two checks would make the first title unreachable.
     */
    private static String filterUriToTitle(MaType maType, String uri) {
        if (uri.contains("taobao.com/trip"))
            return "飞猪网址";
        if (uri.contains("taobao.com"))
            return "淘宝网址";
        if (maType.equals(MaType.PRODUCT)) {
            return "文本";
        }
        return "二维码内容";
    }

    /**
     * Mirrors filterUriToTitle's order, so title and number stay paired: path substring gives 1,
     * domain substring gives 2, PRODUCT type gives 0, anything else gives 3. Changing one method
     * without the other breaks that pairing.
     */
    private int filterUriToDisplayType(MaType maType, String uri) {
        if (uri.contains("taobao.com/trip"))
            return 1;
        if (uri.contains("taobao.com"))
            return 2;

        if (maType.equals(MaType.PRODUCT)) {
            return 0;
        }
        return 3;
    }
}
