// Stand-in for the on-device computing SDK's database (com.tmall.android.dai.internal.database.
// SQLiteDatabase): queries through Android's SQLite.
package com.tmall.android.dai.internal.database;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor rawQuery(String sql, String[] args) {
        return new Cursor(db.rawQuery(sql, args));
    }
}
