/*
 * Brings the products table up to a schema that has zone_id, zone_name and size columns. Each
 * column is added only when the table does not already list it, so running this on a database that
 * has some or all of them leaves those columns untouched.
 */
package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0002 implements Migration {

    private boolean zoneIdColumnExist = false;
    private boolean zoneNameColumnExist = false;
    private boolean sizeColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(products)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("zone_id")) zoneIdColumnExist = true;
            if (cursor.getString(1).equals("zone_name")) zoneNameColumnExist = true;
            if (cursor.getString(1).equals("size")) sizeColumnExist = true;
        }
        if (!zoneIdColumnExist) {
            db.execSQL("ALTER TABLE products ADD COLUMN zone_id INTEGER DEFAULT -1");
        }
        if (!zoneNameColumnExist) {
            db.execSQL("ALTER TABLE products ADD COLUMN zone_name TEXT ");
        }
        if (!sizeColumnExist) {
            db.execSQL("ALTER TABLE products ADD COLUMN size TEXT ");
        }
        cursor.close();
    }

}
