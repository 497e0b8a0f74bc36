/*
 * Supplies ORMLite DAOs over a prebuilt SQLite file, trip.db, copied from the app assets into
 * internal storage or into a databases folder beside the external files directory. The first
 * instance in the process runs initInternal under a static write lock. It picks a location and
 * keeps a file that passes the version and integrity checks. Otherwise it copies the asset,
 * falling back to the other location, and saves the app version and location in preferences. Each
 * instance then swaps in a read-only connection when the saved location is external. getDao and
 * execSQL take the read lock, so they wait while a copy runs.
 */
package com.taobao.trip.commonservice.impl.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripAirline;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightSuggestCity;
import com.taobao.trip.commonservice.impl.db.checker.DatabaseIntegrityChecker;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Database helper class that provides the DAOs used by the other classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Set to true by the first constructor call only and never reset, so initInternal runs once
     * per process even if that run leaves no usable file.
     */
    private static AtomicBoolean sInitInternal = new AtomicBoolean(false);
    /**
     * Static, so shared by every instance: initInternal holds its write lock, while getDao and
     * execSQL hold the read lock.
     */
    private static ReentrantReadWriteLock dbLock = new ReentrantReadWriteLock();
    public static boolean sHasInited = true;

    /**
     * DAO caches filled on first use by the matching getter and returned as-is afterwards.
     */
    private Dao<TripDomesticTrainStation, Integer> trainStationDao = null;
    private Dao<TripDomesticTrainCity, Integer> trainCityDao = null;

    private Dao<TripDomesticFlightCity, Integer> flightCityDao = null;
    private Dao<TripGlobalFlightSuggestCity, Integer> globalFlightSuggestCityDao = null;
    private Dao<TripGlobalFlightCity, Integer> globalFlightCityDao = null;
    private Dao<TripDomesticFlightNearCity, Integer> nearFlightCityDao = null;
    private Dao<TripAirline, Integer> tripAirlineDao = null;
    private Dao<DivisionProvince, Integer> divisionProvinceDao = null;
    private Dao<DivisionCity, Integer> divisionCityDao = null;
    private Dao<DivisionArea, Integer> divisionAreaDao = null;
    private Dao<TripGlobalCountry, Integer> globalCountryDao = null;
    /**
     * Database file last resolved by isDatabaseReady, initInternal or openSdcardConnection;
     * execSQL opens it directly when isOnSdcard is set.
     */
    private File dbFile;
    /**
     * openSdcardConnection resets this from the saved location preference on every construction,
     * replacing whatever initInternal chose.
     */
    private boolean isOnSdcard;

    /**
     * Lowercases the input and returns true as soon as any listed token occurs anywhere as a plain
     * substring (indexOf, not a regex, so * and + are literal); null returns false. For example
     * "xi-an" returns true because of "-", while "beijing" returns false.
     */
    public static boolean checkSqlInject(String str) {
        if (str != null) {
            str = str.toLowerCase();
            String[] keyString = "'|insert|select|delete|update|count|*|%|master|truncate|declare|;|-|+|,"
                    .split("\\|");
            for (int i = 0; i < keyString.length; i++) {
                int index = str.indexOf(keyString[i]);
                if (index >= 0) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public static void init(final Context context) {
    }

    /**
     * Stores the current version name under database_helper_flag, which needCopyDbWhenAppUpdate
     * later compares, and "sdcard" or an empty string as the location that openSdcardConnection
     * reads; apply writes asynchronously.
     */
    private static void saveDbInfo(Context context, boolean isSdcard) {
        String md5 = VersionUtils.getVersionName(context);
        SharedPreferences.Editor edit = FSharedPreferences.getDefaultSharedPreferences().edit();
        edit.putString("database_helper_flag", md5);
        edit.putString("database_helper_location", isSdcard ? "sdcard" : "");
        edit.apply();
        UniApi.getLogger().d(TAG, "=========initInternal copyDataBase SUCESS=======");
    }

    /**
     * Acts only when internal usable space is under 10 MB; the toast is posted to the main looper
     * because the caller may be on another thread, and only when there is no top activity or it is
     * finishing.
     */
    private static void warnLowStorage() {
        double useableSpace = FileUtil.getUsableSpaceMb(Environment.getDataDirectory());
        if (useableSpace >= 10) {
            return;
        }
        Activity activity = RunningPageStack.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UIHelper.showToast(StaticContext.getContext(), "存储空间不足，部份功能可能无法正常使用！",
                            Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * The base helper is bound to trip.db at schema version 1 with no-op onCreate and onUpgrade,
     * so the schema comes entirely from the copied file.
     */
    public DatabaseHelper(Context context) {
        super(context, "trip.db", null, 1);
        UniApi.getLogger().d(TAG, "constructor");
        // getAndSet makes the check-and-mark atomic, so concurrent constructors cannot both run
        // initInternal.
        if (!sInitInternal.getAndSet(true)) {
            UniApi.getLogger().d(TAG, "initInternal");
            initInternal(context);
        } else {
            UniApi.getLogger().d(TAG, "has initInternal");
        }
        // Runs on every construction, after initInternal in the first instance, so the location
        // saved there can take effect.
        openSdcardConnection(context);
    }

    /**
     * 检查指定位置的数据库文件是否存在、无需重新拷贝且完整。
     *
     * @return true表示已有一份可用文件。
     */
    private boolean isDatabaseReady(Context context, boolean isSdcard) {
        // Also stores the resolved file in dbFile. Resolving the path can itself create an empty
        // database file (getSdcardDbFile, or getInternalDbFile on API 28+), so the existence test
        // often passes and the size, version and integrity checks decide.
        dbFile = getDataBaseFile(context, isSdcard);
        if (!dbFile.exists()) {
            UniApi.getLogger().d(TAG, "checkDataBase: db file not exists");
            return false;
        }
        // An update-driven recopy or a file under 1 MB marks the file not ready; integrity is
        // checked only when no copy is needed.
        boolean ret = !needCopyDbWhenAppUpdate(context, dbFile);
        if (ret) {
            ret = DatabaseIntegrityChecker.checkDatabaseIntegrity(dbFile);
        }
        return ret;
    }

    public static File getDataBaseFile(Context context, boolean isSdcard) {
        if (isSdcard) {
            return getSdcardDbFile(context);
        } else {
            return getInternalDbFile(context);
        }
    }

    /**
     * When the saved location is "sdcard", replaces the inherited ORMLite connection source with
     * one over a read-only handle on the external file, so DAOs read that file; otherwise the
     * helper keeps its default connection to the internal trip.db.
     */
    private void openSdcardConnection(Context context) {
        isOnSdcard = "sdcard".equals(FSharedPreferences.getDefaultSharedPreferences().getString(
                "database_helper_location", ""));
        if (isOnSdcard) {
            dbFile = getDataBaseFile(context, true);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            connectionSource = new AndroidConnectionSource(db);
        }
    }

    /**
     * Creates missing parent directories and streams the asset trip.db in 1 KB chunks into dbFile;
     * FileOutputStream truncates existing content, so a stale or empty file is fully replaced.
     */
    private static void copyDataBase(Context context, File dbFile) throws IOException {
        //Open your local db as the input stream
        UniApi.getLogger().d("DatabaseHelper", "copyDataBase");
        File dbDir = dbFile.getParentFile();
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
        InputStream myInput = context.getAssets().open("trip.db");

        dbFile.createNewFile();
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(dbFile);

        //Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * On API 28 and above the path comes from a database actually opened through InnerDBHelper,
     * which creates an empty file if none exists; older versions return getDatabasePath without
     * opening it.
     */
    private static File getInternalDbFile(Context context) {
        UniApi.getLogger().d(TAG, "getDataBaseFile from internal storage");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28及以上通过SQLiteOpenHelper打开数据库来获取其路径
            SQLiteDatabase db = new InnerDBHelper(context, "trip.db").getReadableDatabase();
            String path = db.getPath();
            db.close();
            return new File(path);
        }
        return context.getDatabasePath("trip.db");
    }

    private static File getSdcardDbFile(Context context) {
        UniApi.getLogger().d(TAG, "getDataBaseFile from sdcard");
        String path = context.getExternalFilesDir(null).getAbsolutePath();
        // String.replace swaps every occurrence of "files" in the whole path, e.g.
        // /storage/emulated/0/Android/data/app/files becomes
        // /storage/emulated/0/Android/data/app/databases.
        path = path.replace("files", "databases");
        File dbFile = new File(path, "trip.db");
        File parentFile = dbFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // A newly created file here is empty, so isDatabaseReady finds it existing and
        // needCopyDbWhenAppUpdate decides from version or size whether to copy over it.
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        sqLiteDatabase.close();
        return new File(path, "trip.db");
    }

    /**
     * Tries the saved location first, or external storage when internal space is below 8 MB, then
     * the opposite location. A location is accepted when its file is already ready or a fresh copy
     * passes the integrity check. For example, with no saved location and 5 MB free, it tries
     * external storage and never falls back, because internal space is still under 8 MB.
     */
    private void initInternal(Context context) {
        dbLock.writeLock().lock();
        try {
            String location = FSharedPreferences.getDefaultSharedPreferences().getString(
                    "database_helper_location", "");
            isOnSdcard = "sdcard".equals(location);
            double useableSpace = FileUtil
                    .getUsableSpaceMb(Environment.getDataDirectory());
            if (!isOnSdcard && useableSpace < 8) {
                isOnSdcard = true;
            }
            UniApi.getLogger().d(TAG, "initInternal isSdcard " + isOnSdcard);
            if (isDatabaseReady(context, isOnSdcard)) {
                // A file that is already ready returns without calling saveDbInfo, so the saved
                // version and location stay as they were.
                return;
            }
            dbFile = getDataBaseFile(context, isOnSdcard);
            try {
                copyDataBase(context, dbFile);
                // A copy that fails integrity or throws falls through to the fallback below
                // instead of returning.
                if (DatabaseIntegrityChecker.checkDatabaseIntegrity(dbFile)) {
                    saveDbInfo(context, isOnSdcard);
                    return;
                }
            } catch (IOException e) {
                UniApi.getLogger().e(TAG, "copyDataBase error1: " + location,
                        e);
                Log.e(TAG, "copyDataBase error1: " + location, e);
            }
            if (isOnSdcard) {
                useableSpace = FileUtil.getUsableSpaceMb(Environment
                        .getDataDirectory());
                // Falls back to internal storage only when at least 8 MB is free there.
                if (useableSpace >= 8) {
                    UniApi.getLogger().d(TAG, "initIternal from sdcard failed, try copy to internal");
                    isOnSdcard = false;
                    dbFile = getDataBaseFile(context, false);
                    try {
                        copyDataBase(context, dbFile);
                        if (DatabaseIntegrityChecker.checkDatabaseIntegrity(dbFile)) {
                            saveDbInfo(context, isOnSdcard);
                        } else {
                            warnLowStorage();
                        }
                        // Returns whether or not the fallback copy passed integrity; only a
                        // passing copy updates the saved preferences.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        warnLowStorage();
                        UniApi.getLogger().e(TAG, "copyDataBase error2: " + location,
                                e);
                        Log.e(TAG, "copyDataBase error2: " + location, e);
                    }
                } else {
                    // 内部存储空间不足
                    warnLowStorage();
                }
            } else {
                // The internal attempt failed, so external storage is tried with no space check.
                UniApi.getLogger().d(TAG, "initIternal from internal failed, try copy to sdcard");
                isOnSdcard = true;
                dbFile = getDataBaseFile(context, true);
                try {
                    copyDataBase(context, dbFile);
                    if (DatabaseIntegrityChecker.checkDatabaseIntegrity(dbFile)) {
                        saveDbInfo(context, isOnSdcard);
                    } else {
                        warnLowStorage();
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    warnLowStorage();
                    UniApi.getLogger().e(TAG, "copyDataBase error2: " + location,
                            e);
                    Log.e(TAG, "copyDataBase error2: " + location, e);
                }
            }
        } finally {
            // Released in finally so every early return also frees the write lock and unblocks
            // getDao and execSQL.
            dbLock.writeLock().unlock();
        }
    }

    /**
     * Decides whether the local file must be recopied. When Utils.checkNeedUpdate reports a change
     * between the saved flag and the current version name, it compares byte counts from
     * available() and, if they are equal, the MD5 of both streams. Otherwise a file under 1048576
     * bytes is deleted and reported as needing a copy; a 0-byte placeholder with no version change
     * returns true this way. An IOException yields false.
     */
    private static boolean needCopyDbWhenAppUpdate(Context context, File localDbFile) {
        boolean ret = false;
        InputStream assetsDb = null;
        InputStream localDb = null;
        try {
            String dbFlag = FSharedPreferences.getDefaultSharedPreferences().getString("database_helper_flag", "");
            String currentVersion = VersionUtils.getVersionName(context);
            localDb = new FileInputStream(localDbFile);
            int localDbSize = localDb.available();
            boolean needUpdate = Utils.checkNeedUpdate(context, dbFlag, currentVersion);
            if (needUpdate) {
                UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: app update. Check db file");
                assetsDb = context.getAssets().open("trip.db");
                int assetsDbSize = assetsDb.available();
                // 先判断文件的大小，如果大小不一样则认为文件有改动
                if (localDbSize != assetsDbSize) {
                    UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: db file size is different");
                    return true;
                }
                // Both streams are still at their start here, since only available() has been
                // called on them.
                String assetsMd5 = SignWorker.md5Hex(assetsDb);
                String localMd5 = SignWorker.md5Hex(localDb);
                if (!assetsMd5.equals(localMd5)) {
                    UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: db file md5 is different");
                    return true;
                }
                UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: db file md5 is identical");
                return false;
            }
            if (localDbSize < 1048576) {
                UniApi.getLogger().d(TAG, "needCopyDbWhenAppUpdate: db file size less than 1mb");
                localDbFile.delete();
                return true;
            }
        } catch (IOException e) {
            ret = false;
            UniApi.getLogger().error(TAG, e);
        } finally {
            try {
                if (localDb != null) {
                    localDb.close();
                }
                if (assetsDb != null) {
                    assetsDb.close();
                }
            } catch (IOException e) {
                UniApi.getLogger().error(TAG, e);
            }
        }
        return ret;
    }

    /**
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase,
     * com.j256.ormlite.support.ConnectionSource)
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    }

    /**
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
     * com.j256.ormlite.support.ConnectionSource, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public void close() {
        super.close();
        trainStationDao = null;
    }

    /**
     * Runs all statements in one transaction under the read lock, so it cannot overlap
     * initInternal. Null or empty input returns false, and any exception is logged and returns
     * false with nothing committed; if the second of three statements throws, none of the three is
     * applied.
     */
    public boolean execSQL(String[] sqls) {
        if (sqls == null || sqls.length <= 0) {
            return false;
        }
        dbLock.readLock().lock();
        SQLiteDatabase db = null;
        try {
            if (isOnSdcard) {
                // The ORMLite connection is read-only on external storage, so writes go through a
                // separate read-write handle on dbFile.
                db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(),
                        null, SQLiteDatabase.OPEN_READWRITE);
            } else {
                db = this.getWritableDatabase();
            }
            db.beginTransaction();
            for (String sql : sqls) {
                db.execSQL(sql);
            }
            // Integrity is checked before commit; a failure returns false without
            // setTransactionSuccessful, so endTransaction below rolls the batch back.
            boolean isSuccess = db.isDatabaseIntegrityOk();
            if (!isSuccess) {
                StringBuilder sb = new StringBuilder();
                for (String sql : sqls) {
                    sb.append(sql).append("\n");
                }
                String sql = sb.toString();
                UniApi.getLogger().e(TAG, "Database is not integrity after execSQL " + sql);
                return false;
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "execSQL", e);
        } finally {
            if (db != null) {
                // endTransaction commits only when setTransactionSuccessful ran; every other path
                // rolls back.
                db.endTransaction();
            }
            dbLock.readLock().unlock();
        }
        return false;
    }


    /**
     * Wraps ORMLite's lookup in the read lock so DAO creation waits for any copy in progress.
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        dbLock.readLock().lock();
        try {
            return super.getDao(clazz);
        } finally {
            dbLock.readLock().unlock();
        }
    }

    /**
     * Each typed getter below follows this pattern: the first call resolves the DAO through the
     * locked getDao, and later calls return the cached instance.
     */
    public Dao<TripDomesticTrainStation, Integer> getTrainStationDao() throws SQLException {
        if (trainStationDao == null) {
            trainStationDao = getDao(TripDomesticTrainStation.class);
        }
        return trainStationDao;
    }

    public Dao<TripDomesticTrainCity, Integer> getTrainCityDao() throws SQLException {
        if (trainCityDao == null) {
            trainCityDao = getDao(TripDomesticTrainCity.class);
        }
        return trainCityDao;
    }

    public Dao<TripDomesticFlightCity, Integer> getFlightCityDao() throws SQLException {
        if (flightCityDao == null) {
            flightCityDao = getDao(TripDomesticFlightCity.class);
        }
        return flightCityDao;
    }

    public Dao<TripGlobalFlightSuggestCity, Integer> getGlobalFlightSuggestCityDao()
            throws SQLException {
        if (globalFlightSuggestCityDao == null) {
            globalFlightSuggestCityDao = getDao(TripGlobalFlightSuggestCity.class);
        }
        return globalFlightSuggestCityDao;
    }

    public Dao<TripGlobalFlightCity, Integer> getGlobalFlightCityDao()
            throws SQLException {
        if (globalFlightCityDao == null) {
            globalFlightCityDao = getDao(TripGlobalFlightCity.class);
        }
        return globalFlightCityDao;
    }

    public Dao<TripDomesticFlightNearCity, Integer> getNearFlightCityDao()
            throws SQLException {
        if (nearFlightCityDao == null) {
            nearFlightCityDao = getDao(TripDomesticFlightNearCity.class);
        }
        return nearFlightCityDao;
    }

    public Dao<TripAirline, Integer> getTripAirlineDao()
            throws SQLException {
        if (tripAirlineDao == null) {
            tripAirlineDao = getDao(TripAirline.class);
        }
        return tripAirlineDao;
    }

    public Dao<DivisionProvince, Integer> getDivisionProvinceDao()
            throws SQLException {
        if (divisionProvinceDao == null) {
            divisionProvinceDao = getDao(DivisionProvince.class);
        }
        return divisionProvinceDao;
    }

    public Dao<DivisionCity, Integer> getDivisionCityDao()
            throws SQLException {
        if (divisionCityDao == null) {
            divisionCityDao = getDao(DivisionCity.class);
        }
        return divisionCityDao;
    }

    public Dao<DivisionArea, Integer> getDivisionAreaDao()
            throws SQLException {
        if (divisionAreaDao == null) {
            divisionAreaDao = getDao(DivisionArea.class);
        }
        return divisionAreaDao;
    }

    public Dao<TripGlobalCountry, Integer> getGlobalCountryDao()
            throws SQLException {
        if (globalCountryDao == null) {
            globalCountryDao = getDao(TripGlobalCountry.class);
        }
        return globalCountryDao;
    }

    /**
     * On API 16 and above write-ahead logging is turned off, so the database uses SQLite's
     * rollback journal.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        } else {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Minimal helper with empty onCreate and onUpgrade at version 1, used by getInternalDbFile
     * only to open trip.db and read its path.
     */
    private static class InnerDBHelper extends SQLiteOpenHelper {


        private InnerDBHelper(Context context, String name) {
            this(context, name, null, 1);
        }

        private InnerDBHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }

    }
}
