package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adds sorting_weight to product_type and zpl_string to sessions. Each method checks the column
 * and closes its own cursor.
 */
public class Version0013 implements Migration {

    private boolean sortingWeightColumnExist = false;
    private boolean zplColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        weightColumn(db);
        zplColumn(db);
    }

    private void weightColumn(SQLiteDatabase db){
        Cursor cursor = db.rawQuery("PRAGMA table_info(product_type)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("sorting_weight")) {
                sortingWeightColumnExist = true;
            }
        }

        if (!sortingWeightColumnExist) {
            // Existing product types get -1 for sorting_weight.
            db.execSQL("ALTER TABLE product_type ADD COLUMN sorting_weight INTEGER DEFAULT -1");
        }
        cursor.close();
    }

    private void zplColumn(SQLiteDatabase db){
        Cursor cursor = db.rawQuery("PRAGMA table_info(sessions)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("zpl_string")) {
                zplColumnExist = true;
            }
        }

        if (!zplColumnExist) {
            // There is no default, so existing sessions hold NULL for zpl_string.
            db.execSQL("ALTER TABLE sessions ADD COLUMN zpl_string TEXT");
        }

        cursor.close();
    }

}
