/*
 * Reads and writes the province and university tables through ORMLite DAOs taken from a shared
 * DatabaseHelper. The constructor gets the helper and both DAOs once. Each select builds raw SQL
 * and hands it to queryUniversities or queryProvinces, which map each row by column position and
 * return null on any failure; every public select turns that null into an empty list. Inserts skip
 * the DAO and run compiled statements on the helper's writable database inside one transaction.
 * release gives the helper back to OpenHelperManager; batchInsertUniversityList re-acquires it
 * lazily through getDatabaseHelper, while the DAO fields keep the ones made in the constructor.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripProvinceUniversityManager;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripProvinceUniversity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripProvinceUniversityManager implements ITripProvinceUniversityManager{

    private Context context;
    /**
     * Acquired lazily from OpenHelperManager and reset to null by release, so it also records
     * whether this manager currently holds a helper reference.
     */
    private DatabaseHelper databaseHelper = null;
    private Dao<TripProvinceUniversity,Integer> universityDao;
    private Dao<DivisionProvince,Integer> provinceDao;

    public TripProvinceUniversityManager(Context context) {
        this.context = context;
        try {
            // If either getDao call throws, the DAO fields not yet assigned stay null; later
            // queries then fail inside the try of queryUniversities or queryProvinces and come
            // back as empty lists.
            universityDao = getDatabaseHelper().getDao(TripProvinceUniversity.class);
            provinceDao = getDatabaseHelper().getDao(DivisionProvince.class);
        } catch (SQLException e) {
            UniApi.getLogger().logException(TripProvinceUniversityManager.class.getSimpleName(), e);
        }
    }

    private DatabaseHelper getDatabaseHelper() {
        // OpenHelperManager counts each getHelper call; this manager takes at most one count until
        // release gives it back.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

   @Override
    public boolean batchInsertUniversityList(List<TripProvinceUniversity> universities) {
        // Null or empty input writes nothing and reports false, the same result as a failed
        // insert.
        if (universities == null || universities.isEmpty()) {
            return false;
        }
        SQLiteDatabase writeableDb = getDatabaseHelper().getWritableDatabase();
        // All rows go in one transaction: setTransactionSuccessful is reached only after the last
        // insert, so any failure leaves endTransaction to roll back every row already inserted.
        writeableDb.beginTransaction();
        try {
            for (TripProvinceUniversity universitiesList : universities) {
                SQLiteStatement stat = writeableDb.compileStatement("insert into trip_university(province,university,short_name) values (?,?,?);");
                // bindString throws on a null value, which lands in the catch and rolls the whole
                // batch back.
                stat.bindString(1, universitiesList.province);
                stat.bindString(2, universitiesList.schoolName);
                stat.bindString(3, universitiesList.schoolNameCode);
                stat.executeInsert();
            }
            writeableDb.setTransactionSuccessful();
        } catch (Exception ex) {
            UniApi.getLogger().logException(TripProvinceUniversityManager.class.getSimpleName(), ex);
            // The finally block still runs endTransaction after this return, and without the
            // successful mark that rolls back.
            return false;
        } finally {
            writeableDb.endTransaction();
        }
        return true;
    }

    @Override
    public void release() {
        // The guard stops a second release from giving back a count this manager no longer holds;
        // nulling the field lets getDatabaseHelper acquire a helper again later.
        if (null != databaseHelper) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public List<DivisionProvince> selectAllProvinceList() {
        // Only provinces flagged with province_train_support = 1 are listed, ordered by code.
        String sql = "select province_code,province_name from division_province where province_train_support = ? order by province_code asc";
        String[] args = { "1" };
        List<DivisionProvince> result = queryProvinces(sql, args);
        return result == null ? new ArrayList<DivisionProvince>() : result;
    }

    @Override
    public List<DivisionProvince> selectProvinceListBySearchKey(String searchKey) {
        // searchKey must be non-null; lowercasing it and wrapping it in % gives a contains match
        // on name or pinyin, e.g. "He" becomes "%he%" for both placeholders.
        searchKey = searchKey.toLowerCase();
        String sql = "select province_code,province_name from division_province where province_train_support = ? and (province_name like ? or province_pinyin like ?) order by province_code asc";
        String[] args = { "1", '%' + searchKey + '%', '%' + searchKey + '%' };
        List<DivisionProvince> result = queryProvinces(sql, args);
        return result == null ? new ArrayList<DivisionProvince>() : result;
    }

    @Override
    public List<TripProvinceUniversity> selectUniversityListByProvince(String province) {
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("select university,province from trip_university");
        // A null or empty province drops the where clause and returns every university, so the
        // argument list must also drop the province to match the placeholder count.
        if (!TextUtils.isEmpty(province)) {
            selectSql.append(" where province = ?");
        }
        List<TripProvinceUniversity> result = null;
        if (TextUtils.isEmpty(province)) {
            result = queryUniversities(selectSql.toString());
        } else {
            result = queryUniversities(selectSql.toString(), province);
        }
        return result == null ? new ArrayList<TripProvinceUniversity>() : result;
    }

    @Override
    public List<TripProvinceUniversity> selectUniversityListBySearchKey(String searchKey, String province) {
        // The full name is matched as a contains pattern on the lowercased key, the short name as
        // a prefix on the uppercased key; e.g. "pku" gives "%pku%" and "PKU%".
        String searchKeyU = searchKey.toUpperCase();
        searchKey = searchKey.toLowerCase();
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("select university,province from trip_university where ");
        if (!TextUtils.isEmpty(province)) {
            selectSql.append("province = ? and ");
        }
        selectSql.append("(university like ? or short_name like ?)");
        List<TripProvinceUniversity> result = null;
        // Argument order follows the placeholders: province first when present, then the
        // university pattern, then the short-name pattern.
        if (!TextUtils.isEmpty(province)) {
            result = queryUniversities(selectSql.toString(), province, '%' + searchKey + '%', searchKeyU + '%');
        } else {
            result = queryUniversities(selectSql.toString(), '%' + searchKey + '%', searchKeyU + '%');
        }
        return result == null ? new ArrayList<TripProvinceUniversity>() : result;
    }

    private List<TripProvinceUniversity> queryUniversities(String sql, String... args) {
        try {
            // The second mapRow array holds the row values in select order, so index 0 goes to
            // schoolName and index 1 to province; short_name is not selected and stays unset.
            List<TripProvinceUniversity> query = universityDao.queryRaw(sql, new RawRowMapper<TripProvinceUniversity>() {
                @Override
                public TripProvinceUniversity mapRow(String[] strings, String[] colums) throws SQLException {
                    TripProvinceUniversity item = new TripProvinceUniversity();
                    item.schoolName = colums[0];
                    item.province = colums[1];
                    return item;
                }
            }, args).getResults();
            return query;
        } catch (Exception e) {
            UniApi.getLogger().logException(TripProvinceUniversityManager.class.getSimpleName(), e);
        }
        return null;
    }

    private List<DivisionProvince> queryProvinces(String sql, String... arguments) {
        try {
            // Columns are read by position, so both province queries must keep province_code
            // before province_name in their select lists.
            List<DivisionProvince> query = provinceDao.queryRaw(sql, new RawRowMapper<DivisionProvince>() {
                @Override
                public DivisionProvince mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    DivisionProvince item = new DivisionProvince();
                    item.setmProvinceCode(resultColumns[0]);
                    item.setmProvinceName(resultColumns[1]);
                    return item;
                }
            }, arguments).getResults();
            return query;
        } catch (Exception e) {
            UniApi.getLogger().logException(TripProvinceUniversityManager.class.getSimpleName(), e);
        }
        return null;
    }
}
