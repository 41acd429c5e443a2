package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0011 implements Migration {

    private boolean idColumnExist = false;
    private boolean isChippedColumnExist = false;
    private boolean countColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        // Column 1 of each table_info row is the column name. A match skips the matching ALTER.
        Cursor cursor = db.rawQuery("PRAGMA table_info(delivery_bill_detail)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("id")) {
                idColumnExist = true;
            }
            if (cursor.getString(1).equals("is_chipped")) {
                isChippedColumnExist = true;
            }
            if (cursor.getString(1).equals("count")) {
                countColumnExist = true;
            }
        }
        if (!idColumnExist) {
            // ADD COLUMN cannot add a PRIMARY KEY, so id is an ordinary column. None of these
            // three columns has a default, so existing rows hold NULL.
            db.execSQL("ALTER TABLE delivery_bill_detail ADD COLUMN id INTEGER");
        }
        if (!isChippedColumnExist) {
            db.execSQL("ALTER TABLE delivery_bill_detail ADD COLUMN is_chipped INTEGER");
        }
        if (!countColumnExist) {
            db.execSQL("ALTER TABLE delivery_bill_detail ADD COLUMN count INTEGER");
        }
        cursor.close();
    }

}
