/*
 * Stores string key/value pairs in a KeyValue table, using a database helper class the caller
 * chooses. Helpers are shared across instances through the static holders map, which keeps one
 * DBHolder with a reference count per helper class. The constructor acquires a reference and takes
 * the DAO from it, release() gives one back, and the helper is closed when the count reaches zero.
 * Read and write methods log their failures and return null or nothing instead of throwing.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.taobao.trip.commonservice.db.IKeyValueManager;
import com.taobao.trip.commonservice.db.bean.KeyValue;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 键值对存储，按helper类共享并引用计数数据库helper实例。
 */
public class KeyValueManager implements IKeyValueManager {

    private Context context;
    private Dao<KeyValue, String> keyValueDao;
    private Class<? extends OrmLiteSqliteOpenHelper> helperClass;


    public KeyValueManager(Context context, Class<? extends OrmLiteSqliteOpenHelper> helperClass) {
        this.context = context;
        this.helperClass = helperClass;
        try {
            // If the helper class cannot be built, createHelper's IllegalStateException lands in
            // the Exception catch and keyValueDao stays null.
            keyValueDao = acquireHelper().getDao(KeyValue.class);
        } catch (SQLException e) {
            Log.w("", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
    public void release() {
        synchronized (holders) {
            DBHolder holder = holders.get(helperClass);
            if (holder == null) {
                return;
            }
            // Example: two managers on one helper class raise count to 2; the first release leaves
            // 1 and keeps the helper open, the second drops it to 0, closes the helper and clears
            // instance. Clamping to 0 keeps an extra release from driving the count negative.
            if (--holder.count <= 0) {
                holder.count = 0;
                if (holder.instance != null) {
                    holder.instance.close();
                    holder.instance = null;
                }
            }
        }
    }

    /**
     * 以引用计数方式持有helper实例，计数归零时才关闭连接。
     */
    public class DBHolder {
        /**
         * Number of live acquisitions of instance.
         */
        int count;
        OrmLiteSqliteOpenHelper instance;
    }

    /**
     * Static, so every KeyValueManager in the process shares it; all access happens under
     * synchronized(holders).
     */
    private static Map<Class<? extends OrmLiteSqliteOpenHelper>, DBHolder> holders = new HashMap<Class<? extends OrmLiteSqliteOpenHelper>, DBHolder>();

    private OrmLiteSqliteOpenHelper acquireHelper() {
        synchronized (holders) {
            DBHolder holder = holders.get(helperClass);
            // A holder whose count fell to zero was already closed by release(), so a new helper
            // is built and a fresh holder with count 1 replaces it.
            if (holder == null || holder.count == 0 || holder.instance == null) {
                holder = new DBHolder();
                holder.instance = createHelper(helperClass);
                holder.count = 1;
                holders.put(helperClass, holder);
            } else {
                holder.count++;
            }

            return holder.instance;
        }
    }

    // create helper instance for real
    private OrmLiteSqliteOpenHelper createHelper(Class<? extends OrmLiteSqliteOpenHelper> helperClass) {
        Constructor<? extends OrmLiteSqliteOpenHelper> constructor;
        try {
            // getConstructor finds only public constructors, so the helper class needs a public
            // constructor taking a Context.
            constructor =
                    helperClass.getConstructor(Context.class);
        } catch (Exception e) {
            throw new IllegalStateException("Could not find constructor that takes a Context " +
                    "argument for helper class " + helperClass, e);
        }
        try {
            return constructor.newInstance(context);
        } catch (Throwable t) {
            throw new IllegalStateException("Could not construct instance of helper class " +
                    helperClass, t);
        }
    }

    @Override
    public synchronized void add(String key, String value) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(key);
        keyValue.setValue(value);
        try {
            // The key is the entity id, as del's deleteById(key) also shows, so createOrUpdate
            // overwrites the value of an existing key instead of adding a second row.
            keyValueDao.createOrUpdate(keyValue);
        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        }
    }

    @Override
    public synchronized void del(String key) {
        try {
            keyValueDao.deleteById(key);
        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        }
    }

    @Override
    public String get(String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            // The first row whose key column matches supplies the value; no match or a failure
            // gives null.
            List<KeyValue> list = keyValueDao.queryForEq("key", key);
            if (list != null && list.size() > 0) {
                return list.get(0).getValue();
            }
        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        }
        return null;
    }

    @Override
    public List<KeyValue> getAll() {
        try {
            return keyValueDao.queryForAll();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }
}
