// Stand-in for the on-device computing SDK's cursor (org.tensorflow.contrib.tmall.sqlite.Cursor): the
// rows of a query, over Android's cursor.
package org.tensorflow.contrib.tmall.sqlite;

public class Cursor {
    private final android.database.Cursor cursor;

    public Cursor(android.database.Cursor cursor) {
        this.cursor = cursor;
    }

    public int getCount() {
        return cursor.getCount();
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public void close() {
        cursor.close();
    }
}
